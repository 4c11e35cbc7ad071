/*
 * Drives the on-screen playback bar for the VideoView held by MediaPlayerActivity: a seek bar,
 * current and total time labels, and five buttons (previous, rewind, play/pause, forward, next). A
 * Handler-posted runnable polls the video about once a second to refresh the labels and progress.
 * It treats a playing video whose position has not moved as buffering. Keys routed through
 * handleKeyPress either move a focus index across the buttons and seek bar or run an action.
 * Actions that come in while buffering, loading or mid-seek are stored in pressedKey and replayed
 * by the polling runnable once the position advances. show() must run before handleKeyPress,
 * because it is the only place videoView is set; update() resets the per-video state.
 */
package com.dorridex.CraftSmartAndroidtv;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorridex.datamanager.Object_Vods;

import java.util.ArrayList;

public class Playbar {
	private ImageButton btnPlay;
	private ImageButton btnForward;
	private ImageButton btnBackward;
	private ImageButton btnNext;
	private ImageButton btnPrevious;
	private SeekBar playbarProgressBar;
	private TextView currentDurationLabel;
	private TextView totalDurationLabel;
	/**
	 * Last position in milliseconds seen by the poll or set by a seek; both seek methods step from
	 * this value rather than asking the video.
	 */
	private int curPos = 0;
	private int curIndex = 0;
	/**
	 * Holds one of the focus constants below: 0 is the seek bar, and 1 to 5 are the buttons from
	 * left to right, prev to next.
	 */
	private int playbarFocus = 0;
	private int progressFocused = 0;
	private int prevFocused = 1;
	private int rwndFocused = 2;
	private int playFocused = 3;
	private int fwdFocused = 4;
	private int nextFocused = 5;
	/**
	 * Set by update() for a new video and cleared the first time the poll sees the video playing.
	 */
	private boolean isLoading = false;
	/**
	 * Set by every seek call and cleared only when the poll sees the position change, so a second
	 * seek is deferred until the first one has taken effect.
	 */
	private boolean seekPressed = false;
	/**
	 * Together with pressedKey, this holds one key action that is replayed through handleKeyPress
	 * after buffering ends.
	 */
	private boolean isMediaKeyPressed = false;
	private int pressedKey = -1;
	private boolean isBuffering = false;
	/**
	 * True while seeking from the seek bar, so that seeking does not pull focus back onto a
	 * button.
	 */
	private boolean isProgressBarSeek = false;
	Activity actRef = null;
	private VideoView videoView = null;
	private Handler mHandler = new Handler();
	ArrayList<Object_Vods> vods = null;
	private LayoutInflater inflator = null;
	
	/**
	 * Background Runnable thread
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Returns without reposting, so the polling chain ends once onActivityStop has nulled
			// the handler.
			if (videoView == null || mHandler == null) {
				return;
			}
			if (videoView.isPlaying()) {
				isLoading = false;
				// Buffering logic
				if (curPos != videoView.getCurrentPosition()) {
					isBuffering = false;
					if (seekPressed) {
						seekPressed = false;
						// After a button seek, focus and icon return to play/pause, while a
						// seek-bar seek leaves focus on the bar.
						if (!isProgressBarSeek) {
							setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
						}
					}
					if (isMediaKeyPressed) {
						isMediaKeyPressed = false;
						// The replay passes a null event, and the replayed action may defer itself
						// again if it still cannot run.
						handleKeyPress(pressedKey, null);
					}
				} else {
					// buffering
					isBuffering = true;
				}
				curPos = videoView.getCurrentPosition();
			}
			Utilities.logDebug("MediaPlayerActivity: mUpdateTimeTask: called "
					+ curPos + " isBuffering" + isBuffering + " isplaying"
					+ videoView.isPlaying() + " isLoading: " + isLoading);
			long totalDuration = videoView.getDuration();
			long currentDuration = videoView.getCurrentPosition();
			totalDurationLabel.setText(""
					+ Utilities.milliSecondsToTimer(totalDuration));
			currentDurationLabel.setText(""
					+ Utilities.milliSecondsToTimer(currentDuration));

			int progress = Utilities.getProgressPercentage(
					currentDuration, totalDuration);
			playbarProgressBar.setProgress(progress);

			// Reposts itself so the refresh repeats every second until the handler is removed or
			// nulled.
			mHandler.postDelayed(this, 1000);
		}
	};

	
	/**
	 * Constructructor
	 * */
	public Playbar(Activity activityCtxObject, LayoutInflater inflatorObj) {
		//informaiton panel activity references setting
		actRef = activityCtxObject;
		//initialize other components
		btnPlay = (ImageButton) actRef.findViewById(R.id.pause);
		// The views are looked up in the activity's current layout, so that layout must already be
		// set.
		btnForward = (ImageButton) actRef.findViewById(R.id.ffwd);
		btnBackward = (ImageButton) actRef.findViewById(R.id.rew);
		btnNext = (ImageButton) actRef.findViewById(R.id.next);
		btnPrevious = (ImageButton) actRef.findViewById(R.id.prev);
		playbarProgressBar = (SeekBar) actRef.findViewById(R.id.playbar_progress);
		currentDurationLabel = (TextView) actRef.findViewById(R.id.time_current);
		totalDurationLabel = (TextView) actRef.findViewById(R.id.time);
		//disable seekbar
		playbarProgressBar.setEnabled(false);
		
		inflator = inflatorObj;
	}
	
