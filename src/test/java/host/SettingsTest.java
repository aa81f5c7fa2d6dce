/*
 * Exercises the settings screen reached from the 我的 tab: the version display, the update check
 * with its download and package checks, feedback, and logout. checkUpdate resets the toast so that
 * either a fresh toast or an alert ends its wait. download steps the main looper one task at a
 * time while sampling the notification manager. Tests change the package manager state, the JVM
 * proxy port and XGPushManager.registered in place, so they set those values before use.
 */
package host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import com.qd.gtcom.R;
import com.tencent.android.tpush.XGPushManager;
import com.zalroro.activity.LoginActivity;
import com.zalroro.activity.SettingActivity;
import com.zalroro.utils.AlertDialogUtils;
import com.zalroro.utils.StorePathUtils;
import com.zalroro.utils.StoreUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

public class SettingsTest extends AppTest {
	/**
	 * Taken at construction inside the Robolectric sandbox, and used for the started-activity
	 * queue, the package manager and notifications.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by settings so the logout test can check that the home screen was closed too.
	 */
	private Activity home;

	/** Signs in, taps 我的, then its settings row. */
	private Activity settings() throws Exception {
		home = signIn();
		click(home, R.id.rl_item3);
		click(home, R.id.wd_setting);
		return AppStart.next();
	}

