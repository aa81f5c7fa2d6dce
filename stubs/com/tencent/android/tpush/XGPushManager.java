// Stand-in for the XG (Tencent) push SDK: XGPushManager, which only logs and records unregistering.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {
	/** 推送是否仍注册，供测试读取 */
	public static volatile boolean registered = true;

	public static void onActivityStoped(Context context) {
		Log.i("XGPushManager", "onActivityStoped " + context);
	}

	public static void unregisterPush(Context context) {
		Log.i("XGPushManager", "unregisterPush " + context);
		registered = false;
	}
}
