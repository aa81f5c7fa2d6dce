/*
 * Collects feedback text and posts it to the server, together with the user id. An empty entry is
 * refused with a toast, and focus returns to the field. On success the screen closes; on failure
 * the server's error text is shown, and the screen stays open so the user can retry.
 */
package com.zalroro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qd.gtcom.R;
import com.zalroro.bean.PostResult;
import com.zalroro.utils.HttpUtils;
import com.zalroro.utils.StringUtils;
import com.zalroro.utils.ToastUtils;

public class FeedBackActivity extends BaseActivity {
	private EditText edt_content;
	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findViews();
		setOnclickListener();
	}

	private void findViews() {
		edt_content = (EditText) findViewById(R.id.edt_content);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	private void setOnclickListener() {
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = edt_content.getText().toString();
				// Blank input is caught here, so no request is sent for it.
				if (StringUtils.isNullOrEmpty(content)) {
					ToastUtils.showToast(FeedBackActivity.this, "请输入反馈意见",
							2000);
					edt_content.requestFocus();
				} else {
					feedBack(content);
				}
			}
		});
	}

	private void feedBack(String content) {
		HttpUtils.ResponseListener listener = new HttpUtils.ResponseListener() {

			@Override
			public void onSuccess(PostResult result) {
				ToastUtils.showToast(FeedBackActivity.this, "反馈成功",
						2000);
				// The screen only closes after the server confirms; on failure the typed text
				// stays in the field.
				finish();
			}

			@Override
			public void onFail(String err) {
				ToastUtils.showToast(FeedBackActivity.this, err,
						2000);
			}
		};
		// The keys and values arrays are matched by position, so both must keep the same order and
		// length.
		HttpUtils.getInstance(this).doPost("suggestion",
				new String[] { "token", "user_id", "content" },
				new String[] { "token", appContext.getUserInfo().getUser_id(),
						content }, listener);
	}
}
