/*
 * Stand-in for the Facebook SDK 3.x FacebookRequestError: why a request failed.
 */
package com.facebook;

public class FacebookRequestError
{
	private final String errorMessage;

	FacebookRequestError(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString()
	{
		return errorMessage;
	}
}
