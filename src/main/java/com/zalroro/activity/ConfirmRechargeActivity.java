/*
 * Final step of a balance top-up. It shows the amount of the order passed in the "info" extra and
 * lets the user pick Alipay or WeChat Pay. The chosen method exists only as the selected state of
 * the two checkbox images, with Alipay selected on entry. The OK button reads only the Alipay box
 * to decide the path. Each path first asks the server for payment data for this order. Alipay
 * receives a signed string that AlipayUtils opens, while WeChat receives a JSON prepay order that
 * is parsed and sent as a pay request.
 */
package com.zalroro.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qd.gtcom.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalroro.bean.OrderInfo;
import com.zalroro.bean.PostResult;
import com.zalroro.bean.WeiXinPayEntity;
import com.zalroro.utils.ActivityUtils;
import com.zalroro.utils.AlipayUtils;
import com.zalroro.utils.AlipayUtils.PayResultListener;
import com.zalroro.utils.HttpUtils;
import com.zalroro.utils.HttpUtils.ResponseListener;
import com.zalroro.utils.ToastUtils;
import com.zalroro.utils.WeiXinPayUtils;

public class ConfirmRechargeActivity extends BaseActivity{

	/**
	 * Read from the "info" extra in onCreate. It supplies the displayed amount and the order
	 * number and amount in both payment requests.
	 */
	private OrderInfo orderInfo;
	//控件
	private RelativeLayout rl_zhifubao;
	private RelativeLayout rl_weixin;
	private ImageView iv_box_weixin;
	private ImageView iv_box_zhifubao;
	private TextView tv_val_money;
	private Button btn_ok;
	/**
	 * Sent as the order title to both payment endpoints.
	 */
	public static final String OrderSubject="译呼百应余额充值";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_recharge);
		orderInfo=(OrderInfo)getIntent().getSerializableExtra("info");
		findViews();
		setOnclickListener();
		// Registers the app with the WeChat API before any pay request can be sent.
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Alipay is the default choice. The selected flag here is what the OK button later tests.
		iv_box_zhifubao.setSelected(true);
		iv_box_zhifubao.setImageResource(R.drawable.ic_sel);
	    iv_box_weixin.setImageResource(R.drawable.ic_nosel);
		tv_val_money.setText(orderInfo.getAmountStr());
	}
	
	private void findViews(){
		rl_zhifubao=(RelativeLayout)findViewById(R.id.rl_zhifubao);
		rl_weixin=(RelativeLayout)findViewById(R.id.rl_weixin);
		iv_box_weixin=(ImageView)findViewById(R.id.iv_box_weixin);
		iv_box_zhifubao=(ImageView)findViewById(R.id.iv_box_zhifubao);
		tv_val_money=(TextView)findViewById(R.id.tv_val_money);
		btn_ok=(Button)findViewById(R.id.btn_ok);
	}
	
	private void setOnclickListener(){
		rl_zhifubao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each handler sets both flags and both images, so the two boxes never disagree
				// and exactly one is selected.
				iv_box_weixin.setSelected(false);
				iv_box_zhifubao.setSelected(true);
				iv_box_zhifubao.setImageResource(R.drawable.ic_sel);
			    iv_box_weixin.setImageResource(R.drawable.ic_nosel);
			}
		});
		
		rl_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_box_weixin.setSelected(true);
				iv_box_zhifubao.setSelected(false);
				iv_box_zhifubao.setImageResource(R.drawable.ic_nosel);
    		    iv_box_weixin.setImageResource(R.drawable.ic_sel);
			}
		});
		
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the Alipay box is tested, so any state where it is not selected falls
				// through to WeChat.
				if(iv_box_zhifubao.isSelected()){//支付宝支付
					aliPay();
				}else{//微信支付
					weixinPay();
				}
			}
		});
		
	}
	private void aliPay(){
		ResponseListener listener=new ResponseListener() {
			@Override
			public void onSuccess(PostResult postResult) {
				// The response content is the signed payment string that the Alipay SDK call
				// consumes.
				final String payInfo=postResult.getContent();
				AlipayUtils utils=new AlipayUtils(ConfirmRechargeActivity.this);
				utils.goPay(payInfo, new PayResultListener() {
					@Override
					public void paySuccess() {
						ActivityUtils.startActivityWithData(ConfirmRechargeActivity.this,RechargeSuccessActivity.class,"info","支付宝");
					}
					@Override
					public void payFail(String msg) {
						// The SDK's message is appended to the failure prefix in the toast.
						ToastUtils.showToast(ConfirmRechargeActivity.this, "支付失败"+msg, 2 * 1000);
					}
				});
			}
			@Override
			public void onFail(String err) {
				ToastUtils.showToast(ConfirmRechargeActivity.this,err, 2 * 1000);
			}
		};
		// Parameter names are positional pairs: the names array and the values array must stay the
		// same length and order.
		HttpUtils.getInstance(this).doPost("alipay/getSign", 
				new String[] { "token", "WIDout_trade_no" ,"WIDtotal_fee","WIDsubject"},
				new String[] { "token", orderInfo.getOrder_num() ,orderInfo.getAmount(),OrderSubject}, listener);
	}
	
	private void weixinPay(){
		// Only the WeChat path shows a wait dialog, and it is hidden in both callbacks. The Alipay
		// path shows none.
		ToastUtils.showWaitDialog(this, "", false);
		ResponseListener listener=new ResponseListener() {
			@Override
			public void onSuccess(PostResult postResult) {
				ToastUtils.missWaitDialog();
				String content=postResult.getContent();
				// The response content is JSON that fastjson maps onto WeiXinPayEntity's fields
				// for the pay request.
				WeiXinPayEntity entry=JSONObject.parseObject(content, WeiXinPayEntity.class);
				new WeiXinPayUtils(ConfirmRechargeActivity.this,entry).sendPayReq(entry);
			}
			@Override
			public void onFail(String err) {
				ToastUtils.missWaitDialog();
				ToastUtils.showToast(ConfirmRechargeActivity.this,err, 2 * 1000);
			}
		};
		HttpUtils.getInstance(this).doPost("wechat/getPrePayOrder", new String[] { "token", "out_trade_no" ,"total_fee","body"},
				new String[] { "token", orderInfo.getOrder_num() ,orderInfo.getAmount(),OrderSubject}, listener);
	}
}