	private static Dialog alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only an AlertDialogUtils that is still showing counts. Any other or dismissed dialog
		// gives null, which checkUpdate reads as the toast outcome.
		return d instanceof AlertDialogUtils && d.isShowing() ? d : null;
	}

	/** Taps 版本更新; the alert's text once shown, or null (then a toast). */
	private static String checkUpdate(Activity s) throws Exception {
		// Without the reset, a toast left from an earlier check would end the wait at once.
		ShadowToast.reset();
		click(s, R.id.wd_update);
		AppStart.waitFor(() -> toast() != null || alert() != null);
		return alert() == null ? null : ((TextView) alert().findViewById(R.id.content)).getText().toString();
	}

	/** Confirms the alert, then runs the callbacks one by one till the download ends; returns the
	 * progress notifications seen, each with the file's length then. */
	private String download(File file) throws Exception {
		alert().findViewById(R.id.confirm_btn).performClick();
		String seen = "";
		// Stops at the first toast or started activity, or after 250 tasks. Running one task at a
		// time lets each progress notification be seen before a later task replaces or cancels it.
		for (int i = 0; i < 250 && toast() == null && shadowOf(app).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			for (StatusBarNotification n : nm().getActiveNotifications()) {
				Bundle e = n.getNotification().extras;
				// Each entry joins the title, text and current file length, so 正在下载100%17; means
				// 100% was shown while the file held 17 bytes.
				seen += e.getString("android.title") + e.getCharSequence("android.text") + file.length() + ";";
			}
			Thread.sleep(20);
		}
		return seen;
	}

	private NotificationManager nm() {
		return app.getSystemService(NotificationManager.class);
	}

	@Test
	public void settingsShowVersionName() throws Exception {
		Activity s = settings();
		assertTrue(s instanceof SettingActivity);
		assertEquals("1.0", text(s, R.id.tv_version));
	}

	@Test
	public void updateOffersNewerVersionAndDeletesAForeignDownload() throws Exception {
		Activity s = settings();
		assertEquals("发现新版本2.0,请更新", checkUpdate(s));
		// The file is named after the offered version. This download fails its package check, so
		// the file must be deleted and no notification may remain.
		File file = new File(StorePathUtils.getSDPath() + "/2.0GTcom.apk");
		String seen = download(file);
		assertTrue(seen, seen.contains("正在下载100%17;"));
		assertEquals("下载失败", toast());
		assertFalse(file.exists());
		assertEquals(0, nm().getActiveNotifications().length);
	}

	@Test
	public void updateComparesVersionsAndInstallsOnlyThisAppSignedLikeIt() throws Exception {
		Activity s = settings();
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo installed = pm.getInternalMutablePackageInfo(app.getPackageName());
		// Versions compare as numbers: as text "10.0" sorts below "2.0", yet neither may count as
		// newer than itself.
		for (String v : new String[] { "2.0", "10.0" }) { // numbers by value: 10.0 is above 2.0
			installed.versionName = v;
			assertNull(checkUpdate(s));
			assertEquals("暂无新版本", toast());
		}

		installed.versionName = "1.0";
		// Gives the installed app a signature for the downloads to be matched against.
		installed.signatures = new Signature[] { new Signature("0a0b") };
		File file = new File(StorePathUtils.getSDPath() + "/2.0GTcom.apk");
		// Robolectric cannot read an archive's signature (its jar verifier is native): the download's
		// package info is declared for its path.
		String[] cases = { "com.qd.gtcom/0c0d", "com.other/0a0b", "com.qd.gtcom/0a0b" };
		// Each case is package/signature: wrong signature, then wrong package, then the matching
		// pair. Only the last may keep the file and start an install.
		for (String c : cases) {
			PackageInfo archive = new PackageInfo();
			archive.packageName = c.split("/")[0];
			archive.signatures = new Signature[] { new Signature(c.split("/")[1]) };
			pm.setPackageArchiveInfo(file.getPath(), archive);
			assertNotNull(checkUpdate(s));
			download(file);
			// The reference comparison is true only for the element cases[2] itself, the matching
			// pair.
			boolean ok = c == cases[2];
			assertEquals(c, ok ? null : "下载失败", toast());
			assertEquals(c, ok, file.exists());
		}
		// The failed cases start nothing, so the queued intent is the install from the matching
		// case.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + file.getPath() + " application/vnd.android.package-archive",
				install.getData() + " " + install.getType());
	}

	@Test
	public void updateCheckReportsAnEmptyOrNonJsonAnswer() throws Exception {
		Activity s = settings();
		// A one-element array, so the handler lambda sees the body that the loop sets.
		String[] body = { "" };
		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bad.createContext("/", ex -> {
			byte[] b = body[0].getBytes();
			// An empty body is sent with length -1, meaning no body. A length of 0 would mean a
			// chunked body of any size.
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		bad.start();
		// Port 0 lets the system choose a free port. The proxy property then sends the app's HTTP
		// to this server instead of the shared backend.
		System.setProperty("http.proxyPort", String.valueOf(bad.getAddress().getPort()));
		try {
			for (String text : new String[] { "", "busy" }) {
				body[0] = text;
				assertNull(checkUpdate(s));
				assertEquals(text, "服务器数据解析失败", toast());
			}
		} finally {
			bad.stop(0);
			// Points the proxy back at the shared backend so later tests reach it again.
			AppStart.startServer();
		}
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception {
		click(settings(), R.id.wd_feedback);
		Activity f = AppStart.next();
		type(f, R.id.edt_content, "通话清晰");
		click(f, R.id.btn_ok);
		assertTrue(toastSays("反馈成功"));
		assertTrue(f.isFinishing());
	}

	@Test
	public void feedbackRefusesEmptyTextAndKeepsTextOnFailure() throws Exception {
		click(settings(), R.id.wd_feedback);
		Activity f = AppStart.next();
		click(f, R.id.btn_ok);
		assertEquals("请输入反馈意见", toast());
		type(f, R.id.edt_content, " "); // not empty for the app; the server refuses blank feedback
		click(f, R.id.btn_ok);
		assertTrue(toastSays("反馈内容不能为空"));
		// After the refusal the text must still be in the field.
		assertEquals(" ", text(f, R.id.edt_content));
		assertFalse(f.isFinishing());
	}

	@Test
	public void logoutClosesSignedInScreensAndLoginStaysOpen() throws Exception {
		// Set first so the test can see logout clear it.
		XGPushManager.registered = true;
		Activity s = settings();
		click(s, R.id.btn_logout);
		assertFalse(XGPushManager.registered);
		assertTrue(home.isFinishing() && s.isFinishing());
		// The stored password is emptied, while the new login screen must still show the mobile
		// number.
		assertEquals("", StoreUtils.getSpInfo(app, "pwd"));
		Activity login = AppStart.next();
		assertTrue(login instanceof LoginActivity);
		settle();
		assertEquals(MOBILE, text(login, R.id.edt_name));
		assertFalse(login.isFinishing());
		// The login screen is the only screen logout starts; nothing more is queued.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
