/*
 * Tells the game how a login ended: the user, or a message.
 */
package com.calsario.xiaoaosdk.comm;

import com.calsario.xiaoao.sdk.login.UserBean;

/**
 * 游戏的登录回调
 */
public interface XoLoginCallBack {
	void loginSuccess(UserBean userBean);

	void loginFail(String message);
}
