/*
 * Runs PayTask.pay on a new thread and posts the parsed outcome back to the listener on the
 * activity's UI thread.
 */
package com.zalroro.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付工具类：在子线程调用 SDK，结果回到主线程
 */
public class AlipayUtils {
	private Activity activity;

	public interface PayResultListener {
		void paySuccess();

		void payFail(String msg);
	}

	public AlipayUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * SDK 返回 resultStatus={..};memo={..};result={..}，"9000" 为支付成功
	 */
	public void goPay(final String payInfo, final PayResultListener listener) {
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(payInfo, true);
				final String status = getValue(result, "resultStatus");
				final String memo = getValue(result, "memo");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any status other than "9000", a missing one read as "" included, goes to
						// payFail with the memo text.
						if ("9000".equals(status)) {
							listener.paySuccess();
						} else {
							listener.payFail(memo);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 取 key={value} 中的 value，没有时返回 ""
	 */
	private static String getValue(String result, String key) {
		// For example, with key "memo" in "resultStatus={9000};memo={};result={}", the prefix
		// "memo={" is found and the empty text up to the next "}" is returned; a missing key or
		// closing brace also gives "".
		String prefix = key + "={";
		int start = result.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		int end = result.indexOf("}", start);
		return end < 0 ? "" : result.substring(start, end);
	}
}
