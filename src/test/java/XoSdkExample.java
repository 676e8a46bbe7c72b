/*
 * Runs one game session under Robolectric and prints what reached TalkingData. GameActivity calls
 * the SDK in a game's order: instance, silent sign-in, role login, role creation, recharge
 * request, pay parameters, recharge success, while onResume and onPause pass the activity on. The
 * test runs the full lifecycle, then waits for the shared server's records.
 */
import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.calsario.xiaoaosdk.comm.XoStatisticsSdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The game's part of one session, with Robolectric as the Android host: it prints each event
 * that the platform server replacement accepted and each line TalkingData was given.
 * Run: mvn -q test -Dtest=XoSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class XoSdkExample {

	public static class GameActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			XoStatisticsSdk sdk = XoStatisticsSdk.getInstance(this);
			sdk.setLoginType(false);
			sdk.onLogin("12", "s1", "role-1");
			sdk.setAccount("role-1", "Hero", "s1");
			XoStatisticsSdk.doRechargeEvent("order-1", "600", "gem60");
			sdk.set_param("order-1", "600", "gem60", "60 gems");
			XoStatisticsSdk.set_payType("alipay");
			// Called last, after set_param and set_payType have filled in the order it reports.
			sdk.doRechargeSuccessEvent("order-1", "600", "gem60");
		}

		@Override
		protected void onResume() {
			super.onResume();
			XoStatisticsSdk.onResume(this);
		}

		@Override
		protected void onPause() {
			XoStatisticsSdk.onPause(this);
			super.onPause();
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// Reuses the test class's server and key, so signed posts are answered 200 and recorded.
		XoStatisticsSdkTest.startServer();
	}

	@Test
	public void gameSession() throws Exception {
		// Set before the activity starts, because the silent sign-in and the device event read
		// this id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "device-0001");
		// setup() runs onCreate and onResume; pause() then brings onPause to the SDK before stop
		// and destroy.
		Robolectric.buildActivity(GameActivity.class).setup().pause().stop().destroy();
		// device, login, register, recharge
		XoStatisticsSdkTest.await(new Callable<Boolean>() {
			public Boolean call() {
				// Posts run on worker threads, so this is polled; await fails after ten seconds.
				return XoStatisticsSdkTest.server.records.size() >= 4;
			}
		});
		for (String line : XoStatisticsSdkTest.logs("TalkingData")) {
			System.out.println("TalkingData " + line);
		}
	}
}
