package com.solbelor.empirewar.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.solbelor.empirewar.Constants;

/**
 * The app's helper over the Play Store's in-app billing service (API 3). Binding starts when it is
 * made; until the service is connected every purchase fails with RESULT_NO_SERVICE.
 */
public class IabHelper
{
	private static final int BILLING_API_VERSION = 3;
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	/** Not a store code: the billing service is not connected. */
	private static final int RESULT_NO_SERVICE = -1;

	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabPurchaseFinishedListener
	{
		/** response is a billing response code; purchase is null unless it is OK. */
		void onIabPurchaseFinished(int response, Purchase purchase);
	}

	private Context mContext;
	private IInAppBillingService mService = null;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	private ServiceConnection mServiceConn = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mService = IInAppBillingService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			mService = null;
		}
	};

	public IabHelper(Context context)
	{
		mContext = context.getApplicationContext();
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Asks the store for a buy intent for sku and starts it; the answer comes back through
	 * handleActivityResult with the same requestCode.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
	{
		if (mService == null)
		{
			listener.onIabPurchaseFinished(RESULT_NO_SERVICE, null);
			return;
		}
		try
		{
			Bundle buyIntentBundle = mService.getBuyIntent(BILLING_API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, "");
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK)
			{
				listener.onIabPurchaseFinished(response, null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (Exception e)
		{
			Log.e(Constants.global_log_tag, "purchase flow failed", e);
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(BILLING_RESPONSE_RESULT_ERROR, null);
		}
	}

	/**
	 * Gives the purchase flow's result to its listener; other results are left alone.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;

		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR
				: data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (resultCode != Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK)
			response = BILLING_RESPONSE_RESULT_USER_CANCELED;
		if (response != BILLING_RESPONSE_RESULT_OK)
		{
			listener.onIabPurchaseFinished(response, null);
			return;
		}
		Purchase purchase;
		try
		{
			purchase = new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA),
					data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
		}
		catch (Exception e)
		{
			Log.e(Constants.global_log_tag, "bad purchase data", e);
			listener.onIabPurchaseFinished(BILLING_RESPONSE_RESULT_ERROR, null);
			return;
		}
		listener.onIabPurchaseFinished(BILLING_RESPONSE_RESULT_OK, purchase);
	}

	/**
	 * Consumes the purchase's token at the store off the UI thread.
	 */
	public void realConsumeAsync(final Purchase purchase)
	{
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{
					int response = mService.consumePurchase(BILLING_API_VERSION, mContext.getPackageName(),
							purchase.getToken());
					Log.i(Constants.global_log_tag, "consume " + purchase.getSku() + ": " + response);
				}
				catch (Exception e)
				{
					Log.e(Constants.global_log_tag, "consume failed", e);
				}
				return null;
			}
		}.execute();
	}
}
