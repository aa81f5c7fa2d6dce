/*
 * Keeps one toast and one each of a wait, input and alert dialog in static fields, so repeated
 * calls update a single instance instead of stacking windows. Show methods create the instance or
 * reuse it. Miss methods dismiss it and clear the field, so the next show builds a fresh one. The
 * handler binds to the Looper of the thread that loads the class.
 */
package com.zalroro.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.qd.gtcom.R;

public class ToastUtils {
	private static Toast mToast;
	private static Handler mHandler = new Handler();
	private static Runnable hideToastTask = new Runnable() {
		public void run() {
			mToast.cancel();
		}
	};

	public static void showToast(Context mContext, String text, int duration) {

		// Removes an earlier pending cancel so it cannot hide this newer text early.
		mHandler.removeCallbacks(hideToastTask);
		if (mToast != null) {
			mToast.setText(text);
		} else {
			mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);// 创建一个Toast
		}
		// duration is in milliseconds; for example, 1000 cancels the toast one second after this
		// call.
		mHandler.postDelayed(hideToastTask, duration);
		mToast.show();
	}

	public static void showToast(Context mContext, int resId, int duration) {
		showToast(mContext, mContext.getResources().getString(resId), duration);
	}
	private static WaitDialogUtils waitDialog = null;

	public static void showWaitDialog(Context mContext, String loadText, boolean cancleAble) {
		if (waitDialog == null) {
			waitDialog = new WaitDialogUtils(mContext);
			waitDialog.setCancelable(cancleAble);
			// show() comes before setLoadText because the text view is only found in onCreate,
			// which the first show runs.
			waitDialog.show();
			waitDialog.setLoadText(loadText);
			waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Clearing the field lets the next call build a new dialog.
					waitDialog.dismiss();
					waitDialog = null;
				}
			});
		} else {
			waitDialog.setLoadText(loadText);
			waitDialog.setCancelable(cancleAble);
			waitDialog.show();
		}
	}

	public static void missWaitDialog() {
		// A dialog that is held but hidden is kept and reused.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();

			waitDialog = null;
		}
	}
	private static AlertDialogUtil inputDialog = null;

	public static void showInputDialog(Context context, String info) {
		// While an input dialog is held, further calls do nothing.
		if (inputDialog == null) {
			inputDialog = new AlertDialogUtil(context, R.style.FullHeightDialog, false);
			inputDialog.show();
			inputDialog.setTitle(info);
			inputDialog.setCancelable(false);
			inputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					missInputDialog();
				}
			});
			inputDialog.setCancelClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					missInputDialog();
				}
			});
		}
	}

	public static void setInputDialogConfirmListener(AlertDialogUtil.InputDialogConfirmClick listener) {
		if (inputDialog != null) {
			inputDialog.setInputDialogConfirmClick(listener);
		}
	}

	public static void missInputDialog() {
		if (inputDialog != null) {
			inputDialog.dismiss();
			inputDialog = null;
		}
	}
	public static void showAlertDialog(Context mContext, String content, boolean cancleAble) {
		if (alertDialog == null) {
			alertDialog = new AlertDialogUtils(mContext);

			alertDialog.setCancelable(cancleAble);
			alertDialog.show();
			alertDialog.setContent(content);
		} else {
			alertDialog.setContent(content);
			alertDialog.setCancelable(cancleAble);
			alertDialog.show();

		}
		// This is set on each call and replaces any listener from setAlertDialogCancelListener, so
		// set that one afterwards.
		alertDialog.setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				missAlertDialog();
			}
		});
	}

	private static AlertDialogUtils alertDialog;

	public static void missAlertDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		alertDialog = null;
	}

	/**
	 * Call this only between showAlertDialog and missAlertDialog, while a dialog is held.
	 */
	public static void setAlertDialogConfirmListener(View.OnClickListener l) {

		alertDialog.setConfirmClickListener(l);
	}

	public static void setAlertDialogCancelListener(View.OnClickListener l) {

		alertDialog.setCancelClickListener(l);
	}
}
