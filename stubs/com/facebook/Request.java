/*
 * Stand-in for the Facebook SDK 3.x Request, in place of Facebook's Graph server. The "me" request
 * answers, on the main looper, with the user whose id the system property facebook.user.id names,
 * or with an error when none is set any more or the session is not open.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request
{
	public static final String USER_ID_PROPERTY = "facebook.user.id";

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback)
	{
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback)
	{
		return new Request(session, callback);
	}

	public void executeAsync()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				final String userId = System.getProperty(USER_ID_PROPERTY);
				if (userId == null || session == null || !session.isOpened())
				{
					callback.onCompleted(null, new Response(new FacebookRequestError()));
					return;
				}
				callback.onCompleted(new GraphUser()
				{
					@Override
					public String getId()
					{
						return userId;
					}
				}, new Response(null));
			}
		});
	}
}
