package com.dorridex.CraftSmartAndroidtv;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {   
	
	private static ProgressDialog progressdialog = null;
	
	/*DeviceType Constants*/
	public final static int TYPE_TABLET =	0x0;
	public final static int TYPE_PHONE =	0x1;
	public final static int TYPE_TV =		0x2; 
	
	/* Server Error Messages*/
	public static final int SERVER_ERROR = 0;
	public static final int SEARCH_ERROR = 1;
	public static final int EMPTY_SEARCHSTR = 2;
	public static final int STARTUP_CON_ERROR = 3;
	public static final int FAVORITE_ERROR = 4;
	public static final int EMPTY_LOGIN_ERROR =5;
	public static final int REQUEST_NOT_COMLETED =6;
	public static final int LOGIN_ERROR =7;
	public static final int ALREADY_REG_USER =8;
	public static final int EMAIL_VALIDATION_ERROR =9;
	public static final int FAVORITE_LIST_ERROR =10;
	public static final int TWITTER_ERR_MSG =11;
	public static final int PLAYBACK_ERROR = 12;	
	
	public static final boolean DEBUG_FLAG = false;
	public static void logDebug(String msg){
	}
	
	/**
	 * Shows a ProgressDialog with Title and Message
	 */
	public static void showProgressDialog(String title, String message, Context ctx){
		/* Close the already Launched Progress bar
		 * if its already launched
		 */
		if(progressdialog!=null){
			// Only one progress dialog is tracked. Showing a new one dismisses the previous one
			// first, so no earlier dialog is left on screen without a reference.
			progressdialog.dismiss();
			progressdialog = null;
		}
		/*
		 * Launch progress dialog if the current
		 * activity is not in finishing state
		 */
		if((!((Activity)ctx).isFinishing())){
			// ctx must be an Activity, otherwise this cast throws. No dialog is shown while the
			// activity is finishing, and in that case progressdialog stays null.
			progressdialog = ProgressDialog.show(ctx, title, message, true, true );
		}
	}
	
	public static void closeProgressDialog(){
		if(progressdialog!=null){
			progressdialog.dismiss();
			progressdialog =  null;
		}
	}
	/**
	 * Shows Alert Dialog with the Specified Message
	 */
	public static void showErrorMsg(final int type,  Context screenObj){
		 
		String errorMsg =null;
		
		// The constants used as cases must stay distinct. Any value not listed here falls through
		// to the generic message.
		switch(type){
			case SEARCH_ERROR:
				errorMsg = "Sorry no results found for the specified keyword";
				break;
			case EMPTY_SEARCHSTR:
				errorMsg = "Please enter a keyword to search";
				break;
			case SERVER_ERROR:
			case STARTUP_CON_ERROR:
                errorMsg = "Unable to Connect to Server. Kindly check your Internet connection and Try again after sometime.";
				break;
			case FAVORITE_ERROR:
				errorMsg = "Please login/register by using the login/register button on top-right";
				break;
			case EMPTY_LOGIN_ERROR:
				errorMsg ="Please fill all the fields to continue";
				break;	
			case REQUEST_NOT_COMLETED:
				errorMsg = "Sorry your request cannot be completed at the moment. Please try again later";
				break;
			case LOGIN_ERROR:
				errorMsg = "Invalid username/passowrd";
				break;	
			case ALREADY_REG_USER:
				errorMsg = "You are already a registered user";
				break;
			case EMAIL_VALIDATION_ERROR:
				errorMsg = "Please enter a valid email address and try again";
				break;
			case FAVORITE_LIST_ERROR:
				errorMsg = "Sorry, your favorites cannot be loaded. Please check if you have any video in your favorites";
				break;
			case TWITTER_ERR_MSG:
				errorMsg	= "Sorry this video cannot be shared at the moment, Please try again later";
				break;
			case PLAYBACK_ERROR:
				errorMsg	= "Sorry, this video cannot be played at the moment";
				break;
			default:
				errorMsg = "An error has occoured. Please try again after some time";
				break;
				
		}
		// Show dialog with the specified error message and wait for user action to dismiss 
		AlertDialog.Builder builder = new AlertDialog.Builder(screenObj);
		builder.setMessage(errorMsg);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface dialog, int id) {
						// SERVER_ERROR and STARTUP_CON_ERROR show the same text, but only
						// STARTUP_CON_ERROR exits the app when Ok is pressed.
						if( type == STARTUP_CON_ERROR){
							GlobalObject.exitApplication();
						}
				}				
		});
		AlertDialog dialogObj = builder.create();
		dialogObj.show();
	}
	public static void showExitPopup(final Context ctx, final AsyncTaskListner callback){
		
		// Ask the user to confirm exiting the app, with the option to browse instead
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage("Are you sure you want to exit the app?");
		
		builder.setNegativeButton("Cancel",  new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface dialog, int id) {
					logDebug("User cancelled ... Do nothing");
				}				
		});
		
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {				
			public void onClick(DialogInterface dialog, int id) {
				GlobalObject.exitApplication();
			}				
		});		
		builder.setNeutralButton("Browse", new DialogInterface.OnClickListener() {				
			public void onClick(DialogInterface dialog, int id) {
				if(callback!= null){
					callback.onTaskCompleted(DataManager.EXIT_POPUP_CALLBACK, null, null, null, null);
				}
			}				
		});
		AlertDialog dialogObj = builder.create();
		dialogObj.show();
		// getButton returns the button only after show() has built the dialog. Putting focus on
		// "Browse" makes it the default choice, so a single confirm press does not exit the app.
		dialogObj.getButton(DialogInterface.BUTTON_NEUTRAL).requestFocus();
		dialogObj.getButton(DialogInterface.BUTTON_NEUTRAL).setSelected(true);
	}
	/**
	 * Shows the specified message to the user
	 * 
	 * @param msg
	 * @param ctx
	 */
	public static void showMsg(String msg, Context ctx){
		// Show dialog with the specified message and wait for user action to dismiss 
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(msg).setTitle("Notification");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {				
			public void onClick(DialogInterface dialog, int id) {		
			}				
		});
		AlertDialog dialogObj = builder.create();
		dialogObj.show();
	}
	public static String getDeviceId(Context appctx){
		
		String deviceId = android.provider.Settings.Secure.getString(appctx.getContentResolver(),
                                                                      Settings.Secure.ANDROID_ID);
		// Concatenating with "" turns a null ANDROID_ID into the literal string "null", so callers
		// never receive null.
		deviceId = deviceId + "";
		return deviceId;
	}
	
	public static String getMaufacturerString(Context appCtx){
		
		return Build.MANUFACTURER;
	}
	
	public static ImageLoader initImageLoader(Context ctx){
		
		
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha channel.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.delayBeforeLoading(0)
		.build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
		.defaultDisplayImageOptions(defaultOptions)
		.build();
		
		ImageLoader.getInstance().init(config); // Do it on Application start
		return ImageLoader.getInstance();
	}
	
	public YumeInterface initYumeInst(Context ctx){
		YumeInterface inst = YumeInterface.getYuMeInterface();
		inst.setPlayView((Activity)ctx);
		inst.sdkInit();
		inst.sdkInitAd();
		return inst;
	}
	
	public int checkDeviceType(Context ctx){
		int retValue = -1;
		
		int screenLayout = ctx.getResources().getConfiguration().screenLayout;
		
		// Masks out the size bits, so both LARGE and XLARGE count as tablet. This method never
		// returns TYPE_TV or -1.
		if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
	               >= Configuration.SCREENLAYOUT_SIZE_LARGE){
			retValue = TYPE_TABLET;
			logDebug("Utilities: checkDeviceType(): Device is an Android TABLET.");
		}
		else{
			retValue = TYPE_PHONE;
			logDebug("Utilities: checkDeviceType(): Device is an Android PHONE.");
		}
		return retValue;
	}
	
	public void getDeviceDisplayResolution(Context ctx){
		//Get Display information
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int DISPLAY_SCREEN_WIDTH = display.getWidth();
		int DISPLAY_SCREEN_HEIGHT = display.getHeight();
		
		// In ROTATION_90 or ROTATION_270 the values are swapped, so they describe the natural
		// orientation. Example: 1920x1080 reported at ROTATION_90 becomes width 1080 and height
		// 1920. The result is only logged.
		int currRotation = display.getRotation();
		if(currRotation == Surface.ROTATION_0 || currRotation == Surface.ROTATION_180){
			//Current Display Orientation is Portrait
			logDebug("Utilities: getDeviceDisplayResolution():  Current Display Orientation: PORTRAIT");
		}
		else if(currRotation == Surface.ROTATION_90 || currRotation == Surface.ROTATION_270){
			//Current Display Orientation is Landscape
			logDebug("Utilities: getDeviceDisplayResolution(): Current Display Orientation: LANDSCAPE");		
			//swap the width and height values as in landscape mode, these values interchanges
			DISPLAY_SCREEN_WIDTH = display.getHeight();
			DISPLAY_SCREEN_HEIGHT = display.getWidth();			
		}
		
		logDebug("Utilities: getDeviceDisplayResolution(): Device Resolution: Width: " + DISPLAY_SCREEN_WIDTH + ", Height: " + DISPLAY_SCREEN_HEIGHT); 
	}
	
	/**
	 * Returns the width in the current orientation, without the swap done in
	 * getDeviceDisplayResolution.
	 */
	public static int getScreenWidth(Context ctx){
		//Get Display information
		 WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
         DisplayMetrics metrics = new DisplayMetrics();
         wm.getDefaultDisplay().getMetrics(metrics);
         logDebug("Utilites: getScreenWidth: Screen Width: " + metrics.widthPixels);
         return metrics.widthPixels;	
	}
	
	public static int getScreenHeight(Context ctx){
		//Get Display information
		 WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
         DisplayMetrics metrics = new DisplayMetrics();
         wm.getDefaultDisplay().getMetrics(metrics);
         logDebug("Utilites: getScreenWidth: Screen Height: " + metrics.heightPixels);
         return metrics.heightPixels;	
	}
	
	public static AlertDialog.Builder handleLoginFeature(Context ctx, AsyncTaskListner callback){
		// A uid of 0 means no user is logged in, so the login dialog is returned. Any other value
		// returns the logout dialog.
		AlertDialog.Builder loginDialog = null;
		
		//Check if user if logged in already
		if(GlobalObject.uid==0){
			loginDialog = createLoginDialog(ctx, callback);
		}
		else{
			loginDialog = createLogoutDialog(ctx, callback);
		}
			
		 return loginDialog;
	}
	
	public static AlertDialog.Builder createLoginDialog(final Context ctx, final AsyncTaskListner callback){
		AlertDialog.Builder dialog = null;
		logDebug("Utilities: createLoginDialog() called");
		final View textEntryView = LayoutInflater.from(ctx).inflate(R.layout.login_dialog, null);				
		dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle("Login");
		dialog.setView(textEntryView);
		
		dialog.setPositiveButton("Login", new DialogInterface.OnClickListener() {		
			public void onClick(DialogInterface dialog, int whichButton) {
					logDebug("Utilities: createLoginDialog(): User pressed ok button");
					//Get the user entered values
					String uname = ((EditText)textEntryView.findViewById(R.id.username_edit)).getText().toString();
					String pwd = ((EditText)textEntryView.findViewById(R.id.password_edit)).getText().toString();
					//Check to see if the user has entered valid values in the edit boxes
					if(uname.length()==0 || pwd.length()==0){
						/*
						 * if (uname/pwd == "") > than authentication as guest user(i.e. no any credential found.)
						 */
						GlobalObject.uname = "Guest"; 
						showErrorMsg(EMPTY_LOGIN_ERROR, ctx);
					}
					else
					{	/*
						 * After correctly enter credential > then NAME will be display by updating uname.	
						 */
						GlobalObject.uname = uname;
						logDebug("Test: Utiltiies 1:  Updatin gusername: "+GlobalObject.uname);
						//Post uname and pwd to the Server, read the response and update the settings
						String url = GlobalObject.LOGIN_URL + GlobalObject.deviceId;
						String postStr = "";
						try {
							// The body is form-encoded. Example: "a b&c" becomes "a+b%26c", so '&'
							// and '=' in user input cannot split fields. The field names "user"
							// and "pass" differ from the ones used for registration.
							postStr = URLEncoder.encode("user", "UTF-8") + "=" + URLEncoder.encode(uname, "UTF-8");
							postStr += "&" + URLEncoder.encode("pass", "UTF-8") + "=" + URLEncoder.encode(pwd, "UTF-8");							
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						showProgressDialog("", "Please Wait", ctx);
						//Post the data
						GlobalObject.dataManagerObj.getDataFromPost(url, postStr, DataManager.LOGIN_DATA, callback);						
					}
			}
					
		});
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {				
			public void onClick(DialogInterface dialog, int whichButton) {
			}				
		});
        // The dialog built here is discarded. The caller receives the builder and creates its own
        // dialog from it.
        dialog.create();
		return dialog;		
	}
	
	public static AlertDialog.Builder createLogoutDialog(final Context ctx, final AsyncTaskListner callback){
		AlertDialog.Builder logoutDialog = new AlertDialog.Builder(ctx);
		logoutDialog.setTitle("Logout");
		logoutDialog.setMessage("Are you sure you want to logout?");
		
		logoutDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {		
			public void onClick(DialogInterface dialog, int whichButton) {
					logDebug("Utilities: createLoginDialog(): User pressed ok button");
					// The query values are appended without encoding. LOGOUT_URL must end where
					// the device id belongs.
					String url =GlobalObject.LOGOUT_URL + GlobalObject.deviceId + "&session-id="+GlobalObject.sessionId + "&uid="+GlobalObject.uid; 
					showProgressDialog("", "Please Wait", ctx);
					//Send the logout request to Server					
					GlobalObject.dataManagerObj.getData(url, DataManager.LOGOUT_DATA, callback);
			}
					
		});
		
		logoutDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {				
			public void onClick(DialogInterface dialog, int whichButton) {
			}				
		});

		return logoutDialog;
		
		
	}
	
	
