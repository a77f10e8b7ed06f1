/*
 * Checks that values written through SharedPrefUtil and SharedPrefManager read back unchanged and
 * land in the localstore.preferences file. It also checks that reading a key as the wrong type
 * gives the caller's default, and that a secure string reads back only with the seed it was stored
 * under.
 */
package com.solbelor.empirewar.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.solbelor.empirewar.GameTest;

import org.junit.Test;

public class SharedPrefUtilTest extends GameTest
{
	@Test
	public void localStoreKeepsEachTypeAndWrongTypeGivesDefault()
	{
		SharedPrefUtil.setInt("level", 12);
		SharedPrefUtil.setFloat("speed", 1.5f);
		SharedPrefUtil.setString("name", "knight");
		SharedPrefUtil.setBoolean("music", true);
		// 9000000000 is above Integer.MAX_VALUE, so this checks that the long comes back whole.
		SharedPrefManager.getInstance().setLong("coins", 9000000000L);

		// Reading the file directly shows the int is stored there under the same key.
		SharedPreferences file = activity.getSharedPreferences("localstore.preferences", Context.MODE_PRIVATE);
		assertEquals(12, file.getInt("level", 0));
		assertEquals(12, SharedPrefUtil.getInt("level", 0));
		assertEquals(1.5f, SharedPrefUtil.getFloat("speed", 0f), 0f);
		assertEquals("knight", SharedPrefUtil.getString("name", ""));
		assertTrue(SharedPrefUtil.getBoolean("music", false));
		assertEquals(9000000000L, SharedPrefManager.getInstance().getLong("coins", 0L));

		// Each key below holds another type, so each read must return the default passed in.
		assertEquals(7, SharedPrefUtil.getInt("name", 7));
		assertEquals("none", SharedPrefUtil.getString("level", "none"));
		assertFalse(SharedPrefUtil.getBoolean("speed", false));
	}

	@Test
	public void secureStoreKeepsNoPlainTextAndRefusesAWrongSeed()
	{
		SharedPrefUtil.setSecureString("seed", "token", "s3cret-token");
		String stored = SharedPrefUtil.getString("token", "");
		// An empty value, or one containing the secret, would mean it was stored as plain text.
		assertFalse(stored.isEmpty() || stored.contains("s3cret"));
		assertEquals("s3cret-token", SharedPrefUtil.getSecureString("seed", "token", "def"));
		// A different seed must give the default rather than garbled text.
		assertEquals("def", SharedPrefUtil.getSecureString("other seed", "token", "def"));
		assertEquals("def", SharedPrefUtil.getSecureString("seed", "missing", "def"));
	}
}
