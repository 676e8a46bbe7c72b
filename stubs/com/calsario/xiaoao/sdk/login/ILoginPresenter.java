/*
 * Stand-in for the XiaoAo sign-in SDK (a sign-in service, not rebuilt here): what its silent
 * login answers to.
 */
package com.calsario.xiaoao.sdk.login;

public interface ILoginPresenter {
	void sendVerifyCode(String phoneNum, String Type);

	void saveSuccess();

	void saveRealName(String name, String idCid);

	void saveFail(String message);

	void registSuccess();

	void registFail(String message);

	void regist(String phone, String pwd, String verifyCode);

	void loginSuccess();

	void loginFail(String message);

	void loginByMac();

	void login(String AccountNum, String Pwd);

	void checkVerifyCode(String phone, String verifyCode, String Type);

	void silentLoginSuccess(UserBean data);
}