public static AlertDialog.Builder handleRegistrationFeature(final Context ctx, final AsyncTaskListner callback){
		
		
		final View registrationView = LayoutInflater.from(ctx).inflate(R.layout.registration_dialog, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle("Register");
		dialog.setView(registrationView);
		dialog.setPositiveButton("Register", new DialogInterface.OnClickListener() {		
			public void onClick(DialogInterface dialog, int whichButton) {
				
					logDebug("Utilities: handleRegistrationFeature(): User pressed ok button");
					//Get the user entered values
					String uname = ((EditText)registrationView.findViewById(R.id.username_edit)).getText().toString();
					String pwd = ((EditText)registrationView.findViewById(R.id.password_edit)).getText().toString();
					String email = ((EditText)registrationView.findViewById(R.id.email_edit)).getText().toString();
										
					//Check to see if the user has entered valid values in the edit boxes
					if(uname.length()==0 || pwd.length()==0 || email.length()==0){
						/*
						 * if (uname/pwd == "") > than authentication as guest user(i.e. no any credential found.)
						 */
						GlobalObject.uname = "Guest"; 
						showErrorMsg(EMPTY_LOGIN_ERROR, ctx);
					}
					else
					{	/*
						 * After correctly enter credential > then NAME will be display by updating uname.	
						 */
						GlobalObject.uname = uname;
						logDebug("Test: Utiltiies 1:  Registration gusername: "+GlobalObject.uname);
						//Validate the Email address the user has entered
						boolean isValidEmail = validateEmail(email);
						if(isValidEmail==false){
							//Ask the user to enter again a valid email address
							showErrorMsg(EMAIL_VALIDATION_ERROR, ctx);
						}
						else{
							//Post uname, pwd and email to the Server, read the response and update the settings
							String url = GlobalObject.REGISTER_URL + GlobalObject.deviceId;
							String postStr = "";
							try {
								// Registration posts "username", "password" and "emailid", which
								// are not the same field names as login.
								postStr = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(uname, "UTF-8");
								postStr += "&" + URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(pwd, "UTF-8");
								postStr += "&" + URLEncoder.encode("emailid", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
								
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							showProgressDialog("", "Please Wait", ctx);
							//Post the data
							GlobalObject.dataManagerObj.getDataFromPost(url, postStr, DataManager.REGISTER_DATA, callback);						
						}
					}
			}
					
		});
		
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {				
			public void onClick(DialogInterface dialog, int whichButton) {
			}				
		});

        dialog.create();
		return dialog;		

	}
	
public static boolean validateEmail(String checkForEmail) {
        
        // Create the Pattern using the regular expression
        Pattern pat = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        
        // Create a Matcher object which does the matching operation
        Matcher mat = pat.matcher(checkForEmail);
        // And return the boolean value of match
        return mat.matches();
        
    }

	public static void initNotificationService(Context ctx){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());		
		// Adding to HOUR_OF_DAY rolls over into the next day. Example: 23:00 plus 2 hours gives
		// 01:00 on the following day.
		calendar.add(Calendar.HOUR_OF_DAY, GlobalObject.notificationInterval);
		Context context = ctx.getApplicationContext();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
		Intent intent = new Intent(ctx, NotificationService.class);
		// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
		// AlarmManager.set replaces any earlier alarm rather than adding a second one. This is a
		// one-shot alarm.
		PendingIntent pendingIntent = PendingIntent.getService(ctx.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);			
				
	}
	
	
	/**
	 * Post a Callback Event when the specified time 
	 * has elapsed since the last Timer Reset Call 
	 * 
	 * reset() had to be explicitly called to reset the timer 
	 */	
	public static class SetTimeout extends Handler implements Runnable{
 
		private long startTime = 0; // Start Time
		private long ms; // How long is the timeout
		private SettimeoutListener callback; // Store callback event here
		
		private String imgUrl = "";
		private ImageView imgViewHolder = null;
		
		 //Set Time Out object and start Timer
		 public SetTimeout(long milliseconds, SettimeoutListener callbackObj) {
			 // Bound to the main looper, so run() and onTimeOut always execute on the UI thread,
			 // whatever thread created the timer. The timer starts counting as soon as it is
			 // constructed.
			 super(Looper.getMainLooper());
			 this.callback = callbackObj;
			 this.ms = milliseconds;
			 this.startTime = System.currentTimeMillis();
			 this.postDelayed(this, milliseconds);
		 }
		 
		 //Over-loaded Constructor: used for delayed loading of an image into the given view
		 public SetTimeout(long milliseconds, SettimeoutListener callbackObj, String url, ImageView imgHolder) {
			 super(Looper.getMainLooper());
			 this.callback = callbackObj;
			 this.imgUrl = url;
			 this.imgViewHolder = imgHolder;
			 this.ms = milliseconds;
			 this.startTime = System.currentTimeMillis();
			 this.postDelayed(this, milliseconds);
		 }
		 
		 public void clearTimeOut(){
			 this.removeCallbacks(this);
		 }
		 
		 /**
		  *Reset the timer back to starting time 
		 */
		public void reset() {
			// Removing first keeps at most one pending run queued. startTime must be updated
			// before reposting, or the elapsed check in run() would measure from the old start.
			this.removeCallbacks(this);
			startTime = System.currentTimeMillis();
			this.postDelayed(this,ms);
		}
        
		/**
		 * Notifies the callback once the full timeout has elapsed
		 * since the last start or reset
		*/
		public void run() {
			long elapsedMillis = System.currentTimeMillis() - startTime;
			
			// Fires the callback only once at least ms has passed since the last start or reset.
			// The early branch only logs and does not repost, so nothing further happens for that
			// run.
			if(elapsedMillis >= ms){ // if current difference in time >= total timeout time
				// A non-null image view selects the image overload of onTimeOut; otherwise the
				// no-argument overload is called.
				if(imgViewHolder!=null){
					//If this is an Image object
					callback.onTimeOut(imgUrl, imgViewHolder);
				}
				else{
					//Post back the callback event
					callback.onTimeOut();
				}
			}
			else{
				logDebug("Test: Interval not timeout yet");
		}
		
		}
	}
	
	public static boolean isNetworkConnected(Context ctx) {
		
		boolean networkConnected = false;
		
	    logDebug("Utilities: isNetworkConnected() called");
	    // Any exception, such as a missing network-state permission, is caught and reported as not
	    // connected.
	    try{
	    	ConnectivityManager cm = 
	    			(ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);	        
	        // test for connection
	    	if(cm.getActiveNetworkInfo() != null){
	    		if (!cm.getActiveNetworkInfo().isConnected()){
		    		logDebug("Utilities: isNetworkConnected: network not conencted so exiting");
		    	}
		    	else{
		    		networkConnected = true;
		    	}
	    	}
	    	else{
	    		logDebug("Utilities: isNetworkConnected: no active network so exiting");
	    	}
	    	
	    }catch(Exception e){
	    	e.printStackTrace();
	    }			
	    return networkConnected;
	}
	
	/**
	 * Formats as "h:m:ss" when there is at least one hour, otherwise as "m:ss". Only seconds are
	 * zero-padded. Example: 3725000 ms gives hours 1, minutes 2, seconds 5, so "1:2:05". 65000 ms
	 * gives "1:05".
	 */
	public static String milliSecondsToTimer(long milliseconds){
		String finalTimerString = "";
		String secondsString = "";
		
		// Convert total duration into time
		int hours = (int)( milliseconds / (1000*60*60));
		// The remainder after whole hours is below 3600000, so casting it to int before dividing
		// cannot overflow.
		int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
		int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
		// Add hours if there
		if(hours > 0){
			finalTimerString = hours + ":";
		}
		
		// Prepending 0 to seconds if it is one digit
		if(seconds < 10){ 
			secondsString = "0" + seconds;
		}else{
			secondsString = "" + seconds;}
		
		finalTimerString = finalTimerString + minutes + ":" + secondsString;
		
		// return timer string
		return finalTimerString;
	}

	/**
	 * Converts both durations to whole seconds before dividing, so sub-second parts are dropped.
	 * Example: 30500 ms of 120999 ms gives 30 / 120 = 25. If totalDuration is under 1000 ms,
	 * totalSeconds is 0. The division is done in double, so it does not throw: 0/0 gives NaN,
	 * which intValue() turns into 0, and a non-zero current gives Infinity, which becomes
	 * Integer.MAX_VALUE.
	 */
	public static int getProgressPercentage(long currentDuration, long totalDuration){
		Double percentage = (double) 0;
		
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);
		
		// calculating percentage
		percentage =(((double)currentSeconds)/totalSeconds)*100;
		
		// return percentage
		return percentage.intValue();
	}

	/**
	 * Inverse of getProgressPercentage. totalDuration is cut to whole seconds first, and the
	 * result is a whole number of seconds returned in ms. Example: progress 50 of 125500 ms gives
	 * 125 s, then 62.5 is truncated to 62, so 62000.
	 */
	public static int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double)progress) / 100) * totalDuration);
		
		// return current duration in milliseconds
		return currentDuration * 1000;
	}
}
