/*
 * Tells the game how a registration ended: success, or a message.
 */
package com.calsario.xiaoaosdk.comm;

/**
 * 游戏的注册回调
 */
public interface XoRegistCallBack {
	void registSuccess();

	void registFail(String message);
}
