/*
 * Defines the twelve message ids a push payload can carry, each tied to the lowercase string sent
 * in its messageId field. getGcmMessageId looks up the constant for that string, and getMessageId
 * is used to compare incoming and stored ids.
 */
package com.solbelor.empirewar.gcm;

public enum GcmMessageId
{
	GCM_ID_TROOP_ATTRIVE("gcm_id_troop_attrive"), // Arrive message
	GCM_ID_BATTLE_START("gcm_id_battle_start"), // Battle Start
	GCM_ID_BUILD_FINISH("gcm_id_build_finish"), // Build finish, Technic finish, Soldier finish, Defence finish
	GCM_ID_TECHNIC_FINISH("gcm_id_technic_finish"),
	GCM_ID_SOLDIER_FINISH("gcm_id_soldier_finish"),
	GCM_ID_DEFENCE_FINISH("gcm_id_defence_finish"),
	GCM_ID_DECLARE_WAR("gcm_id_declare_war"),// Enemy attack, declare war
	GCM_ID_ENEMY_ATTACK("gcm_id_enemy_attack"),
	GCM_ID_UNION_NOTICE("gcm_id_union_notice"), // Union notice
	GCM_ID_LOGIN_TOO_LONG("gcm_id_login_too_long"),// Login too long, stop
													// new protect, inform
	GCM_ID_STOP_NEW_PROTECT("gcm_id_stop_new_protect"),
	GCM_ID_INFORM("gcm_id_inform");

	/**
	 * The string as it appears in payloads and stored rows.
	 */
	private String _messageId;

	GcmMessageId(String messageId)
	{
		_messageId = messageId;
	}

	public String getMessageId()
	{
		return _messageId;
	}

	/**
	 * Matches by exact, case-sensitive equality in declaration order. For example, "gcm_id_inform"
	 * returns GCM_ID_INFORM, while "GCM_ID_INFORM" or any unknown string throws a plain Exception,
	 * and null throws NullPointerException at compareTo.
	 */
	public static GcmMessageId getGcmMessageId(String messageId) throws Exception
	{
		if (messageId.compareTo(GCM_ID_TROOP_ATTRIVE.getMessageId()) == 0)
			return GCM_ID_TROOP_ATTRIVE;
		else if (messageId.compareTo(GCM_ID_BATTLE_START.getMessageId()) == 0)
			return GCM_ID_BATTLE_START;
		else if (messageId.compareTo(GCM_ID_BUILD_FINISH.getMessageId()) == 0)
			return GCM_ID_BUILD_FINISH;
		else if (messageId.compareTo(GCM_ID_TECHNIC_FINISH.getMessageId()) == 0)
			return GCM_ID_TECHNIC_FINISH;
		else if (messageId.compareTo(GCM_ID_SOLDIER_FINISH.getMessageId()) == 0)
			return GCM_ID_SOLDIER_FINISH;
		else if (messageId.compareTo(GCM_ID_DEFENCE_FINISH.getMessageId()) == 0)
			return GCM_ID_DEFENCE_FINISH;
		else if (messageId.compareTo(GCM_ID_DECLARE_WAR.getMessageId()) == 0)
			return GCM_ID_DECLARE_WAR;
		else if (messageId.compareTo(GCM_ID_ENEMY_ATTACK.getMessageId()) == 0)
			return GCM_ID_ENEMY_ATTACK;
		else if (messageId.compareTo(GCM_ID_UNION_NOTICE.getMessageId()) == 0)
			return GCM_ID_UNION_NOTICE;
		else if (messageId.compareTo(GCM_ID_LOGIN_TOO_LONG.getMessageId()) == 0)
			return GCM_ID_LOGIN_TOO_LONG;
		else if (messageId.compareTo(GCM_ID_STOP_NEW_PROTECT.getMessageId()) == 0)
			return GCM_ID_STOP_NEW_PROTECT;
		else if (messageId.compareTo(GCM_ID_INFORM.getMessageId()) == 0)
			return GCM_ID_INFORM;
		else
			throw new Exception();
	}
}
