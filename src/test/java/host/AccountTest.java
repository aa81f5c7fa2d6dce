/*
 * Robolectric tests of the account screens: login input checks and a wrong password, login kept
 * across a restart, registration with an SMS code, the register form's checks and countdown, and
 * password reset. Screens are reached from the login screen through fromLogin, codes are read from
 * AppStart.server.lastCode, and newMobile gives each registering test its own number.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qd.gtcom.R;
import com.zalroro.activity.ForgetPwdActivity;
import com.zalroro.activity.LoadUrlActivity;
import com.zalroro.activity.LoginActivity;
import com.zalroro.activity.RegistActivity;
import com.zalroro.application.MyApplication;
import com.zalroro.utils.StoreUtils;

import org.junit.Test;
import org.linphone.LinphoneActivity;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTest {

	private static String newMobile() {
		// Builds an 11-digit number from "139" plus the last eight decimal digits of nanoTime,
		// zero-padded: nanoTime 12345 gives "13900012345".
		return String.format("139%08d", System.nanoTime() % 100000000);
	}

	/** Opens the screen that the login screen's link starts. */
	private static Activity fromLogin(int link) throws Exception {
		Activity login = AppStart.launch();
		click(login, link);
		return AppStart.next();
	}

	/** Sends a code from the screen and waits for the server's SMS. */
	private static void sendCode(final Activity screen, final String mobile) throws Exception {
		type(screen, R.id.edt_name, mobile);
		click(screen, R.id.tv_sendcode);
		// Waits for both a code recorded by the server for this mobile and the sent-code toast, so
		// a later lastCode call returns a value.
		assertTrue(AppStart.waitFor(() -> AppStart.server.lastCode(mobile) != null && "验证码已发送".equals(toast())));
	}

	private static void register(String mobile, String pwd) throws Exception {
		Activity reg = fromLogin(R.id.tv_register);
		sendCode(reg, mobile);
		type(reg, R.id.edt_pwd, pwd);
		type(reg, R.id.edt_code, AppStart.server.lastCode(mobile));
		click(reg, R.id.btn_ok);
		assertTrue(toastSays("注册成功，请登录"));
		// A successful registration must also finish the register screen.
		assertTrue(reg.isFinishing());
	}

	@Test
	public void loginRefusesBadInputAndWrongPassword() throws Exception {
		Activity login = AppStart.launch();
		click(login, R.id.btn_ok);
		assertEquals("请输入用户名", toast());
		type(login, R.id.edt_name, MOBILE);
		click(login, R.id.btn_ok);
		assertEquals("请输入密码", toast());
		// Passwords of 5 and of 13 characters are both rejected as badly formed; the 6-character
		// one gets as far as the server check.
		type(login, R.id.edt_pwd, "12345");
		click(login, R.id.btn_ok);
		assertEquals("请输入正确格式密码", toast());
		type(login, R.id.edt_pwd, "1234567890123");
		click(login, R.id.btn_ok);
		assertEquals("请输入正确格式密码", toast());
		type(login, R.id.edt_pwd, "654321");
		click(login, R.id.btn_ok);
		assertTrue(toastSays("用户名或密码错误"));
		// A failed login leaves the login screen open.
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginKeepsTheUserAndLogsInAgainAtTheNextStart() throws Exception {
		Activity home = signIn();
		assertTrue(home instanceof LinphoneActivity);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertEquals("1", app.getUserInfo().getUser_id());
		assertEquals(MOBILE, app.getUserInfo().getMobile());
		assertEquals(PWD, StoreUtils.getSpInfo(app, "pwd"));

		// With the in-memory user cleared, the next launch must finish itself and open
		// LinphoneActivity with no typing, and the user must be set again.
		app.setUserInfo(null);
		final Activity again = AppStart.launch();
		assertTrue(AppStart.waitFor(() -> again.isFinishing()));
		assertTrue(AppStart.next() instanceof LinphoneActivity);
		assertEquals(MOBILE, app.getUserInfo().getMobile());
	}

	@Test
	public void registerWithTheSentCodeThenLogIn() throws Exception {
		String mobile = newMobile();
		register(mobile, "abc1234");
		assertTrue(signIn(mobile, "abc1234") instanceof LinphoneActivity);
	}

	@Test
	public void registerChecksItsFormCodeAndCountdown() throws Exception {
		final Activity reg = fromLogin(R.id.tv_register);
		assertTrue(reg instanceof RegistActivity);
		click(reg, R.id.btn_ok);
		assertEquals("请输入手机号", toast());
		String mobile = newMobile();
		type(reg, R.id.edt_name, mobile);
		type(reg, R.id.edt_pwd, "abc1234");
		type(reg, R.id.edt_code, "000000");
		click(reg, R.id.btn_ok);
		assertEquals("请先发送验证码", toast());
		// The agreement starts accepted here; the first rl_xuzhi click clears it to reach the
		// agreement check, and the second click restores it.
		click(reg, R.id.rl_xuzhi);
		click(reg, R.id.btn_ok);
		assertEquals("请同意用户须知", toast());
		click(reg, R.id.rl_xuzhi);

		sendCode(reg, mobile);
		// Once a code is sent, the send control loses its click listener and its text counts down
		// until it reaches "59秒".
		assertFalse(reg.findViewById(R.id.tv_sendcode).hasOnClickListeners());
		assertTrue(AppStart.waitFor(() -> text(reg, R.id.tv_sendcode).equals("59秒")));
		String code = AppStart.server.lastCode(mobile);
		// Picks a code that is sure to differ from the real one.
		type(reg, R.id.edt_code, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.btn_ok);
		assertTrue(toastSays("验证码错误"));

		// Uses the existing account MOBILE with a valid code, so the server refuses it as already
		// registered.
		type(reg, R.id.edt_name, MOBILE);
		type(reg, R.id.edt_code, code);
		click(reg, R.id.btn_ok);
		assertTrue(toastSays("该手机号已注册"));

		click(reg, R.id.tv_xuzhi);
		// The notice link must start LoadUrlActivity with a title extra; shadowOf returns the
		// intent that Robolectric recorded.
		Intent page = shadowOf(reg).getNextStartedActivity();
		assertEquals(LoadUrlActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("用户须知", page.getStringExtra("title"));
	}

	@Test
	public void resetPasswordReplacesTheOldOne() throws Exception {
		String mobile = newMobile();
		register(mobile, "old1234");
		Activity reset = fromLogin(R.id.tv_forgetpwd);
		assertTrue(reset instanceof ForgetPwdActivity);
		sendCode(reset, mobile);
		type(reset, R.id.edt_pwd, "new1234");
		type(reset, R.id.edt_code, AppStart.server.lastCode(mobile));
		click(reset, R.id.btn_ok);
		assertTrue(toastSays("修改密码成功,请登录"));

		// The new password must log in, and a fresh launch must refuse the old one and stay on
		// LoginActivity.
		assertTrue(signIn(mobile, "new1234") instanceof LinphoneActivity);
		Activity login = AppStart.launch();
		type(login, R.id.edt_name, mobile);
		type(login, R.id.edt_pwd, "old1234");
		click(login, R.id.btn_ok);
		assertTrue(toastSays("用户名或密码错误"));
		assertTrue(login instanceof LoginActivity);
	}
}
