/*
 * A prompt dialog in the FullHeightDialog style showing content text with cancel and confirm
 * buttons whose click handlers the caller supplies. Its views are found in onCreate, so setContent
 * and the click setters must be called only after the dialog has been created, for example after
 * show().
 */
package com.zalroro.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qd.gtcom.R;

/**
 * 自定义提示Dialog
 */
public class AlertDialogUtils extends Dialog {
	private Context context;
	private TextView calBtn;
	private TextView confirmBtn;
	private TextView content;
	private TextView title;

	public AlertDialogUtils(Context context) {
		super(context, R.style.FullHeightDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		calBtn = (TextView) findViewById(R.id.cancel_btn);
		confirmBtn = (TextView) findViewById(R.id.confirm_btn);
	}

	public void setContent(String str) {
		content.setText(str);
	}

	public void setCancelClickListener(View.OnClickListener listener) {
		calBtn.setOnClickListener(listener);
	}

	public void setConfirmClickListener(View.OnClickListener listener) {
		confirmBtn.setOnClickListener(listener);
	}
}
