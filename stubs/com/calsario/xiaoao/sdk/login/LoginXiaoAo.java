/*
 * Stand-in for the XiaoAo sign-in SDK (a sign-in service, not rebuilt here): no UI and no server.
 * It signs in the device's own account, whose user id is Settings.Secure.ANDROID_ID (no phone),
 * and never answers a failure.
 */
package com.calsario.xiaoao.sdk.login;

import android.app.Activity;
import android.provider.Settings;

public class LoginXiaoAo {
	private static UserBean deviceUser(Activity act) {
		return new UserBean(Settings.Secure.getString(act.getContentResolver(),
				Settings.Secure.ANDROID_ID), null);
	}

	public static void openSilentLogin(Activity act, ILoginPresenter presenter) {
		presenter.silentLoginSuccess(deviceUser(act));
	}

	public static void openLogin(Activity act, LoginCallBack.login callBack) {
		callBack.loginSuccess(deviceUser(act));
	}

	public static void openRegist(Activity act, LoginCallBack.regist callBack) {
		callBack.registSuccess();
	}
}
