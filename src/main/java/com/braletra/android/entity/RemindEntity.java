/*
 * Wraps the single reminder string rs; toString prints it for logging.
 */
package com.braletra.android.entity;

/**
 * The cart reminder (remind.php rs).
 */
public class RemindEntity
{
	private String rs;

	public String getRs()
	{
		return rs;
	}

	public void setRs(String rs)
	{
		this.rs = rs;
	}

	@Override
	public String toString()
	{
		return "RemindEntity [rs=" + rs + "]";
	}
}
