package com.solbelor.empirewar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.BillingServiceStandIn;
import com.solbelor.empirewar.payment.Purchase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class PurchaseUtilTest extends GameTest
{
	private BillingServiceStandIn store;

	@Override
	protected void beforeStart()
	{
		Application app = RuntimeEnvironment.getApplication();
		store = new BillingServiceStandIn(app);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "BillingService"), store);
		PurchaseUtil.purchases.clear();
	}

	private static boolean logged(String text)
	{
		return ShadowLog.getLogsForTag(Constants.global_log_tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	@Test
	public void boughtItemIsVerifiedByTheGameThenConsumedAtTheStore() throws Exception
	{
		store.setSelling(true);
		assertTrue(PurchaseUtil.startPurchase("gold_100"));
		idle();
		// the store's buy screen answers, and the answer comes back to the activity
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		request.send();
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, answer);

		assertEquals(1, PurchaseUtil.purchases.size());
		Purchase bought = PurchaseUtil.purchases.get(0);
		assertEquals("gold_100", bought.getSku());
		assertTrue(nativeCalls().contains("verifyPurchase(" + bought.getOriginalJson() + ", " + bought.getSignature() + ")"));

		PurchaseUtil.verifyPurchaseSuccess(4.99f);
		idle();
		assertTrue(logged("4.99"));

		PurchaseUtil.consumePurchase("{\"orderId\":\"GPA.other\",\"productId\":\"gold_100\"}");
		PurchaseUtil.consumePurchase("not json");
		assertEquals(1, PurchaseUtil.purchases.size());
		PurchaseUtil.consumePurchase(bought.getOriginalJson());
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
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
		assertTrue(PurchaseUtil.purchases.isEmpty());
		assertTrue(logged("purchase failed: 1"));
	}

	@Test
	public void noPurchaseWithoutHandler()
	{
		Constants.handler = null;
		assertFalse(PurchaseUtil.startPurchase("gold_100"));
	}
}
