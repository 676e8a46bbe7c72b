/*
 * Sets up TalkingData analytics with the configured keys, then runs the SDK device setup. It does
 * this either as the app's own Application class or, through initXoApplication, from a host's
 * Application; both paths run the same two steps in the same order.
 */
package com.calsario.xiaoaosdk.comm;

import android.app.Application;

import com.calsario.xiaoao.pay.util.PubUtils;
import com.tendcloud.tenddata.TalkingDataGA;

public class XoApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// 1.获取配置文件，初始化talking TD
		TalkingDataGA.init(this,
				PubUtils.getTGameAnalytics(this),
				PubUtils.getAppID(this));
		// 2.初始化 XoSDK
		XoStatisticsSdk.DeviceInit(getApplicationContext());
	}
	
	/**
	 * 在ＳＤＫ　直　application上调用
	 * @param application
	 */
	public static void initXoApplication(Application application){		
		// 1.获取配置文件，初始化talking TD
		TalkingDataGA.init(application,
				PubUtils.getTGameAnalytics(application),
				PubUtils.getAppID(application));
		// 2.初始化 XoSDK
		XoStatisticsSdk.DeviceInit(application);
	}	
}
