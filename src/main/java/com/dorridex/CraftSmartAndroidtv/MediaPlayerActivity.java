/*
 * Runs a full-screen player that plays a list of VOD entries in order, wrapping from the last
 * entry back to the first, and can show an ad between videos. Startup asks DataManager for the
 * root categories. The answer arrives in onTaskCompleted, which either finishes the activity or
 * calls initApp to set up the watermark, the ad frame and the PlayerMenu. Each play request goes
 * through ScheduleVideoPlayback, which either shows an ad and returns or calls loadVideo. The
 * AD_STATUS response then restores the player and calls loadVideo. The VideoView's prepared,
 * completion and error listeners start playback or advance curPosition and repeat the cycle.
 * onPause saves the playback position, and resumeVideo seeks back to it the next time a video is
 * prepared.
 */
package com.dorridex.CraftSmartAndroidtv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.dorridex.datamanager.Object_Categories;
import com.dorridex.datamanager.Object_VideoInfo;
import com.dorridex.datamanager.Object_Vods;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class MediaPlayerActivity extends  Activity implements AsyncTaskListner
{
	 
    private VideoView videoView = null;
    /**
     * Current playlist indexed by curPosition. playSelectedVideo replaces its contents, and
     * FETCH_MORE_VODS responses append to it.
     */
    private ArrayList <Object_Vods> 			vods		= null;
    /**
     * Set only in onMediaLoaded. The audio focus handlers pause playback only once it is non-null,
     * so a focus loss before the first prepare leaves playback alone.
     */
    private MediaPlayer							mediaPlayerInst		= null;
    private Object_VideoInfo					loadedVideoInfo		= null;
    private ArrayList <Object_Categories> rootCats 	= null;
    private FrameLayout							ADfrLayout		= null;
    /**
     * nextInt(10) yields 0 to 9. Compared with GlobalObject.AdProbability, a value of 3 shows an
     * ad for draws 0, 1 and 2, which is three chances in ten.
     */
    private Random								rndNumGen		= new Random();
    public static final int SEARCH_RESULTS_REQUEST = 1;
    /**
     * Used as the Toast context inside the anonymous error listener, where this refers to the
     * listener rather than the activity.
     */
    public MediaPlayerActivity					selfRef 	= null; 
    private LayoutInflater inflater = null;
    private ArrayList<Boolean> vodsFetchStatus = null;
    /**
     * resumeVideo and resumePoint work as a pair. pauseVideo sets both, and resumeVideo seeks only
     * when both are set, then clears them. A resumePoint of -1 means no saved position.
     */
    private boolean resumeVideo =false;
    private int resumePoint = -1;
    /**
     * Stays true until the first loadVideo call, so onResume does not restart the player before
     * any video has been loaded.
     */
    private boolean firstTimeFlag = true;
    /**
     * An empty value turns off the fetch-more request in loadVideo.
     */
    String loadedCategoryUrl = "";
	private int curPosition = 0;
	/**
	 * Prevents loadVideo from sending a second FETCH_MORE_VODS request while one is pending. The
	 * FETCH_MORE_VODS response clears it.
	 */
	private boolean fetchContentRequested =false;
	private Toast shortToast = null;
	private OnAudioFocusChangeListener afChangeListener = null;

	/**
	 * Static, so each new activity instance replaces it in initApp. onActivityResult reaches the
	 * menu through the static PlayerMenu.onActivityResult.
	 */
	private static PlayerMenu menuObj = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        selfRef = this;
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Utilities.logDebug("MediaPlayerActivity: onCreate called");
        // Android requires window features to be requested before setContentView, which is why
        // this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                                         		   WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.media_player);
        
 
        // Must run before the dataManagerObj call below, which depends on GlobalObject.
        GlobalObject.init(this);
        firstTimeFlag = true;
        
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setOnPreparedListener(onMediaLoaded);
        videoView.setOnCompletionListener(onVideoCompleted);
        videoView.setOnErrorListener(onErrorListner);
        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        OnAudioFocusChangeListener afChangeListener = new OnAudioFocusChangeListener() 
        {
        	public void onAudioFocusChange(int focusChange) 
        	{
        	    // Both transient losses are ignored. Only a permanent loss gives up focus and
        	    // pauses the video.
        	    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) 
        	        {
        	    	}
        	    
        	    else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) 
        	        {
        	        }
        	    else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) 
        	        { // Stop playback
        	    		am.abandonAudioFocus(this);
        	    		if (null != mediaPlayerInst)
        	    			{
        	    				// Any exception from isPlaying or pause is swallowed, so a focus
        	    				// callback cannot crash the activity.
        	    				try
        	    					{
        	    						if(videoView.isPlaying())
        	    							{
        	    								videoView.pause();
        	    							}
        	    					}
        	    				catch (Exception e)
        	    					{}
        	    			}
        	        }
        	}
        };
         am.requestAudioFocus(afChangeListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
         // The response comes back as ROOT_CATEGORY_DATA in onTaskCompleted.
         GlobalObject.dataManagerObj.getData("", DataManager.ROOT_CATEGORY_DATA, this);
        
        
    }
	
    private void initApp(Object data)
    {
    	// Copies the response into a new list, so rootCats is a separate list from the one
    	// DataManager returned.
    	rootCats = new ArrayList <Object_Categories>();
        rootCats.addAll((ArrayList <Object_Categories>)data);
    	
        if(GlobalObject.showWatermark)
		 {
			findViewById(R.id.watermarkLogo).setVisibility(View.VISIBLE);
			// With no watermark URL, the bundled drawable is used, sized to 70 by 70 layout
			// pixels.
			if(GlobalObject.watermarkUrl == null)
				{
					ImageView imgObj = ((ImageView)findViewById(R.id.watermarkLogo));
					imgObj.getLayoutParams().width = 70;
					imgObj.getLayoutParams().height = 70;
					imgObj.setBackgroundResource(R.drawable.watermark);
				}
			else
				GlobalObject.imageLoader.displayImage(GlobalObject.watermarkUrl, (ImageView) findViewById(R.id.watermarkLogo));
		}
		
		
       Utilities.logDebug("Test: GlobalObject.showWatermark " + GlobalObject.showWatermark + " visibility"+  findViewById(R.id.watermarkLogo).isShown() +" url: "+ GlobalObject.watermarkUrl);
       
        if (GlobalObject.showAds)
		  {
			  ADfrLayout = (FrameLayout)findViewById(R.id.vidAdFrame);
			  // Sizes the ad frame to the full screen. onConfigurationChanged repeats this step.
			  RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utilities.getScreenWidth(this), Utilities.getScreenHeight(this));
			  ADfrLayout.setLayoutParams(lp);
			  GlobalObject.yumeInst.setPlayView(this);
			  GlobalObject.yumeInst.sdkSetParentView(ADfrLayout);
			  GlobalObject.yumeInst.setCallback(this);
	  	  }
       
        // Guards the length check in loadVideo against a null value.
        if(loadedCategoryUrl ==  null)
			loadedCategoryUrl = "";
        
        menuObj = new PlayerMenu(this, rootCats);
        menuObj.launchHomeGrid();
    }
    
    /**
     * Runs after VideoView finishes preparing the path set in loadVideo. It closes the dialog
     * loadVideo opened, logs a view for the current entry and keeps the MediaPlayer for
     * getMediaPlayerRef and the focus handlers. It then starts playback through resumeVideo, which
     * may first seek.
     */
    private MediaPlayer.OnPreparedListener onMediaLoaded 		= new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) 
			{
				Utilities.logDebug("MediPLayer: onMediaLoaded called");
				Utilities.closeProgressDialog();
				
				logVideoView(vods.get(curPosition));
				mediaPlayerInst = mp;
				if(videoView != null)
				  {
					videoView.requestFocus();
					resumeVideo();
					menuObj.onMediaLoaded();
				  }
			}
		};
	
		private MediaPlayer.OnCompletionListener onVideoCompleted 	= new MediaPlayer.OnCompletionListener() 
							{
								@Override
								public void onCompletion(MediaPlayer mp) {
									Utilities.logDebug("MediaPlayerActivity: onCompletionLisner(): called");
									Utilities.closeProgressDialog();
									// Wraps to the start: with 5 entries, position 4 goes to 0.
									if(curPosition == vods.size() - 1)
										curPosition = 0;
								    else
								    	curPosition ++;
									mp.stop();
									ScheduleVideoPlayback();
								}
							};
							
		 /**
		  * Returning true marks the error as handled, so MediaPlayer does not also call the
		  * completion listener and advance the position a second time.
		  */
		 private MediaPlayer.OnErrorListener onErrorListner		= new MediaPlayer.OnErrorListener()  
							{
							 				
							 				public boolean onError(MediaPlayer mp, int what, int extra)
							 					{
													Utilities.closeProgressDialog();
							 						Utilities.logDebug("MediaPlayerActivity: onError() called");
							 						shortToast = Toast.makeText(selfRef, "", Toast.LENGTH_SHORT);
							 						shortToast.setText("Skipping to Next Video");
							 						shortToast.show();
							 						if(curPosition == vods.size() - 1)
														curPosition = 0;
												    else
												    	curPosition ++;
							 						ScheduleVideoPlayback();
							 						return true;
							 					}
							 		};

    
    /**
     * Only sets the path. Playback starts in onMediaLoaded once VideoView has prepared the stream.
     */
    public void loadVideo()
	{
		Utilities.logDebug("MediaPlayerActivity: loadVideo(): called");
		firstTimeFlag = false;
		Utilities.showProgressDialog("","Loading",this);
		if(videoView != null)
			{
				videoView.setVisibility(View.VISIBLE);
				if(videoView.isPlaying())
					videoView.stopPlayback();
				// The menu is updated before the path is set, so it reflects the entry being
				// loaded.
				menuObj.update(curPosition, vods);
				String url = vods.get(curPosition).url;
				videoView.setVideoPath(url);
				videoView.requestFocus();
				// Prefetch window: with 20 entries, positions 15 to 19 trigger the request.
				// fetchContentRequested allows only one request until its response arrives.
				if(curPosition >= vods.size()-5)
					{
						if(fetchContentRequested == false) // near the end of the list and no fetch pending
						  {
								if(loadedCategoryUrl.length() > 0)
									{
										Utilities.logDebug("Mediaplayer: loadVideo(): Gonna fetch mroe vods");
										fetchContentRequested = true;
										GlobalObject.dataManagerObj.getData(loadedCategoryUrl, DataManager.FETCH_MORE_VODS, MediaPlayerActivity.this,null);
									}
						  }	
					}
			}
		else
			Utilities.logDebug("MediaPlayerActivity: loadVideo(): Videoview null");
	}
    
	
	 /**
	  * Decides between an ad and the next video. When an ad is shown, the method returns without
	  * loading anything, and the AD_STATUS response later loads the video at curPosition.
	  */
	 public void ScheduleVideoPlayback()
		{
			 if(GlobalObject.showAds  == true)
				 {
					 Utilities.logDebug("MediaPlayerActivity: ScheduleVideoPlayback(): Gonna play ad");
					 if(videoView.isPlaying())
						 { 
							 videoView.stopPlayback();
						 }
					 // With a non-zero AdInterval, an ad is shown only while AdCount is 0.
					 // AD_STATUS resets AdCount to 0 once it reaches AdInterval.
					 if(GlobalObject.AdInterval != 0)
					  {
						if(GlobalObject.AdCount == 0)
							{
								// Hides the player section and video and brings the ad frame to
								// the front, so the ad is drawn over the player.
								findViewById(R.id.mediaPlayerSec).setVisibility(View.GONE);
								 findViewById(R.id.vidAdFrame).bringToFront();
								 findViewById(R.id.videoView).setVisibility(View.GONE);
								 GlobalObject.yumeInst.sdkShowAd();	
								 return;
							}
					   }
					  else
						{
							int rndNum = rndNumGen.nextInt(10);
							if(rndNum < GlobalObject.AdProbability)
								{
									findViewById(R.id.mediaPlayerSec).setVisibility(View.GONE);
									 findViewById(R.id.vidAdFrame).bringToFront();
									 findViewById(R.id.videoView).setVisibility(View.GONE);
									 GlobalObject.yumeInst.sdkShowAd();	
									 return;
								}
							
						}
						
				 }
			 Utilities.logDebug("MediaPlayerActivity: ScheduleVideoPlayback(): Gonna play Video");
		     loadVideo();	
		}
		@Override
		public void onTaskCompleted(int rspType, Object data,Object viewObj, ViewGroup parernt, Map args) {
						Utilities.closeProgressDialog();
						switch(rspType)
						{
						case DataManager.ROOT_CATEGORY_DATA:
										// With no root data the app cannot start, so an error is
										// shown and the activity ends.
										if(data == null)
											{
												Utilities.showErrorMsg(Utilities.STARTUP_CON_ERROR, this);						
												finish();
												return;
											}
										initApp(data);
								break;
								
						case DataManager.FETCH_MORE_VODS:
											// Cleared even when data is null, so a later loadVideo
											// can try again.
											fetchContentRequested = false;
											if(data != null && vods != null )
												{
													fetchContentRequested = false;
													vods.addAll((ArrayList<Object_Vods>)data);
												}
								break;
								
						case DataManager.AD_STATUS:
								// With AdInterval 3, AdCount steps through 1 and 2, then resets to
								// 0 when it reaches 3.
								GlobalObject.AdCount ++;
								
								if(GlobalObject.AdCount == GlobalObject.AdInterval)
									GlobalObject.AdCount = 0;
								// Undoes the view changes made in ScheduleVideoPlayback before
								// loading the current entry.
								findViewById(R.id.mediaPlayerSec).setVisibility(View.VISIBLE);
								findViewById(R.id.mediaPlayerSec).bringToFront();
								findViewById(R.id.videoView).setVisibility(View.VISIBLE);
								loadVideo();
						break;
						}
		}
		private void logVideoView(Object_Vods vodObj)
		{
			// Builds LOG_URL plus deviceId, then adds id and type query parameters. No listener is
			// passed to getData.
			String loggingUrl = GlobalObject.LOG_URL+GlobalObject.deviceId;
			loggingUrl +=  "&id="+vodObj.nodeId;
			loggingUrl +=  "&type="+vodObj.type;
			GlobalObject.dataManagerObj.getData(loggingUrl, DataManager.VIDEO_VIEW_LOGGER, null);
		}
		
		
		/**
		 * idx must be a valid index into vodList. Clearing and refilling keeps the same vods list
		 * object, and the new entries are copied in by reference.
		 */
		public void playSelectedVideo(int idx, ArrayList <Object_Vods> vodList,int dataSource)
		{
			Utilities.logDebug("MediaPlayerActivity: playSelectedVideo called");
			if(vods != null)
				vods.clear();
			else
				vods = new ArrayList<Object_Vods>();
			menuObj.setCurrentSource(dataSource);
	    	vods.addAll(vodList);
			curPosition = idx;
			ScheduleVideoPlayback();
		}
		
		public void playPrevVideo()
		{
			// Wraps backwards: from position 0 it moves to the last entry.
			if(curPosition == 0)
				curPosition = vods.size() - 1;
			else
				curPosition --;
			if(videoView.isPlaying())
				videoView.stopPlayback();
			ScheduleVideoPlayback();
		}
		
		public void playNextVideo()
		{
			if(curPosition == vods.size()-1)
				curPosition = 0;
			else
				curPosition ++;
			if(videoView.isPlaying())
				videoView.stopPlayback();
			ScheduleVideoPlayback();
		}
		
		@Override
	    protected void onStop() 
		{
			super.onStop();
			Utilities.logDebug("MediaPlayerActivity: onStop() called");
			if(menuObj != null)
				menuObj.onActivityStop();
			
	    }
		
		@Override
		protected void onDestroy() 
		{ 
			super.onDestroy();
			if(menuObj != null)
				menuObj.onActivityDestroy();
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(afChangeListener);
			Utilities.logDebug("MediaPlayerActivity: onDestroy() called");
			// Nulled so that isPlayerValid reports false afterwards.
			videoView = null;
		}
		
		private void resumeVideo()
		{
			Utilities.logDebug("MediaPlayerActivity: resumeVideo called");
			if(resumeVideo == true && resumePoint != -1)
				{
					videoView.seekTo(resumePoint);
					resumeVideo = false;
					resumePoint = -1;
				}
			videoView.start();
		}
		
		/**
		 * Saves the position in milliseconds so that resumeVideo can seek back to it on the next
		 * prepare.
		 */
		private void pauseVideo()
		{
			resumeVideo = true;
			resumePoint = videoView.getCurrentPosition();
			videoView.pause();
		}
		
		@Override
		protected void onPause() 
		{ 
			super.onPause();
			pauseVideo();
			GlobalObject.yumeInst.onActivityPause();
		}
		
		@Override
		protected void onResume()
		{ 
			super.onResume();
			Utilities.logDebug("MediaPlayerActivity: onResume called");
			final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	        // Stored in the field, so onDestroy abandons focus with this same listener.
	        afChangeListener = new OnAudioFocusChangeListener() 
	        {
	        	public void onAudioFocusChange(int focusChange) 
	        	{
	        	    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) 
	        	        {
	        	    	}
	        	    
	        	    else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) 
	        	        {
	        	        }
	        	    else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) 
	        	        { // Stop playback
	        	    		am.abandonAudioFocus(this);
	        	    		if (null != mediaPlayerInst)
	        	    			{
	        	    				try
	        	    					{
	        	    						if(videoView.isPlaying())
	        	    							{
	        	    								videoView.pause();
	        	    							}
	        	    					}
	        	    				catch (Exception e)
	        	    					{}
	        	    			}
	        	        }
	        	}
	        };
	        
	       int result = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	        
	       Utilities.logDebug("MediaPlayerActivity: OnResume: Audio focus requet: " +result);
			
			// Skipped on the first resume, since no video has been loaded yet.
			if(firstTimeFlag == false)
			 {
			   	menuObj.OnActivityResume();
				videoView.start();
			 }
		}
		
		@Override
		public void onBackPressed()
		{
			super.onBackPressed();
			Utilities.logDebug(">>>>>>>>>> Back key pressed");

			GlobalObject.yumeInst.onBackKeyPress();

		}
		
	
		@Override
		public void onConfigurationChanged(Configuration newConfig)
		{
			super.onConfigurationChanged(newConfig);
			// Re-sizes the ad frame to the new screen dimensions.
			if(GlobalObject.showAds)
			{
				ADfrLayout = (FrameLayout)findViewById(R.id.vidAdFrame);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utilities.getScreenWidth(this), Utilities.getScreenHeight(this));
				ADfrLayout.setLayoutParams(lp);
			}
				
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
			{
				Utilities.logDebug("MediaPlayerActivity: onKeyDown(): Called with keycode: " + keyCode);
				boolean ret = false;
				
				// The menu handles each key first. Keys it does not consume go to the default
				// Activity handling.
				if(menuObj != null)
					ret = menuObj.onKeyDown(keyCode,event);
				if(ret == false)
					return super.onKeyDown(keyCode, event);
				else
					return true;

			}
		
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			// Resumes the VideoView on return from the launched activity, whatever the result.
			if(videoView != null)
				videoView.resume();
			if (requestCode == SEARCH_RESULTS_REQUEST)
			{
				if (resultCode == RESULT_OK)
				   {
					   // This local list is handed to PlayerMenu, and the vods field is left
					   // unchanged.
					   ArrayList <Object_Vods> vods = (ArrayList <Object_Vods>) data.getSerializableExtra("searchResults");
					   String searchStr = data.getStringExtra("keyword");
					   PlayerMenu.onActivityResult(vods, searchStr);
				   }
			}
			
		}
		
		public LayoutInflater getInflater()
		{
			return inflater;
		}
		
		 public boolean isPlayerValid()
		  {
			  return (videoView != null);
		  }
		
		/**
		 * Requires a non-null videoView, so callers should check isPlayerValid first after
		 * onDestroy.
		 */
		public boolean isVideoPlaying()
		{
			return videoView.isPlaying();
		}
	    
	    public VideoView getVideoViewRef()
	     {
	    	 return videoView;
	     }
	    
	    public MediaPlayer getMediaPlayerRef()
	     {
	    	 return mediaPlayerInst;
	     }
}
