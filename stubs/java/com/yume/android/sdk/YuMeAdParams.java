/* Stand-in for the YuMe ad SDK (com.yume.android.sdk), which no registry serves: only what YumeInterface calls. */
package com.yume.android.sdk;

public class YuMeAdParams 
{
	public String adServerUrl;
	public String domainId;
	public float storageSize;
	public YuMeStorageMode eStorageMode;
	public boolean bRequireVastAds;
}
