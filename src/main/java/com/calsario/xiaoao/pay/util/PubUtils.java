package com.calsario.xiaoao.pay.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest.xml 中 application 的 meta-data 配置
 */
public class PubUtils {

	public static String getAppKey(Context ctx) {
		return getMetaData(ctx, "XO_APPKEY");
	}

	public static String getAppID(Context ctx) {
		return getMetaData(ctx, "XO_APPID");
	}

	/** TalkingData 游戏统计 id */
	public static String getTGameAnalytics(Context ctx) {
		return getMetaData(ctx, "TD_GAME_ANALYTICS");
	}

	/** TalkingData 广告追踪 id */
	public static String getTracking(Context ctx) {
		return getMetaData(ctx, "TD_TRACKING");
	}

	/** 平台服务器地址 */
	public static String getPlatformUrl(Context ctx) {
		return getMetaData(ctx, "XO_PLATFORM_URL");
	}

	/**
	 * A numeric android:value comes back as an Integer, so it is returned as text. Absent: null.
	 */
	private static String getMetaData(Context ctx, String name) {
		try {
			Bundle data = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = data == null ? null : data.get(name);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 0 for null or text that is no number. */
	public static int parseInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
