package com.bridevan.sdk;

/**
 * Stand-in for the FD framework's user plug-in base: the framework creates the plug-in's subclass and
 * calls login() on it.
 */
public abstract class FDUserAdapter {

	public abstract void login();

	public abstract boolean isSupportMethod(String methodName);
}
