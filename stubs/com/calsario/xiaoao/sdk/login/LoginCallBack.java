/*
 * Stand-in for the XiaoAo sign-in SDK (a sign-in service, not rebuilt here): its callbacks.
 */
package com.calsario.xiaoao.sdk.login;

public interface LoginCallBack {
	interface login {
		void loginSuccess(UserBean data);

		void loginFail(String message);
	}

	interface regist {
		void registSuccess();

		void registFail(String message);
	}
}
