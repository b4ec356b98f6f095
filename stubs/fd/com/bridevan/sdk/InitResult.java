package com.bridevan.sdk;

/**
 * Stand-in for the FD framework's init result, handed to the game's listener.
 */
public class InitResult {

	public final boolean supportSwitchAccount;

	public InitResult(boolean supportSwitchAccount) {
		this.supportSwitchAccount = supportSwitchAccount;
	}
}
