/* Stand-in for the YuMe ad SDK (com.yume.android.sdk), which no registry serves: only what YumeInterface calls. */
package com.yume.android.sdk;

public class YuMeException extends Exception 
{
	public YuMeException(String msg)
	{
		super(msg);
	}
}
