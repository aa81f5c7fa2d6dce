/*
 * Hosts three tabbed fragments under a bottom navigation bar. The first fragment is added at
 * start. Each tab change shows the chosen fragment and hides the one shown before, adding the
 * chosen one to the container the first time.
 */
package com.zalroro.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.qd.gtcom.R;
import com.zalroro.fragment.MainFragment;
import com.zalroro.fragment.MyFragment;
import com.zalroro.fragment.RechargeFragment;
import com.zalroro.widget.WblBottomNavigate;

public class MainActivity extends BaseActivity {
	private WblBottomNavigate wd_navigate;
	/** 首页、充值、我的 */
	private Fragment[] fragments = { new MainFragment(), new RechargeFragment(), new MyFragment() };
	private int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initNavigate();
		getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragments[0]).commit();
	}

	private void initNavigate() {
		wd_navigate = (WblBottomNavigate) findViewById(R.id.wd_navigate);
		// Titles and icons are listed in the same order as fragments, because the tab position is
		// used directly as an index into that array.
		wd_navigate.setNavigateTitles(new String[] { "首页", "充值", "我的" });
		wd_navigate.setNavigatePics(new int[] { R.drawable.icon_jiqi, R.drawable.icon_recharge,
				R.drawable.icon_aboutus });
		wd_navigate.setNavigateTxtColor(0xff888888, 0xffff6600);
		wd_navigate.refreshTxtColor();
		wd_navigate.setTabChangeListener(new WblBottomNavigate.TabChangeListener() {
			@Override
			public void tabChange(int pos) {
				showFragment(pos);
			}
		});
	}

	/**
	 * 隐藏当前页，显示第 index 页(第一次显示时添加)
	 */
	private void showFragment(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (!fragments[index].isAdded()) {
			ft.add(R.id.fl_content, fragments[index]);
		}
		ft.hide(fragments[currentIndex]).show(fragments[index]).commit();
		// Recorded after the commit so the next change knows which fragment to hide.
		currentIndex = index;
	}
	 
}
