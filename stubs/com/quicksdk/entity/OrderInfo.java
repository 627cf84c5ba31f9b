// Stand-in for the QuickSDK sign-in and billing SDK, which is not rebuilt here.
package com.quicksdk.entity;

public class OrderInfo extends Fields
{
	public void setCpOrderID(String value) {
		values.put("CpOrderID", value);
	}

	public void setGoodsName(String value) {
		values.put("GoodsName", value);
	}

	public void setCount(int value) {
		values.put("Count", value);
	}

	public void setAmount(double value) {
		values.put("Amount", value);
	}

	public void setGoodsID(String value) {
		values.put("GoodsID", value);
	}

	public void setGoodsDesc(String value) {
		values.put("GoodsDesc", value);
	}

	public void setPrice(double value) {
		values.put("Price", value);
	}

	public void setExtrasParams(String value) {
		values.put("ExtrasParams", value);
	}

	public void setCallbackUrl(String value) {
		values.put("CallbackUrl", value);
	}

	public String getCpOrderID() {
		return (String) values.get("CpOrderID");
	}

	public String getExtrasParams() {
		return (String) values.get("ExtrasParams");
	}
}
