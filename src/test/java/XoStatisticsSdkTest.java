/*
 * Checks the statistics SDK under Robolectric against a local XoPlatformServer that records only
 * posts signed with KEY. Each test covers one job: TalkingData calls, seen as log lines tagged
 * TalkingData, and platform events, found in the server's records or in the rows of
 * XoStatisticsSdk.dbHelper. setUp resets the singleton, so each test starts with account acc-1,
 * device id device-42 and no role. The server lives across tests, and a test that stops it starts
 * it again. Posts run on worker threads, so results are polled with a ten-second bound.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;

import com.calsario.hm.util.xo.SignUtil;
import com.calsario.xiaoao.pay.util.PubUtils;
import com.calsario.xiaoao.sdk.login.UserBean;
import com.calsario.xiaoaosdk.comm.DbHelper;
import com.calsario.xiaoaosdk.comm.XLog;
import com.calsario.xiaoaosdk.comm.XoApplication;
import com.calsario.xiaoaosdk.comm.XoLoginCallBack;
import com.calsario.xiaoaosdk.comm.XoPayParam;
import com.calsario.xiaoaosdk.comm.XoRegistCallBack;
import com.calsario.xiaoaosdk.comm.XoStatisticsSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** One test a job of the SDK, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class XoStatisticsSdkTest {
	// the manifest's platform address and app key
	static final int PORT = 18700;
	/**
	 * Put back into the XO_APPKEY meta-data by withoutAnAppKeyTheSdkRunsWithoutTalkingData; a post
	 * signed with any other key gets 403 and is not recorded.
	 */
	static final String KEY = "xo_demo_key_0001";
	/**
	 * Static so XoSdkExample reads the same records; replaced whenever a test restarts the server.
	 */
	static XoPlatformServer server;

	private Application app;
	private Activity activity;
	private XoStatisticsSdk sdk;
	/**
	 * Each callback answer in order, as text, compared through the list's toString.
	 */
	private final List<String> calls = new ArrayList<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		server = new XoPlatformServer(PORT, KEY);
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The silent sign-in takes this id as the account, as silentSignInSavesTheDeviceAccount
		// expects.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Cleared so getInstance builds a new instance on this test's activity.
		XoStatisticsSdk.instance = null;
		sdk = XoStatisticsSdk.getInstance(activity);
		sdk.set_accountid("acc-1");
		// No role, so get_roleid falls back to the account, as payTypeAndRoleFallBack expects.
		XoPayParam.set_roleid(null);
	}

	/** Waits, bounded, for the server's record under path holding text; returns its JSON. */
	static JSONObject received(final String path, final String text) throws Exception {
		// A one-slot holder, because the anonymous callable cannot assign a local of this method.
		final String[] found = new String[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				for (String record : server.records) {
					// Records read "path json"; the last matching record is kept.
					if (record.startsWith(path + " ") && record.contains(text)) {
						found[0] = record;
					}
				}
				return found[0] != null;
			}
		});
		// For "/login {...}", path length 6 plus the space cuts at 7, leaving the JSON.
		return new JSONObject(found[0].substring(path.length() + 1));
	}

	static void await(Callable<Boolean> done) throws Exception {
		// The condition is checked before each 20 ms sleep, so one already true returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			// Fails the test instead of hanging when the condition never holds.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<String>();
		// ShadowLog keeps each Log call made in the test, so a tag's messages can be compared as
		// text.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	/** Waits, bounded, until the stored rows, as text, hold part ("[]": none is left). */
	static void awaitStoredRows(final String part) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Rows render as "[json flag, ...]", so "[]" matches only an empty store, while a
				// role id matches any row holding it.
				return storedRows().toString().contains(part);
			}
		});
	}

	static List<String> storedRows() {
		List<String> rows = new ArrayList<String>();
		Cursor cursor = XoStatisticsSdk.dbHelper.select();
		while (cursor.moveToNext()) {
			// Each row becomes its JSON and its flag, e.g. {"roleid":"role-11"} 3 for a login.
			rows.add(cursor.getString(cursor.getColumnIndex(DbHelper.FIELD_TITLE)) + " "
					+ cursor.getString(cursor.getColumnIndex(DbHelper.FIELD_flag)));
		}
		// Closed each time, because awaitStoredRows opens a new cursor on every poll.
		cursor.close();
		return rows;
	}

	XoLoginCallBack loginCallBack() {
		return new XoLoginCallBack() {
			public void loginSuccess(UserBean userBean) {
				calls.add("loginSuccess " + userBean.getUserId());
			}

			public void loginFail(String message) {
				calls.add("loginFail " + message);
			}
		};
	}

	XoRegistCallBack registCallBack() {
		return new XoRegistCallBack() {
			public void registSuccess() {
				calls.add("registSuccess");
			}

			public void registFail(String message) {
				calls.add("registFail " + message);
			}
		};
	}

	@Test
	public void appStartInitialisesTalkingDataAndPostsTheDevice() throws Exception {
		assertTrue(app instanceof XoApplication);
		// Run directly; the test expects TalkingData's init with the manifest ids and a device
		// post.
		XoApplication.initXoApplication(app);
		assertTrue(logs("TalkingData").contains("init appId=TDGA_DEMO_ID channelId=10001"));
		// device-42 is the ANDROID_ID from setUp, which postDeviceInit sends as deviceid.
		JSONObject device = received("/device", "device-42");
		assertEquals("10001", device.getString("appid"));
		assertEquals("1.0", device.getString("appversion"));
		assertTrue(device.has("model") && device.has("osversion"));
	}

	@Test
	public void sdkStartSignsWithTheManifestKeyAndResendsStoredEvents() throws Exception {
		// A wrong key first: the record arrives only if getInstance sets the manifest key again.
		SignUtil.setAppKey("stale");
		// A stored login, flag 3, that getInstance is expected to resend.
		XoStatisticsSdk.dbHelper.insert("{\"roleid\":\"stored-2\"}", "3");
		XoStatisticsSdk.instance = null;
		XoStatisticsSdk.getInstance(activity);
		received("/login", "stored-2");
		// The resend was accepted, so its row was deleted and the store is empty.
		awaitStoredRows("[]");
	}

	@Test
	public void withoutAnAppKeyTheSdkRunsWithoutTalkingData() throws Exception {
		// Changed in place; the finally block puts the key back for later tests.
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		meta.remove("XO_APPKEY");
		// Cleared by reflection, so the test sees whether getInstance sets it without an app key.
		java.lang.reflect.Field talkingData = XoStatisticsSdk.class.getDeclaredField("xoTD");
		talkingData.setAccessible(true);
		talkingData.set(null, null); // as in a new process
		try {
			XoStatisticsSdk.instance = null;
			sdk = XoStatisticsSdk.getInstance(activity);
			XoStatisticsSdk.onPause(activity);
			XoStatisticsSdk.onResume(activity);
			XoStatisticsSdk.doRechargeEvent("order-0", "600", "gem");
			sdk.setAccount("role-0", "Hero", "s0");
			sdk.doRechargeSuccessEvent("order-0", "600", "gem");
			// Still null after every call, while the register event below is still posted.
			assertNull(talkingData.get(null));
			received("/register", "role-0");
		} finally {
			meta.putString("XO_APPKEY", KEY);
		}
	}

	@Test
	public void silentSignInSavesTheDeviceAccount() {
		sdk.set_accountid(null);
		// false selects silent sign-in, which saves the device's id as the account.
		sdk.setLoginType(false);
		assertEquals("device-42", XoStatisticsSdk.get_accountid());
	}

	@Test
	public void loginAndRegisterViewsAnswerTheGame() {
		sdk.set_accountid(null);
		sdk.setLoginType(true);
		sdk.showLoginView(loginCallBack());
		assertEquals("device-42", XoStatisticsSdk.get_accountid());
		// A new instance, because a second view straight after the first is refused as too
		// frequent.
		XoStatisticsSdk.instance = null;
		XoStatisticsSdk.getInstance(activity).showRegistView(registCallBack());
		assertEquals("[loginSuccess device-42, registSuccess]", calls.toString());
	}

	@Test
	public void viewsAreRefusedWhenOffThrottledOrNotStarted() throws Exception {
		// Nothing is added to calls, because the views are not yet on.
		sdk.showLoginView(loginCallBack());
		sdk.setLoginType(true);
		sdk.showRegistView(registCallBack());
		sdk.showLoginView(loginCallBack());
		sdk.showRegistView(registCallBack());
		// Only the first view after setLoginType(true) is answered; the next two fail with the
		// too-frequent message.
		assertEquals("[registSuccess, loginFail 操作太频繁了。。。, registFail 操作太频繁了。。。]", calls.toString());

		java.lang.reflect.Field started = XoStatisticsSdk.class.getDeclaredField("mActivity");
		started.setAccessible(true);
		// With mActivity null the SDK counts as not started, and the view adds no answer.
		started.set(null, null);
		sdk.showLoginView(loginCallBack());
		assertEquals(3, calls.size());
	}

	@Test
	public void roleLoginIsReported() throws Exception {
		// Gives the level, server and role; the account comes from setUp and appid from the
		// manifest.
		sdk.onLogin("7", "s6", "role-6");
		JSONObject login = received("/login", "role-6");
		assertEquals("acc-1", login.getString("accountid"));
		assertEquals("s6", login.getString("serverid"));
		assertEquals("10001", login.getString("appid"));
		assertEquals("7", login.getString("levelon"));
	}

	@Test
	public void reportsWithoutAccountOrRoleToastAndSendNothing() {
		// With no account, each report is refused with a toast and sends no post; an empty role id
		// also refuses setAccount.
		sdk.set_accountid(null);
		sdk.onLogin("1", "s", "role-x");
		assertEquals("onLogin 参数不对.", ShadowToast.getTextOfLatestToast());
		sdk.doRechargeSuccessEvent("order-x", "100", "gem");
		assertEquals("参数不对,数据未提交成功.请检查账号信息。", ShadowToast.getTextOfLatestToast());
		sdk.setAccount("", "Hero", "s");
		assertEquals("setAccount 参数不对.", ShadowToast.getTextOfLatestToast());
		// The refused setAccount stored no role.
		assertNull(XoPayParam.get_roleid());
	}

	@Test
	public void roleCreationIsReported() throws Exception {
		sdk.setAccount("role-7", "Hero", "s7");
		JSONObject register = received("/register", "role-7");
		assertEquals("acc-1", register.getString("accountid"));
		assertEquals("s7", register.getString("serverid"));
		// TalkingData gets the account id, not the role id, in all three calls.
		assertTrue(logs("TalkingData").containsAll(java.util.Arrays.asList("setAccount acc-1",
				"setAccountName acc-1 Hero", "setGameServer acc-1 s7")));
	}

	@Test
	public void rechargeRequestGoesToTalkingDataInYuan() {
		XoStatisticsSdk.doRechargeEvent("order-8", "600", "gem");
		// 600 becomes 6.0 CNY (divided by 100) and 600.0 virtual currency, with payment type
		// other.
		assertTrue(logs("TalkingData").contains("onChargeRequest order-8 gem 6.0 CNY 600.0 other"));
	}

	@Test
	public void rechargeSuccessIsReported() throws Exception {
		sdk.onLogin("1", "s9", "role-9");
		sdk.set_param("order-9", "600", "gem", "Gem");
		XoStatisticsSdk.set_payType("alipay");
		sdk.doRechargeSuccessEvent("order-9", "600", "gem");
		JSONObject recharge = received("/recharge", "order-9");
		// money 600 is sent as 6.0 (divided by 100) and gamemoney as 60.0 (divided by 10); alipay
		// becomes paytype 1, and the role and server come from onLogin.
		assertEquals("6.0", recharge.getString("money"));
		assertEquals("60.0", recharge.getString("gamemoney"));
		assertEquals("1", recharge.getString("paytype"));
		assertEquals("role-9", recharge.getString("roleid"));
		assertEquals("s9", recharge.getString("serverid"));
		assertTrue(logs("TalkingData").contains("onChargeSuccess order-9"));
	}

	@Test
	public void payTypeAndRoleFallBack() {
		XoStatisticsSdk.set_payType("wechat");
		// wechat maps to 2, and with no role set get_roleid gives the account id.
		assertEquals("2", XoStatisticsSdk.get_payType());
		assertEquals("acc-1", XoStatisticsSdk.get_roleid());
	}

	@Test
	public void pauseAndResumeReachTalkingData() {
		XoStatisticsSdk.onPause(activity);
		XoStatisticsSdk.onResume(activity);
		// Each call logs the activity's class name, here plain android.app.Activity.
		assertTrue(logs("TalkingData").containsAll(java.util.Arrays.asList("onPause android.app.Activity", "onResume android.app.Activity")));
	}

	@Test
	public void failedEventsAreKeptUntilAResendIsAccepted() throws Exception {
		// With the server stopped, the login post fails to connect and is stored with flag 3.
		server.stop();
		try {
			sdk.onLogin("1", "s", "role-11");
			awaitStoredRows("role-11");
			// Running again with a different key, so the register post gets 403 and is stored with
			// flag 2.
			server = new XoPlatformServer(PORT, "another key");
			sdk.setAccount("role-11b", "Hero", "s");
			awaitStoredRows("role-11b");
			String rows = storedRows().toString();
			assertTrue(rows.contains("\"role-11\"} 3") && rows.contains("\"role-11b\"} 2"));
		} finally {
			server.stop();
			// Started again with KEY in finally, so later tests find a matching server even after
			// a failed assertion.
			server = new XoPlatformServer(PORT, KEY);
		}
		// onResume is expected to resend both stored events; once accepted, their rows are
		// deleted.
		XoStatisticsSdk.onResume(activity);
		received("/login", "role-11");
		received("/register", "role-11b");
		awaitStoredRows("[]");
	}

	@Test
	public void keyValueStore() {
		sdk.setStringValue("k", "v");
		assertEquals("v", sdk.getStringValue("k"));
		assertEquals("v", app.getSharedPreferences("xo_sdk_sf", 0).getString("k", null));
		// A missing key reads as the empty string, not null.
		assertEquals("", sdk.getStringValue("missing"));
	}

	@Test
	public void debugLogOnlyWhileOn() {
		XLog.setDebug(false);
		XLog.v("hidden");
		XLog.setDebug(true);
		XLog.v("v");
		XLog.w("w");
		XLog.i("i");
		XLog.setDebug(false);
		// Only the three messages written while debug was on appear under tag xoSdk.
		assertEquals("[v, w, i]", logs("xoSdk").toString());
	}

	@Test
	public void eventStoreKeepsNewestFirstAndDeletesEveryEqualRow() {
		DbHelper db = new DbHelper(app);
		db.insert("a", "1");
		long b = db.insert("b", "2");
		// The same JSON twice under other flags, so deleteJson can be seen removing both.
		db.insert("a", "3");
		Cursor cursor = db.getSelect();
		assertEquals(1, cursor.getColumnCount());
		cursor.close();
		assertEquals(3, db.query().size());
		db.deleteJson("a");
		// update takes the row id that insert returned, cast to int, and replaces its JSON.
		db.update((int) b, "c");
		// Swapped in so that storedRows reads this helper.
		XoStatisticsSdk.dbHelper = db;
		// Only b's row is left, its JSON changed to c and its flag kept.
		assertEquals("[c 2]", storedRows().toString());
		db.delete((int) b);
		assertTrue(storedRows().isEmpty());
	}

	@Test
	public void storedFlagsParseAsNumbers() {
		// Text that is not a number gives 0 rather than throwing.
		assertEquals(0, PubUtils.parseInt("x"));
		assertEquals(3, PubUtils.parseInt("3"));
	}
}
