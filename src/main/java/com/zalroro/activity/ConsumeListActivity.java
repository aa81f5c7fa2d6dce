/*
 * Shows the user's consumption records as a paged pull-to-refresh list, ten orders per request.
 * pageId is the shared cursor: pulling down resets it to 1, and pulling up increments it before
 * getConsumeInfo posts it. A response for page 1 replaces the list, and any later page is
 * appended. A failed request steps pageId back so the same page is asked for again. While the
 * activity lives, a broadcast receiver marks a reviewed order's type as "2" in the loaded data and
 * redraws the list.
 */
package com.zalroro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qd.gtcom.R;
import com.tencent.android.tpush.XGPushManager;
import com.zalroro.adapter.ConsumeListAdapter;
import com.zalroro.bean.OrderInfo;
import com.zalroro.bean.PostResult;
import com.zalroro.bean.UserInfo;
import com.zalroro.utils.HttpUtils;
import com.zalroro.utils.HttpUtils.ResponseListener;
import com.zalroro.utils.StringUtils;
import com.zalroro.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  消费记录页面
 * */
public class ConsumeListActivity extends BaseActivity{
	
	//控件
	private PullToRefreshListView lv_consume_list;
	//数据集
	private ConsumeListAdapter adapter;
	/**
	 * Owns every loaded row. The adapter is always handed this whole list, never a single page.
	 */
	private List<OrderInfo> infoDatas=new ArrayList<OrderInfo>();
	private UserInfo userInfo;
	
	/**
	 * 1-based page number sent as page_id.
	 */
	private int pageId=1;
	/**
	 * Receiver that updates the type of one order when an OrderPingjiaActivity.OrderPingjiaAction
	 * broadcast arrives; it is registered in onCreate and unregistered in onDestroy.
	 */
	private MyBroadcast broadcastReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consume_list);
		userInfo=appContext.getUserInfo();
		findViews();
		setOnclickListener();
		adapter = new ConsumeListAdapter(this);
		lv_consume_list.setAdapter(adapter);
		// Enables both pull down, which reloads from page 1, and pull up, which loads the next
		// page.
		lv_consume_list.setMode(Mode.BOTH);
		lv_consume_list
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageId=1;
						getConsumeInfo(userInfo.getUser_id());
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request is sent. For example, after page 1 a pull
						// up asks for page 2, and if that request fails onFail sets pageId back to
						// 1.
						pageId++;
						getConsumeInfo(userInfo.getUser_id());
					}
				});
		// Shows the refreshing header; this library's setRefreshing calls no listener, so page 1 is
		// asked for here.
		lv_consume_list.setRefreshing();
		getConsumeInfo(userInfo.getUser_id());
		
		broadcastReceiver=new MyBroadcast();
		IntentFilter filter = new IntentFilter(OrderPingjiaActivity.OrderPingjiaAction);
		this.registerReceiver(broadcastReceiver, filter);
	}
	public class MyBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String id=intent.getStringExtra("id");
			// Linear search by order number that stops at the first match. If no order matches,
			// the data is unchanged but the list is still redrawn.
			for(int i=0;i<infoDatas.size();i++){
				if(infoDatas.get(i).getOrder_num().equals(id)){
					infoDatas.get(i).setType("2");
					break;
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.refreshUi(infoDatas);
				}
			});
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(broadcastReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// 停止信鸽推送统计
		XGPushManager.onActivityStoped(this);
	}

	private void setOnclickListener() {

	}

	private void findViews() {
		lv_consume_list = (PullToRefreshListView) findViewById(R.id.lv_recharge_record);
		
	}
	
	/**
	 * 获取消费记录
	 */
	private void getConsumeInfo(String userId) {
		ResponseListener listener = new ResponseListener() {

			@Override
			public void onSuccess(PostResult postResult) {
				List<OrderInfo> info = postResult.getContentArr(OrderInfo.class);
				// For example, pulling down after three pages were loaded leaves only the ten rows
				// of page 1.
				if (1 == pageId) {
					infoDatas.clear();
				}
				// An empty page appends nothing. pageId is stepped back only in onFail, not here.
				infoDatas.addAll(info);
				adapter.refreshUi(infoDatas);
				// Called in both callbacks so the refresh indicator always stops.
				lv_consume_list.onRefreshComplete();
			}

			@Override
			public void onFail(String err) {
				// Only a page past the first is stepped back, so pageId never drops below 1. For
				// example, a failed request for page 3 leaves pageId at 2.
				if (1 < pageId) {
					pageId--;
				}
				// An empty error text shows no toast.
				if (!StringUtils.isNullOrEmpty(err)) {
					ToastUtils.showToast(ConsumeListActivity.this, err,
							2 * 1000);
				}
				lv_consume_list.onRefreshComplete();
			}
		};
		// The page size is fixed at "10", and pageId is sent as its decimal string.
		HttpUtils.getInstance(this).doPost("order/refuel",

		new String[] { "token", "user_id", "page_id", "page_num" },
				new String[] { "token", userId, pageId + "", "10" }, listener);
	}
}
