package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.qd.gtcom.R;
import com.zalroro.utils.BmpUtils;
import com.zalroro.utils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.linphone.LinphoneService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Set;

/** Shared test helper: the backend stand-in, signing in through the login screen, taps and waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Mobile and password of the seeded account that signIn() uses by default.
	 */
	public static final String MOBILE = "13800000000";
	public static final String PWD = "123456";

	@Before
	public void startServer() {
		AppStart.startServer();
		// Each test starts like a new process: no softphone service, so no call left from another test.
		Robolectric.buildService(LinphoneService.class).create().destroy();
	}

	/**
	 * Robolectric drops the main looper's messages after a test: a Volley answer dropped so never finishes
	 * its request, and Volley then parks every later request to that url. So wait for all answers first.
	 */
	@After
	public void drain() throws Exception {
		// Volley keeps requests that have not finished in this private set; there is no public
		// accessor, so it is read by reflection.
		Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
		current.setAccessible(true);
		for (Class<?> c : new Class<?>[] { HttpUtils.class, BmpUtils.class }) {
			Field f = c.getDeclaredField("requestQueue");
			f.setAccessible(true);
			// A queue still null means that utility sent nothing in this test. Otherwise `open` is
			// the live set, so the wait sees it shrink as answers are delivered.
			Set<?> open = f.get(null) == null ? Collections.emptySet() : (Set<?>) current.get(f.get(null));
			assertTrue(AppStart.waitFor(() -> open.isEmpty()));
		}
	}

	/** Signs in with the seeded account through the login screen; returns the home screen. */
	public static Activity signIn() throws Exception {
		return signIn(MOBILE, PWD);
	}

	public static Activity signIn(String mobile, String pwd) throws Exception {
		final Activity login = AppStart.launch();
		settle();
		type(login, R.id.edt_name, mobile);
		type(login, R.id.edt_pwd, pwd);
		click(login, R.id.btn_ok);
		// The login screen finishes only after a successful sign-in. Only then has the home screen
		// been started for next() to return.
		AppStart.waitFor(() -> login.isFinishing());
		return AppStart.next();
	}

	/** A form POST to the backend stand-in, as the app's HttpUtils sends it; the answer as JSON. */
	public static JSONObject api(String api, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.photoapp.example/api/" + api).openConnection();
		c.setDoOutput(true);
		// Writing a body turns the request into a POST. `form` must already be url-encoded, for
		// example "user_id=1&status=3".
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Lets background threads post to the main looper, then runs it. */
	public static void settle() throws Exception {
		// Five rounds of 30 ms, about 150 ms in all. A single idle would miss anything a
		// background thread posts after it ran.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs whatever the click posted to the main looper before the caller looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast says the text. */
	public static boolean toastSays(final String text) throws Exception {
		// Before any toast, toast() is null and text.equals(null) is false, so an empty toast
		// never counts as a match.
		return AppStart.waitFor(() -> text.equals(toast()));
	}
}
