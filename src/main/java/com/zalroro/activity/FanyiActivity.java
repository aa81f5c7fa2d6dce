/*
 * Shows a two-page screen where each page lets the user pick a source and a target language and
 * then start a call. The first page places a call, or transfers the current one, through Linphone;
 * the second page opens the dialing screen or the contacts screen. Before any call the remaining
 * balance is fetched in onResume, and isCanCall checks it. The chosen pair is then copied into the
 * static fromCode and toCode fields. The language dialogs share getCountrys, which leaves out the
 * language already chosen on the other side.
 */
package com.zalroro.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qd.gtcom.R;
import com.zalroro.adapter.LanguageAdapter;
import com.zalroro.bean.Country;
import com.zalroro.bean.PostResult;
import com.zalroro.bean.RemainTime;
import com.zalroro.utils.ActivityUtils;
import com.zalroro.utils.HttpUtils;
import com.zalroro.utils.ToastUtils;
import com.zalroro.widget.WidgetRemainTime;

import java.util.ArrayList;
import java.util.List;

import org.linphone.LinphoneActivity;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCore;
import org.linphone.ui.AddressText;

public class FanyiActivity extends BaseActivity {
	private TextView tv_jinfanyi;
	private TextView tv_hujiaofanyi;
	private ViewPager vp_fanyi;
	/**
	 * These defaults match countrys[0] and countrys[1], the labels that initViewPager first shows,
	 * so the code and the label agree before the user picks anything.
	 */
	private String jinFromCode = "zh-cn";
	private String jinToCode = "en-us";
	private String huFromCode = "zh-cn";
	private String hutoCode = "en-us";
	/**
	 * Static, so the last pair copied here by a click handler is shared by every instance and
	 * stays in place after this screen closes.
	 */
	public static String fromCode = "zh-cn";
	public static String toCode = "en-us";
	/**
	 * Stays null until getYueTime succeeds and is set back to null when it fails; isCanCall reads
	 * it to gate every call button.
	 */
	private RemainTime remainTime;

