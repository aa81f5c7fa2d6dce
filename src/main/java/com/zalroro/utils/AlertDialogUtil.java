/*
 * A dialog with two modes fixed at construction: with showView true it shows a text message,
 * otherwise a numeric password field. In input mode the confirm button checks the typed text and
 * hands non-empty input to the InputDialogConfirmClick callback. Show and dismiss listeners,
 * registered by both constructors, raise the soft keyboard when the field is visible and lower it
 * on dismiss. All views are looked up in onCreate, so the setters and getEditContent work only
 * once the dialog has been created, for example after show().
 */
package com.zalroro.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qd.gtcom.R;

/**
 * 自定义Dialog，可显示文本或输入密码
 */
@SuppressLint("NewApi")
public class AlertDialogUtil extends Dialog {

	private Context context;
	private TextView content;
	private EditText editContent;
	private TextView title;
	private TextView confirmBtn;
	private TextView cancleBtn;
	private TextView tv_setpas;
	/**
	 * True selects the text-message mode; false selects the password-input mode.
	 */
	private boolean showView;
	private ImageView mid_grayline;

	public interface InputDialogConfirmClick {
		public void confirmClick(String inputStr);
	}

	private InputDialogConfirmClick inputDialogConfirmClick;

	public AlertDialogUtil(Context context, boolean showView) {
		super(context);
		// Kept for the toast and the input method service used by the listeners.
		this.context = context;
		this.showView = showView;
		setDialogShowHiddenListener(context);
	}

	public AlertDialogUtil(Context context, int theme, boolean showView) {
		super(context, theme);
		this.showView = showView;
		this.context = context;
		setDialogShowHiddenListener(context);
	}

	// 显示时弹出软键盘，关闭时收起软键盘
	private void setDialogShowHiddenListener(final Context context) {
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// In text mode the field is GONE, so no keyboard is requested.
				if (editContent.getVisibility() == View.VISIBLE) {

					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editContent, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});

		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Runs on every dismiss, in either mode, using the field's window token.
				imm.hideSoftInputFromWindow(editContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myalert_dialog);
		tv_setpas = (TextView) findViewById(R.id.tv_setpas);
		content = (TextView) findViewById(R.id.show_content);
		confirmBtn = (TextView) findViewById(R.id.confirm_btn);
		cancleBtn = (TextView) findViewById(R.id.cancel_btn);
		editContent = (EditText) findViewById(R.id.edit_content);
		// Digits only, shown masked as a password.
		editContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD); // 数字密码输入类型
		title = (TextView) findViewById(R.id.title);
		mid_grayline = (ImageView) findViewById(R.id.mid_grayline);
		if (showView) { // 显示文本类型
			content.setVisibility(View.VISIBLE);
			editContent.setVisibility(View.GONE);
		} else { // 输入数据类型
			content.setVisibility(View.GONE);
			editContent.setVisibility(View.VISIBLE);
			// A later setConfirmClickListener call replaces this handler and with it the
			// empty-input check.
			confirmBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without a callback set, pressing confirm does nothing, and this handler
					// never dismisses the dialog.
					if (inputDialogConfirmClick != null) {
						String content = getEditContent();
						// Only an empty string is refused, with a toast of duration 2000; spaces
						// count as input.
						if (StringUtils.isNullOrEmpty(content)) {
							ToastUtils.showToast(context, "请输入支付密码", 2000);
						} else {
							inputDialogConfirmClick.confirmClick(content);
						}
					}
				}
			});
		}
		tv_setpas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
	}

	public void setShowText(String msg) {
		content.setText(msg);
	}

	public void setConfirmClickListener(View.OnClickListener listener) {
		confirmBtn.setOnClickListener(listener);
	}

	public void setCancelClickListener(View.OnClickListener listener) {
		cancleBtn.setOnClickListener(listener);
	}

	// 隐藏取消按钮
	public void hideCancleBtn() {
		// The gray divider is hidden along with the button.
		mid_grayline.setVisibility(View.GONE);
		cancleBtn.setVisibility(View.GONE);
	}

	public String getEditContent() {
		return this.editContent.getText().toString();
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setInputDialogConfirmClick(InputDialogConfirmClick inputDialogConfirmClick) {
		this.inputDialogConfirmClick = inputDialogConfirmClick;
	}
}
