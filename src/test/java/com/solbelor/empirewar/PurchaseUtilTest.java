/*
 * Drives the purchase path end to end. startPurchase posts to the activity's handler, and
 * IabHelper asks the bound billing service for a buy intent. The buy screen's answer returns
 * through onActivityResult, and the purchase waits in PurchaseUtil.purchases until the game
 * confirms it and asks to consume it. beforeStart picks the bound service by test name before the
 * activity starts.
 */
package com.solbelor.empirewar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.BillingServiceStandIn;
import com.android.vending.billing.IInAppBillingService;
import com.solbelor.empirewar.payment.Purchase;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class PurchaseUtilTest extends GameTest
{
	/**
	 * A store that sells, for this test alone: each buy intent carries a new purchase signed with
	 * the store's own key, as the store's buy screen would return it; a bought token can be consumed
	 * once.
	 */
	private static class SellingStore extends IInAppBillingService.Stub
	{
		private final Context context;
		private final Set<String> ownedTokens = new HashSet<String>();

		SellingStore(Context context)
		{
			this.context = context;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
		{
			try
			{
				// A fresh token for each buy makes each purchase distinct and consumable only
				// once.
				String token = UUID.randomUUID().toString();
				String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", packageName)
						.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
						.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
				Signature signer = Signature.getInstance("SHA1withRSA");
				signer.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
				// The signature covers the exact JSON bytes that INAPP_PURCHASE_DATA carries, as
				// Purchase keeps them.
				signer.update(json.getBytes("UTF-8"));

				Intent result = new Intent("com.android.vending.billing.PURCHASE");
				result.putExtra("RESPONSE_CODE", 0);
				result.putExtra("INAPP_PURCHASE_DATA", json);
				result.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
				ownedTokens.add(token);
				Bundle answer = new Bundle();
				answer.putInt("RESPONSE_CODE", 0);
				// Sending this PendingIntent starts an activity with the result intent. The test
				// then hands that intent to onActivityResult as the buy screen's answer.
				answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, result, 0));
				return answer;
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
		{
			// remove succeeds only for an owned token, so a second consume of the same token
			// returns 8.
			return ownedTokens.remove(purchaseToken) ? 0 : 8;
		}
	}

	@Rule
	public TestName test = new TestName();
	private IInAppBillingService.Stub store;

	@Override
	protected void beforeStart()
	{
		Application app = RuntimeEnvironment.getApplication();
		// the device's store is unpaid; only the purchase that is bought binds a store that sells
		store = test.getMethodName().equals("boughtItemIsVerifiedByTheGameThenConsumedAtTheStore")
				? new SellingStore(app) : new BillingServiceStandIn();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// A bind of this exact intent returns the chosen service, so IabHelper's
		// onServiceConnected receives it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "BillingService"), store);
		// purchases is static and outlives each test, so it is emptied before the app starts.
		PurchaseUtil.purchases.clear();
	}

	private static boolean logged(String text)
	{
		return ShadowLog.getLogsForTag(Constants.global_log_tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	@Test
	public void boughtItemIsVerifiedByTheGameThenConsumedAtTheStore() throws Exception
	{
		assertTrue(PurchaseUtil.startPurchase("gold_100"));
		// Runs message 1 on the handler, which launches the buy flow with request code 10001.
		idle();
		// the store's buy screen answers, and the answer comes back to the activity
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		request.send();
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The answer is delivered with the request's own code, so IabHelper accepts it. The
		// purchase is then queued and sent to the game for verification.
		shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, answer);

		assertEquals(1, PurchaseUtil.purchases.size());
		Purchase bought = PurchaseUtil.purchases.get(0);
		assertEquals("gold_100", bought.getSku());
		assertTrue(nativeCalls().contains("verifyPurchase(" + bought.getOriginalJson() + ", " + bought.getSignature() + ")"));

		// The amount appears in the log line that CheckOutUtil writes for message 3.
		PurchaseUtil.verifyPurchaseSuccess(4.99f);
		idle();
		assertTrue(logged("4.99"));

		PurchaseUtil.consumePurchase("{\"orderId\":\"GPA.other\",\"productId\":\"gold_100\"}");
		PurchaseUtil.consumePurchase("not json");
		assertEquals(1, PurchaseUtil.purchases.size());
		PurchaseUtil.consumePurchase(bought.getOriginalJson());
		// The consume AsyncTask runs inline under GameTest's executor, so the store has seen it by
		// now.
		idle();
		assertTrue(PurchaseUtil.purchases.isEmpty());
		// the token was consumed once already
		assertEquals(8, store.consumePurchase(3, activity.getPackageName(), bought.getToken()));
	}

	@Test
	public void unpaidStoreLeavesNothingPending()
	{
		assertTrue(PurchaseUtil.startPurchase("gold_100"));
		idle();
		// The store refused the buy intent with code 1, so no buy screen was started.
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
		assertTrue(PurchaseUtil.purchases.isEmpty());
		assertTrue(logged("purchase failed: 1"));
	}

	@Test
	public void noPurchaseWithoutHandler()
	{
		// Every test's setup makes a new handler, so clearing it here does not reach other tests.
		Constants.handler = null;
		assertFalse(PurchaseUtil.startPurchase("gold_100"));
	}
}
