// Stand-in for the Linphone softphone SDK: a recorded call (its remote address and transfer target).
package org.linphone.core;

public class LinphoneCall {
	private final String remoteAddress;
	volatile String transferTarget;

	LinphoneCall(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	/** 转接目标，未转接时为 null */
	public String getTransferTarget() {
		return transferTarget;
	}
}
