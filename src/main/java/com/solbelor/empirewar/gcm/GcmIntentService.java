/*
 * Handles incoming push messages delivered by a wakeful broadcast. onHandleIntent keeps only plain
 * data messages, and parseBundle turns their extras into a message id, text and send time.
 * appendNotificationByCat then stores each fresh message through GcmDBManager before
 * updateNotificationByCatagory rebuilds one inbox-style notification from the stored recent rows.
 * Storing must come first, because the notification lists what the database returns, not just the
 * new message. Sound depends on the category's stored setting and on a last-ring time kept in the
 * same database.
 */
package com.solbelor.empirewar.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.solbelor.empirewar.Constants;
import com.solbelor.empirewar.EmpireWar;
import com.solbelor.empirewar.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Vector;

public class GcmIntentService extends IntentService
{
	public GcmIntentService()
	{
		// The name passed to IntentService names the worker thread on which onHandleIntent runs.
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		String messageType = gcm.getMessageType(intent);

		// Send-error and deleted types are accepted and ignored, so only the plain message type
		// reaches parseBundle.
		if (!extras.isEmpty())
		{ // has effect of unparcelling
			// Bundle
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
			{
			}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
			{
			}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
			{
				parseBundle(extras);
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmNotificationBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Reads the messageId, messageText and messageTime strings from the payload. For the
	 * login-too-long id the text comes from a local string resource instead of the payload. A
	 * missing or non-numeric messageTime leaves the time at 0.
	 */
	private void parseBundle(Bundle bundle)
	{
		Log.e(Constants.global_log_tag, "GcmIntentService:" + bundle.toString());

		String messageId = bundle.getString("messageId");
		String messageTxt = null;

		// The known id is the receiver of equals, so a null messageId just fails here and is then
		// rejected by the null check below.
		if (GcmMessageId.GCM_ID_LOGIN_TOO_LONG.getMessageId().equals(messageId))
		{
			messageTxt = getString(R.string.gcm_message_not_login_too_long);
		}
		else
		{
			messageTxt = bundle.getString("messageText");
		}

		long messageTime = 0;
		try
		{
			messageTime = Long.parseLong(bundle.getString("messageTime"));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// Both id and text are required, so a payload with any other id and no messageText is
		// dropped.
		if (messageId != null && messageTxt != null)
		{

			// only handle one day notifications
			long currentTimeSeconds = System.currentTimeMillis() / 1000;
			// Keeps messages at most 86400 seconds old: sent at 1000 and handled at 87400 passes,
			// while handled at 87401 is dropped.
			if (currentTimeSeconds - messageTime <= 60 * 60 * 24)
			{
				try
				{
					// An id string with no matching constant throws here, and the catch turns that
					// into a dropped message with a stack trace.
					GcmMessageId messageIdObj = GcmMessageId.getGcmMessageId(messageId);
					GcmMessageCatagory catagory = GcmMessageCatagory.getCatagory(messageIdObj);

					appendNotificationByCat(catagory, messageIdObj, messageTxt, messageTime);

				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
			}

		}
	}

	/**
	 * Passes null instead of a time of 0 to the database, then refreshes the notification using
	 * this message's category.
	 */
	private void appendNotificationByCat(GcmMessageCatagory messageCat, GcmMessageId messageId, String msgTxt, long messageTime)
	{

		if (messageTime == 0)
		{
			GcmDBManager.getInstance().insertNotification(this, messageId, messageCat, msgTxt, null);
		}
		else
		{
			GcmDBManager.getInstance().insertNotification(this, messageId, messageCat, msgTxt, messageTime);
		}

		updateNotificationByCatagory(messageCat);
	}

	/**
	 * Scales to 64 density-independent pixels per side, giving 128x128 at density 2.0 and 96x96 at
	 * 1.5. The int cast truncates fractions, and false requests unfiltered scaling.
	 */
	public Bitmap genNotificationImageFactor(Bitmap image)
	{
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		int w = (int) (64 * metrics.density);
		int h = (int) (64 * metrics.density);

		return Bitmap.createScaledBitmap(image, w, h, false);
	}

	/**
	 * Builds one inbox line per returned row, in returned order, and uses the first row's text as
	 * the collapsed content text. When no rows come back, nothing is posted.
	 */
	private void updateNotificationByCatagory(GcmMessageCatagory catagory)
	{
		// Sets a title for the Inbox in expanded layout

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		inboxStyle.setBigContentTitle(getString(R.string.app_name));

		Vector<GcmRowItem> notifications = GcmDBManager.getInstance().getRecentNotifications(this);

		if (notifications.size() > 0)
		{
			for (int i = 0; i < notifications.size(); i++)
			{
				inboxStyle.addLine(notifications.get(i).getMessageTxt());
			}

			// Tapping opens the EmpireWar activity, and dismissing sends a broadcast with the
			// NOTIFICATION_DELETE action.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, EmpireWar.class), 0);
			Intent intent = new Intent("com.solbelor.empirewar.intent.NOTIFICATION_DELETE");
			PendingIntent deleteIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

			Bitmap notificationIconLarge = BitmapFactory.decodeResource(getResources(), R.drawable.icon);

			notificationIconLarge = genNotificationImageFactor(notificationIconLarge);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

			mBuilder.setSmallIcon(R.drawable.gcm_icon);
			mBuilder.setLargeIcon(notificationIconLarge);
			mBuilder.setContentTitle(getString(R.string.app_name));

			mBuilder.setStyle(inboxStyle);

			mBuilder.setContentText(notifications.get(0).getMessageTxt());
			mBuilder.setContentIntent(contentIntent);
			mBuilder.setDeleteIntent(deleteIntent);

			// Sound is considered only if at least one listed row has an id other than
			// login-too-long.
			boolean isAllLoginTooLong = true;
			for (int i = 0; i < notifications.size(); i++)
			{
				if (notifications.get(i).getMessageId().compareTo(GcmMessageId.GCM_ID_LOGIN_TOO_LONG.getMessageId()) == 0)
				{

				}
				else
				{
					isAllLoginTooLong = false;
					break;
				}
			}

			// The setting of the newest message's category decides sound, and only
			// GCM_SETTING_TXT_AND_SOUND can add it.
			int setting = GcmDBManager.getInstance().getGcmSetting(this, catagory);
			if (!isAllLoginTooLong && setting == GcmSettingConstants.GCM_SETTING_TXT_AND_SOUND)
			{
				long currentTimeSeconds = System.currentTimeMillis() / 1000;
				long lastRingTime = GcmDBManager.getInstance().getLastRingTime(this);

				// The ring time is saved whether or not sound plays. With a last ring at 100, a
				// message at 101 stays silent and moves the last ring to 101, while one at 103
				// then rings.
				if ((Math.abs(currentTimeSeconds - lastRingTime) >= 2))
				{
					Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					mBuilder.setSound(soundUri);
				}
				GcmDBManager.getInstance().updateLastRingTime(this, currentTimeSeconds);

			}

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// mId allows you to update the notification later on.

			final int mId = 0;

			// The fixed id 0 makes each post replace the earlier notification rather than add
			// another.
			mNotificationManager.notify(mId, mBuilder.build());
		}
	}
}
