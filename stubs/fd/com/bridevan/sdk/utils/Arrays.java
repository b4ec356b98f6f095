package com.bridevan.sdk.utils;

/**
 * Stand-in for the FD framework's array helpers.
 */
public class Arrays {

	/** Whether the array holds the value. */
	public static boolean contain(String[] array, String value) {
		for (String item : array) {
			if (item.equals(value))
				return true;
		}
		return false;
	}
}
