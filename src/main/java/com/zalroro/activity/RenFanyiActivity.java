/*
 * Runs a two-page screen for human translation calls, with two tab labels kept in step with the
 * ViewPager. Each time the screen resumes, it loads the balance and the remaining minutes for each
 * mode into remainTime and both page widgets. A tap on a page's call image checks remainTime,
 * posts a translation order with that page's status, and after success dials the number in Tel.
 * getTel replaces Tel with the number the server returns.
 */
package com.zalroro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qd.gtcom.R;
import com.zalroro.bean.PostResult;
import com.zalroro.bean.RemainTime;
import com.zalroro.utils.HttpUtils;
import com.zalroro.utils.ToastUtils;
import com.zalroro.widget.WidgetRemainTime;

import java.util.ArrayList;
import java.util.List;

public class RenFanyiActivity extends BaseActivity {

	private TextView tv_jinfanyi, tv_hujiaofanyi;
	private ViewPager vp_fanyi;
	private RemainTime remainTime;
	/**
	 * Static, so it is shared by every instance and keeps the last server number. This initial
	 * value is dialled if an order succeeds before getTel has returned.
	 */
	private static String Tel="008600000000000";

	/**
	 * One widget for each page; both show the same balance but a different remaining time.
	 */
	private WidgetRemainTime remainTimeJinfan, remainTimeHujiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ren_fanyi);

		initViews();
		initViewPager();
		// The pager starts on page 0, so the first tab starts highlighted.
		tv_jinfanyi.setSelected(true);
		getTel();
	}

	private void initViews() {
		tv_jinfanyi = (TextView) findViewById(R.id.tv_jinfanyi);
		tv_hujiaofanyi = (TextView) findViewById(R.id.tv_hujiaofanyi);
		vp_fanyi = (ViewPager) findViewById(R.id.vp_fanyi);

		tv_jinfanyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vp_fanyi.setCurrentItem(0);
				tv_jinfanyi.setSelected(true);
				tv_hujiaofanyi.setSelected(false);
			}

		});

		tv_hujiaofanyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vp_fanyi.setCurrentItem(1);
				tv_jinfanyi.setSelected(false);
				tv_hujiaofanyi.setSelected(true);
			}
		});

		// Keeps the tab highlight right when the user swipes instead of tapping a tab.
		vp_fanyi.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					tv_jinfanyi.setSelected(true);
					tv_hujiaofanyi.setSelected(false);
				} else {
					tv_jinfanyi.setSelected(false);
					tv_hujiaofanyi.setSelected(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initViewPager() {
		View jinView = LayoutInflater.from(this).inflate(
				R.layout.pagerview_rengong_jinfanyi, null);
		ImageView iv_fanyi = (ImageView) jinView.findViewById(R.id.iv_fanyi);
		remainTimeJinfan = (WidgetRemainTime) jinView
				.findViewById(R.id.wd_remaintime);
		iv_fanyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanCall()) {
					// Each page posts its own status: "3" from the first page, "4" from the
					// second.
					makeOrder("3");
				}
			}
		});

		View hujiaoView = LayoutInflater.from(this).inflate(
				R.layout.pagerview_rengong_hujiaofanyi, null);
		ImageView iv_bohao = (ImageView) hujiaoView.findViewById(R.id.iv_bohao);
		remainTimeHujiao = (WidgetRemainTime) hujiaoView
				.findViewById(R.id.wd_remaintime);
		iv_bohao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanCall()) {
					makeOrder("4");
				}
			}
		});

		List<View> views = new ArrayList<View>();
		views.add(jinView);
		views.add(hujiaoView);
		// Adds the pages in list order, so list index is page index: 0 for jinView and 1 for
		// hujiaoView, as the tab handlers assume.
		FanyiActivity.MPagerAdapter adapter = new FanyiActivity.MPagerAdapter(views);
		vp_fanyi.setAdapter(adapter);
	}

	/**
	 * 
	 * @param status
	 * @fun 用户点击呼叫翻译，提交信息到服务器
	 */
	private void makeOrder(String status) {
		ToastUtils.showWaitDialog(this, "", true);
		HttpUtils.ResponseListener listener = new HttpUtils.ResponseListener() {
			@Override
			public void onSuccess(PostResult result) {
				ToastUtils.missWaitDialog();
				// ACTION_CALL places the call directly instead of opening the dialer, and needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" + Tel);
				intent.setData(data);
				startActivity(intent);
			}

			@Override
			public void onFail(String err) {
				ToastUtils.missWaitDialog();
				ToastUtils.showToast(RenFanyiActivity.this, err, 2000);
			}
		};
		HttpUtils.getInstance(this).doPost(
				"translation/translation_order",
				new String[] { "token", "user_id", "status" },
				new String[] { "token",
						appContext.getUserInfo().getUser_id(), status },
				listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the balance is reloaded when the user comes back to this
		// screen.
		getYueTime();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops a pending remaining-time request by its path once the screen is no longer visible.
		HttpUtils.getInstance(this).cancelPost("user/remain_time");
	}

	private void refreshUiRemainTime(RemainTime remainTime) {
		// Both pages show the balance; the first shows T3 minutes and the second shows T4,
		// matching order statuses 3 and 4.
		remainTimeJinfan.setBalance(remainTime.getBalance() + "元");
		remainTimeHujiao.setBalance(remainTime.getBalance() + "元");

		remainTimeJinfan.setRemainTime(remainTime.getT3() + "分钟");
		remainTimeHujiao.setRemainTime(remainTime.getT4() + "分钟");
	}

	/**
	 * 
	 * @fun 获取余额及剩余通话时长
	 */
	private void getYueTime() {
		HttpUtils.ResponseListener listener = new HttpUtils.ResponseListener() {

			@Override
			public void onSuccess(PostResult result) {
				// "time" holds JSON parsed straight into RemainTime; the balance comes from the
				// "t1" field of the separate "balance" JSON.
				String time = result.getKeyVal("time");
				remainTime = JSONObject.parseObject(time, RemainTime.class);
				String balance = result.getKeyVal("balance");
				JSONObject obj = JSONObject.parseObject(balance);
				remainTime.setBalance(obj.getString("t1"));
				refreshUiRemainTime(remainTime);
			}

			@Override
			public void onFail(String err) {
				// Cleared so that isCanCall blocks calls instead of using stale figures.
				remainTime = null;
				ToastUtils.showToast(RenFanyiActivity.this, err, 2000);
			}
		};
		HttpUtils.getInstance(this).doPost(
				"user/remain_time",
				new String[] { "token", "user_id" },
				new String[] { "token", appContext.getUserInfo().getUser_id() },
				listener);
	}

	/**
	 * 
	 * @return
	 * @fun 判断是否可以拨打电话
	 */
	private boolean isCanCall() {
		// Three outcomes: no data fetched, no balance, or allowed; the two refusals each show
		// their own toast.
		boolean canCall = false;
		if (remainTime == null) {
			ToastUtils.showToast(this, "余额获取失败，请稍后重试", 2000);
		} else {
			if (remainTime.isNoBanlance()) {
				ToastUtils.showToast(this, "余额不足，请充值后重试", 2000);
			} else {
				canCall = true;
			}
		}
		return canCall;
	}

	/**
	 * 获取电话号码
	 * 
	 */
	private void getTel() {
		HttpUtils.ResponseListener listener = new HttpUtils.ResponseListener() {

			@Override
			public void onSuccess(PostResult result) {
				// Replaces the static number for all later calls.
				Tel = result.getKeyVal("telephone");
			}

			@Override
			public void onFail(String err) {
				remainTime = null;
				ToastUtils.showToast(RenFanyiActivity.this, err, 2000);
			}
		};
		HttpUtils.getInstance(this).doPost(
				"translation/telephone",
				new String[] { "token", "user_id" },
				new String[] { "token", appContext.getUserInfo().getUser_id() },
				listener);
	}
}
