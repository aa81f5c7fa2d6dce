/*
 * Covers the home page banner and its links, the machine and human translation screens, the dial
 * pad, contacts, and how server refusals and a zero balance show up. open signs in, taps a home
 * button, then waits for the balance text to be filled in; pageOf and pick read each pager page's
 * texts. alt builds a second backend once per sandbox from the seed file, and useServer points the
 * proxy at a given server. A switched port stays set until the next test's @Before calls
 * startServer, which resets it.
 */
package host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qd.gtcom.R;
import com.zalroro.activity.*;

import org.junit.Test;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

public class TranslationTest extends AppTest {
	@Test
	public void homePageRotatesAdsAndOpensPages() throws Exception {
		Activity home = signIn();
		ViewPager vp = (ViewPager) home.findViewById(R.id.myvp);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.ll_dotlay);
		// Each round advances the main looper by 100 ms of fake time so delayed image deliveries
		// run. The wait stops once the first page shows an image.
		assertTrue(AppStart.waitFor(() -> { // Volley delivers images 100 ms later
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return vp.getAdapter() != null && ((ImageView) vp.getChildAt(0)).getDrawable() != null;
		}));
		// Jumps to page 0 without animation so the rotation below starts from a known page.
		vp.setCurrentItem(0, false);
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// Each 4 s of fake time the banner moves one page and wraps: 0, 1, 2, then 0 again. In
		// each state only the current page's dot uses the focused drawable.
		for (int i : new int[] { 0, 1, 2, 0 }) {
			assertEquals(i, vp.getCurrentItem());
			for (int d = 0; d < 3; d++)
				assertEquals(d == i ? R.drawable.dot_focused : R.drawable.dot_normal, shadowOf(
						((ImageView) dots.getChildAt(d).findViewById(R.id.ad_item_v)).getDrawable()).getCreatedFromResId());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		}
		// Finds the second page by position, since the pager's child order need not match its page
		// order.
		page(vp, 1).performClick();
		web("活动详情", "http://www.photoapp.example/ad/2");
		click(home, R.id.tv_tishi);
		web("功能提示", "http://api.appservice.example/html/about-app.html");
		click(home, R.id.iv_jifan);
		assertTrue(AppStart.next() instanceof FanyiActivity);
		click(home, R.id.iv_renfan);
		assertTrue(AppStart.next() instanceof RenFanyiActivity);
	}

	@Test
	public void machineTranslationPicksLanguagesAndCalls() throws Exception {
		Activity fy = open(R.id.iv_jifan);
		View jin = pageOf(fy, R.id.iv_fanyi), hu = pageOf(fy, R.id.iv_bohao);
		// Items 1 and 3 of each page's texts are the minutes and the price: 100元 buys 200 minutes
		// on the first page and 100 on the second.
		assertEquals("[200分钟, 100元]", pick(AppStart.texts(jin), 1, 3).toString());
		assertEquals("[100分钟, 100元]", pick(AppStart.texts(hu), 1, 3).toString());
		// Each label's list must hold seven names and leave out the hidden one.
		choose(jin, R.id.tv_val_muyu, "美式英语 English (US)", "德语 Deutsch");
		choose(hu, R.id.tv_val_mubiaoyu, "中文普通话 Chinese Mandarin", "法语 Français");
		jin.findViewById(R.id.iv_fanyi).performClick();
		// Calling from the first page dials 100 and stores the chosen codes in static fields:
		// German as source, English (US) as target.
		assertEquals("100", LinphoneManager.getLc().getCurrentCall().getRemoteAddress());
		assertEquals("de-de en-us", FanyiActivity.fromCode + " " + FanyiActivity.toCode);
		hu.findViewById(R.id.iv_bohao).performClick();
		assertTrue(AppStart.next() instanceof BohaoActivity);
		assertEquals("zh-cn fr-fr", FanyiActivity.fromCode + " " + FanyiActivity.toCode);
		// Cleared so the check after the contacts tap shows that this tap sets the codes again,
		// rather than leaving old values.
		FanyiActivity.fromCode = "";
		hu.findViewById(R.id.iv_contacts).performClick();
		assertTrue(AppStart.next() instanceof ContactsActivity);
		assertEquals("zh-cn fr-fr", FanyiActivity.fromCode + " " + FanyiActivity.toCode);
	}

	@Test
	public void dialPadEditsAndChecksTheNumber() throws Exception {
		Activity fy = open(R.id.iv_jifan);
		fy.findViewById(R.id.iv_bohao).performClick();
		Activity bh = AppStart.next();
		// An empty number is refused first. Two digits, 12, are then refused as not valid.
		click(bh, R.id.rl_bohao);
		assertEquals("请输入要拨打的号码", toast());
		click(bh, R.id.rl_num_1);
		click(bh, R.id.rl_num_2);
		click(bh, R.id.rl_bohao);
		assertEquals("请输入合法的号码", toast());
		// A long press on delete clears the whole field, while a tap removes one digit: 9, 0, 8,
		// delete, 7 leaves 907.
		bh.findViewById(R.id.rl_del).performLongClick();
		assertEquals("", text(bh, R.id.edt_phone));
		for (int id : new int[] { R.id.rl_num_9, R.id.rl_num_0, R.id.rl_num_8, R.id.rl_del, R.id.rl_num_7, R.id.rl_bohao })
			click(bh, id);
		assertEquals("907", text(bh, R.id.edt_phone));
		LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
		assertEquals("907 null", call.getRemoteAddress() + " " + call.getTransferTarget());
		click(bh, R.id.rl_num_1); // dialled in that call: it is transferred, not a new call
		click(bh, R.id.rl_bohao);
		// assertSame shows that no second call was made.
		assertSame(call, LinphoneManager.getLc().getCurrentCall());
		assertEquals("9071", call.getTransferTarget());
	}

	@Test
	public void contactsListNumbersAndDialOnTap() throws Exception {
		// The contacts screen reads this cursor through the phone content URI. Two rows give four
		// texts, each name followed by its number.
		RoboCursor c = new RoboCursor();
		c.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
		c.setResults(new Object[][] { { "Ann", "5551234" }, { "Bob", "5559876" } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, c);
		Activity fy = open(R.id.iv_jifan);
		fy.findViewById(R.id.iv_contacts).performClick();
		ListView lv = (ListView) AppStart.next().findViewById(R.id.lv_contacts);
		// The list is filled on a later looper pass.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[Ann, 5551234, Bob, 5559876]", AppStart.texts(lv).toString());
		// Position 1 is the second contact, so Bob's number is dialled.
		shadowOf(lv).performItemClick(1);
		assertEquals("5559876", LinphoneManager.getLc().getCurrentCall().getRemoteAddress());
		// With no rows left, opening the screen again must show an empty list.
		c.setResults(new Object[0][]);
		fy.findViewById(R.id.iv_contacts).performClick();
		ListView empty = (ListView) AppStart.next().findViewById(R.id.lv_contacts);
		assertEquals(0, empty.getCount());
	}

	@Test
	public void humanTranslationOrdersThenCalls() throws Exception {
		Activity rf = open(R.id.iv_renfan);
		View jin = pageOf(rf, R.id.iv_fanyi), hu = pageOf(rf, R.id.iv_bohao);
		assertEquals("[50分钟, 100元]", pick(AppStart.texts(jin), 1, 3).toString());
		assertEquals("[33分钟, 100元]", pick(AppStart.texts(hu), 1, 3).toString());
		// Both pages of the human screen start a phone-call intent to the same service number
		// instead of a call inside the app.
		for (View b : new View[] { jin.findViewById(R.id.iv_fanyi), hu.findViewById(R.id.iv_bohao) }) {
			b.performClick();
			Intent[] call = new Intent[1];
			// The one-element array lets the lambda hand back the intent it found.
			assertTrue(AppStart.waitFor(() -> (call[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
			assertEquals(Intent.ACTION_CALL + " tel:4001234567", call[0].getAction() + " " + call[0].getData());
		}
		// Reads the first two orders straight from the server; the test expects statuses 4 and 3
		// there after the two taps.
		JSONObject r = api("order/refuel", "user_id=1&page_id=1&page_num=2");
		assertEquals("4 3", r.getJSONArray("content").getJSONObject(0).get("status") + " "
				+ r.getJSONArray("content").getJSONObject(1).get("status"));
	}

	@Test
	public void newUserWithoutAdsOrBalanceIsRefused() throws Exception {
		// Switches servers before signing in, so the login runs against the second server's only
		// user.
		useServer(alt());
		Activity home = signIn("13900000099", PWD);
		ViewPager vp = (ViewPager) home.findViewById(R.id.myvp);
		assertTrue(AppStart.waitFor(() -> vp.getAdapter() != null));
		// With no ads the banner still has one page and one dot.
		assertEquals(1, vp.getAdapter().getCount());
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.ll_dotlay)).getChildCount());
		// Each row lists a home button, then the buttons on the screen it opens. Every one of
		// those buttons must be refused with the low-balance toast.
		for (int[] b : new int[][] { { R.id.iv_jifan, R.id.iv_fanyi, R.id.iv_bohao, R.id.iv_contacts },
				{ R.id.iv_renfan, R.id.iv_fanyi, R.id.iv_bohao } }) {
			click(home, b[0]);
			Activity a = AppStart.next();
			assertTrue(AppStart.waitFor(() -> text(a, R.id.tv_val_balance).equals("0元")));
			for (int i = 1; i < b.length; i++) {
				// Reset so each assertion reads the toast of its own tap.
				ShadowToast.reset();
				click(a, b[i]);
				assertEquals("余额不足，请充值后重试", toast());
			}
			settle();
			// settle lets late answers arrive before checking that no screen was started.
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void serverFailuresShowTheirMessage() throws Exception {
		Activity home = signIn();
		click(home, R.id.iv_renfan);
		Activity rf = AppStart.next();
		assertTrue(AppStart.waitFor(() -> text(rf, R.id.tv_val_balance).equals("100元")));
		useServer(alt()); // it does not know user 1
		// The balance shown is still 100元, but the request now fails, so the server's message is
		// shown and nothing opens.
		click(rf, R.id.iv_fanyi);
		assertTrue(toastSays("用户不存在"));
		assertNull(shadowOf(rf).getNextStartedActivity());
		for (int b : new int[] { R.id.iv_jifan, R.id.iv_renfan }) {
			click(home, b);
			Activity a = AppStart.next();
			// Opening either screen now fails to load the balance, and the server message is
			// shown. The call button then refuses with the balance-load toast, which is read at
			// once.
			assertTrue(toastSays("用户不存在"));
			click(a, R.id.iv_fanyi);
			assertEquals("余额获取失败，请稍后重试", toast());
		}
	}

	/**
	 * Created on first use and kept for the rest of the sandbox, so the seed copy is written and
	 * the server started only once.
	 */
	static BackendServer alt;

	/** A second backend from the seed with no ads and one user (id 99) without balance. */
	static BackendServer alt() throws Exception {
		if (alt == null) {
			// Both the seed file and the copy under target/ are paths relative to the working
			// directory.
			JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/backend/seed.json").toPath()), "UTF-8"));
			seed.put("ads", new Object[0]);
			seed.put("users", JSON.parseArray("[{user_id:'99',mobile:'13900000099',password:'123456',balance:'0'}]"));
			File f = new File("target/seed-empty.json");
			Files.write(f.toPath(), seed.toJSONString().getBytes("UTF-8"));
			// Set just around start and cleared right after, so the property no longer names the
			// changed seed for any later start.
			System.setProperty("backend.seed", f.getPath());
			alt = BackendServer.start(0);
			System.clearProperty("backend.seed");
		}
		return alt;
	}

	static void useServer(BackendServer s) {
		// Only the port changes; the proxy host set by AppStart.startServer stays 127.0.0.1.
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
	}

	static Activity open(int button) throws Exception {
		Activity home = signIn();
		click(home, button);
		Activity a = AppStart.next();
		settle();
		assertTrue(AppStart.waitFor(() -> !text(a, R.id.tv_val_balance).isEmpty()));
		return a;
	}

	/**
	 * Picks entries by index in the order given; an index past the end throws.
	 */
	static List<String> pick(List<String> l, int... i) {
		List<String> out = new ArrayList<>();
		for (int k : i) out.add(l.get(k));
		return out;
	}

	/**
	 * Opens the language dialog by tapping the label, then picks by name. The pick must also write
	 * the name back into the label.
	 */
	static void choose(View page, int label, String hidden, String name) {
		page.findViewById(label).performClick();
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_language);
		// The dialog's list fills its rows on a looper pass, so the looper is idled before the
		// names are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = AppStart.texts(lv);
		assertTrue(names.size() == 7 && !names.contains(hidden));
		shadowOf(lv).performItemClick(names.indexOf(name));
		assertEquals(name, ((TextView) page.findViewById(label)).getText().toString());
	}

	static void web(String title, String url) throws Exception {
		Activity w = AppStart.next();
		assertEquals(title, text(w, R.id.tv_title));
		assertEquals(url, shadowOf((WebView) w.findViewById(R.id.wd_webview)).getLastLoadedUrl());
	}

	/**
	 * Finds a page by its left edge, since page i sits at i times the pager width: with a
	 * 720-pixel pager, page 1 is the child whose left is 720. Returns null if no child sits there.
	 */
	static View page(ViewPager vp, int i) {
		for (int k = 0; k < vp.getChildCount(); k++)
			if (vp.getChildAt(k).getLeft() == i * vp.getWidth()) return vp.getChildAt(k);
		return null;
	}

	static View pageOf(Activity a, int id) {
		// Walks up from the view to the pager's direct child, which is the page holding it; the id
		// must lie inside a ViewPager.
		View v = a.findViewById(id);
		while (!(v.getParent() instanceof ViewPager)) v = (View) v.getParent();
		return v;
	}
}
