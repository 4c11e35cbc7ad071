/*
 * Holds app-wide state in static fields: the context, device identity, session values, feature and
 * ad flags, and the service URLs. The URL strings are built when the class loads, so they capture
 * siteId and auth_token as they are at that moment. init does one-time setup guarded by appCtx,
 * then derives the log URL and completes the device-specific URLs, but starts the notification
 * service on every call. exitApplication releases the ad SDK instance and ends the process.
 */
package com.dorridex.CraftSmartAndroidtv;

import android.app.Application;
import android.content.Context;

import com.dorridex.datamanager.DataManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GlobalObject extends Application
{
    /**
     * Stays null until the first init call, and init uses it as the marker for whether setup has
     * already run.
     */
    public static Context appCtx = null;

    public static DataManager dataManagerObj = new DataManager();
    public static Utilities utils = null;
    public static String deviceId = "";
    public static String platformMnf = "";
    public static String appName = "craftsmart";
    public static String appTitle = "CraftSmart";
    public static String searchStr = "craft";

    public static int uid = 0;
    public static String sessionId = "";
    public static String uname = "Guest";
    public static int deviceType = 0;
    public static String loginMsg = "";

    public static boolean showVideoInfo = true;
    public static boolean showadvancedsearch = false;

    public static boolean showAds = false;
    public static boolean enableNotification = true;
    public static boolean showWatermark = true;
    public static String watermarkUrl = "";

    public static int notificationInterval = 24;

    public static int AdInterval = 0;
    public static int AdProbability = 0;
    public static int AdCount = 0;

    public static String yumeUrl = "";
    public static String yumeDomainId = "";
    public static ImageLoader imageLoader = null;
    public static YumeInterface yumeInst = null;

    /**
     * Changing siteId or auth_token after class load has no effect on the URLs below, because
     * their concatenation happens once during static initialization.
     */
    public static String siteId = "44";
    public static String auth_token = "YOUR_AUTH_TOKEN";

    public static String MAIN_URL           =   "http://api.videoservice.example/index.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&version=sv3.0&deviceId=";
    public static String LOG_URL            =   "http://api.videoservice.example/applogger.php?apptype=android-"+appName+"&appid="; 
    public static String SEARCH_CAT_URL     =   "http://api.videoservice.example/category.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&version=v2.0&deviceId=";
    public static String SUGGESTION_URL     =   "http://api.videoservice.example/getSuggestions.php?searchType=suggestion&appId=4&siteId="+siteId+"&auth-token="+auth_token+"&max-results=20&keys=";
    public static String SEARCH_URL         =   "http://api.videoservice.example/recipes.php?searchType=search&appId=4&siteId="+siteId+"&auth-token="+auth_token+"&start-index=0&max-results=50&keys=";
    public static String VIDEO_INFO_URL     =   "http://api.videoservice.example/recipeInfo.php?searchType=nid&appId=4&version=v5.0&siteId="+siteId+"&auth-token="+auth_token+"&nid=";
    public static String REGISTER_URL       =   "http://api.videoservice.example/register.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&deviceId=";
    public static String LOGIN_URL          =   "http://api.videoservice.example/login.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&deviceId=";
    public static String LOGOUT_URL         =   "http://api.videoservice.example/logout.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&deviceId=";
    public static String FAVORITE_LIST_URL  =   "http://api.videoservice.example/getFavorites.php?appId=4&siteId="+siteId+"&version=v3.0&auth-token="+auth_token+"&deviceId=";
    public static String MARK_FAV_URL       =   "http://api.videoservice.example/addFavorite.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&videoId=";
    public static String RMV_FAV_URL        =   "http://api.videoservice.example/removeFavorite.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&videoId=";
    public static String NOTIFICATION_URL   =   "http://api.videoservice.example/notification.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&deviceId=";
    public static String LOGIN_STATUS_URL   =   "http://api.videoservice.example/getLoginStatus.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&deviceId=";


    public static void init(Context ctx)
    {
        Utilities.logDebug("GlobalObject: init(): called appinst: "+appCtx);
        // Without this guard a second call would append deviceId to MAIN_URL and NOTIFICATION_URL
        // again, leaving a doubled ID at the end.
        if(appCtx == null) {
            appCtx = ctx;
            utils = new Utilities();
            deviceId = Utilities.getDeviceId(appCtx);
            platformMnf = Utilities.getMaufacturerString(appCtx);
            imageLoader = Utilities.initImageLoader(appCtx);

            yumeInst = utils.initYumeInst(appCtx);

            // deviceType is fixed to TV, so the branches below always choose "tv"; with
            // platformMnf "Maker X", LOG_URL becomes
            // ...apptype=android-Maker%20Xtv-craftsmart&appid=.
            deviceType = Utilities.TYPE_TV; 

            AdCount = 0;
            String deviceTypeStr = "phone";
            if(deviceType == Utilities.TYPE_TABLET) {
                deviceTypeStr = "tablet";
            } else if(deviceType == Utilities.TYPE_TV) {
                deviceTypeStr = "tv";
            }

            LOG_URL = "http://api.videoservice.example/applogger.php?apptype=android-"+platformMnf+deviceTypeStr+"-"+appName+"&appid="; 
            // Only spaces are encoded, since the manufacturer string goes into the query as is;
            // other reserved characters pass through unchanged.
            LOG_URL = LOG_URL.replace(" ", "%20");
            // MAIN_URL and NOTIFICATION_URL end with deviceId=, so appending completes them; the
            // other URLs that end in deviceId= are left unchanged by init.
            MAIN_URL += deviceId;
            NOTIFICATION_URL += deviceId;
        }

        // Runs on every call, even after setup, and uses the stored appCtx rather than the ctx
        // argument.
        Utilities.initNotificationService(appCtx);
    }

    /**
     * Returns null if init has not yet run.
     */
    public static Context getAppCtx()
    {
        return appCtx;
    }

    public static void exitApplication()
    {
        Utilities.logDebug("GlobalObject: exitApplication() called");
        // yumeInst stays null if init never ran, so the SDK is deinitialized only when an instance
        // exists.
        if(yumeInst != null) {
            yumeInst.sdkDeInit();
        }

        // Terminates the whole process, so all static state here is lost and is rebuilt by init on
        // the next start.
        System.exit(0);
    }


    public static final String facebookIfoodAppId = "YOUR_FACEBOOK_APP_ID";
}
