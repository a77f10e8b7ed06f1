/*
 * Stand-in for the Play Store's billing service, always unpaid: every buy intent answers that the
 * user cancelled, and since it sold nothing, no token can be consumed.
 */
package com.android.vending.billing;

import android.os.Bundle;

public class BillingServiceStandIn extends IInAppBillingService.Stub
{
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		return RESULT_ITEM_NOT_OWNED;
	}
}
