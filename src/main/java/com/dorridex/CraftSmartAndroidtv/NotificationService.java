/*
 * Fetches one notification from NOTIFICATION_URL, loads its icon if one is given, and posts a
 * system notification that opens MediaPlayerActivity. A partial wake lock is taken on the first
 * start command and released in onDestroy, so the CPU stays awake while the request and image load
 * run. Control passes from onStartCommand through handleIntent to DataManager, and the response
 * arrives in onTaskCompleted. That method calls pushNotification either directly or from the image
 * loader callbacks. The service stops itself after posting or when the response is null.
 */
package com.dorridex.CraftSmartAndroidtv;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.view.ViewGroup;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.dorridex.datamanager.Object_Notification;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Map;

public class NotificationService extends Service implements AsyncTaskListner 
{
		private PowerManager.WakeLock mWakeLock;
		/**
		 * The service itself, kept so anonymous callbacks can use it as a Context.
		 */
		private Context parentClass = null;
        @Override
        public void onCreate()
        {
                super.onCreate();
                parentClass = this;
        }
        @Override
        public IBinder onBind(Intent intent)
        {
                // Started only, so binding returns no binder.
                return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId)
        {
                handleIntent(intent);
                // If the system kills the service, it is not recreated until another start command
                // arrives.
                return START_NOT_STICKY;
        }

        @Override
        public void onDestroy()
        {
                super.onDestroy();
                mWakeLock.release();
        }

        private void handleIntent(Intent intent) 
        {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // Created and acquired only once per service instance, so repeated start commands
                // do not acquire the lock again.
                if(mWakeLock == null)
                {
                        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Notification Sevice");
                        mWakeLock.acquire();
                }

                GlobalObject.dataManagerObj.getData(GlobalObject.NOTIFICATION_URL, DataManager.NOTIFICATION, this);
        }

        @Override
        public void onTaskCompleted(int rspType, Object data,Object uniqueObject, ViewGroup clickedViewNode, Map params) 
        {
        	Utilities.logDebug("TimeAlarm: Task completed called");
        	// A null response posts nothing and stops the service.
        	if(data != null)
        		{
        			Utilities.logDebug("TimeAlarm: Response recived");
         	      	switch(rspType)
         	      	{
         	      	case DataManager.NOTIFICATION:
         	      												final Object_Notification obj = (Object_Notification)data;
         	      												// An empty iconUrl skips the image load and posts a
         	      												// text-only notification.
         	      												if(!"".equals(obj.iconUrl))
         	      												{
         	      													// The shared loader is created here if nothing has
         	      													// set it yet.
         	      													if(GlobalObject.imageLoader == null)
         	      														GlobalObject.imageLoader = Utilities.initImageLoader(parentClass);
         	      													
         	      													// Success, failure and cancellation all post the
         	      													// notification. Only success supplies a bitmap.
         	      													GlobalObject.imageLoader.loadImage(obj.iconUrl, new SimpleImageLoadingListener() 
         	      														{
												                    			@Override
												                    			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
												                    			{
												                    				Utilities.logDebug("TimeAlarm: image recieved");
												                    				pushNotification(loadedImage, obj.msg);
												                    			 }

												                    			@Override
												                    			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
												                    			{
												                    				pushNotification(null, obj.msg);
												                    			}

												                    			@Override
												                    			public void onLoadingCancelled(String imageUri, View view)
												                    			{
												                    				pushNotification(null, obj.msg);
												                    			}
         	      														});
         	      												}
         	      												else
         	      													pushNotification(null, obj.msg);
        	      												
         	      				break;
         	      	}
        		}
        	else
        		stopSelf();
        }
        
        void pushNotification(Bitmap icon, String msg) 
        {
    		Utilities.logDebug("TimeAlarm: push notification calld with msg: "+ msg);
    		Context ctx = parentClass;
    		// Auto-cancel removes the notification once it is tapped.
    		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx)
    				.setAutoCancel(true).setSmallIcon(R.drawable.icon)
    				.setContentTitle(GlobalObject.appTitle).setContentText(msg);

    		// Creates an expanded notification
    		NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();

    		bigText.bigText(msg);
    		bigText.setBigContentTitle(GlobalObject.appTitle);
    		mBuilder.setStyle(bigText);

    		// The large icon is set only when the image loaded.
    		if (icon != null)
    			mBuilder.setLargeIcon(icon);
    		// Creates an intent for the notification
    		Intent resultIntent = new Intent(ctx, MediaPlayerActivity.class);
    		// Builds the back stack from the parent declared for MediaPlayerActivity, so Back from
    		// the opened activity follows that parent chain.
    		TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
    		// Adds the back stack for the intent (but not the intent itself)
    		stackBuilder.addParentStack(MediaPlayerActivity.class);

    		// Adds the intent that starts the activity
    		stackBuilder.addNextIntent(resultIntent);
    		// Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and
    		// updates it instead of creating a new one.
    		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
    				PendingIntent.FLAG_UPDATE_CURRENT);
    		mBuilder.setContentIntent(resultPendingIntent);
    		// Notification id 0 is fixed, so each new notification replaces the previous one.
    		NotificationManager mNotificationManager = (NotificationManager) ctx
    				.getSystemService(Context.NOTIFICATION_SERVICE);

    		// Builds the notification and issues it.
    		mNotificationManager.notify(0, mBuilder.build());
    		// Stopping here runs onDestroy, which releases the wake lock.
    		stopSelf();
    	}
}
