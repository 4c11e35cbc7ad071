package com.dorridex.CraftSmartAndroidtv;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.yume.android.sdk.YuMeAdBlockType;
import com.yume.android.sdk.YuMeAdEvent;
import com.yume.android.sdk.YuMeAdParams;
import com.yume.android.sdk.YuMeAppInterface;
import com.yume.android.sdk.YuMeException;
import com.yume.android.sdk.YuMeParentViewInfo;
import com.yume.android.sdk.YuMeSDKInterface;
import com.yume.android.sdk.YuMeSDKInterfaceImpl;
import com.yume.android.sdk.YuMeStorageMode;

public class YumeInterface implements YuMeAppInterface{
	
	private Context playView;//Player Activity
	/**
	 * Shared by every caller. The constructor creates it only on API level 8 and above, and
	 * sdkInit creates it whenever it is null, for example after sdkDeInit.
	 */
	private static YuMeSDKInterface yumeSDKInterface = null;
	private static YumeInterface yumeAppInterfaceImpl = null;
	/**
	 * Starts true, so an AD_EXPIRED that arrives before any sdkShowAd still shows the ad again. It
	 * is cleared by ad error, completion or absence, by a show failure, back key, pause and
	 * de-init.
	 */
	private boolean adPlaying = true;
	/**
	 * Reused and overwritten on each YuMeApp_GetParentViewInfo call.
	 */
	DisplayMetrics displayMetrics = new DisplayMetrics();
	private AsyncTaskListner callback = null;
		
    /************************************************************
     * Implement YumeAppInterfaceImpl Singleton class.
     * ************************************************************/
	  private YumeInterface()
	  {
	    // Check if Platform is API Level 8 and above.
	    if (Integer.parseInt(Build.VERSION.SDK) >= 8)
	    {
	      // If API Level 8 and above, instantiate YuMe SDK.
	      if (yumeSDKInterface == null)
	      {
	        // Instantiate the YuMe Android SDK singleton
	        yumeSDKInterface = new YuMeSDKInterfaceImpl();
	      }
	    }
	    else
	    {
	      Utilities.logDebug("YumeAppInterfaceImpl: Android API Level < 8. Hence, not instantiating YuMe SDK.");
	    }
	  }
	  
	  
	  /************************************************************
	     * Implement Singleton public accessor(getInstance) method for 
	     * YumeAppInterfaceImpl class. 
	     * ************************************************************/
	   public static synchronized YumeInterface getYuMeInterface()
	   {
	  	 // Synchronized so that concurrent first calls still create a single instance.
	  	 if(yumeAppInterfaceImpl == null)
	  		 yumeAppInterfaceImpl = new YumeInterface();
	      return yumeAppInterfaceImpl;
	   }	
	   
	   // Set the context.

	public void setPlayView(Activity playView){
	    this.playView = playView;
	}
	
