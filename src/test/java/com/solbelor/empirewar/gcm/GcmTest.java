/*
 * Checks push handling from receipt to notification. receive() sends a push broadcast, takes the
 * service start that GcmNotificationBroadcastReceiver makes, runs GcmIntentService on it and
 * returns notification 0. Messages stay in GcmDBManager until their notification is dismissed.
 * Registration and the per-category settings are checked as well, the settings through whether a
 * notification plays sound.
 */
package com.solbelor.empirewar.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solbelor.empirewar.GameTest;
import com.solbelor.empirewar.R;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GcmTest extends GameTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	private static long now()
	{
		// Seconds are the unit of messageTime and of the stored insert time.
		return System.currentTimeMillis() / 1000;
	}

	/** A push message as the device delivers it; gives the notification shown after it, or null. */
	private Notification receive(String messageId, String text, long time)
	{
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("messageId", messageId).putExtra("messageText", text).putExtra("messageTime", "" + time);
		// Clearing first makes getNextStartedService return the start made by this push.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(push);
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		// Runs the service's work directly, since the broadcast only records its start.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
		// Null when the message was dropped and no notification 0 was posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	@Test
	public void registrationIsSavedAndReachesTheGame()
	{
		GcmManager.getInstance().checkCloudMessaging();
		assertTrue(nativeCalls().contains("notifyGameRegister()"));
		assertTrue(GcmManager.getInstance().getRegistrationId().startsWith(app.getPackageName() + ":"));
	}

	@Test
	public void settingsAreSaved()
	{
		GcmManager.getInstance().saveGcmSetting(0, 1, 2, 0, 1, 2);
		idle();
		GcmDBManager db = GcmDBManager.getInstance();
		// Only the first three values are read back here: troop 0, battle 1, system 2.
		assertEquals(0, db.getGcmSetting(app, GcmMessageCatagory.GCM_MESSAGE_CAT_TROOP));
		assertEquals(1, db.getGcmSetting(app, GcmMessageCatagory.GCM_MESSAGE_CAT_BATTLE));
		assertEquals(2, db.getGcmSetting(app, GcmMessageCatagory.GCM_MESSAGE_CAT_SYSTEM));
	}

	@Test
	public void pushIsStoredAndShownThenDismissed() throws Exception
	{
		Notification shown = receive("gcm_id_battle_start", "The battle begins", now());
		Vector<GcmRowItem> stored = GcmDBManager.getInstance().getRecentNotifications(app);
		assertEquals(1, stored.size());
		// The insert time is within a minute of now, in seconds.
		assertTrue(Math.abs(now() - stored.get(0).getInsert_time()) < 60);
		assertEquals("The battle begins", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("[The battle begins]",
				Arrays.toString(shown.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));

		// Dismissing the notification fires its delete intent, which clears the stored messages.
		shown.deleteIntent.send();
		idle();
		assertTrue(GcmDBManager.getInstance().getRecentNotifications(app).isEmpty());
	}

	@Test
	public void oldOrUnknownMessagesAreDropped()
	{
		// 90000 s is 25 hours old, so the message is dropped as old.
		assertNull(receive("gcm_id_battle_start", "yesterday", now() - 90000));
		assertNull(receive("gcm_id_no_such_message", "what", now()));
		assertTrue(GcmDBManager.getInstance().getRecentNotifications(app).isEmpty());
	}

	@Test
	public void loginTooLongTakesTheLocalTextAndPlaysNoSound()
	{
		Notification shown = receive("gcm_id_login_too_long", "server text", now());
		assertEquals(app.getString(R.string.gcm_message_not_login_too_long),
				shown.extras.getString(Notification.EXTRA_TEXT));
		// This message uses the app's own text and plays no sound, whatever the server sends.
		assertNull(shown.sound);
	}

	@Test
	public void soundOnlyWithSetting2AndNotTwiceWithinTwoSeconds()
	{
		// troop messages default to setting 1 (text only), battle ones to 2 (text and sound)
		assertNull(receive("gcm_id_troop_attrive", "Troops arrived", now()).sound);
		assertNotNull(receive("gcm_id_battle_start", "Battle!", now()).sound);
		// The same category again right away falls within two seconds of the last sound, so there
		// is no sound.
		assertNull(receive("gcm_id_battle_start", "Battle again!", now()).sound);
	}
}
