/*
 * Resets a password by phone verification code. Tapping the send-code label posts the phone number
 * to "sms/send", keeps the returned sms_id and turns the label into a 60-second countdown that
 * ignores taps. The OK button checks the phone number, a 6 to 12 character password and the code,
 * then posts them with sms_id to "user/editpassword" and closes the screen on success. The
 * countdown runs on a Timer thread and sends its label text back through runOnUiThread; stopTimer
 * and onDestroy both cancel it.
 */
package com.zalroro.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qd.gtcom.R;
import com.zalroro.bean.PostResult;
import com.zalroro.utils.HttpUtils;
import com.zalroro.utils.HttpUtils.ResponseListener;
import com.zalroro.utils.StringUtils;
import com.zalroro.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends FragmentActivity {

	private EditText edt_name, edt_pwd, edt_code;
	private Button btn_ok;
	private TextView tv_sendcode;

	/**
	 * Non-null only while a countdown runs; startTimer checks it so a second start does not
	 * schedule another task.
	 */
	private Timer countTimer;
	/**
	 * Seconds left in the countdown; stopTimer puts it back to 60 for the next send.
	 */
	private int countTime = 60;

	/**
	 * Id returned by a successful send; editPassword refuses to submit until it is set.
	 */
	private String sms_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		findViews();
		
	}

	private void findViews() {
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		edt_code = (EditText) findViewById(R.id.edt_code);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_sendcode = (TextView) findViewById(R.id.tv_sendcode);

		// Taps on the send label do nothing until this listener is attached; sendCode removes it
		// after a successful send and stopTimer attaches it again.
		setCanSendSmsListener();
		
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String name = edt_name.getText().toString();
				String pwd = edt_pwd.getText().toString();
				String code = edt_code.getText().toString();
				if (StringUtils.isNullOrEmpty(name)) {
					ToastUtils.showToast(ForgetPwdActivity.this, "请输入手机号",
							1000);
					edt_name.requestFocus();
				} else if (StringUtils.isNullOrEmpty(pwd)) {
					ToastUtils.showToast(ForgetPwdActivity.this, "请输入密码", 1000);
					edt_pwd.requestFocus();
				} else if (!(pwd.length() >= 6 && pwd.length() <= 12)) {
					ToastUtils.showToast(ForgetPwdActivity.this, "请输入正确格式密码", 1000);
					edt_pwd.requestFocus();
				} else if (StringUtils.isNullOrEmpty(code)) {
					ToastUtils.showToast(ForgetPwdActivity.this, "请输入验证码",
							1000);
					edt_code.requestFocus();
				} else {
					editPassword(name, pwd, code);
				}
			}
		});
	}

	private void editPassword(final String name, final String pwd, String code) {
		if (StringUtils.isNullOrEmpty(sms_id)) {
			ToastUtils.showToast(this, "请先发送验证码", 2000);
		} else {
			ToastUtils.showWaitDialog(this, "", true);
			ResponseListener listener = new ResponseListener() {

				@Override
				public void onSuccess(PostResult result) {
					ToastUtils.showToast(ForgetPwdActivity.this, "修改密码成功,请登录", 2000);
					ToastUtils.missWaitDialog();
					finish();
				}

				@Override
				public void onFail(String err) {
					ToastUtils.missWaitDialog();
					ToastUtils.showToast(ForgetPwdActivity.this, err, 2000);
				}
			};
			// Keys and values pair up by position, so the first value is the literal string
			// "token" and the last is the stored sms_id.
			HttpUtils.getInstance(this).doPost("user/editpassword", new String[] {
					"token", "mobile", "captcha", "password", "sms_id" },
					new String[] { "token", name, code, pwd, sms_id },
					listener);
		}
	}

	private void sendCode(String name) {
		ResponseListener listener = new ResponseListener() {

			@Override
			public void onSuccess(PostResult result) {
				ToastUtils.showToast(ForgetPwdActivity.this,
						getString(R.string.send_sms_success), 2000);
				// The listener is removed before the countdown starts, so a second tap cannot send
				// another code while the timer runs.
				setCanNotSendSmsListener();
				sms_id = result.getKeyVal("sms_id");
				startTimer();
			}

			@Override
			public void onFail(String err) {
				ToastUtils.showToast(ForgetPwdActivity.this, err, 2000);
			}
		};
		HttpUtils.getInstance(this).doPost("sms/send",
				new String[] { "token", "mobile" },
				new String[] { "token", name }, listener);
	}

	private void startTimer() {
		if (countTimer == null) {
			countTimer = new Timer();
			// The first tick comes after one second and then one each second. Starting from 60,
			// the label shows 59秒 down to 1秒, and the tick after that, with countTime at 1, calls
			// stopTimer.
			countTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (countTime <= 1) {
						stopTimer();
					} else {
						countTime--;
						// Timer tasks run off the main thread, so the view update is posted to it.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								tv_sendcode.setText(countTime + "秒");
							}
						});
					}
				}
			}, 1000, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		// The countdown ends with the screen, so it no longer updates a closed one.
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
		super.onDestroy();
	}

	private void stopTimer() {
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
			countTime = 60;
		}
		// The label reset is posted to the main thread because stopTimer is reached from the timer
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tv_sendcode.setText("发送验证码");
			}
		});
		setCanSendSmsListener();
	}

	private void setCanSendSmsListener() {
		tv_sendcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String name = edt_name.getText().toString();
				if (StringUtils.isNullOrEmpty(name)) {
					ToastUtils.showToast(ForgetPwdActivity.this, "请输入手机号",
							1000);
					edt_name.requestFocus();
				} else {
					sendCode(name);
				}
			}
		});
	}

	private void setCanNotSendSmsListener() {
		tv_sendcode.setOnClickListener(null);
	}
}
