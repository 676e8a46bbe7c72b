package com.calsario.hm.util.xo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.calsario.xiaoao.pay.util.PubUtils;
import com.calsario.xiaoaosdk.comm.XLog;
import com.calsario.xiaoaosdk.comm.XoStatisticsSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the platform events, signed by SignUtil, to the address in the manifest. An event that
 * the server does not accept is kept in XoStatisticsSdk.dbHelper for a later resend.
 */
public class XiaoaoPlatform {
	private static final int FLAG_DEVICE = 1;
	private static final int FLAG_REGISTER = 2;
	private static final int FLAG_LOGIN = 3;
	private static final int FLAG_RECHARGE = 4;
	private static final String[] PATHS = { "", "device", "register", "login", "recharge" };

	private static XiaoaoPlatform instance;
	private static Context mContext;

	/**
	 * Keeps the context that the static posts read the server address from.
	 */
	public static XiaoaoPlatform getInstance(Context ctx) {
		mContext = ctx;
		if (instance == null) {
			instance = new XiaoaoPlatform();
		}
		return instance;
	}

	/**
	 * 设备信息：app id、设备号、机型、系统版本、app 版本
	 */
	public static void postDeviceInit(Context c) {
		getInstance(c);
		// The device event goes before getInstance of XoStatisticsSdk: sign it with the same key.
		SignUtil.setAppKey(PubUtils.getAppKey(c));
		String version = null;
		try {
			version = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		post(FLAG_DEVICE, "appid", PubUtils.getAppID(c),
				"deviceid", Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID),
				"model", Build.MODEL, "osversion", Build.VERSION.RELEASE, "appversion", version);
	}

	public void postregister(String accountid, String serverid, String appid, String roleid) {
		post(FLAG_REGISTER, "accountid", accountid, "serverid", serverid, "appid", appid, "roleid", roleid);
	}

	public void postlogin(String accountid, String serverid, String appid, String level, String roleid) {
		post(FLAG_LOGIN, "accountid", accountid, "serverid", serverid, "appid", appid,
				"levelon", level, "roleid", roleid);
	}

	public void postRecharge(String accountid, String serverid, String appid, String money,
			String gamemoney, String goodsid, String goodsname, String testflag, String num,
			String orderid, String roleid, String paytype, String platform) {
		post(FLAG_RECHARGE, "accountid", accountid, "serverid", serverid, "appid", appid,
				"money", money, "gamemoney", gamemoney, "goodsid", goodsid, "goodsname", goodsname,
				"testflag", testflag, "num", num, "orderid", orderid, "roleid", roleid,
				"paytype", paytype, "platform", platform);
	}

	/** Posts a new event: the JSON object of the names and values given in turn. */
	private static void post(int flag, String... namesAndValues) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < namesAndValues.length; i += 2) {
				json.put(namesAndValues[i], namesAndValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postXiaoaoPlatform(json.toString(), flag, 1);
	}

	/**
	 * Sends on a worker thread. Accepted (200): the JSON is removed from the store. Else a new
	 * event (n = 1) is stored; a resend (n = 0) is stored already.
	 */
	public static void postXiaoaoPlatform(final String json, final int flag, final int n) {
		final String url = PubUtils.getPlatformUrl(mContext) + PATHS[flag];
		final String sign = SignUtil.sign(json);
		new Thread(new Runnable() {
			public void run() {
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					conn.setRequestProperty("sign", sign);
					OutputStream out = conn.getOutputStream();
					out.write(json.getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					XLog.w("post " + url + " failed: " + e);
				}
				XLog.v("post " + url + " " + code + " " + json);
				if (code == 200) {
					XoStatisticsSdk.dbHelper.deleteJson(json);
				} else if (n == 1) {
					XoStatisticsSdk.dbHelper.insert(json, flag + "");
				}
			}
		}).start();
	}
}
