/*
 * Lists the user's recharge orders twenty at a time in a pull-to-refresh list. Pulling down
 * reloads from page 1 and pulling up asks for the next page; both go through getRechargeInfo. Its
 * callback either replaces the list (page 1) or appends to it, and ends the refresh animation on
 * success and on failure.
 */
package com.zalroro.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qd.gtcom.R;
import com.zalroro.adapter.RechargeListAdapter;
import com.zalroro.bean.OrderInfo;
import com.zalroro.bean.PostResult;
import com.zalroro.bean.UserInfo;
import com.zalroro.utils.HttpUtils;
import com.zalroro.utils.HttpUtils.ResponseListener;
import com.zalroro.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeListActivity extends BaseActivity {
	
	private PullToRefreshListView lv_recharge_list;
	private RechargeListAdapter adapter;
	private UserInfo userInfo;
	
	private List<OrderInfo> infoDatas = new ArrayList<OrderInfo>();
	
	/**
	 * 1-based number of the last requested page; shared by both pull directions and the response
	 * callback.
	 */
	private int pageId = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_list);
		userInfo = appContext.getUserInfo();
		findViews();
		setOnclickListener();
		adapter = new RechargeListAdapter(this);
		lv_recharge_list.setAdapter(adapter);

		// BOTH turns on pull-down and pull-up together.
		lv_recharge_list.setMode(Mode.BOTH);
		lv_recharge_list
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageId = 1;
						getRechargeInfo(userInfo.getUser_id());
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageId++;
						getRechargeInfo(userInfo.getUser_id());
					}
				});
		
		getRechargeInfo(userInfo.getUser_id());
	}

	private void setOnclickListener() {

	}

	private void findViews() {
		lv_recharge_list = (PullToRefreshListView) findViewById(R.id.lv_recharge_record);
	}
	
	private void getRechargeInfo(String user_id){
		ResponseListener listener = new ResponseListener() {
			
			@Override
			public void onSuccess(PostResult result) {
				List<OrderInfo> info = result.getContentArr(OrderInfo.class);
				// Page 1 clears the old rows first so a refresh does not duplicate them.
				if (1 == pageId) {
					infoDatas.clear();
				}
				infoDatas.addAll(info);
				adapter.refreshUi(infoDatas);
				lv_recharge_list.onRefreshComplete();
			}
			
			@Override
			public void onFail(String err) {
				// Undoes the pull-up increment so the failed page is requested again. For example,
				// a failed page 3 leaves pageId at 2, and the next pull-up retries page 3.
				if (1 != pageId) {
					pageId --;
				}
				ToastUtils.showToast(RechargeListActivity.this, err, 2000);
				lv_recharge_list.onRefreshComplete();
			}
		};
		// "20" is the page size, sent as page_num.
		HttpUtils.getInstance(this).doPost("order/recharge", 
				new String[] { "token", "user_id", "page_id", "page_num" },
				new String[] { "token", user_id, pageId + "", "20" } , listener);
	}

}
