/*
 * Maps each GcmMessageId to one of six notification categories, and converts between categories
 * and their numbers 1 to 6.
 */
package com.solbelor.empirewar.gcm;

public enum GcmMessageCatagory
{
	// index start from 1
	GCM_MESSAGE_CAT_TROOP(1),		// Arrive message
	GCM_MESSAGE_CAT_BATTLE(2),		// Battle Start
	GCM_MESSAGE_CAT_QUEUE(3),		// Build finish, Technic finish, Soldier finish, Defence finish
	GCM_MESSAGE_CAT_ALERT(4),		// Enemy attack, declare war
	GCM_MESSAGE_CAT_UNION(5),		// Union notice
	GCM_MESSAGE_CAT_SYSTEM(6);		// Login too long, stop new protect, inform

	GcmMessageCatagory(int catagory)
	{
		_catagory = catagory;
	}

	public int getCatagory()
	{
		return _catagory;
	}

	private int _catagory;

	/**
	 * An id without a case throws a plain Exception, and a null id throws NullPointerException
	 * from the switch.
	 */
	public static GcmMessageCatagory getCatagory(GcmMessageId messageId) throws Exception
	{
		switch (messageId)
		{
		case GCM_ID_TROOP_ATTRIVE:
			return GCM_MESSAGE_CAT_TROOP;
		case GCM_ID_BATTLE_START:
			return GCM_MESSAGE_CAT_BATTLE;
		case GCM_ID_BUILD_FINISH:
		case GCM_ID_TECHNIC_FINISH:
		case GCM_ID_SOLDIER_FINISH:
		case GCM_ID_DEFENCE_FINISH:
			return GCM_MESSAGE_CAT_QUEUE;
		case GCM_ID_DECLARE_WAR:
		case GCM_ID_ENEMY_ATTACK:
			return GCM_MESSAGE_CAT_ALERT;
		case GCM_ID_UNION_NOTICE:
			return GCM_MESSAGE_CAT_UNION;
		case GCM_ID_LOGIN_TOO_LONG:
		case GCM_ID_STOP_NEW_PROTECT:
		case GCM_ID_INFORM:
			return GCM_MESSAGE_CAT_SYSTEM;
		default:
			throw new Exception();
		}
	}

	/**
	 * Inverse of getCatagory(): 3 gives GCM_MESSAGE_CAT_QUEUE, while 0 or any value above 6
	 * throws.
	 */
	public static GcmMessageCatagory getCatagory(int catagory) throws Exception
	{
		switch (catagory)
		{
		case 1:
			return GCM_MESSAGE_CAT_TROOP;
		case 2:
			return GCM_MESSAGE_CAT_BATTLE;
		case 3:
			return GCM_MESSAGE_CAT_QUEUE;
		case 4:
			return GCM_MESSAGE_CAT_ALERT;
		case 5:
			return GCM_MESSAGE_CAT_UNION;
		case 6:
			return GCM_MESSAGE_CAT_SYSTEM;
		default:
			throw new Exception();
		}
	}
}
