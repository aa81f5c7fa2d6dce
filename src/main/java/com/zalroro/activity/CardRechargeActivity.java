/*
 * Redeems a recharge card from the number the user types. The OK button checks that the field is
 * not empty, then posts the card number with the stored user's id to the card-recharge endpoint. A
 * wait dialog covers the request and is dismissed in both callbacks. On success the recharge
 * success screen opens with an "info" extra naming the card type; on failure the server's error
 * text is toasted. Leaving the screen cancels the pending request by its path.
 */
package com.zalroro.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.qd.gtcom.R;
import com.zalroro.bean.PostResult;
import com.zalroro.bean.UserInfo;
import com.zalroro.utils.ActivityUtils;
import com.zalroro.utils.HttpUtils;
import com.zalroro.utils.HttpUtils.ResponseListener;
import com.zalroro.utils.StringUtils;
import com.zalroro.utils.ToastUtils;

public class CardRechargeActivity extends BaseActivity{
	private EditText edt_code_num;
	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_koyika_recharge);
		findViews();
		setOnclickListener();
	}
	private void findViews(){
		edt_code_num=(EditText)findViewById(R.id.edt_code_num);
		btn_ok=(Button)findViewById(R.id.btn_ok);
	}
	private void setOnclickListener(){
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = edt_code_num.getText().toString();
				if (StringUtils.isNullOrEmpty(code)) {
					ToastUtils.showToast(context, "请输入编号", 2 * 1000);
					// Returns focus to the empty field so the user can type straight away.
					edt_code_num.requestFocus();
					return;
				}
				// Uses the id of the user held by the application context.
				UserInfo userInfo = appContext.getUserInfo();
				recharge(userInfo.getUser_id(), code);
			}
		});
	}
	/**
	 *卡充值
	 * */
	private void recharge(String user_id,String cardNum){
		ToastUtils.showWaitDialog(this, "", true);
		ResponseListener listener = new ResponseListener() {
			@Override
			public void onSuccess(PostResult postResult) {
				ToastUtils.missWaitDialog();
				ActivityUtils.startActivityWithData(context,RechargeSuccessActivity.class,"info","口译卡");
			}
			@Override
			public void onFail(String err) {
				ToastUtils.missWaitDialog();
				ToastUtils.showToast(context,err, 2 * 1000);
			}
		};
		// The request is identified by its path, which is the same string onStop passes to
		// cancelPost. The two must stay identical for the cancel to match.
		HttpUtils.getInstance(this).doPost("order/card_recharge", 
				new String[] { "token", "user_id","cardnum" },
				new String[] { "token", user_id,cardNum }, listener);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels on stop so a response does not arrive after the user has left the screen.
		HttpUtils.getInstance(this).cancelPost("order/card_recharge");
	}
}
