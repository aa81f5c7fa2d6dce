// Stand-in for the Linphone softphone SDK: the manager that owns the core. A call is recorded, not placed.
package org.linphone;

import android.content.Context;

import org.linphone.core.LinphoneCore;
import org.linphone.ui.AddressText;

public class LinphoneManager {
	private static LinphoneManager instance;
	private final LinphoneCore lc = new LinphoneCore();

	static synchronized void createAndStart(Context c) {
		if (instance == null) {
			instance = new LinphoneManager();
		}
	}

	static synchronized void destroy() {
		instance = null;
	}

	public static synchronized LinphoneManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Linphone Manager not created");
		}
		return instance;
	}

	public static LinphoneCore getLc() {
		return getInstance().lc;
	}

	public void newOutgoingCall(AddressText address) {
		lc.invite(address.getText().toString());
	}
}
