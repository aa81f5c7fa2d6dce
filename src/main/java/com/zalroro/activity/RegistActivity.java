/*
 * Registers a user with a phone number, a password, an SMS code and agreement to the user terms. A
 * successful sms/send request stores the returned sms_id, disables the send-code view and starts a
 * one-second countdown. When the countdown ends, the view's text and its click listener are
 * restored. user/register is only posted once sms_id is set and all fields pass validation, and a
 * successful registration closes the screen.
 */
package com.zalroro.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qd.gtcom.R;
import com.zalroro.bean.PostResult;
import com.zalroro.utils.ActivityUtils;
import com.zalroro.utils.HttpUtils;
import com.zalroro.utils.StringUtils;
import com.zalroro.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends FragmentActivity {
	private Button btn_ok;
	private EditText edt_name, edt_pwd, edt_code;
	private TextView tv_sendcode, tv_xuzhi;
	private RelativeLayout rl_xuzhi;
	private ImageView iv_box;
	/**
	 * Set only by a successful sendCode response and sent with the register request; register
	 * refuses to post while it is null or empty.
	 */
	private String sms_id;
	private Timer countTimer;
	/**
	 * Seconds left before another code can be requested; decremented by the timer task and put
	 * back to 60 by stopTimer.
	 */
	private int countTime = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);

		findViews();
		
		// The view's selected state is the terms checkbox value, so the terms start accepted; the
		// icon is changed along with it.
		iv_box.setSelected(true);
		iv_box.setImageResource(R.drawable.icon_selbox);
	}

	private void findViews() {
		rl_xuzhi = (RelativeLayout) findViewById(R.id.rl_xuzhi);
		iv_box = (ImageView) findViewById(R.id.iv_box);
		tv_xuzhi = (TextView) findViewById(R.id.tv_xuzhi);
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		edt_code = (EditText) findViewById(R.id.edt_code);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_sendcode = (TextView) findViewById(R.id.tv_sendcode);
		setCanSendSmsListener();

		rl_xuzhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flips selected state and icon together so the image always matches the value
				// that btn_ok checks.
				if (iv_box.isSelected()) {
					iv_box.setSelected(false);
					iv_box.setImageResource(R.drawable.icon_defbox);
				} else {
					iv_box.setSelected(true);
					iv_box.setImageResource(R.drawable.icon_selbox);
				}

			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String name = edt_name.getText().toString();
				String pwd = edt_pwd.getText().toString();
				String code = edt_code.getText().toString();
				// Checks run in order and stop at the first failure, which gets a toast and
				// usually focus: phone, password present, password length, code, terms.
				if (StringUtils.isNullOrEmpty(name)) {
					ToastUtils.showToast(RegistActivity.this, "请输入手机号", 1000);
					edt_name.requestFocus();
				} else if (StringUtils.isNullOrEmpty(pwd)) {
					ToastUtils.showToast(RegistActivity.this, "请输入密码", 1000);
					edt_pwd.requestFocus();
				} else if (pwd.length()<6||pwd.length()>12) {
					ToastUtils.showToast(RegistActivity.this, "请输入正确格式密码", 1000);
					edt_pwd.requestFocus();
				} else if (StringUtils.isNullOrEmpty(code)) {
					ToastUtils.showToast(RegistActivity.this, "请输入验证码", 1000);
					edt_code.requestFocus();
				}else if(!iv_box.isSelected()){
					ToastUtils.showToast(RegistActivity.this, "请同意用户须知", 1000);
				} else {
					register(name, pwd, code);
				}
			}
		});

		tv_xuzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Passes the title and url as key/value pairs matched by array position.
				ActivityUtils.startActivityWithData(RegistActivity.this, LoadUrlActivity.class,new String[]{"title","url"},new String[]{"用户须知","http://api.service.example/html/argument.html"});
			}
		});
	}

	/**
	 * 
	 * @param name
	 * @param pwd
	 * @fun 注册
	 */
	private void register(String name, String pwd, String code) {
		// 需要先进行短信验证操作
		if (StringUtils.isNullOrEmpty(sms_id)) {
			// Guards against a code typed without a send request, because the server call needs
			// the sms_id that sendCode returned.
			ToastUtils.showToast(this, "请先发送验证码", 2000);
		} else {
			HttpUtils.ResponseListener listener = new HttpUtils.ResponseListener() {

				@Override
				public void onSuccess(PostResult result) {
					ToastUtils.showToast(RegistActivity.this, "注册成功，请登录", 2000);
					finish();
				}

				@Override
				public void onFail(String err) {
					ToastUtils.showToast(RegistActivity.this, err, 2000);
				}
			};
			// Keys and values pair by index, so "captcha" receives code and "sms_id" receives the
			// stored id; the token value is the literal string "token".
			HttpUtils.getInstance(this).doPost(
					"user/register",
					new String[] { "token", "mobile", "captcha", "password",
							"sms_id" },
					new String[] { "token", name, code, pwd, sms_id }, listener);
		}
	}

	/**
	 * 
	 * @param name
	 * @fun 发送短信验证码
	 */
	private void sendCode(String name) {
		// Indeterminate and not cancelable, so the user cannot dismiss it; both callbacks close
		// it.
		final ProgressDialog progress = ProgressDialog.show(this, "Loading...",
				"Please wait...", true, false);
		HttpUtils.ResponseListener listener = new HttpUtils.ResponseListener() {

			@Override
			public void onSuccess(PostResult result) {
				ToastUtils.showToast(RegistActivity.this,
						getString(R.string.send_sms_success), 2000);
				// The listener is removed before the countdown starts, so taps during the
				// countdown send nothing.
				setCanNotSendSmsListener();
				sms_id = result.getKeyVal("sms_id");
				startTimer();
				progress.dismiss();
			}

			@Override
			public void onFail(String err) {
				ToastUtils.showToast(RegistActivity.this, err, 2000);
				progress.dismiss();
			}
		};
		HttpUtils.getInstance(this).doPost("sms/send",
				new String[] { "token", "mobile" },
				new String[] { "token", name }, listener);
	}

	private void startTimer() {
		// A non-null timer means a countdown is already running, so a second call does nothing.
		if (countTimer == null) {
			countTimer = new Timer();
			// First tick after one second, then one per second.
			countTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// From 60, the ticks show 59 down to 1; the tick after "1秒" sees countTime 1
					// and stops, so the countdown lasts about 60 seconds.
					if (countTime <= 1) {
						stopTimer();
					} else {
						countTime--;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// TimerTask runs on the Timer's own thread, so the text change is
								// posted to the UI thread.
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
			// Resetting here lets the next countdown start again from 60.
			countTime = 60;
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tv_sendcode.setText("发送验证码");
			}
		});
		// Makes the view send codes again, using whatever number is in edt_name at that time.
		setCanSendSmsListener();
	}

	/**
	 * 
	 * @fun 给验证码按钮设置发送短信验证码的点击事件
	 */
	private void setCanSendSmsListener() {
		tv_sendcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String name = edt_name.getText().toString();
				if (StringUtils.isNullOrEmpty(name)) {
					ToastUtils.showToast(RegistActivity.this, "请输入手机号", 1000);
					edt_name.requestFocus();
				} else {
					sendCode(name);
				}
			}
		});
	}

	private void setCanNotSendSmsListener() {
		// A null listener makes taps on the view do nothing until setCanSendSmsListener runs.
		tv_sendcode.setOnClickListener(null);
	}
}
