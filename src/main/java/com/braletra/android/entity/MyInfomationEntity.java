/*
 * Holds one inbox message's id, title, content, send time, type, sender and read flag as strings,
 * with getters only for the title, content and send time.
 */
package com.braletra.android.entity;

/**
 * A message of the inbox (msg_list.php rs[]).
 */
public class MyInfomationEntity
{
	private String msgid;
	private String title;
	private String content;
	private String sendtime;
	private String type;
	private String sendid;
	/**
	 * The read flag is kept as the string given, not a boolean.
	 */
	private String isread;

	public void setMsgid(String msgid)
	{
		this.msgid = msgid;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getSendtime()
	{
		return sendtime;
	}

	public void setSendtime(String sendtime)
	{
		this.sendtime = sendtime;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setSendid(String sendid)
	{
		this.sendid = sendid;
	}

	public void setIsread(String isread)
	{
		this.isread = isread;
	}
}
