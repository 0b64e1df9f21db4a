/*
 * Carries one start-up ad's id, picture address and link address as strings; callers can read back
 * the picture and the link, while the id is only stored.
 */
package com.braletra.android.entity;

/**
 * The start-up ad (start_ad.php rs[]).
 */
public class StartActivityENtity
{
	private String ad_id;
	private String ad_pic;
	private String ad_url;

	public void setAd_id(String ad_id)
	{
		this.ad_id = ad_id;
	}

	public String getAd_pic()
	{
		return ad_pic;
	}

	public void setAd_pic(String ad_pic)
	{
		this.ad_pic = ad_pic;
	}

	public String getAd_url()
	{
		return ad_url;
	}

	public void setAd_url(String ad_url)
	{
		this.ad_url = ad_url;
	}
}
