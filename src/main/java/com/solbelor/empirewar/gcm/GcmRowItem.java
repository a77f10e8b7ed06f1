/*
 * Mutable holder for one stored notification row, returned in the Vector from
 * GcmDBManager.getRecentNotifications and read when the inbox notification is built.
 */
package com.solbelor.empirewar.gcm;

public class GcmRowItem
{
	
	/**
	 * Kept as the raw id string rather than a GcmMessageId, and compared with
	 * GCM_ID_LOGIN_TOO_LONG's string when deciding sound.
	 */
	private String _messageId;
	private String _messageTxt;

	private GcmMessageCatagory _catagory;
	/**
	 * parseBundle compares the sender's message time against the current time in epoch seconds.
	 */
	private long _messageTime;
	private long _insert_time;
	
	public GcmRowItem(GcmMessageCatagory catagory, String messageId,String messageTxt, long messageTime, long insert_time){
		_catagory = catagory;
		_messageId = messageId;
		_messageTxt = messageTxt;
		_messageTime = messageTime;
		_insert_time = insert_time;
	}
	public GcmMessageCatagory getCatagory()
	{
		return _catagory;
	}
	public void setCatagory(GcmMessageCatagory catagory)
	{
		_catagory = catagory;
	}
	
	public String getMessageId()
	{
		return _messageId;
	}
	public void setMessageId(String messageId)
	{
		_messageId = messageId;
	}
	
	public String getMessageTxt()
	{
		return _messageTxt;
	}
	public void setMessageTxt(String messageTxt)
	{
		_messageTxt = messageTxt;
	}
	public long getMessageTime()
	{
		return _messageTime;
	}
	public void setMessageTime(long messageTime)
	{
		_messageTime = messageTime;
	}
	public long getInsert_time()
	{
		return _insert_time;
	}
	public void setInsert_time(long insert_time)
	{
		_insert_time = insert_time;
	}
}
