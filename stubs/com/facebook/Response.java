/*
 * Stand-in for the Facebook SDK 3.x Response: a request's error, or none.
 */
package com.facebook;

public class Response
{
	private final FacebookRequestError error;

	Response(FacebookRequestError error)
	{
		this.error = error;
	}

	public FacebookRequestError getError()
	{
		return error;
	}
}
