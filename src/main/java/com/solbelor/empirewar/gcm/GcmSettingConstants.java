/*
 * Values of a category's notification setting, where only GCM_SETTING_TXT_AND_SOUND allows sound.
 */
package com.solbelor.empirewar.gcm;

public class GcmSettingConstants {
	public static final int GCM_SETTING_OFF = 0;
	public static final int GCM_SETTING_TXT = 1;
	public static final int GCM_SETTING_TXT_AND_SOUND = 2;
}
