/* Stand-in for the YuMe ad SDK (com.yume.android.sdk), which no registry serves: only what YumeInterface calls. */
package com.yume.android.sdk;

public class YuMeParentViewInfo 
{
	public int width;
	public int height;
	public int left;
	public int top;
	public int statusBarAndTitleBarHeight;
}
