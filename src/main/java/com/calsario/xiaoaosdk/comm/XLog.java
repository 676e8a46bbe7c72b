/*
 * Writes Android log lines under one fixed tag, but only after setDebug(true); logging starts off.
 */
package com.calsario.xiaoaosdk.comm;

import android.util.Log;

public class XLog {

	private final static String TAG="xoSdk";
	
	private static boolean showLog = false;
	
	public static void v(String msg) {
		if (showLog) {
			Log.v(TAG, msg);
		}
	}
	
	public static void w(String msg){
		if (showLog) {
			Log.w(TAG, msg);
		}
	}
	
	public static void i(String msg){
		if (showLog) {
			Log.i(TAG, msg);
		}
	}
	
	public static void setDebug(boolean isShowLog){
		// This line logs even while logging is switched off.
		Log.v("hc","setDebug="+isShowLog);
		showLog = isShowLog;
	}
}
