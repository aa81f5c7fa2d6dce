// Stand-in for the WeChat SDK: WXAPIFactory. Billing, and there is no WeChat app here: a sent request is
// only recorded (lastSentReq) and no payment result is ever delivered, so it stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	/** 最后发送的请求，供测试读取 */
	public static volatile BaseReq lastSentReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.i("WXAPI", "registerApp " + id);
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastSentReq = req;
				return true;
			}
		};
	}
}
