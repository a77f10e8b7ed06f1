/*
 * Stand-in for the Play Store's billing service. It answers unpaid (user cancelled) unless
 * setSelling(true) is called, which only a test does; then each buy intent carries a new purchase,
 * signed with this store's own key, as the store's buy screen would return it. A bought token can
 * be consumed once.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub
{
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_ERROR = 6;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	private final Context context;
	private final Set<String> ownedTokens = new HashSet<String>();
	private boolean selling = false;
	private KeyPair keys;

	public BillingServiceStandIn(Context context)
	{
		this.context = context;
	}

	public void setSelling(boolean selling)
	{
		this.selling = selling;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle answer = new Bundle();
		if (!selling)
		{
			answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
			return answer;
		}
		try
		{
			String token = UUID.randomUUID().toString();
			String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", packageName)
					.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
			if (keys == null)
				keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(keys.getPrivate());
			signer.update(json.getBytes("UTF-8"));

			Intent result = new Intent("com.android.vending.billing.PURCHASE");
			result.putExtra("RESPONSE_CODE", RESULT_OK);
			result.putExtra("INAPP_PURCHASE_DATA", json);
			result.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
			synchronized (ownedTokens)
			{
				ownedTokens.add(token);
			}
			answer.putInt("RESPONSE_CODE", RESULT_OK);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, result, 0));
		}
		catch (Exception e)
		{
			answer.putInt("RESPONSE_CODE", RESULT_ERROR);
		}
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		synchronized (ownedTokens)
		{
			return ownedTokens.remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
		}
	}
}
