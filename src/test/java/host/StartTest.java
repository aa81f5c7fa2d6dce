/*
 * Checks the first screen after launch and the three-tab home screen after sign-in, whose tabs are
 * views inside one activity that the rl_item rows show and hide.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.qd.gtcom.R;
import com.zalroro.activity.LoginActivity;

import org.junit.Test;
import org.linphone.LinphoneActivity;

import java.util.List;

public class StartTest extends AppTest {

	@Test
	public void startShowsTheLoginScreen() throws Exception {
		Activity activity = AppStart.launch();
		assertTrue(activity instanceof LoginActivity);
		List<String> texts = AppStart.texts(activity.getWindow().getDecorView());
		// texts collects only visible views, so these labels must be on screen, not merely present
		// in the layout.
		assertTrue(texts.toString(), texts.contains("登录") && texts.contains("注册") && texts.contains("忘记密码"));
		assertTrue(activity.findViewById(R.id.edt_name).isShown() && activity.findViewById(R.id.edt_pwd).isShown());
	}

	@Test
	public void homeScreenSwitchesTabs() throws Exception {
		Activity home = signIn();
		assertTrue(home instanceof LinphoneActivity);
		List<String> texts = AppStart.texts(home.findViewById(R.id.wd_navigate));
		assertEquals("[首页, 充值, 我的]", texts.toString());
		assertTrue(home.findViewById(R.id.iv_jifan).isShown());

		click(home, R.id.rl_item2);
		assertTrue(home.findViewById(R.id.btn_recharge).isShown());
		assertTrue(!home.findViewById(R.id.iv_jifan).isShown());

		click(home, R.id.rl_item3);
		// Kept so the last check can see it hidden after switching back to the first tab.
		View phone = home.findViewById(R.id.tv_phone);
		assertTrue(phone.isShown());
		assertEquals("手机号：13800000000", text(home, R.id.tv_phone));

		click(home, R.id.rl_item1);
		assertTrue(home.findViewById(R.id.iv_jifan).isShown() && !phone.isShown());
	}
}
