package com.dorridex.CraftSmartAndroidtv;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorridex.datamanager.Object_VideoInfoContent;
import com.dorridex.datamanager.Object_Vods;

import java.util.ArrayList;

/**
 * Movie Details view class<p>
 *  shows the movie title and content text
 *
 */
public class PlayerInfo {
	private int curIndex = 0;
	private boolean isVisible = false;
	private Activity actRef = null;
	ArrayList<Object_Vods> vods = null;
	Object_VideoInfoContent data = null;
	/**
	 * Constructor
	 * 
	 * @param actRefObj
	 *            activity holding the info views
	 */
	public PlayerInfo(Activity actRefObj, LayoutInflater inflator) {
		//media info view reference initialization
		actRef = actRefObj;
	}
	
	/**
	 * Returns if this view is visible to user or not
	 */
	public boolean isVisible(){
		return isVisible;
	}
	
	/**
	 * Hides this view
	 */
	public void hide() {
		if(actRef != null){
			//hide info view
			actRef.findViewById(R.id.contentView).setVisibility(View.INVISIBLE);
			isVisible = false;
			removeFocus();
		}
	}

	/**
	 * Display this view
	 */
	public void show(Object_VideoInfoContent loadedData) {
		//store data locally
		data = loadedData;
		//set the movie information views for display 
		((TextView) actRef.findViewById(R.id.contentHeading)).setText(data.title);
		((TextView) actRef.findViewById(R.id.contentDetail)).setText(data.content);
		actRef.findViewById(R.id.contentView).setVisibility(View.VISIBLE);
		isVisible = true;
		actRef.findViewById(R.id.contentView).bringToFront();
		updateInfoScrolling();
	}

	/**
	 * The user roll over on movie list triggers the update on movie information
	 * view The method receives movie information passed from MovieList class
	 * 
	 * @param vodList
	 *            passed to update current movie list
	 * @param curIdx
	 *            is the passed index which highlights the current movie info in
	 *            the list
	 * @param loadedData
	 *            the display data the detailed view shows is passed
	 */
	public void update(ArrayList<Object_Vods> vodList, int curIdx, Object_VideoInfoContent loadedData) {
		//copy all vods from list
		vods = new ArrayList<Object_Vods>();
		// A null vodList throws here. data must be non-null because its title and content are read
		// below.
		vods.addAll(vodList);
		//set current index of selected movie
		curIndex = curIdx;
		//store details data in local variable
		data = loadedData;
		//update the views for new movie details
		((TextView) actRef.findViewById(R.id.contentHeading)).setText(data.title);
		((TextView) actRef.findViewById(R.id.contentDetail)).setText(data.content);
		//show scroller if required
		updateInfoScrolling();
	}

	/**
	 * Show scroller to user if required
	 */
	private void updateInfoScrolling(){
		//can scroll screen
		if(canScroll()){
			actRef.findViewById(R.id.scroll_down_default).setVisibility(View.VISIBLE);
			actRef.findViewById(R.id.scroll_up_default).setVisibility(View.VISIBLE);
		} else{//scroll not required
			actRef.findViewById(R.id.scroll_down_default).setVisibility(View.INVISIBLE);
			actRef.findViewById(R.id.scroll_up_default).setVisibility(View.INVISIBLE);
		}
			
	}

	/**
	 * Returns if scroll is required for this view<br>
	 * Used by parent MovieList class 
	 */
	public boolean canScroll(){
		boolean retVal = false;
		ScrollView scrollObj = (ScrollView) actRef.findViewById(R.id.contentScroll);
		// Only the first child is measured, since a ScrollView holds a single child. Without one
		// the content never counts as scrollable.
		View child = scrollObj.getChildAt(0);
		if (child != null) {
			int childHeight = child.getHeight();
			if (scrollObj.getHeight() < childHeight) {
				// if parent height less than child then scroll
				retVal = true;
			}
		}
		return retVal;
	}
	
