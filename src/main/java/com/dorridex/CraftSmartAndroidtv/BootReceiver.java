/*
 * Restarts the notification service whenever this receiver gets a broadcast, using the context
 * Android passes in.
 */
package com.dorridex.CraftSmartAndroidtv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver 
{
	@Override
    public void onReceive(Context ctx, Intent intent)
    {
		Utilities.initNotificationService(ctx);
    }
}
