/* Stand-in for the YuMe ad SDK (com.yume.android.sdk), which no registry serves: only what YumeInterface calls. */
package com.yume.android.sdk;

import android.content.Context;

public interface YuMeAppInterface 
{
	void YuMeApp_EventListener(YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, String eventInfo);
	Context YuMeApp_GetActivityContext();
	Context YuMeApp_GetApplicationContext();
	YuMeParentViewInfo YuMeApp_GetParentViewInfo();
}
