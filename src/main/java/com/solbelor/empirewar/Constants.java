package com.solbelor.empirewar;

import android.os.Handler;

/**
 * Values shared between the activity, the purchase bridge and the managers.
 */
public class Constants
{
	/** Tag of every log line the game's Java side writes. */
	public static final String global_log_tag = "EmpireWar";

	/** Set by EmpireWar in onCreate; message 1 starts a purchase, message 3 reports it verified. */
	public static Handler handler = null;

	/** The item to buy, stored before message 1 is sent. */
	public static String checkOutKey = null;
}
