/*
 * Parses the store's purchase JSON once and keeps the order id, product id and token. It also
 * keeps the raw JSON and the signature unchanged for verification.
 */
package com.solbelor.empirewar.payment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store returns it: its JSON and the store's signature of that JSON.
 */
public class Purchase
{
	private String orderId;
	private String sku;
	private String token;
	private String originalJson;
	private String signature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// optString does not throw on a missing key, so the constructor throws only on JSON it
		// cannot parse.
		this.orderId = o.optString("orderId");
		this.sku = o.optString("productId");
		this.token = o.optString("purchaseToken");
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public String getSku()
	{
		return sku;
	}

	public String getToken()
	{
		return token;
	}

	public String getOriginalJson()
	{
		return originalJson;
	}

	public String getSignature()
	{
		return signature;
	}
}
