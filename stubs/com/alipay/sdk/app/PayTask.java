// Stand-in for the Alipay SDK: PayTask. Billing, so it answers unpaid (6001, cancelled by the user);
// only a test's own setPaidForTest(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** 仅供测试 */
	public static void setPaidForTest(boolean paid) {
		PayTask.paid = paid;
	}

	/** 在非主线程调用；返回 resultStatus={..};memo={..};result={..} */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// Shows no cashier screen, unlike Alipay's PayTask.
		if (orderInfo == null || orderInfo.isEmpty()) return "resultStatus={4000};memo={订单信息错误};result={}";
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
