// Stand-in for the Linphone softphone SDK: the core, which here only records the current call and its transfer.
package org.linphone.core;

public class LinphoneCore {
	private volatile LinphoneCall currentCall;

	/** 记录一个呼出的通话，作为当前通话 */
	public LinphoneCall invite(String to) {
		currentCall = new LinphoneCall(to);
		return currentCall;
	}

	public LinphoneCall getCurrentCall() {
		return currentCall;
	}

	public void transferCall(LinphoneCall call, String to) {
		call.transferTarget = to;
	}
}
