/*
 * Lazily created singleton that registers the device for push messages and keeps related state.
 * init must run first with an Activity, because the other methods use the saved context or
 * messaging instance. checkCloudMessaging moves to the UI thread, checks Play Services and starts
 * registerGCMInBackground. That method registers on a worker thread, saves the id through
 * SharedPrefUtil and, on success, queues notifyGameRegister onto the cocos2d-x GL thread.
 * saveGcmSetting writes the six category settings to GcmDBManager off the main thread.
 */
package com.solbelor.empirewar.gcm;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.solbelor.empirewar.Constants;
import com.solbelor.empirewar.storage.SharedPrefUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GcmManager
{
	public static final String PROPERTY_KEY_REG_ID = "KEY_REG_ID";
	public static final String PROPERTY_KEY_IS_GCM_SERVER_REGISTERED = "KEY_IS_GCM_SERVER_REGISTERED";

	public static final String GCM_PREFERENCE = "cloudmessage.preferences";

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; // id in Google API console

	private static GcmManager _instance = null;

	private GoogleCloudMessaging _gcm;

	private Activity _context;

	/**
	 * Implemented in native game code, and called only from the GL-thread runnable below.
	 */
	private static native void notifyGameRegister();

	public static GcmManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new GcmManager();
		}
		return _instance;
	}

	public boolean init(Activity context)
	{
		_context = context;
		_gcm = GoogleCloudMessaging.getInstance(_context);
		return true;
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK.
	 */
	public boolean checkGooglePlayVersion()
	{
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(_context);

		if (resultCode == ConnectionResult.SUCCESS)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public String getRegistrationId()
	{
		// Reads with the same secret and property key that saveRegistrationId writes with.
		return SharedPrefUtil.getSecureString("YOUR_SHARED_PREF_SECRET", PROPERTY_KEY_REG_ID, "");
	}

	public void saveRegistrationId(String regID)
	{
		SharedPrefUtil.setSecureString("YOUR_SHARED_PREF_SECRET", PROPERTY_KEY_REG_ID, regID);
	}

	public void checkCloudMessaging()
	{
		// Runs on the UI thread, where the AsyncTask in registerGCMInBackground is created and
		// executed.
		_context.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (checkGooglePlayVersion())
				{
					registerGCMInBackground();
				}
			}
		});
	}

	public void registerGCMInBackground()
	{
		new AsyncTask<Integer, Integer, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Integer... params)
			{
				try
				{
					// register does blocking network work, so it runs in doInBackground. Any
					// failure is printed and yields false.
					String regid = _gcm.register(GcmManager.SENDER_ID);
					Log.e(Constants.global_log_tag, "Device gcm registered");

					saveRegistrationId(regid);

					return true;
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean isRegSuccess)
			{
				// onPostExecute runs on the UI thread, so the native callback is handed to the GL
				// thread through queueEvent.
				if (isRegSuccess)
				{
					Runnable r = new Runnable()
					{
						@Override
						public void run()
						{
							notifyGameRegister();
						}
					};

					Cocos2dxGLSurfaceView.getInstance().queueEvent(r);
				}
			}
		}.execute();

	}

	public void saveGcmSetting(final int troopSetting, final int battleSetting, final int queueSetting, final int alertSetting, final int unionSetting,
			final int systemSetting)
	{
		// The six values travel through execute as boxed Integer varargs and are read back by
		// position 0 to 5, so their order must match updateGcmSetting's parameters.
		new AsyncTask<Integer, Integer, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Integer... args)
			{
				int troopSetting = args[0].intValue();
				int battleSetting = args[1].intValue();
				int queueSetting = args[2].intValue();
				int alertSetting = args[3].intValue();
				int unionSetting = args[4].intValue();
				int systemSetting = args[5].intValue();

				GcmDBManager.getInstance().updateGcmSetting(_context, troopSetting, battleSetting, queueSetting, alertSetting, unionSetting, systemSetting);

				return null;
			}
		}.execute(troopSetting, battleSetting, queueSetting, alertSetting, unionSetting, systemSetting);
	}
}
