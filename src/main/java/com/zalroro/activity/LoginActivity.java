/*
 * Logs a user in by phone number and password and opens the call screen once the login succeeds
 * and the LinphoneService is ready. Credentials saved by an earlier success trigger an automatic
 * login in onCreate. If the service is not yet running, onCreate starts it and a background thread
 * polls until it reports ready, then sets isServiceReady on the main thread. A login that succeeds
 * before then only shows a retry message. The register and forgot-password links open their own
 * screens.
 */
package com.zalroro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qd.gtcom.R;
import com.zalroro.application.MyApplication;
import com.zalroro.bean.PostResult;
import com.zalroro.bean.UserInfo;
import com.zalroro.utils.ActivityUtils;
import com.zalroro.utils.HttpUtils;
import com.zalroro.utils.HttpUtils.ResponseListener;
import com.zalroro.utils.StoreUtils;
import com.zalroro.utils.StringUtils;
import com.zalroro.utils.ToastUtils;

import org.linphone.LinphoneActivity;
import org.linphone.LinphoneService;

public class LoginActivity extends FragmentActivity {

	private EditText edt_name, edt_pwd;
	private TextView tv_register, tv_forgetpwd;
	private Button btn_ok;
	private MyApplication appContext;

	private Handler mHandler;
	private ServiceWaitThread mThread;
	/**
	 * Read by the login callback and written through mHandler once the wait thread sees the
	 * service ready, so both happen on the main thread.
	 */
	private boolean isServiceReady = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		appContext = (MyApplication) getApplicationContext();
		mHandler = new Handler();
		initViews();
		btn_ok.requestFocus();

		String name = StoreUtils.getSpInfo(this, "name");
		String pwd = StoreUtils.getSpInfo(this, "pwd");
		edt_name.setText(name);
		// Automatic login needs both values; with only a saved name the field is filled and the
		// user must type the password.
		if (!StringUtils.isNullOrEmpty(name) && !StringUtils.isNullOrEmpty(pwd)) {
			edt_pwd.setText(pwd);
			login(name, pwd);
		}

		// The service is started only when it is not ready, and the wait thread then reports when
		// it becomes ready.
		if (LinphoneService.isReady()) {
			isServiceReady = true;
		} else {
			isServiceReady = false;
			startService(new Intent(Intent.ACTION_MAIN).setClass(this,LinphoneService.class));
			mThread = new ServiceWaitThread();
			mThread.start();
		}
	}

	private void initViews() {
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		tv_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActivityUtils.startActivity(LoginActivity.this,
						RegistActivity.class);
			}
		});

		tv_forgetpwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActivityUtils.startActivity(LoginActivity.this,
						ForgetPwdActivity.class);
			}
		});

		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String name = edt_name.getText().toString();
				String pwd = edt_pwd.getText().toString();
				login(name, pwd);
			}
		});
	}

	private void login(final String name, final String pwd) {
		if (StringUtils.isNullOrEmpty(name)) {
			ToastUtils.showToast(this, "请输入用户名", 1000);
			edt_name.requestFocus();
		} else if (StringUtils.isNullOrEmpty(pwd)) {
			ToastUtils.showToast(this, "请输入密码", 1000);
			edt_pwd.requestFocus();
		} else if (!(pwd.length() >= 6 && pwd.length() <= 12)) {
			ToastUtils.showToast(this, "请输入正确格式密码", 1000);
			edt_pwd.requestFocus();
		} else {
			ToastUtils.showWaitDialog(this, "", true);
			ResponseListener listener = new ResponseListener() {

				@Override
				public void onSuccess(PostResult result) {
					ToastUtils.missWaitDialog();
					// The response content is parsed as JSON into UserInfo; the login name is set
					// from the typed phone number, and the object is kept on the application for
					// other screens.
					UserInfo userInfo = JSONObject.parseObject(
							result.getContent(), UserInfo.class);

					userInfo.setLoginname(name);
					appContext.setUserInfo(userInfo);

					// Saved only after a successful login, so a rejected password never replaces
					// the stored credentials.
					saveLoginInfo(name, pwd);
					if (isServiceReady) {
						// Passes on any data URI this screen was launched with, so the call screen
						// receives it.
						startActivity(new Intent().setClass(LoginActivity.this,LinphoneActivity.class).setData(getIntent().getData()));
						finish();
					} else {
						ToastUtils.showToast(LoginActivity.this,"正在启动服务，请稍后重试", 2000);
					}
				}

				@Override
				public void onFail(String err) {
					ToastUtils.missWaitDialog();
					ToastUtils.showToast(LoginActivity.this, err, 2000);
				}
			};
			// Keys and values pair by position, and the token value is the literal string "token".
			HttpUtils.getInstance(this).doPost("user/login",
					new String[] { "token", "mobile", "password" },
					new String[] { "token", name, pwd }, listener);
		}
	}

	private void saveLoginInfo(String name, String pwd) {
		// 保存用户信息
		StoreUtils.saveSPInfo(this, "name", name);
		StoreUtils.saveSPInfo(this, "pwd", pwd);
	}

	private class ServiceWaitThread extends Thread {
		public void run() {
			// Polls every 30 ms; an interrupt during the sleep ends the thread with a
			// RuntimeException instead of waiting further.
			while (!LinphoneService.isReady()) {
				try {
					sleep(30);
				} catch (InterruptedException e) {
					throw new RuntimeException(
							"waiting thread sleep() has been interrupted");
				}
			}
			// The flag is set through mHandler so that it changes on the main thread, where the
			// login callback reads it.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					isServiceReady = true;
				}
			});
			mThread = null;
		}
	}
}