	/**
	 * show playbar 
	 */
	public void show(){
		// The cast requires the owning activity to be a MediaPlayerActivity.
		videoView = ((MediaPlayerActivity) actRef).getVideoViewRef();
		playbarFocus = playFocused;
		updateProgressBar();
		setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);

		// Shown only after focus and icons are set, so the bar never appears with stale hover
		// icons.
		actRef.findViewById(R.id.playbar).setVisibility(View.VISIBLE);
	}
	
	/**
	 * hide playbar
	 */
	public void hide(){
		// This only hides the bar; polling continues and state is kept for the next show().
		actRef.findViewById(R.id.playbar).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * update playbar informaion with vod list
	 */
	public void update(ArrayList<Object_Vods> vodList, int idx){
		//copy vod list
		vods = new ArrayList<Object_Vods>();
		// A new list holds the same elements, so later changes to the caller's list do not affect
		// this one; a null vodList throws here.
		vods.addAll(vodList);
		//set current video index
		curIndex = idx;
		// Clears any deferred key so that an action meant for the previous video is not replayed
		// on the new one.
		seekPressed = false;
		isMediaKeyPressed = false;
		pressedKey = -1;
		isBuffering = false;
		isProgressBarSeek = false;
		isLoading = true;
		curPos = 0;
		// The icon is set to pause because isLoading counts as playing in removeFocus and
		// setFocusOnPlaybar.
		btnPlay.setImageResource(R.drawable.pause);

		//update player playbar
		playbarProgressBar.setProgress(0);
		playbarProgressBar.setMax(100);
		updateProgressBar();
	}
	

	/**
	 * Remove focus from all
	 */
	public void removeFocus() {
		// The play icon appears only when the video is paused and not loading; otherwise the pause
		// icon is shown. All five buttons return to their non-hover images.
		if (!videoView.isPlaying() && !isLoading) {
			((ImageView) actRef.findViewById(R.id.pause)).setImageResource(R.drawable.play);
		} else {
			((ImageView) actRef.findViewById(R.id.pause)).setImageResource(R.drawable.pause);
		}
		((ImageView) actRef.findViewById(R.id.ffwd)).setImageResource(R.drawable.forward);
		((ImageView) actRef.findViewById(R.id.rew)).setImageResource(R.drawable.backward);
		((ImageView) actRef.findViewById(R.id.prev)).setImageResource(R.drawable.prev);
		((ImageView) actRef.findViewById(R.id.next)).setImageResource(R.drawable.next);
	}
	
	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// onActivityStop nulls the handler, so a new one is made here to let polling restart.
		if(mHandler==null){
			//setup message handler
			mHandler = new Handler();
		}
		//run thread to sync videoview playback progress
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}


	/**
	 * Handle key press event for playbar
	 * 
	 * @param keyCode
	 * @param event
	 * @return 3 if the playbar was hidden, 1 if the key is not handled, 0 otherwise
	 */
	public int handleKeyPress(int keyCode, KeyEvent event) {	
		// The default return of 0 means the key was handled and the bar stays visible.
		int retVal = 0;
		Utilities.logDebug("Playbar: handleKeyPress(): called");

		// handle Info View visibility
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_BUTTON_SELECT:
			Utilities.logDebug("Playbar: handleKeyPress(): enter");
			// While buffering, next, prev and play/pause only record a key. Forward and rewind
			// call the seek methods, which see isBuffering and defer themselves.
			if (isBuffering) {
				// while buffering put key on hold
				isMediaKeyPressed = true;
				if (playbarFocus == nextFocused) {
					pressedKey = KeyEvent.KEYCODE_MEDIA_NEXT;
				} else if (playbarFocus == fwdFocused) {
					pressedKey = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
					isProgressBarSeek = false;
					seekForward();
				} else if (playbarFocus == playFocused) {
					// Both codes reach the same toggle branch when replayed, so either one flips
					// play and pause.
					if (videoView.isPlaying())
						pressedKey = KeyEvent.KEYCODE_MEDIA_PLAY;
					else
						pressedKey = KeyEvent.KEYCODE_MEDIA_PAUSE;
				} else if (playbarFocus == rwndFocused) {
					pressedKey = KeyEvent.KEYCODE_MEDIA_REWIND;
					seekBackward();
				} else if (playbarFocus == prevFocused) {
					pressedKey = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
				}
			} else {
				// run the action of the focused button
				if (playbarFocus == nextFocused) {
					((MediaPlayerActivity)actRef).playNextVideo();
				} else if (playbarFocus == fwdFocused) {
					seekForward();
				} else if (playbarFocus == playFocused) {
					if (videoView.isPlaying()) {
						videoView.pause();
						// After pausing, the focused button shows the play image, the action that
						// would be taken next.
						setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_PLAY);
					} else {
						videoView.start();
						setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_PAUSE);
					}
				} else if (playbarFocus == rwndFocused) {
					seekBackward();
				} else if (playbarFocus == prevFocused) {
					((MediaPlayerActivity)actRef).playPrevVideo();
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// With the seek bar focused, left seeks back 10 seconds and returns at once without
			// moving focus.
			if(playbarFocus == progressFocused){
				//seekkbar pressed handle left key
				isProgressBarSeek = true;
				seekBackward();
				return retVal;
			}
			// Left from prev, the first button, matches no branch and changes nothing.
			if (playbarFocus == nextFocused) {
				// set focus to forward button
				setFocusOnPlaybar(KeyEvent.KEYCODE_FORWARD);
			} else if (playbarFocus == fwdFocused) {
				// set focus to play button
				setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
			} else if (playbarFocus == playFocused) {
				// set focus to rewind button
				setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_REWIND);
			} else if (playbarFocus == rwndFocused) {
				// set focus to prev button
				setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
			}
			break;
			// prev -> rwnd -> play -> fwd -> next
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(playbarFocus == progressFocused){
				//seekkbar pressed handle right key
				isProgressBarSeek = true;
				seekForward();
				return retVal;
			}
			if (playbarFocus == fwdFocused) {
				// set focus to next button
				setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_NEXT);
			} else if (playbarFocus == playFocused) {
				// set focus to forward button
				setFocusOnPlaybar(KeyEvent.KEYCODE_FORWARD);
			} else if (playbarFocus == rwndFocused) {
				// set focus to play button
				setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
			} else if (playbarFocus == prevFocused) {
				// set focus to rewind button
				setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_REWIND);
			}// next is the last button, nothing to move to
			break;
		// An unknown key code is handled exactly like DPAD_DOWN.
		case KeyEvent.KEYCODE_UNKNOWN:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			//move focus from progressbar down to the buttons
			if(playbarFocus == progressFocused){
				playbarFocus = playFocused;
				playbarProgressBar.clearFocus();
				setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
			}
			break;
		case KeyEvent.KEYCODE_SOFT_LEFT:
		case KeyEvent.KEYCODE_DPAD_UP:
			//move focus up to the progressbar
			if(playbarFocus != progressFocused){
				playbarFocus = progressFocused;
				playbarProgressBar.requestFocus();
				// Removes every hover image so that no button looks focused while the seek bar has
				// focus.
				removeFocus();
			}
			break;
		case KeyEvent.KEYCODE_ESCAPE:
			//If focus is on MoviePlayBar, HIDE it
		case KeyEvent.KEYCODE_BUTTON_B:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_B:
			hide();
			// Returns 3 so the caller knows the bar is now hidden; polling is not stopped here.
			retVal = 3;
			break;
			
			// Media player controls handling
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_MEDIA_PLAY:
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			Utilities.logDebug("Playbar: play/pause key pressed");
			
			if (isBuffering) {
				// while buffering put key on hold
				isMediaKeyPressed = true;
				pressedKey = keyCode;
				// Previews the icon for the state after the deferred toggle, for example the play
				// image while the video still plays.
				if(videoView.isPlaying())
					setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_PLAY);
				else
					setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_PAUSE);
				
			}
			else if (!isBuffering) { 
				if (videoView.isPlaying()) {
					Utilities.logDebug("Playbar: pausing");
					videoView.pause();
					setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_PLAY);
				} else {
					Utilities.logDebug("Playbar: plaiyng");
					videoView.start();
					setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_PAUSE);
				}
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:

			// Stop is deferred while buffering, like play/pause.
			if (isBuffering) { 
				isMediaKeyPressed = true;
				pressedKey = keyCode;
			} else if (!isBuffering)
				videoView.stopPlayback();
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_NEXT);
			Utilities.logDebug("Playbar: Next video clicked");
			// Next is deferred only if playback is stalled and not playing, or still loading, a
			// narrower rule than for play/pause.
			if( (isBuffering && !videoView.isPlaying()) || isLoading) 
			{
				isMediaKeyPressed = true;
				pressedKey = keyCode;
			}else  
			{
				((MediaPlayerActivity)actRef).playNextVideo();
			}
			Utilities.logDebug("Playbar: Next video clicked end");
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
			if( (isBuffering && !videoView.isPlaying()) || isLoading) {
				isMediaKeyPressed = true;
				pressedKey = keyCode;
			}else {
				((MediaPlayerActivity)actRef).playPrevVideo();
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_REWIND:
		case KeyEvent.KEYCODE_BUTTON_L1:
		case KeyEvent.KEYCODE_BUTTON_L2:
			// A deferred seek-bar seek replays through this case. The set flag keeps focus where
			// it is and is cleared here; a plain media key instead moves focus to rewind.
			if(!isProgressBarSeek){
				Utilities.logDebug("Playbar: rewind key pressed");
				setFocusOnPlaybar(KeyEvent.KEYCODE_MEDIA_REWIND);
			}else{
				isProgressBarSeek = false;
			}
			seekBackward();
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
		case KeyEvent.KEYCODE_BUTTON_R1:
		case KeyEvent.KEYCODE_BUTTON_R2:
		case KeyEvent.KEYCODE_FORWARD:
			if(!isProgressBarSeek){
				Utilities.logDebug("Playbar: forward key pressed");
				setFocusOnPlaybar(KeyEvent.KEYCODE_FORWARD);
			}else{
				isProgressBarSeek = false;
			}
			seekForward();
			Utilities.logDebug("Playbar: forward key 3");
			break;
		// Returns 1 so the caller can handle keys that the playbar ignores.
		default:
			// key not handled by playbar
			retVal = 1;
			break;
		}

		return retVal;
	}
	

	/*
	 * Set focus removing from all other views
	 */
	private void setFocusOnPlaybar(int keyCode) {
		// Clears every hover image first, so exactly one button is highlighted. A code matching no
		// case leaves all buttons plain and playbarFocus unchanged.
		removeFocus();
		switch (keyCode) {
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_BUTTON_A:
				// Uses the same rule as removeFocus: the play image only when paused and not
				// loading.
				if (!videoView.isPlaying() && !isLoading) {
					((ImageView) actRef.findViewById(R.id.pause))
							.setImageResource(R.drawable.play_hov);
				} else {
					((ImageView) actRef.findViewById(R.id.pause))
							.setImageResource(R.drawable.pause_hov);
				}
			playbarFocus = playFocused;
			break;

		case KeyEvent.KEYCODE_MEDIA_PLAY:
			((ImageView) actRef.findViewById(R.id.pause))
					.setImageResource(R.drawable.play_hov);
			playbarFocus = playFocused;
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			((ImageView) actRef.findViewById(R.id.pause))
					.setImageResource(R.drawable.pause_hov);
			playbarFocus = playFocused;
			break;

		case KeyEvent.KEYCODE_MEDIA_REWIND:
		case KeyEvent.KEYCODE_BUTTON_L2:
			((ImageView) actRef.findViewById(R.id.rew))
					.setImageResource(R.drawable.backward_hov);
			playbarFocus = rwndFocused;
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
		case KeyEvent.KEYCODE_BUTTON_R2:
		case KeyEvent.KEYCODE_FORWARD:
			((ImageView) actRef.findViewById(R.id.ffwd))
					.setImageResource(R.drawable.forward_hov);
			playbarFocus = fwdFocused;
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			((ImageView) actRef.findViewById(R.id.next))
					.setImageResource(R.drawable.next_hov);
			playbarFocus = nextFocused;
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:

			((ImageView) actRef.findViewById(R.id.prev))
					.setImageResource(R.drawable.prev_hov);
			playbarFocus = prevFocused;
			break;
		}
	}
	
	private void seekBackward() {
		// get current video position
		Utilities.logDebug("Playbar: Seekbackward...curpos: " + curPos);
		// Steps back 10000 ms, clamped at zero; for example, curPos 4000 gives -6000, which
		// becomes 0.
		int seekPos = curPos - 10000;
		if (seekPos < 0)
			seekPos = 0;
		Utilities.logDebug("Playbar: Seekbackward...curpo 2: " + seekPos);

		// If the seek is blocked, curPos is left unchanged and REWIND is stored for replay from
		// the poll.
		if (!isBuffering && !isLoading && !seekPressed) {
			// rewind video
			curPos = seekPos;
			videoView.seekTo(curPos);
		} else {
			isMediaKeyPressed = true;
			pressedKey = KeyEvent.KEYCODE_MEDIA_REWIND;
		}
		// Set even when the seek was deferred, so repeated presses keep deferring until the
		// position moves.
		seekPressed = true;
		Utilities.logDebug("Playbar: Seekbackward exiting");
	}
	
	private void seekForward() {
		// get current video position
		Utilities.logDebug("Playbar: seekforward called with curpos: " + curPos);
		// Steps 10000 ms forward. With duration 60000, curPos 45000 goes to 55000, but curPos
		// 55000 gives 65000, and max(55000, 50000) keeps it at 55000.
		int seekPos = curPos + 10000;
		Utilities.logDebug("Playbar: seekforward updated curpos: " + seekPos);

		// check if seekForward time is greater than total duration of video
		if (seekPos >= videoView.getDuration()) {
			// forward to near end position, never back from the current one
			seekPos = Math.max(curPos, videoView.getDuration() - 10000);
		} 
		Utilities.logDebug("Playbar: forward key 6");

		// Only one seek may be in flight; it needs playback past loading and buffering and the
		// previous seek confirmed by the poll.
		if (!isBuffering && !isLoading && !seekPressed) {
			Utilities.logDebug("Playbar: forward key 10 ");
			Utilities.logDebug("Playbar: forward key 10 is playing: " + videoView.isPlaying());
			curPos = seekPos;
			videoView.seekTo(curPos);
			Utilities.logDebug("Playbar: forward key 11");
		} else {
			Utilities.logDebug("Playbar: forward key 7");
			isMediaKeyPressed = true;
			// FORWARD replays into the forward case of handleKeyPress, which calls seekForward
			// again.
			pressedKey = KeyEvent.KEYCODE_FORWARD;
		}
		Utilities.logDebug("Playbar: forward key 12");
		seekPressed = true;
	}

	/**
	 * Activity onPause,Stop method<br>
	 * <b>Removes pending progress updates and nullifies handler</b>
	 */
	public void onActivityStop() {
		Utilities.logDebug("Playbar: OnActivityStop() called");
		if (mHandler != null) {
			if (mUpdateTimeTask != null) {
				// Removing the queued runnable stops the polling chain, and the null handler makes
				// any running pass return early.
				mHandler.removeCallbacks(mUpdateTimeTask);
			}
			mHandler = null;
		}
	}
	
	/**
	 * Activity onDestroy method<br>
	 * <b>Nullifies all data objects pointing to itself</b>
	 */
	public void onActivityDestroy() {
		Utilities.logDebug("Playbar: OnActivityDestroy() called");
		if (vods != null) {
			vods.clear();
			vods = null;
		}
		if (mUpdateTimeTask != null) {
			// Pending callbacks are not removed here, so onActivityStop must run first to cancel
			// polling.
			mUpdateTimeTask = null;
			mHandler = null;
		}
	}
}
