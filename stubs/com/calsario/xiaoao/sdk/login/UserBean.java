/*
 * Stand-in for the XiaoAo sign-in SDK (a sign-in service, not rebuilt here): the signed-in user.
 */
package com.calsario.xiaoao.sdk.login;

public class UserBean {
	private final String userId;
	private final String phone;

	public UserBean(String userId, String phone) {
		this.userId = userId;
		this.phone = phone;
	}

	public String getUserId() {
		return userId;
	}

	public String getPhone() {
		return phone;
	}
}
