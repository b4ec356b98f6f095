package com.bridevan.sdk;

/**
 * Stand-in for the FD framework's pay result, handed to the game's listener.
 */
public class PayResult {

	private String productID;
	private String productName;
	private String extension;

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
