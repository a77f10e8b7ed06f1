package com.solbelor.empirewar.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/** Catches the notification deleted intent and clears the stored notifications. */
public class GcmNotificationDeleteBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Clearing the stored rows makes the next notification start a fresh inbox list.
		GcmDBManager.getInstance().clearNotifications(context);		
  }
}
