/*
 * Stores the logged-in user's profile and activity figures as plain strings, filled through the
 * setters after a server reply is parsed. Only uid, avatar, mobile, score and level can be read
 * back; the registration time, login time, login count, order count, order cost and unread-message
 * fields are written through setters alone.
 */
package com.braletra.android.entity;

/**
 * The logged-in user (user_info.php rs).
 */
public class UserEntity
{
	private String uid; // from "id"
	private String avatar;
	private String mobile;
	/**
	 * Score and level stay strings as set; convert them before comparing numerically, since "9"
	 * sorts after "10" as text.
	 */
	private String score;
	private String level;
	private String regtime;
	private String logintime;
	private String logincount;
	private String ordercount;
	private String ordercost;
	private String unreadmsg;

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getScore()
	{
		return score;
	}

	public void setScore(String score)
	{
		this.score = score;
	}

	public String getLevel()
	{
		return level;
	}

	public void setLevel(String level)
	{
		this.level = level;
	}

	public void setRegtime(String regtime)
	{
		this.regtime = regtime;
	}

	public void setLogintime(String logintime)
	{
		this.logintime = logintime;
	}

	public void setLogincount(String logincount)
	{
		this.logincount = logincount;
	}

	public void setOrdercount(String ordercount)
	{
		this.ordercount = ordercount;
	}

	public void setOrdercost(String ordercost)
	{
		this.ordercost = ordercost;
	}

	public void setUnreadmsg(String unreadmsg)
	{
		this.unreadmsg = unreadmsg;
	}
}
