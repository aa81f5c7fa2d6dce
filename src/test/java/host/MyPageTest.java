package host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qd.gtcom.R;
import com.zalroro.activity.*;
import com.zalroro.application.MyApplication;
import com.zalroro.bean.*;
import com.zalroro.upyun.UpYunUploadPic;
import com.zalroro.widget.WidgetWuXing;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.*;
import java.net.*;
import java.time.Duration;
import java.util.*;

/**
 * Native graphics make createBitmap and compress produce real images, so the 7-pixel width can be
 * read back from the shown bitmap.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPageTest extends AppTest {

	@Test
	public void myPageShowsUserMinutesAndOpensEachRow() throws Exception {
		Activity home = my();
		View jiqi = home.findViewById(R.id.wd_jiqi), rengong = home.findViewById(R.id.wd_rengong);
		// The minute rows fill only after the server answers. Four texts in the 人工 block mean both
		// rows are there.
		assertTrue(AppStart.waitFor(() -> AppStart.texts(rengong).size() == 4));
		assertEquals("手机号：13800000000", text(home, R.id.tv_phone));
		// For example "余    额：100元" gives 100. The regex needs exactly those four spaces.
		int b = Integer.parseInt(text(home, R.id.tv_balance).replaceAll("余    额：(\\d+)元", "$1"));
		// Machine minutes are twice the balance near-field and equal to it for calls. Human
		// minutes use integer division, so 100 gives 50 and 33.
		assertEquals(Arrays.asList("近场翻译", b * 2 + "分", "呼叫翻译", b + "分"), AppStart.texts(jiqi));
		assertEquals(Arrays.asList("近场翻译", b / 2 + "分", "呼叫翻译", b / 3 + "分"), AppStart.texts(rengong));
		assertTrue(open(home, R.id.wd_recharge_list) instanceof RechargeListActivity);
		assertTrue(open(home, R.id.wd_consume_list) instanceof ConsumeListActivity);
		assertTrue(open(home, R.id.wd_setting) instanceof SettingActivity);
		// Pairs of page title and html file name, which is why the loop steps by 2.
		String[] t = { "满意度调查", "questionnaire", "关于我们", "about" };
		for (int i = 0; i < 4; i += 2) {
			Activity w = open(home, i == 0 ? R.id.wd_diaocha : R.id.wd_aboutus);
			assertTrue(AppStart.texts(w.getWindow().getDecorView()).contains(t[i]));
			assertEquals("http://api.appservice.example/html/" + t[i + 1] + ".html",
					shadowOf((WebView) w.findViewById(R.id.wd_webview)).getLastLoadedUrl());
		}
	}

	@Test
	public void avatarUploadShowsNewPictureAndAFailureKeepsTheOld() throws Exception {
		Activity home = my(), info = open(home, R.id.iv_pic);
		ImageView pic = info.findViewById(R.id.iv_pic);
		UserInfo user = ((MyApplication) info.getApplication()).getUserInfo();
		String url = user.getLogo_url();
		Object old = pic.getDrawable();
		// The first pick is uploaded with the network off. Neither the picture nor the stored url
		// may change.
		offline(() -> pick(info), "上传失败");
		assertSame(old, pic.getDrawable());
		assertEquals(url, user.getLogo_url());

		pick(info);
		assertTrue(toastSays("上传成功"));
		// The new url is the upload base, then "1_" for user 1, then digits.
		assertTrue(user.getLogo_url().matches(UpYunUploadPic.UPN_GETURL + "1_\\d+\\.jpg"));
		assertTrue(AppStart.waitFor(() -> shows(pic)));
		assertTrue(new File(MyApplication.appCacheDir + "userpic.jpg").length() > 0);
		info.finish();
		View mine = home.findViewById(R.id.iv_pic);
		// The home screen keeps its old avatar while covered. Only its pause and resume reload it.
		assertFalse(shows(mine));
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		in.callActivityOnPause(home);
		in.callActivityOnResume(home);
		assertTrue(AppStart.waitFor(() -> shows(mine)));
	}

	@Test
	public void rechargeRecordsShowTheCardAndKeepRowsOnOtherPages() throws Exception {
		// A card recharge first guarantees a 200 row. n is read from the server, so the expected
		// count follows whatever the backend holds.
		assertEquals("充值成功", api("order/card_recharge", "user_id=1&cardnum=800000003").get("content"));
		int n = api("order/recharge", "user_id=1&page_id=1&page_num=20").getJSONArray("content").size();
		PullToRefreshListView p = open(my(), R.id.wd_recharge_list).findViewById(R.id.lv_recharge_record);
		ListView lv = p.getRefreshableView();
		assertTrue(AppStart.waitFor(() -> rows(lv) == n));
		// Child 0 is the refresh header, so child 1 is the newest row.
		assertEquals("充值200元", AppStart.texts(lv.getChildAt(1)).get(0));
		pull(p, false);
		assertTrue(AppStart.waitFor(() -> !p.isRefreshing()));
		// A failed load-more must keep the rows already shown. A pull-down refresh afterwards
		// still shows n.
		offline(() -> pull(p, false), "网络错误");
		pull(p, true);
		assertTrue(AppStart.waitFor(() -> !p.isRefreshing()));
		assertEquals(n, rows(lv));
	}

	@Test
	public void consumeRecordsLoadTenAPageAndAskAFailedPageAgain() throws Exception {
		List<String> mine = new ArrayList<>();
		// 21 orders: two pages of ten plus one, so a third page is needed. Each is inserted in
		// front, giving newest first as the list shows them.
		for (int i = 0; i < 21; i++) {
			mine.add(0, order());
		}
		PullToRefreshListView p = open(my(), R.id.wd_consume_list).findViewById(R.id.lv_recharge_record);
		ListView lv = p.getRefreshableView();
		assertTrue(AppStart.waitFor(() -> rows(lv) == 10));
		assertEquals(mine.subList(0, 10), nums(lv));
		pull(p, false);
		assertTrue(AppStart.waitFor(() -> rows(lv) == 20));
		// A failed third page leaves the 20 rows. The next pull must ask for that page again.
		offline(() -> pull(p, false), "网络错误");
		assertEquals(mine.subList(0, 20), nums(lv));
		pull(p, false);
		// More than 20 rows, not exactly 21: older orders for user 1 may also exist.
		assertTrue(AppStart.waitFor(() -> rows(lv) > 20));
		assertEquals(mine, nums(lv).subList(0, 21));
		pull(p, true);
		// Pulling down reloads from the first page, back to ten rows.
		assertTrue(AppStart.waitFor(() -> rows(lv) == 10));
	}

	@Test
	public void ratingSendsStarsAndTagsAndMarksTheRow() throws Exception {
		String num = order();
		ListView lv = ((PullToRefreshListView) open(my(), R.id.wd_consume_list).findViewById(R.id.lv_recharge_record))
				.getRefreshableView();
		assertTrue(AppStart.waitFor(() -> rows(lv) > 0));
		// Kept to check that rating updates this row's item in place rather than replacing it.
		Object o = lv.getItemAtPosition(1);
		assertEquals(Arrays.asList("订单号：" + num, "评价"), AppStart.texts(lv.getChildAt(1)).subList(2, 4));
		Activity rate = open(lv.getChildAt(1), R.id.tv_pingjia);
		assertTrue(rate instanceof OrderPingjiaActivity);
		rate.findViewById(R.id.wd_wuxing_zhiliang).findViewById(R.id.fourth_star).performClick();
		rate.findViewById(R.id.wd_wuxing_taidu).findViewById(R.id.second_star).performClick();
		// The product row is left as it opens: five stars lit, sent as 5.
		for (int id : new int[] { R.id.tv_haoyong, R.id.tv_fanyijingzhun, R.id.tv_haoyong, R.id.tv_taihuasuanle,
				R.id.tv_xiwanggengguoyuyan, R.id.btn_ok }) {
			// tv_haoyong is tapped twice, so it ends unselected and only the other three tags are
			// sent.
			click(rate, id);
		}
		assertTrue(toastSays("评价完成"));
		assertTrue(rate.isFinishing());
		Map<String, String> c = AppStart.server.lastComment();
		// Expected order: translate, attitude, product, tag, order_num, user_id.
		assertEquals(Arrays.asList("4", "2", "5", "1,6,7", num, "1"), Arrays.asList(c.get("translate"),
				c.get("attitude"), c.get("product"), c.get("tag"), c.get("order_num"), c.get("user_id")));
		assertTrue(AppStart.waitFor(() -> AppStart.texts(lv.getChildAt(1)).contains("已评价")));
		assertSame(o, lv.getItemAtPosition(1));
		lv.getChildAt(1).findViewById(R.id.tv_pingjia).performClick();
		// A rated row's 评价 must not open the rating screen again.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void ratingRowSetToAScoreShowsAndKeepsIt() {
		WidgetWuXing w = new WidgetWuXing(RuntimeEnvironment.getApplication());
		w.setStarScore(2); // after the five it starts with
		assertEquals(2, w.getPinjiaScore());
		String shown = "";
		for (int id : new int[] { R.id.first_star, R.id.second_star, R.id.third_star, R.id.fourth_star, R.id.five_star }) {
			Drawable.ConstantState star = ((ImageView) w.findViewById(id)).getDrawable().getConstantState();
			// A lit star is recognised by sharing icon_star_sel's constant state.
			shown += star == w.getResources().getDrawable(R.drawable.icon_star_sel).getConstantState() ? "*" : "-";
		}
		// Score 2 lights the first two stars.
		assertEquals("**---", shown);
	}

	private static Activity my() throws Exception {
		Activity home = signIn();
		click(home, R.id.rl_item3);
		return home;
	}

	private static Activity open(Activity a, int id) throws Exception {
		return open(a.getWindow().getDecorView(), id);
	}

	private static Activity open(View v, int id) throws Exception {
		v.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return AppStart.next();
	}

	/** Volley's ImageLoader hands bitmaps over after 100 ms: lets that time pass first. */
	private static boolean shows(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Object d = ((ImageView) v).getDrawable();
		// Width 7 is the picture from pick(), so any earlier avatar does not count.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 7;
	}

	/** Answers the picker with a 7x5 picture. */
	private static void pick(Activity info) {
		click(info, R.id.tv_change_pic);
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless; the quality argument has no effect on it.
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		Uri uri = Uri.parse("content://media/pic/1");
		shadowOf(info.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Runs the action with all HTTP sent to a closed port, until the toast says the message. */
	private static void offline(Runnable action, String toast) throws Exception {
		// The current port is kept so that it can be restored afterwards.
		String port = System.getProperty("http.proxyPort");
		// Binding to port 0 and closing again yields a port nothing listens on, so connections are
		// refused at once.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		try {
			action.run();
			assertTrue(toastSays(toast));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Pulls the list down from its top or up from its bottom, as a finger does. */
	private static void pull(PullToRefreshListView p, boolean down) {
		ListView lv = p.getRefreshableView();
		// Selecting the first or last row puts the list at the edge the pull starts from.
		lv.setSelection(down ? 0 : lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Offsets from the start point; the last move and the up event both end 390 px away. Down
		// starts at y 10, up at y 400.
		int[] dy = { 0, 20, 30, 390, 390 };
		for (int i = 0; i < 5; i++) {
			// Action 0 is ACTION_DOWN, 1 is ACTION_UP, 2 is ACTION_MOVE: one down, three moves,
			// one up.
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? 0 : i == 4 ? 1 : 2, 50,
					down ? 10 + dy[i] : 400 - dy[i], 0));
		}
	}

	private static int rows(ListView lv) {
		// The refreshable list adds one header and one footer to its count; rows run from position
		// 1.
		return lv.getCount() - 2;
	}

	private static List<String> nums(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 1; i <= rows(lv); i++) {
			out.add(((OrderInfo) lv.getItemAtPosition(i)).getOrder_num());
		}
		return out;
	}

	private static String order() throws Exception {
		// Creates an order with status 3 for user 1 and returns its number.
		return api("translation/translation_order", "user_id=1&status=3").getJSONObject("content")
				.getString("order_num");
	}
}