	private WidgetRemainTime remainTimeJinfan;
	private WidgetRemainTime remainTimeHujiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fanyi);
		initViews();
		initViewPager();
		// The ViewPager opens on page 0, so that tab starts out selected.
		tv_jinfanyi.setSelected(true);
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
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched on every resume, so the balance is current after returning from a call or
		// another screen.
		getYueTime();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any request still pending under the same path that getYueTime posts to.
		HttpUtils.getInstance(this).cancelPost("user/remain_time");
	}

	private void initViews() {
		tv_jinfanyi = (TextView) findViewById(R.id.tv_jinfanyi);
		tv_hujiaofanyi = (TextView) findViewById(R.id.tv_hujiaofanyi);
		vp_fanyi = (ViewPager) findViewById(R.id.vp_fanyi);
		// Keeps the tab highlight in step when the page changes by swiping rather than by tapping
		// a tab; any position other than 0 selects the second tab.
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

	/**
	 * Inflates both pages, wires their language labels and action buttons, and hands the views to
	 * MPagerAdapter. Each page keeps its own code pair in fields, so the two pages never share a
	 * selection.
	 */
	private void initViewPager() {
		View jinView = LayoutInflater.from(this).inflate(
				R.layout.pagerview_jinfanyi, null);
		final TextView jin_tv_val_muyu = (TextView) jinView
				.findViewById(R.id.tv_val_muyu);
		final TextView jin_tv_val_mubiaoyu = (TextView) jinView
				.findViewById(R.id.tv_val_mubiaoyu);
		remainTimeJinfan = (WidgetRemainTime) jinView
				.findViewById(R.id.wd_remaintime);
		jin_tv_val_muyu.setText(countrys[0]);
		jin_tv_val_mubiaoyu.setText(countrys[1]);
		ImageView iv_fanyi = (ImageView) jinView.findViewById(R.id.iv_fanyi);
		jin_tv_val_muyu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelJinFromLanguageDialog(jin_tv_val_muyu, jinFromCode);
			}
		});
		jin_tv_val_mubiaoyu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelJinToLanguageDialog(jin_tv_val_mubiaoyu, jinToCode);
			}
		});
		iv_fanyi.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The balance gate runs first; the static codes are then published even if the
				// pair check below rejects the call.
				if (isCanCall()) {
					fromCode = jinFromCode;
					toCode = jinToCode;
					// Another check that the two codes differ; on a match a toast is shown and no
					// call starts.
					if (jinFromCode.equals(jinToCode)) {
						ToastUtils.showToast(FanyiActivity.this, "请选择不同的母语和目标语言",
								2000);
					} else {
						AddressText mAddress = new AddressText(
								FanyiActivity.this);
						// Both branches below use this fixed address text as the call target.
						mAddress.setText("100");
						// 呼叫翻译服务
						LinphoneCore lc = LinphoneManager.getLc();
						// Only a call that is already running is transferred; else the call is placed.
						if (lc.getCurrentCall() != null) {
							lc.transferCall(lc.getCurrentCall(), mAddress
									.getText().toString());
							// After the transfer, Linphone's main activity is reached through its
							// static instance and its menu layout is reset.
							LinphoneActivity.instance()
									.resetClassicMenuLayoutAndGoBackToCallIfStillRunning(
											"1");
						} else {
							LinphoneManager.getInstance().newOutgoingCall(mAddress);
						}
					}
				}
			}
		});

		View hujiaoView = LayoutInflater.from(this).inflate(
				R.layout.pagerview_hujiaofanyi, null);
		final TextView hu_tv_val_muyu = (TextView) hujiaoView
				.findViewById(R.id.tv_val_muyu);
		final TextView hu_tv_val_mubiaoyu = (TextView) hujiaoView
				.findViewById(R.id.tv_val_mubiaoyu);
		remainTimeHujiao = (WidgetRemainTime) hujiaoView
				.findViewById(R.id.wd_remaintime);
		hu_tv_val_muyu.setText(countrys[0]);
		hu_tv_val_mubiaoyu.setText(countrys[1]);
		ImageView iv_bohao = (ImageView) hujiaoView.findViewById(R.id.iv_bohao);
		ImageView iv_contacts = (ImageView) hujiaoView
				.findViewById(R.id.iv_contacts);
		hu_tv_val_muyu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelHuFromLanguageDialog(hu_tv_val_muyu);
			}
		});
		hu_tv_val_mubiaoyu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelHutoLanguageDialog(hu_tv_val_mubiaoyu);
			}
		});
		// Runs the same gate and pair check as the first page's call button, but opens
		// BohaoActivity instead of calling; iv_contacts below does the same for ContactsActivity.
		iv_bohao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCanCall()) {
					fromCode = huFromCode;
					toCode = hutoCode;
					if (huFromCode.equals(hutoCode)) {
						ToastUtils.showToast(FanyiActivity.this, "请选择不同的母语和目标语言",
								2000);
					} else {
						ActivityUtils.startActivity(FanyiActivity.this,
								BohaoActivity.class);
					}
				}
			}
		});
		iv_contacts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCanCall()) {
					fromCode = huFromCode;
					toCode = hutoCode;
					if (huFromCode.equals(hutoCode)) {
						ToastUtils.showToast(FanyiActivity.this, "请选择不同的母语和目标语言",
								2000);
					} else {
						ActivityUtils.startActivity(FanyiActivity.this,
								ContactsActivity.class);
					}
				}
			}
		});
		// The order of the list sets the page indices: jinView is 0 and hujiaoView is 1, matching
		// the tab click handlers and onPageSelected.
		List<View> views = new ArrayList<View>();
		views.add(jinView);
		views.add(hujiaoView);
		MPagerAdapter adapter = new MPagerAdapter(views);
		vp_fanyi.setAdapter(adapter);
	}

	/**
	 * Lists every language except jinToCode, so the source cannot be set to the current target.
	 * Tapping an item dismisses the dialog, shows the item's name and stores its code as
	 * jinFromCode. The list is captured here, so it reflects jinToCode as it was when the dialog
	 * opened.
	 */
	private void showSelJinFromLanguageDialog(final TextView tv, final String code) {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_sel_language, null);
		ListView ll = (ListView) v.findViewById(R.id.lv_language);
		final LanguageAdapter adapter = new LanguageAdapter(this);
		final List<Country> countrys = getCountrys(jinToCode);
		adapter.refreshUi(countrys);
		ll.setAdapter(adapter);
		ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				tv.setText(countrys.get(position).getName());
				jinFromCode = countrys.get(position).getCountryCode();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * Mirror of the source dialog: it leaves out jinFromCode and writes the choice to jinToCode.
	 */
	private void showSelJinToLanguageDialog(final TextView tv, String code) {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_sel_language, null);
		ListView ll = (ListView) v.findViewById(R.id.lv_language);
		final LanguageAdapter adapter = new LanguageAdapter(this);
		final List<Country> countrys = getCountrys(jinFromCode);
		adapter.refreshUi(countrys);
		ll.setAdapter(adapter);
		ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				tv.setText(countrys.get(position).getName());
				jinToCode = countrys.get(position).getCountryCode();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * Leaves out hutoCode and stores the pick in huFromCode.
	 */
	private void showSelHuFromLanguageDialog(final TextView tv) {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_sel_language, null);
		ListView ll = (ListView) v.findViewById(R.id.lv_language);
		final LanguageAdapter adapter = new LanguageAdapter(this);
		final List<Country> countrys = getCountrys(hutoCode);
		adapter.refreshUi(countrys);
		ll.setAdapter(adapter);
		ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				tv.setText(countrys.get(position).getName());
				huFromCode = countrys.get(position).getCountryCode();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * Leaves out huFromCode and stores the pick in hutoCode.
	 */
	private void showSelHutoLanguageDialog(final TextView tv) {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_sel_language, null);
		ListView ll = (ListView) v.findViewById(R.id.lv_language);
		final LanguageAdapter adapter = new LanguageAdapter(this);
		final List<Country> countrys = getCountrys(huFromCode);
		adapter.refreshUi(countrys);
		ll.setAdapter(adapter);
		ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				tv.setText(countrys.get(position).getName());
				hutoCode = countrys.get(position).getCountryCode();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * Builds a fresh list from the three parallel arrays and skips the entry whose code equals
	 * noSelCode. For example, with "en-us" it returns 7 of the 8 entries, without English (US). A
	 * code that matches no entry leaves all 8 in place.
	 */
	private List<Country> getCountrys(String noSelCode) {
		List<Country> countryss = new ArrayList<Country>();
		for (int i = 0; i < countrys.length; i++) {
			if (!noSelCode.equals(countrysCode[i])) {
				Country country = new Country();
				country.setName(countrys[i]);
				country.setPic(countrysPics[i]);
				country.setCountryCode(countrysCode[i]);
				countryss.add(country);
			}
		}
		return countryss;
	}

	/**
	 * Serves a fixed list of prebuilt views. Pages are never recreated, only attached to and
	 * detached from the container.
	 */
	public static class MPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view object is returned as the page key, which is why isViewFromObject can
			// compare references.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}
	}

	/**
	 * countrys, countrysCode and countrysPics are read by shared index i, so all three must stay
	 * the same length and in the same order.
	 */
	private static final String[] countrys = { "中文普通话 Chinese Mandarin",
			"美式英语 English (US)", "英式英语 English (UK)", "德语 Deutsch",
			"俄语 Русский", "法语 Français",
			"西班牙语 Español", "西班牙语（墨西哥）Español (México)" };

	private static final String[] countrysCode = { "zh-cn", "en-us", "en-gb",
			"de-de", "ru-ru", "fr-fr", "es-es", "es-mx" };

	private static final int[] countrysPics = { R.drawable.guoqi_zhongguo,
			R.drawable.guoqi_meiguo, R.drawable.guoqi_yingguo,
			R.drawable.guoqi_deguo, R.drawable.guoqi_eguo,
			R.drawable.guoqi_faguo, R.drawable.guoqi_xibanya,
			R.drawable.guoqi_moxige };

	/**
	 * Asks the server for the remaining time and balance. On success, the "time" value is parsed
	 * into a RemainTime, and the "t1" field of the "balance" value becomes its balance before both
	 * pages are refreshed. On failure, remainTime is cleared so call buttons are blocked and the
	 * error text is shown.
	 */
	private void getYueTime() {
		HttpUtils.ResponseListener listener = new HttpUtils.ResponseListener() {

			@Override
			public void onSuccess(PostResult result) {
				String time = result.getKeyVal("time");
				remainTime = JSONObject.parseObject(time, RemainTime.class);
				String balance = result.getKeyVal("balance");
				JSONObject obj = JSONObject.parseObject(balance);
				remainTime.setBalance(obj.getString("t1"));
				refreshUiRemainTime(remainTime);
			}

			@Override
			public void onFail(String err) {
				remainTime = null;
				ToastUtils.showToast(FanyiActivity.this, err,
						2000);
			}
		};
		HttpUtils.getInstance(this).doPost(
				"user/remain_time",
				new String[] { "token", "user_id" },
				new String[] { "token", appContext.getUserInfo().getUser_id() },
				listener);
	}

	/**
	 * Both pages show the same balance with a unit suffix, but the first page shows T1 minutes and
	 * the second shows T2 minutes.
	 */
	private void refreshUiRemainTime(RemainTime remainTime) {
		remainTimeJinfan.setBalance(remainTime.getBalance() + "元");
		remainTimeHujiao.setBalance(remainTime.getBalance() + "元");
		remainTimeJinfan.setRemainTime(remainTime.getT1() + "分钟");
		remainTimeHujiao.setRemainTime(remainTime.getT2() + "分钟");
	}

	/**
	 * Returns false and shows a toast when no balance has been loaded or RemainTime reports no
	 * balance; otherwise it returns true.
	 */
	private boolean isCanCall() {
		if (remainTime == null) {
			ToastUtils.showToast(this, "余额获取失败，请稍后重试",
					2000);
			return false;
		} else if (remainTime.isNoBanlance()) {
			ToastUtils.showToast(this, "余额不足，请充值后重试",
					2000);
			return false;
		}
		return true;
	}
}