	/**
	 * Sets the focus on this View
	 */
	public void setFocus(){
		((TextView)actRef.findViewById(R.id.contentHeading)).setTextColor(Color.parseColor("#d03b51"));
		((TextView)actRef.findViewById(R.id.contentDetail)).requestFocus();
		Utilities.logDebug("Canscroll: " + canScroll());
		// The down arrow appears only when the content overflows, which enables Enter scrolling
		// and leaving with DOWN.
		if(canScroll()){
			actRef.findViewById(R.id.scroll_down).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Removes the focus from this view
	 */
	public void removeFocus(){
		((TextView)actRef.findViewById(R.id.contentHeading)).setTextColor(Color.parseColor("#ffffff"));
		actRef.findViewById(R.id.scroll_down).setVisibility(View.INVISIBLE);
		actRef.findViewById(R.id.scroll_up).setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Handle key press event for Movie info dialog
	 * 
	 * @param keyCode
	 * @param event
	 * @return 3 if the view was hidden, 2 if focus leaves this view, 0 otherwise
	 */
	public int handleKeyPress(int keyCode, KeyEvent event) {	
		Utilities.logDebug("PlayerInfo: handleKeyPress(): called");

		// handle Info View visibility
		switch (keyCode) {
		case KeyEvent.KEYCODE_ESCAPE:
		case KeyEvent.KEYCODE_BUTTON_B:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_B:
			hide();
			return 3;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_BUTTON_SELECT:
			// scroll_down and scroll_up act as a direction mode while this view has focus. Enter
			// scrolls 500 px in the direction whose arrow is shown. isShown is false for both once
			// contentView is hidden.
			if(actRef.findViewById(R.id.scroll_down).isShown()){
				((ScrollView)actRef.findViewById(R.id.contentScroll)).scrollBy(0, 500);
			}else if(actRef.findViewById(R.id.scroll_up).isShown()){
				((ScrollView)actRef.findViewById(R.id.contentScroll)).scrollBy(0, -500);
			}
			break;
		case KeyEvent.KEYCODE_UNKNOWN:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// The down arrow already shown means a second DOWN leaves the view and returns 2. When
			// content fits, neither arrow is shown and DOWN returns 0, so focus stays.
			if(actRef.findViewById(R.id.scroll_down).isShown()){
				//leave this view
				removeFocus();
				return 2;
			}
			// DOWN while the up arrow is shown only switches the mode to scrolling down.
			if(actRef.findViewById(R.id.scroll_up).isShown()){
				//show down scroller
				actRef.findViewById(R.id.scroll_up).setVisibility(View.INVISIBLE);
				actRef.findViewById(R.id.scroll_down).setVisibility(View.VISIBLE);
			}
			return 0;
		case KeyEvent.KEYCODE_SOFT_LEFT:
		case KeyEvent.KEYCODE_DPAD_UP:
			// UP switches the mode to scrolling up and never leaves the view.
			if(actRef.findViewById(R.id.scroll_down).isShown()){
				//show up scroller
				actRef.findViewById(R.id.scroll_down).setVisibility(View.INVISIBLE);
				actRef.findViewById(R.id.scroll_up).setVisibility(View.VISIBLE);
			}
			return 0;
		}
		// Unlisted keys also return 0, unlike Playbar, which returns 1 for keys it does not
		// handle.
		return 0;
	}
	
	/**
	 * Activity onResume method<br>
	 * Layout view changed layout listener added for control show
	 */
	public void OnActivityResume(){
			//final view object
			final ScrollView scrollLayout = (ScrollView) actRef.findViewById(R.id.contentScroll);
            ViewTreeObserver vto = scrollLayout.getViewTreeObserver();
	        // Runs on every layout pass of the tree, keeping the scroll arrows in step with the
	        // text height.
	        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        public void onGlobalLayout() {
	            if(actRef!=null){
		            //update scrolling when layout changed
		            updateInfoScrolling();
	            }
        	}
	        }); 
	        scrollLayout.clearFocus();
	}
	
	/**
	 * Activity onDestroy method<br>
	 * <b>Nullifies all data objects pointing to itself</b>
	 */
	public void onActivityDestroy() {
		//list update
		if (vods != null) {
			vods.clear();
			vods = null;
		}
		//data nullify
		if (data != null) {
			data = null;
		}
	}	
}