	public void setCallback(AsyncTaskListner callbackActivity){
		this.callback = callbackActivity;
	}
	/*******************************************************************
     * Callback method to notify any YuMe ENGINE Events
     * that the Application needs to be aware of.
     * - Pre-roll Ad blocks are supported.
     * *******************************************************************/
	@Override
	public void YuMeApp_EventListener(YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, String eventInfo) {
		switch(adEvent)
	    {  
		// AD_ERROR, AD_COMPLETED and AD_ABSENT all end the ad the same way: they clear adPlaying
		// and report DataManager.AD_STATUS to the callback, so setCallback must be called before
		// these events can arrive.
		case AD_ERROR: 
			Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): Ad Error Info: " + eventInfo);
			adPlaying = false;
			callback.onTaskCompleted(DataManager.AD_STATUS, null, null, null,null);
	      break;
	    case AD_READY:
	    	if(adBlockType == YuMeAdBlockType.PREROLL)
	    		Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD READY (Preroll)");
	      break;
	    case AD_AND_ASSETS_READY:
	    	if(adBlockType == YuMeAdBlockType.PREROLL)
	    		 Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD AND ASSETS_READY (Preroll)");
	      break;
	    case AD_NOT_READY:
	    	if(adBlockType == YuMeAdBlockType.PREROLL)
	    		 Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD NOT READY (Preroll).");
	      break;
	    // An expired ad is always requested again, but it is shown again only while adPlaying is
	    // still true. An ad that has already completed, failed or been stopped is therefore not
	    // replayed.
	    case AD_EXPIRED:
	    	Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD EXPIRED");

            // NOTE: To request ad beyond expiration and to be synced for playing out in your internal player.
            sdkInitAd();

            //Only if it's playing, showAd is triggered after expiration. Once the Ad has completed, there is no need to again call showAd
            if (adPlaying) sdkShowAd();
	      break;
	      
	    case AD_PLAYING:
	    	Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD PLAYING");
	    	// A new toast is made on every AD_PLAYING event from playView, so setPlayView must
	    	// have been called first.
	    	Toast smallToast = null;
	    	// Since the toast appears while the ad play is on top, 
	    	//to ensure it gets added we need to re-assign it here.
	    	smallToast = Toast.makeText(playView,"",Toast.LENGTH_SHORT);
	    	smallToast.setText("You will see your video after this message");
	    	smallToast.show();
	      break;
	    case AD_COMPLETED:
	    	Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD COMPLETED");
	    	adPlaying = false;
	    	callback.onTaskCompleted(DataManager.AD_STATUS, null, null, null,null);
	    	 
	      break;
	    case AD_ABSENT:
	    	Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD ABSENT");
	    	adPlaying = false;
	    	callback.onTaskCompleted(DataManager.AD_STATUS, null, null, null,null);
	      break;
	    case AD_PRESENT:
	    	Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD PRESENT");
	      break;
	    default:
	      break; 
	    }		
	}

	/**
	 * Returns null until setPlayView has been called.
	 */
	@Override
	public Context YuMeApp_GetActivityContext() {
		Utilities.logDebug("YumeAppInterfaceImpl: YuMeApp_GetActivityContext():");
	    Context appActivityContext = null;
	    if (playView != null)
	    {
	      appActivityContext = playView;
	    }
	    return appActivityContext;
	}

	/**
	 * Returns null until setPlayView has been called; otherwise returns that activity's
	 * application context.
	 */
	@Override
	public Context YuMeApp_GetApplicationContext() {
		Utilities.logDebug("YumeAppInterfaceImpl: YuMeApp_GetApplicationContext():");
	    Context appApplicationContext = null;
	    if (playView != null)
	    {
	      appApplicationContext = playView.getApplicationContext();
	    }
	    return appApplicationContext;
	}
	
	/*********************************************************************
	     * Ad URL and SDK Config Parameters
	     ********************************************************************/

    /**
     * Sets the Ad URL and SDK Config Params
     * and initializes YuMe SDK.
     *********************************************************************/
    public void sdkInit()
    {
        // Ad server URL and domain come from GlobalObject. Ad storage is set on external storage,
        // and only VAST ads are required. A YuMeException here is logged and not rethrown.
        try
        {
            // The SDK is made again after a de-init.
            if (yumeSDKInterface == null)
                yumeSDKInterface = new YuMeSDKInterfaceImpl();

            YuMeAdParams adParams = new YuMeAdParams();

            // Set up the Ad Associated Params
            adParams.adServerUrl = GlobalObject.yumeUrl;
            adParams.domainId = GlobalObject.yumeDomainId;

            // Set up the SDK Storage Params
            adParams.storageSize = 10.0f;
            adParams.eStorageMode = YuMeStorageMode.EXTERNAL_STORAGE;

            // Set the required flag to true for VAST compliant Ad server interactions
            adParams.bRequireVastAds = true;

            yumeSDKInterface.YuMeSDK_Init(adParams, this);
        }
        catch(YuMeException e)
        {
            Utilities.logDebug("YumeAppInterfaceImpl: sdkInit(): YuMeException: " + e.getMessage());
        }
    }
    
    /************************************************************
    * YuMe De-Init
    * ************************************************************/
    public void sdkDeInit()
    {
        try
        {
            yumeSDKInterface.YuMeSDK_DeInit();
            adPlaying = false;
        }
        catch(YuMeException e)
        {
            Utilities.logDebug("YumeAppInterfaceImpl: sdkDeInit(): YuMeException: " + e.getMessage());
        }
        // The reference is dropped even when YuMeSDK_DeInit throws, so the next sdkInit always
        // builds a new SDK instance.
        yumeSDKInterface = null;
    }

	
	/************************************************************
     * YuMe for Android SDK Flow
     * ************************************************************/
    public void sdkInitAd()
    {
        // Only the preroll block is ever requested or shown by this class.
        YuMeAdBlockType adBlockType =YuMeAdBlockType.PREROLL;

        try
        {
            yumeSDKInterface.YuMeSDK_InitAd(adBlockType); // Non-Blocking
        }
        catch(YuMeException e)
        {
            Utilities.logDebug("YumeAppInterfaceImpl: sdkInitAd(): YuMeException: " + e.getMessage());
        }
    }

    public void sdkShowAd()
    {
        YuMeAdBlockType adBlockType = YuMeAdBlockType.PREROLL;

        try
        {
            // NOTE: This will trigger callback to APP (via YumeEventListener) with event AD_PLAYING
            // when the Ad and associated assets are initialized.
            yumeSDKInterface.YuMeSDK_ShowAd(adBlockType); // Non-Blocking
            // Set only after YuMeSDK_ShowAd returns without throwing.
            adPlaying = true;
        }
        catch(YuMeException e)
        {
            // When showing fails, the flag is cleared, a fresh preroll is requested for the next
            // attempt, and AD_STATUS is reported so the caller does not wait for an ad that will
            // not play.
            Utilities.logDebug("YumeAppInterfaceImpl: sdkShowAd(): YuMeException: " + e.getMessage());
            adPlaying = false;
            sdkInitAd();
            callback.onTaskCompleted(DataManager.AD_STATUS, null, null, null,null);
        }
    }

    public void sdkSetParentView(FrameLayout fLayout)
    {
        try
        {
            yumeSDKInterface.YuMeSDK_SetParentView(fLayout);
        }
        catch(YuMeException e)
        {
            Utilities.logDebug("YumeAppInterfaceImpl: sdkSetParentView(): YuMeException: " + e.getMessage());
        }
    }

    /************************************************************
     * KEY Press Events and Activity Life Cycle Events to YuMe SDK.
     * ************************************************************/
    public void onBackKeyPress()
    {
        try
        {
            yumeSDKInterface.YuMeSDK_BackKeyPressed();
            // The flag is cleared only when the SDK call succeeds; on an exception it keeps its
            // value.
            adPlaying = false;
        }
        catch(YuMeException e)
        {
            // No Action.
        }
    }

    public void onActivityPause()
    {
        try
        {
            yumeSDKInterface.YuMeSDK_StopAd();
            // Stopping the ad on pause clears the flag, so a later AD_EXPIRED does not show the ad
            // again.
            adPlaying = false;
        }
        catch(YuMeException e)
        {
            // No Action.
        }
    }
    
    /***************************************************************************
     * Implementation of YuMeApp_GetParentViewInfo()
     ***************************************************************************/
	   @Override
	   public YuMeParentViewInfo YuMeApp_GetParentViewInfo()
	   {
	     YuMeParentViewInfo parentViewInfo = null;
	     Context context = YuMeApp_GetApplicationContext();

	     // Returns null when no play view is set. Otherwise it reports the whole display with
	     // origin (0,0) and no bar height. For example, a 1920x1080 display gives width 1920 and
	     // height 1080.
	     if(context != null)
	     {
	       WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	       Display display = windowManager.getDefaultDisplay();
	     
	       // Populate the Parent View Info Member Fields
	       display.getMetrics(displayMetrics);

	       // These parameters should be as follows:
	       // For Device in Portrait mode:
	       // Width & Height - Represent Absolute width & height of the media player.
	       // Top & Left - Represent starting position from (0,0) of media player.
	       // StatusBarAndTitleBarHeight - Height of Status Bar and Title Bar (if present).
	       // For Device in Landscape mode:
	       // Width & Height - Represent Absolute width & height of the media player.
	       // Top & Left - Represent starting position from (0,0) of media player.
	       // StatusBarAndTitleBarHeight - Height of Status Bar and Title Bar (if present).
	 
	       parentViewInfo = new YuMeParentViewInfo();
	 
	       parentViewInfo.width = displayMetrics.widthPixels;
	       parentViewInfo.height = displayMetrics.heightPixels;
	       parentViewInfo.left = 0;
	       parentViewInfo.top = 0;
	       parentViewInfo.statusBarAndTitleBarHeight = 0;     
	     }
	     return parentViewInfo;
	   }

}
