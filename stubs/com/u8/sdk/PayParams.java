package com.u8.sdk;

/**
 * Plain stand-in for the U8 channel SDK (sign-in, billing, channel); not the real SDK.
 * Only the members the bridge calls; see U8SDK for the settings that drive its answers.
 */
public class PayParams {
	private String productId;
	private String productName;
	private String orderID;
	private int price;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	@Override
	public String toString() {
		return "productId=" + productId + " productName=" + productName + " orderID=" + orderID + " price=" + price;
	}
}
