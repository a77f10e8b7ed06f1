/*
 * Stand-in for the Facebook SDK 3.x Session. Facebook's login can't be had here, so opening signs
 * in at once the user that the system property facebook.user.id names and gives the session a
 * token of its own; with no user named, the login fails as when the user cancels it.
 */
package com.facebook;

import android.app.Activity;

import java.util.List;
import java.util.UUID;

public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private String accessToken;

	public static Session getActiveSession()
	{
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
			StatusCallback callback)
	{
		Session session = new Session();
		activeSession = session;
		if (System.getProperty(Request.USER_ID_PROPERTY) == null)
		{
			session.state = SessionState.CLOSED_LOGIN_FAILED;
			callback.call(session, session.state, new Exception("login cancelled"));
			return session;
		}
		session.accessToken = UUID.randomUUID().toString();
		session.state = SessionState.OPENED;
		callback.call(session, session.state, null);
		return session;
	}

	public boolean isOpened()
	{
		return state.isOpened();
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void closeAndClearTokenInformation()
	{
		accessToken = null;
		state = SessionState.CLOSED;
	}
}
