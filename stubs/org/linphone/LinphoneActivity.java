// Stand-in for the Linphone softphone app's main activity; in this app it is the home screen (MainActivity).
package org.linphone;

import android.os.Bundle;
import android.util.Log;

import com.zalroro.activity.MainActivity;

public class LinphoneActivity extends MainActivity {
	private static LinphoneActivity instance;
	/** 最后一次请求回到通话界面的调用方 */
	public String lastResetCaller;

	public static LinphoneActivity instance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** 没有通话界面：只记录调用方 */
	public void resetClassicMenuLayoutAndGoBackToCallIfStillRunning(String caller) {
		Log.i("LinphoneActivity", "back to call requested by " + caller);
		lastResetCaller = caller;
	}
}
