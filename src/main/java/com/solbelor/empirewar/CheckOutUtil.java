/*
 * Runs the purchase messages that Constants.handler delivers: message 1 starts the store's buy
 * flow for Constants.checkOutKey, and the listener hands each finished purchase to
 * PurchaseUtil.addPurchase, then doNextVerify. Message 3 only logs PurchaseUtil.pau_sum.
 */
package com.solbelor.empirewar;

import android.app.Activity;
import android.util.Log;

import com.solbelor.empirewar.payment.IabHelper;
import com.solbelor.empirewar.payment.Purchase;

/**
 * The activity's side of a purchase: runs the messages that PurchaseUtil posts to
 * Constants.handler.
 */
public class CheckOutUtil
{
	/**
	 * Matches the request code that onActivityResult passes to iabHelper.handleActivityResult.
	 */
	private static final int PURCHASE_REQUEST_CODE = 10001;

	/** Made by EmpireWar in onCreate. */
	public static IabHelper iabHelper = null;

	private static IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		@Override
		public void onIabPurchaseFinished(int response, Purchase purchase)
		{
			// Null means the user cancelled, the store answered with an error, or no service was
			// connected, so nothing is added.
			if (purchase == null)
			{
				Log.e(Constants.global_log_tag, "purchase failed: " + response);
				return;
			}
			PurchaseUtil.addPurchase(purchase);
			PurchaseUtil.doNextVerify();
		}
	};

	static void handleMessage(Activity activity, int what)
	{
		switch (what)
		{
			case 1:
				iabHelper.launchPurchaseFlow(activity, Constants.checkOutKey, PURCHASE_REQUEST_CODE,
						purchaseFinishedListener);
				break;
			case 3:
				Log.i(Constants.global_log_tag, "purchase verified: " + PurchaseUtil.pau_sum);
				break;
			default:
				break;
		}
	}
}
