package com.bridevan.sdk;

import java.util.Map;

/**
 * Stand-in for the FD framework's plug-in params: the key-value settings that the game configures for
 * the plug-in.
 */
public class SDKParams {

	private final Map<String, String> configs;

	public SDKParams(Map<String, String> configs) {
		this.configs = configs;
	}

	/** The value of the key, null when it is not set. */
	public String getString(String key) {
		return configs.get(key);
	}

	/** True only when the key's value is "true". */
	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(configs.get(key));
	}
}
