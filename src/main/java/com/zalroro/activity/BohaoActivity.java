/*
 * Provides an on-screen dial pad in which each digit key appends its digit to a phone field and
 * the delete key removes the last character. A long press on delete clears the whole field. The
 * call key checks the text and then hands it to makeCall. onCreate must inflate the layout before
 * initViews looks up the views, and listeners are attached only after every view is found.
 * makeCall works through the shared LinphoneCore: it transfers a call already in progress, and
 * otherwise starts a new outgoing call.
 */
package com.zalroro.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qd.gtcom.R;
import com.zalroro.utils.StringUtils;
import com.zalroro.utils.ToastUtils;

import org.linphone.LinphoneActivity;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCore;
import org.linphone.ui.AddressText;

public class BohaoActivity extends BaseActivity {

	/**
	 * Holds the number being composed and is the only state the pad keeps. Every key handler reads
	 * the whole text from it and writes the whole text back.
	 */
	private EditText edt_phone;

	private TextView num_1;
	private TextView num_2;
	private TextView num_3;
	private TextView num_4;
	private TextView num_5;
	private TextView num_6;
	private TextView num_7;
	private TextView num_8;
	private TextView num_9;
	private TextView num_0;
	private TextView num_del;

	private TextView tv_bohao;
	
	/**
	 * Tap targets for the keys. The click listeners below are attached to these layouts, not to
	 * the digit labels.
	 */
	private RelativeLayout rl_num_1;
	private RelativeLayout rl_num_2;
	private RelativeLayout rl_num_3;
	private RelativeLayout rl_num_4;
	private RelativeLayout rl_num_5;
	private RelativeLayout rl_num_6;
	private RelativeLayout rl_num_7;
	private RelativeLayout rl_num_8;
	private RelativeLayout rl_num_9;
	private RelativeLayout rl_num_0;
	private RelativeLayout rl_del;
	
	/**
	 * Call key.
	 */
	private RelativeLayout rl_bohao;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bohao);
		// Must run before setOnclickListener, which dereferences the layouts found here.
		initViews();
		setOnclickListener();
	}

	private void initViews() {
		edt_phone = (EditText) findViewById(R.id.edt_phone);

		num_1 = (TextView) findViewById(R.id.num_1);
		num_2 = (TextView) findViewById(R.id.num_2);
		num_3 = (TextView) findViewById(R.id.num_3);
		num_4 = (TextView) findViewById(R.id.num_4);
		num_5 = (TextView) findViewById(R.id.num_5);
		num_6 = (TextView) findViewById(R.id.num_6);
		num_7 = (TextView) findViewById(R.id.num_7);
		num_8 = (TextView) findViewById(R.id.num_8);
		num_9 = (TextView) findViewById(R.id.num_9);
		num_0 = (TextView) findViewById(R.id.num_0);

		num_del = (TextView) findViewById(R.id.num_del);

		tv_bohao = (TextView) findViewById(R.id.tv_bohao);
		
		rl_num_1 = (RelativeLayout) findViewById(R.id.rl_num_1);
		rl_num_2 = (RelativeLayout) findViewById(R.id.rl_num_2);
		rl_num_3 = (RelativeLayout) findViewById(R.id.rl_num_3);
		rl_num_4 = (RelativeLayout) findViewById(R.id.rl_num_4);
		rl_num_5 = (RelativeLayout) findViewById(R.id.rl_num_5);
		rl_num_6 = (RelativeLayout) findViewById(R.id.rl_num_6);
		rl_num_7 = (RelativeLayout) findViewById(R.id.rl_num_7);
		rl_num_8 = (RelativeLayout) findViewById(R.id.rl_num_8);
		rl_num_9 = (RelativeLayout) findViewById(R.id.rl_num_9);
		rl_num_0 = (RelativeLayout) findViewById(R.id.rl_num_0);
		
		rl_del = (RelativeLayout) findViewById(R.id.rl_del);
		
		rl_bohao = (RelativeLayout) findViewById(R.id.rl_bohao);

		
	}

	private void setOnclickListener() {
		rl_num_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the full text with the digit appended. The cursor position is ignored,
				// so digits always land at the end.
				edt_phone.setText(edt_phone.getText().toString() + "1");
			}
		});
		
		rl_num_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_phone.setText(edt_phone.getText().toString() + "2");
			}
		});
		
		rl_num_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_phone.setText(edt_phone.getText().toString() + "3");
			}
		});
		
		rl_num_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_phone.setText(edt_phone.getText().toString() + "4");
			}
		});
		
		rl_num_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_phone.setText(edt_phone.getText().toString() + "5");
			}
		});
		
		rl_num_6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_phone.setText(edt_phone.getText().toString() + "6");
			}
		});
		
		rl_num_7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_phone.setText(edt_phone.getText().toString() + "7");
			}
		});
		
		rl_num_8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_phone.setText(edt_phone.getText().toString() + "8");
			}
		});
		
		rl_num_9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_phone.setText(edt_phone.getText().toString() + "9");
			}
		});
		
		rl_num_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_phone.setText(edt_phone.getText().toString() + "0");
			}
		});

		rl_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String nowContent = edt_phone.getText().toString();
				// The empty check keeps substring from receiving an end index of -1 on an empty
				// field. For example, "1234" becomes "123", and "" is left alone.
				if (!StringUtils.isNullOrEmpty(nowContent)) {
					nowContent = nowContent.substring(0,
							nowContent.length() - 1);
					edt_phone.setText(nowContent);
				}
			}
		});
		
		rl_del.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				edt_phone.setText("");
				// Returning false leaves the long press unconsumed, so the click handler may also
				// run on release. On the now-empty field it does nothing because of its empty
				// check.
				return false;
			}
		});
		
		rl_bohao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = edt_phone.getText().toString();
				if (StringUtils.isNullOrEmpty(phone)) {
					// The toast stays up for 2 * 1000 = 2000 ms.
					ToastUtils.showToast(BohaoActivity.this, "请输入要拨打的号码",
							2 * 1000);
					return;
				}
				// Input of one or two characters is rejected. For example, "11" gets the
				// invalid-number toast, while "110" is dialed.
				if (phone.length() < 3) {
					ToastUtils.showToast(BohaoActivity.this, "请输入合法的号码",
							2 * 1000);
					return;
				}
				makeCall(BohaoActivity.this, phone);
			}
		});
	}
	
	/**
	 * Starts an outgoing call to the number. If a call is already running, that call is transferred
	 * to the number instead and the main activity switches back to the call view.
	 */
	static void makeCall(Context context, String number){
		// newOutgoingCall takes an AddressText, so the number is wrapped in one built on the given
		// context. It is never added to a layout here.
		AddressText mAddress = new AddressText(context);
		mAddress.setText(number);
		LinphoneCore lc = LinphoneManager.getLc();
		// A non-null current call means one is in progress, so the number becomes the transfer
		// target instead of starting a second call.
		if (lc.getCurrentCall() != null) {
			// 通话中
			lc.transferCall(lc.getCurrentCall(), mAddress.getText().toString());
			// Dereferences the main activity's instance() directly, so that activity must still
			// exist when a transfer happens.
			LinphoneActivity.instance()
					.resetClassicMenuLayoutAndGoBackToCallIfStillRunning("2");
		} else {
			LinphoneManager.getInstance().newOutgoingCall(mAddress);
		}
	}
}
