/* Stand-in for the YuMe ad SDK (com.yume.android.sdk), which no registry serves: only what YumeInterface calls. */
package com.yume.android.sdk;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/* With no ad server here, every ad asked for is absent: the answer is posted to the main thread, as the non-blocking SDK does. */
public class YuMeSDKInterfaceImpl implements YuMeSDKInterface 
{
	private YuMeAppInterface app = null;

	public void YuMeSDK_Init(YuMeAdParams adParams, YuMeAppInterface appInterface) throws YuMeException
	{
		app = appInterface;
	}

	public void YuMeSDK_DeInit() throws YuMeException
	{
		app = null;
	}

	public void YuMeSDK_InitAd(YuMeAdBlockType adBlockType) throws YuMeException
	{
	}

	public void YuMeSDK_ShowAd(final YuMeAdBlockType adBlockType) throws YuMeException
	{
		if(app == null)
			throw new YuMeException("SDK not initialized");
		final YuMeAppInterface listener = app;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.YuMeApp_EventListener(adBlockType, YuMeAdEvent.AD_ABSENT, "");
			}
		});
	}

	public void YuMeSDK_SetParentView(FrameLayout parentView) throws YuMeException
	{
	}

	public void YuMeSDK_BackKeyPressed() throws YuMeException
	{
	}

	public void YuMeSDK_StopAd() throws YuMeException
	{
	}
}
