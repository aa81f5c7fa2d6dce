/*
 * Shows the screen that confirms a finished recharge. On creation it closes any open
 * ConfirmRechargeActivity through AppManager and writes the "info" extra into the congratulation
 * text. The OK button also closes CardRechargeActivity before finishing this screen.
 */
package com.zalroro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qd.gtcom.R;
import com.zalroro.application.AppManager;

public class RechargeSuccessActivity extends BaseActivity {
	private TextView tv_look_balance, tv_tag2;
	private Button btn_ok;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_success);
		AppManager.getAppManager().finishActivity(ConfirmRechargeActivity.class);
		findViews();
		setOnclickListener();
		String info = getIntent().getStringExtra("info");
		// If the intent carries no "info" extra, getStringExtra returns null and the concatenation
		// prints the word "null" in the message.
		tv_tag2.setText("恭喜你，已完成"+info+"充值");
	}

	private void setOnclickListener() {
		tv_look_balance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity(CardRechargeActivity.class);
				finish();
			}
		});
	}

	private void findViews() {
		tv_look_balance = (TextView) findViewById(R.id.tv_look_balance);
		tv_tag2 = (TextView) findViewById(R.id.tv_tag2);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

}
