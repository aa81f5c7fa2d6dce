/*
 * Collects a rating for an order: three star widgets give scores and seven tag labels toggle on
 * and off. The OK button joins the selected tags into a comma list and posts the scores, tags,
 * user id and order number to "comment/create". On success it broadcasts OrderPingjiaAction with
 * the order number under "id" and then closes. The order arrives in the "info" intent extra.
 */
package com.zalroro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.qd.gtcom.R;
import com.zalroro.bean.OrderInfo;
import com.zalroro.bean.PostResult;
import com.zalroro.utils.HttpUtils;
import com.zalroro.utils.HttpUtils.ResponseListener;
import com.zalroro.utils.ToastUtils;
import com.zalroro.widget.WidgetWuXing;

public class OrderPingjiaActivity extends BaseActivity {
	
	/**
	 * Action of the broadcast sent after a successful rating; its "id" extra holds the order
	 * number.
	 */
	public static final String OrderPingjiaAction = "com.zalroro.pinjiaok";
	
	private WidgetWuXing wd_wuxing_zhiliang,wd_wuxing_taidu,wd_wuxing_chanpinzhiliang;
	private TextView tv_fanyijingzhun,tv_haoyong,tv_xiangyingkuaisu,tv_buhuiyong,tv_ganjueyiban,tv_taihuasuanle,tv_xiwanggengguoyuyan;
	private Button btn_ok;
	
	/**
	 * Replaced in onCreate by the "info" extra, so the order number sent is the one passed in.
	 */
	private OrderInfo orderInfo = new OrderInfo();
	
	/**
	 * Shared by all seven tag labels; each tap flips the label's selected state, which is the only
	 * record of which tags were chosen.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.isSelected()) {
				v.setSelected(false);
			}else{
				v.setSelected(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pingjia);
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("info");
		findViews();
		setOnclickListener();
	}

	private void findViews() {
		wd_wuxing_zhiliang = (WidgetWuXing) findViewById(R.id.wd_wuxing_zhiliang);
		wd_wuxing_taidu = (WidgetWuXing) findViewById(R.id.wd_wuxing_taidu);
		wd_wuxing_chanpinzhiliang = (WidgetWuXing) findViewById(R.id.wd_wuxing_chanpinzhiliang);
		tv_fanyijingzhun = (TextView) findViewById(R.id.tv_fanyijingzhun);
		tv_haoyong = (TextView) findViewById(R.id.tv_haoyong);
		tv_xiangyingkuaisu = (TextView) findViewById(R.id.tv_xiangyingkuaisu);
		tv_buhuiyong = (TextView) findViewById(R.id.tv_buhuiyong);
		tv_ganjueyiban = (TextView) findViewById(R.id.tv_ganjueyiban);
		tv_taihuasuanle = (TextView) findViewById(R.id.tv_taihuasuanle);
		tv_xiwanggengguoyuyan = (TextView) findViewById(R.id.tv_xiwanggengguoyuyan);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	private void setOnclickListener() {
		tv_fanyijingzhun.setOnClickListener(onClickListener);
		tv_haoyong.setOnClickListener(onClickListener);
		tv_xiangyingkuaisu.setOnClickListener(onClickListener);
		tv_buhuiyong.setOnClickListener(onClickListener);
		tv_ganjueyiban.setOnClickListener(onClickListener);
		tv_taihuasuanle.setOnClickListener(onClickListener);
		tv_xiwanggengguoyuyan.setOnClickListener(onClickListener);
		
		btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each score is turned into a string by concatenation for the form values.
				String translate = wd_wuxing_zhiliang.getPinjiaScore()+"";
				String attitude = wd_wuxing_taidu.getPinjiaScore()+"";
				String product = wd_wuxing_chanpinzhiliang.getPinjiaScore()+"";
				
				StringBuffer tagSb = new StringBuffer();
				// Tags are numbered 1 to 7 in label order, and every tag after the first is
				// appended with a leading comma. For example, tags 1, 3 and 6 give "1,3,6", while
				// tags 2 and 5 give ",2,5".
				if (tv_fanyijingzhun.isSelected()) {
					tagSb.append("1");
				}
				if (tv_haoyong.isSelected()) {
					tagSb.append(",2");
				}
				if (tv_xiangyingkuaisu.isSelected()) {
					tagSb.append(",3");
				}
				if (tv_buhuiyong.isSelected()) {
					tagSb.append(",4");
				}
				if (tv_ganjueyiban.isSelected()) {
					tagSb.append(",5");
				}
				if (tv_taihuasuanle.isSelected()) {
					tagSb.append(",6");
				}
				if (tv_xiwanggengguoyuyan.isSelected()) {
					tagSb.append(",7");
				}
				// A list that starts after tag 1 drops its leading comma.
				pingjia(translate, attitude, product, tagSb.toString().replaceFirst("^,", ""));
			}
		});
	}
	
	/**
	 * The user id comes from appContext, which this class uses without declaring, so it is
	 * inherited from BaseActivity.
	 */
	private void pingjia(String translate,String attitude,String product,String tag){
		ResponseListener listener = new ResponseListener() {

			@Override
			public void onSuccess(PostResult result) {
				ToastUtils.showToast(OrderPingjiaActivity.this, "评价完成", 2000);
				Intent intent = new Intent(OrderPingjiaAction);
				intent.putExtra("id", orderInfo.getOrder_num());
				sendBroadcast(intent);
				finish();
			}

			@Override
			public void onFail(String err) {
				ToastUtils.showToast(OrderPingjiaActivity.this, err, 2000);
			}
		};
		
		// Keys and values pair by position, so both arrays must keep the same order.
		HttpUtils.getInstance(this).doPost("comment/create", 
				new String[] { "translate", "attitude", "product", "user_id", "order_num", "tag" },
				new String[] { translate, attitude, product, appContext.getUserInfo().getUser_id(), orderInfo.getOrder_num(), tag}
				, listener);
	}

}
