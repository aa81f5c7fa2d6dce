package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The start: plays the Android host's part under Robolectric. It starts the backend stand-in, points
 * the JVM's HTTP at it, launches the launcher activity that the manifest names, creates the services
 * the app starts, then prints the texts on screen and writes a screenshot under target/.
 * Tests use its helpers to drive the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/**
	 * Static, so one server is shared by every test that runs in the same Robolectric sandbox.
	 */
	public static BackendServer server;

	/**
	 * Starts the backend stand-in once (per Robolectric sandbox) and sends all plain HTTP of this JVM
	 * to it.
	 */
	public static BackendServer startServer() {
		if (server == null) {
			server = BackendServer.start(0);
		}
		// These are JVM-wide, and only plain http: URLs use them; https ones ignore them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Launches the activity that the manifest names as MAIN/LAUNCHER. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// This is null when the manifest names no launcher activity, and the next line then throws
		// NullPointerException.
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		main.setClassName(app, info.activityInfo.name);
		return start(main);
	}

	/** Creates, starts and resumes the activity of the intent, then the services the app asked for. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		// The intent needs an explicit component; an implicit intent fails here with
		// NullPointerException.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		startServices();
		return activity;
	}

	/** Opens the activity that the app started last, as the host would; null when there is none. */
	public static Activity next() throws Exception {
		// The intent is consumed, so a second call gives the one started before it, or null.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** Android creates a started service; Robolectric does not, so this does it. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void startServices() throws Exception {
		Intent intent;
		// The queue is read again on each pass, so services started by a created service are
		// created too; only onCreate runs, not onStartCommand.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildService((Class) Class.forName(intent.getComponent().getClassName()), intent).create();
		}
	}

	/** Runs the main looper until the condition holds (HTTP answers come from other threads). */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// 250 rounds with 20 ms sleeps give about 5 seconds, then false.
		for (int i = 0; i < 250; i++) {
			// Runs what other threads posted to the main looper, so the condition can see their
			// results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The texts and hints of the visible text views under the view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// An INVISIBLE or GONE view hides its whole subtree, its children included.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = tv.getText().toString();
			// Only an empty EditText falls back to its hint, in brackets: hint "Mobile" gives
			// "[Mobile]".
			if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) {
				text = "[" + tv.getHint() + "]";
			}
			if (!text.isEmpty()) {
				out.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}

	/** Draws the activity's window into target/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The window must be laid out first: a width or height of 0 makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory; target/ must exist, or this throws
		// FileNotFoundException.
		File file = new File("target/" + name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	@Test
	public void start() throws Exception {
		startServer();
		Activity activity = launch();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + activity.getClass().getName());
		for (String text : texts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		System.out.println("Screenshot: " + screenshot(activity, "start").getAbsolutePath());
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit code 1 means a test failed. Exiting also stops the backend server, whose thread
		// would keep the JVM running.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
