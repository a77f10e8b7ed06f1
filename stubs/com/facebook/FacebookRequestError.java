/*
 * Stand-in for the Facebook SDK 3.x FacebookRequestError: a request failed.
 */
package com.facebook;

public class FacebookRequestError
{
}
