/*
 * Loading dialog shown with the full-height style. Its layout and text view are bound in onCreate,
 * which runs on the first show(), so setLoadText works only after show().
 */
package com.zalroro.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qd.gtcom.R;

/**
 * 说明: 等待框
 * Loading dialog using the full-height style, whose text can be changed while it is shown.
 */
public class WaitDialogUtils extends Dialog {
	private Context context ;
	private TextView loading_text ;

	public WaitDialogUtils(Context context) {
		super(context, R.style.FullHeightDialog) ;
		this.context = context ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);

		loading_text = (TextView) findViewById(R.id.loading_text) ;

	}


	public void setLoadText(String text){
		loading_text.setText(text) ;
	}

	/**
	 * 设置dialog属性
	 */
	public void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams WindowsLayout = window.getAttributes();

		WindowsLayout.x = 0;
		WindowsLayout.y = 0;
		// Zero x and y offsets with CENTER gravity place the dialog in the middle of the screen.
		WindowsLayout.gravity = Gravity.CENTER;
		window.setAttributes(WindowsLayout);
	}

}
