/*
 * Drives the recharge tab of the signed-in home screen through preset amounts, input checks, the
 * two payment choices on the confirm screen and card top-ups, then checks the screens and toasts
 * that follow. Each test begins with signIn, so each one starts from a fresh login. rechargeTab,
 * confirm and card build on that login. opened waits for a started activity before AppStart.next
 * builds it, because the next screen is started only after an answer arrives on another thread.
 */
package host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.qd.gtcom.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalroro.activity.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RechargeTest extends AppTest {

	/**
	 * Returns the home screen itself, not a new activity: the recharge tab is a view switch inside
	 * it, so edt_money and btn_recharge are looked up through home.
	 */
	private static Activity rechargeTab() throws Exception {
		Activity home = signIn();
		click(home, R.id.rl_item2);
		return home;
	}

	/** Waits until the app starts an activity, then opens it. */
	private static Activity opened() throws Exception {
		// peekNextStartedActivity leaves the intent queued for AppStart.next to take. waitFor
		// gives up after about 5 s (250 rounds of 20 ms), and next then returns null.
		AppStart.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return AppStart.next();
	}

	/**
	 * Types the amount rather than tapping a preset, so it passes the same checks as typed input.
	 */
	private static Activity confirm(String amount) throws Exception {
		Activity home = rechargeTab();
		type(home, R.id.edt_money, amount);
		click(home, R.id.btn_recharge);
		return opened();
	}

	@Test
	public void presetAmountOpensConfirmScreen() throws Exception {
		Activity home = rechargeTab();
		click(home, R.id.tv_money200);
		assertEquals("200", text(home, R.id.edt_money));
		click(home, R.id.btn_recharge);
		Activity confirm = opened();
		assertTrue(confirm instanceof ConfirmRechargeActivity);
		assertEquals("200元", text(confirm, R.id.tv_val_money));
	}

	@Test
	public void amountRulesAndRulesLink() throws Exception {
		Activity home = rechargeTab();
		int[] ids = { R.id.tv_money100, R.id.tv_money300, R.id.tv_money500, R.id.tv_money1000, R.id.tv_money2000 };
		String[] vals = { "100", "300", "500", "1000", "2000" };
		for (int i = 0; i < ids.length; i++) {
			click(home, ids[i]);
			assertEquals(vals[i], text(home, R.id.edt_money));
		}
		// The empty amount is refused at once, so toast() is read directly. The zero amount is
		// refused later, so toastSays waits for it.
		type(home, R.id.edt_money, "");
		click(home, R.id.btn_recharge);
		assertEquals("请输入充值金额", toast());
		type(home, R.id.edt_money, "0");
		click(home, R.id.btn_recharge);
		assertTrue(toastSays("充值金额错误"));
		// Neither refusal may have queued a confirm screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		click(home, R.id.tv_guize);
		Activity page = AppStart.next();
		assertTrue(page instanceof LoadUrlActivity);
		assertEquals("充值规则", text(page, R.id.tv_title));
	}

	@Test
	public void alipayFailsUnpaidAndSucceedsWhenPaid() throws Exception {
		// The first option starts selected. Tapping one row must deselect the other, so the pair
		// acts like radio buttons.
		Activity confirm = confirm("30");
		assertTrue(confirm.findViewById(R.id.iv_box_zhifubao).isSelected());
		click(confirm, R.id.rl_weixin);
		assertTrue(confirm.findViewById(R.id.iv_box_weixin).isSelected());
		assertFalse(confirm.findViewById(R.id.iv_box_zhifubao).isSelected());
		click(confirm, R.id.rl_zhifubao);
		assertTrue(confirm.findViewById(R.id.iv_box_zhifubao).isSelected());
		assertFalse(confirm.findViewById(R.id.iv_box_weixin).isSelected());

		// With the paid switch off, the payment ends as cancelled and no success screen is
		// started.
		click(confirm, R.id.btn_ok);
		assertTrue(toastSays("支付失败用户中途取消"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// The switch is static, so finally resets it; left on, it would make later payments in the
		// same sandbox succeed.
		try {
			PayTask.setPaidForTest(true);
			click(confirm, R.id.btn_ok);
			Activity done = opened();
			assertTrue(done instanceof RechargeSuccessActivity);
			assertEquals("恭喜你，已完成支付宝充值", text(done, R.id.tv_tag2));
			assertTrue(confirm.isFinishing());
		} finally {
			PayTask.setPaidForTest(false);
		}
	}

	@Test
	public void wechatSendsServersPayRequest() throws Exception {
		Activity confirm = confirm("40");
		// Cleared first because the field is static and may still hold a request from an earlier
		// test, so the wait below passes only for a request sent by this tap.
		WXAPIFactory.lastSentReq = null;
		click(confirm, R.id.rl_weixin);
		click(confirm, R.id.btn_ok);
		assertTrue(AppStart.waitFor(() -> WXAPIFactory.lastSentReq != null));
		PayReq req = (PayReq) WXAPIFactory.lastSentReq;
		assertEquals("wx00000000000000a1", req.appId);
		assertEquals("1900000001", req.partnerId);
		assertEquals("Sign=WXPay", req.packageValue);
		// Values that vary per order are checked by shape only: the prepay id is wx plus digits,
		// the nonce has 32 characters, the sign has 64, and the timestamp is all digits.
		assertTrue(req.prepayId.matches("wx\\d+") && req.nonceStr.length() == 32 && req.sign.length() == 64);
		assertTrue(req.timeStamp.matches("\\d+"));
	}

	/** The balance on the 我的 tab once user/remain_time has answered (minutes at 0.5 a minute). */
	private static int balance(Activity home) throws Exception {
		// The minutes text stays empty until the answer arrives, so the wait is on its length. The
		// balance is the digits of tv_balance, and the minutes must be twice it: a balance of 100
		// gives 200分.
		click(home, R.id.rl_item3);
		TextView min = (TextView) home.findViewById(R.id.wd_jiqi).findViewById(R.id.tv_val_jinfanyi);
		assertTrue(AppStart.waitFor(() -> min.getText().length() > 0));
		int b = Integer.parseInt(text(home, R.id.tv_balance).replaceAll("\\D", ""));
		assertEquals(2 * b + "分", min.getText().toString());
		return b;
	}

	private static Activity card(Activity home) throws Exception {
		click(home, R.id.rl_item2);
		click(home, R.id.btn_card_recharge);
		return AppStart.next();
	}

	@Test
	public void cardAddsItsValueOnce() throws Exception {
		// The final balance is read after a new sign-in, so the +50 shows the card's value was
		// kept by the server, not only displayed.
		Activity home = rechargeTab();
		int before = balance(home);
		Activity card = card(home);
		assertTrue(card instanceof CardRechargeActivity);
		type(card, R.id.edt_code_num, "800000001");
		click(card, R.id.btn_ok);
		Activity done = opened();
		assertEquals("恭喜你，已完成口译卡充值", text(done, R.id.tv_tag2));
		click(done, R.id.btn_ok);
		// Confirming on the success screen closes both it and the card screen.
		assertTrue(done.isFinishing() && card.isFinishing());
		assertEquals(before + 50, balance(signIn()));
	}

	@Test
	public void cardErrors() throws Exception {
		Activity card = card(rechargeTab());
		click(card, R.id.btn_ok);
		assertEquals("请输入编号", toast());
		// This card is used once to reach the success screen, whose activity is discarded. The
		// same number, entered again on the still-open card screen, must then be refused as
		// already used.
		type(card, R.id.edt_code_num, "800000002");
		click(card, R.id.btn_ok);
		opened();
		click(card, R.id.btn_ok);
		assertTrue(toastSays("该卡已使用"));
		type(card, R.id.edt_code_num, "123");
		click(card, R.id.btn_ok);
		assertTrue(toastSays("卡号不存在"));
	}
}
