/*
 * Stand-in for the Facebook SDK 3.x GraphUser (only the id the app reads).
 */
package com.facebook.model;

public interface GraphUser
{
	String getId();
}
