/*
 * Checks SupportUtil's outgoing intents against the activity's recorded starts: the support mail
 * wrapped in a chooser, view intents for links, and values read from the device.
 */
package com.solbelor.empirewar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.TimeZone;

import org.junit.Test;

public class SupportUtilTest extends GameTest
{
	private Intent nextStarted()
	{
		return shadowOf(activity).getNextStartedActivity();
	}

	private Intent sendMail(String subject)
	{
		SupportUtil.sendEmail("s7", "knight", "en", "2.3", subject, 42);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual ACTION_SEND mail as EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void supportMailCarriesDiagnosticsSubjectAndNewestLog() throws Exception
	{
		Intent mail = sendMail("Lost my castle");
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.contains("----DO NOT DELETE----\nApp Version: 1.0\nGame Version: 2.3"));
		assertTrue(body.contains("\nServerId: s7\nUserName: knight\nUid: 42"));
		assertEquals("Lost my castle", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// With no log folder yet, there is nothing to attach.
		assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));

		File logs = new File(activity.getExternalFilesDir(null), "log");
		logs.mkdirs();
		File newest = new File(logs, "a.txt");
		File oldest = new File(logs, "b.gz");
		newest.createNewFile();
		oldest.createNewFile();
		newest.setLastModified(2000000000000L);
		// The newer time goes on a.txt, so the attachment must be the file modified last, whatever
		// its extension.
		oldest.setLastModified(1000000000000L);
		mail = sendMail("");
		// An empty subject falls back to this fixed subject.
		assertEquals(">Empire War<", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.fromFile(newest), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void linksOpenAsViewIntents()
	{
		SupportUtil.openLinkInBrowser("https://example.org/news");
		assertEquals("https://example.org/news", nextStarted().getDataString());
		SupportUtil.openMarketLink();
		// The market link is built from the app's package name.
		assertEquals("market://details?id=com.solbelor.empirewar", nextStarted().getDataString());
		SupportUtil.openForum();
		Intent forum = nextStarted();
		assertEquals(Intent.ACTION_VIEW, forum.getAction());
		assertEquals("http://forum.example/board", forum.getDataString());
	}

	@Test
	public void versionAndTimeZoneComeFromTheDevice()
	{
		assertEquals("1.0", SupportUtil.getVersionName());
		TimeZone zone = TimeZone.getDefault();
		try
		{
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
			// GMT+08:00 is 8 × 3,600,000 = 28,800,000 ms.
			assertEquals(28800000L, TimeUtil.getTimeZoneRawOffset());
		}
		finally
		{
			// Restores the default zone so later tests in the same JVM see the usual one.
			TimeZone.setDefault(zone);
		}
	}
}
