/*
 * Checks connectFacebook's callbacks to the game, with the signed-in user given by the
 * facebook.user.id system property. Also checks that the session is closed after each attempt.
 */
package com.solbelor.empirewar.facebook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.Session;
import com.solbelor.empirewar.GameTest;

import org.junit.After;
import org.junit.Test;

public class FacebookManagerTest extends GameTest
{
	@After
	public void signOut()
	{
		// System properties outlive the test, so the user is cleared after each one.
		System.clearProperty("facebook.user.id");
	}

	@Test
	public void connectReachesTheGameWithUserAndTokenThenClosesTheSession()
	{
		System.setProperty("facebook.user.id", "100042");
		FacebookManager.getInstance().connectFacebook(3);
		// Success carries request id 3, the user id, and a token made of word characters or
		// dashes.
		assertTrue(nativeCalls().matches("(?s).*nativeConnectFacebookSuccessCallback\\(3, 100042, [\\w-]+\\).*"));
		assertFalse(Session.getActiveSession().isOpened());
	}

	@Test
	public void connectWithoutUserReachesTheFailCallback()
	{
		// no user signs in: the login fails
		FacebookManager.getInstance().connectFacebook(5);
		String calls = nativeCalls();
		assertTrue(calls.contains("nativeConnectFacebookFailCallback(5)"));
		assertFalse(calls.contains("Success"));

		// signed in, but the profile request answers with an error
		System.setProperty("facebook.user.id", "100042");
		FacebookManager.getInstance().connectFacebook(4);
		// Cleared before nativeCalls() runs the queued work, so the steps after sign-in see no
		// user.
		System.clearProperty("facebook.user.id");
		calls = nativeCalls();
		assertTrue(calls.contains("nativeConnectFacebookFailCallback(4)"));
		assertFalse(calls.contains("Success"));
		assertFalse(Session.getActiveSession().isOpened());
	}
}
