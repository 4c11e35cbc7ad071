/*
 * Drives the overlay on the player: a stack of category lists shown in a GridView, with four
 * feature tiles added at the root, and a key router that offers each remote press to the grid,
 * then the info panel, then the playbar, then its own shortcuts. Tile clicks start DataManager
 * requests, and onTaskCompleted gets every reply. A reply either pushes a grid level, starts
 * playback through the activity, or updates favourite and login state. update must run for each
 * new video before the info and favourite keys can act, and onMediaLoaded marks playback as
 * started. A SetTimeout calls onTimeOut to hide the playbar.
 */
package com.dorridex.CraftSmartAndroidtv;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.dorridex.datamanager.Object_Categories;
import com.dorridex.datamanager.Object_VideoInfo;
import com.dorridex.datamanager.Object_Vods;

import java.util.ArrayList;
import java.util.Map;

/**
 * The menu over the player: the home grid of channels and features,
 * and the remote's keys while a video plays (playbar, info panel, favourites)
 */
public class PlayerMenu implements AsyncTaskListner, SettimeoutListener
{
	/* feed_type of a channel whose url lists sub-channels */
	private static final String SUBCAT_FEED = "category";
	/**
	 * Delay handed to SetTimeout before onTimeOut hides the playbar.
	 */
	private static final long PLAYBAR_TIMEOUT = 5000;

	/**
	 * Set by the latest constructor so the static onActivityResult can reach the instance; null
	 * until a PlayerMenu is built.
	 */
	private static PlayerMenu selfRef = null;
	private MediaPlayerActivity actRef = null;
	private Playbar playbar = null;
	private PlayerInfo playerInfo = null;
	private GridView grid = null;
	private ArrayAdapter<String> gridAdapter = null;
	/**
	 * levels and headings are parallel stacks, with index 0 holding the root list and the app
	 * title; every push and pop touches both, so their sizes match.
	 */
	private ArrayList<ArrayList<Object_Categories>> levels = new ArrayList<ArrayList<Object_Categories>>();
	private ArrayList<String> headings = new ArrayList<String>();
	/**
	 * Playlist and position from the last update, used for info paging and favourite requests.
	 */
	private ArrayList<Object_Vods> vods = null;
	private int curIndex = 0;
	private int currentSource = DataManager.VOD_DATA;
	/**
	 * Cleared on every update and filled by the VIDEO_INFO reply; while it is null the info keys
	 * do nothing.
	 */
	private Object_VideoInfo videoInfo = null;
	private int infoIndex = 0;
	/**
	 * False until the first onMediaLoaded and true afterwards; it lets Back hide the grid instead
	 * of offering exit.
	 */
	private boolean videoStarted = false;
	/**
	 * Created on the first showPlaybar and reset on later calls.
	 */
	private Utilities.SetTimeout playbarTimer = null;

	public PlayerMenu(MediaPlayerActivity activity, ArrayList<Object_Categories> rootCats)
	{
		selfRef = this;
		actRef = activity;
		playbar = new Playbar(activity, activity.getInflater());
		playerInfo = new PlayerInfo(activity, activity.getInflater());
		levels.add(rootCats);
		headings.add(GlobalObject.appTitle);
		grid = (GridView) actRef.findViewById(R.id.menuGrid);
		gridAdapter = new ArrayAdapter<String>(actRef, android.R.layout.simple_list_item_1, new ArrayList<String>());
		grid.setAdapter(gridAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is mapped back onto the top level's categories and feature
				// tiles.
				openTile(position);
			}
		});
	}

	/**
	 * Pops back to the root, hides both overlays and shows the grid; a logged-in user (uid != 0)
	 * also gets a login-status check, whose "false" reply clears the session.
	 */
	public void launchHomeGrid()
	{
		Utilities.logDebug("PlayerMenu: launchHomeGrid(): called");
		while(levels.size() > 1)
			popLevel();
		playbar.hide();
		playerInfo.hide();
		showGrid();
		if(GlobalObject.uid != 0)
			GlobalObject.dataManagerObj.getData("", DataManager.LOGIN_STATUS, this);
	}

	/* one level up the channels: the grid's list and its heading */
	private void popLevel()
	{
		levels.remove(levels.size() - 1);
		headings.remove(headings.size() - 1);
	}

	private boolean isGridShown()
	{
		return actRef.findViewById(R.id.menuView).getVisibility() == View.VISIBLE;
	}

	/**
	 * At the root, four tiles follow the categories, so with 3 root categories position 5 gives
	 * 5-3=2 in openTile, the Login/Logout tile.
	 */
	private void showGrid()
	{
		ArrayList<Object_Categories> cats = levels.get(levels.size() - 1);
		gridAdapter.clear();
		for(Object_Categories cat : cats)
			gridAdapter.add(cat.title);
		if(levels.size() == 1)
		{
			gridAdapter.add("Search");
			gridAdapter.add("Favorites");
			gridAdapter.add(GlobalObject.uid != 0 ? "Logout" : "Login");
			gridAdapter.add("Register");
		}
		((TextView) actRef.findViewById(R.id.menuHeading)).setText(headings.get(headings.size() - 1));
		actRef.findViewById(R.id.menuView).setVisibility(View.VISIBLE);
		actRef.findViewById(R.id.menuView).bringToFront();
		// Focus and select the first tile so D-pad navigation starts at the top.
		grid.requestFocus();
		grid.setSelection(0);
	}

	private void hideGrid()
	{
		actRef.findViewById(R.id.menuView).setVisibility(View.GONE);
		// Focus goes back to the video view only while the player is valid.
		if(actRef.isPlayerValid())
			actRef.getVideoViewRef().requestFocus();
	}

	private void openTile(int position)
	{
		ArrayList<Object_Categories> cats = levels.get(levels.size() - 1);
		if(position < cats.size())
		{
			Object_Categories cat = cats.get(position);
			Utilities.logDebug("PlayerMenu: openTile(): channel " + cat.title);
			Utilities.showProgressDialog("", "Loading", actRef);
			// A feed_type of "category" (any case) asks for sub-categories and anything else asks
			// for videos; cat rides along as viewObj so the reply knows the title and url.
			int type = SUBCAT_FEED.equalsIgnoreCase(cat.feed_type) ? DataManager.CATEGORY_DATA : DataManager.VOD_DATA;
			GlobalObject.dataManagerObj.getDataForView(cat.url, type, this, cat, null);
			return;
		}
		// Only the root has feature tiles, so these cases are reached only there.
		switch(position - cats.size())
		{
		case 0:
			actRef.startActivityForResult(new Intent(actRef, SearchActivity.class), MediaPlayerActivity.SEARCH_RESULTS_REQUEST);
			break;
		case 1:
			if(GlobalObject.uid == 0)
			{
				Utilities.showErrorMsg(Utilities.FAVORITE_ERROR, actRef);
				break;
			}
			Utilities.showProgressDialog("", "Loading", actRef);
			GlobalObject.dataManagerObj.getData("", DataManager.FAVORITE_LIST, this);
			break;
		case 2:
			Utilities.handleLoginFeature(actRef, this).show();
			break;
		case 3:
			if(GlobalObject.uid != 0)
				Utilities.showErrorMsg(Utilities.ALREADY_REG_USER, actRef);
			else
				Utilities.handleRegistrationFeature(actRef, this).show();
			break;
		}
	}

	/**
	 * Playback always starts at index 0; categoryUrl is empty for favourites and search.
	 */
	private void playList(ArrayList<Object_Vods> list, int dataSource, String categoryUrl)
	{
		hideGrid();
		actRef.loadedCategoryUrl = categoryUrl;
		actRef.playSelectedVideo(0, list, dataSource);
	}

	public void setCurrentSource(int dataSource)
	{
		currentSource = dataSource;
	}

	/**
	 * Clearing videoInfo and the panel keeps the previous video's info from showing; info for the
	 * new video is requested by its nodeId only when showVideoInfo is set.
	 */
	public void update(int index, ArrayList<Object_Vods> vodList)
	{
		vods = vodList;
		curIndex = index;
		videoInfo = null;
		playerInfo.hide();
		playbar.update(vodList, index);
		if(GlobalObject.showVideoInfo)
			GlobalObject.dataManagerObj.getData(GlobalObject.VIDEO_INFO_URL + vodList.get(index).nodeId, DataManager.VIDEO_INFO, this);
	}

	public void onMediaLoaded()
	{
		videoStarted = true;
		// The playbar stays hidden while the grid covers the player.
		if(!isGridShown())
			showPlaybar();
	}

	private void showPlaybar()
	{
		playbar.show();
		// Each call restarts the countdown, so the playbar stays up while keys keep arriving.
		if(playbarTimer == null)
			playbarTimer = new Utilities.SetTimeout(PLAYBAR_TIMEOUT, this);
		else
			playbarTimer.reset();
	}

	private boolean isPlaybarShown()
	{
		return actRef.findViewById(R.id.playbar).getVisibility() == View.VISIBLE;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Utilities.logDebug("PlayerMenu: onKeyDown(): " + keyCode);
		// Priority is grid, info panel, playbar, then shortcuts; returning false leaves the key to
		// the caller.
		if(isGridShown())
		{
			if(keyCode != KeyEvent.KEYCODE_BACK)
				return false;
			// Back goes up one level; at the root it hides the grid once a video has started, and
			// otherwise offers exit.
			if(levels.size() > 1)
			{
				popLevel();
				showGrid();
			}
			else if(videoStarted)
				hideGrid();
			else
				Utilities.showExitPopup(actRef, this);
			return true;
		}
		if(playerInfo.isVisible())
		{
			if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				// Left and right page through infoContent without wrapping: with 3 pages, pressing
				// right on index 2 gives 3, which is out of range and ignored.
				int next = infoIndex + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
				if(next >= 0 && next < videoInfo.infoContent.size())
				{
					infoIndex = next;
					playerInfo.update(vods, curIndex, videoInfo.infoContent.get(infoIndex));
				}
			}
			else if(playerInfo.handleKeyPress(keyCode, event) == 2)
				playerInfo.hide();
			// The panel consumes every key while it is visible.
			return true;
		}
		if(isPlaybarShown())
		{
			// Any key restarts the auto-hide; a playbar result other than 1 consumes the key,
			// while 1 falls through to the shortcuts.
			playbarTimer.reset();
			if(playbar.handleKeyPress(keyCode, event) != 1)
				return true;
		}
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			Utilities.showExitPopup(actRef, this);
			return true;
		case KeyEvent.KEYCODE_INFO:
		case KeyEvent.KEYCODE_DPAD_UP:
			// The panel opens only with loaded, non-empty info, always on page 0, and replaces the
			// playbar.
			if(videoInfo != null && videoInfo.infoContent.size() > 0)
			{
				infoIndex = 0;
				playbar.hide();
				playerInfo.show(videoInfo.infoContent.get(0));
				playerInfo.setFocus();
			}
			return true;
		case KeyEvent.KEYCODE_MENU:
			// MENU needs a playlist, or the key is returned unhandled, and a logged-in user; the
			// FAVORITE_STATUS reply then chooses add or remove.
			if(vods == null)
				return false;
			if(GlobalObject.uid == 0)
				Utilities.showErrorMsg(Utilities.FAVORITE_ERROR, actRef);
			else
				GlobalObject.dataManagerObj.getData(vods.get(curIndex), DataManager.FAVORITE_STATUS, this);
			return true;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Before the first media load these keys are left to the caller.
			if(!videoStarted)
				return false;
			showPlaybar();
			return true;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_PLAY:
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			if(!videoStarted)
				return false;
			showPlaybar();
			// Media keys reveal the playbar and are then passed to it.
			playbar.handleKeyPress(keyCode, event);
			return true;
		}
		return false;
	}

	@Override
	public void onTaskCompleted(int rspType, Object data, Object viewObj, ViewGroup parent, Map args)
	{
		Utilities.logDebug("PlayerMenu: onTaskCompleted(): type " + rspType);
		switch(rspType)
		{
		case DataManager.CATEGORY_DATA:
		case DataManager.VOD_DATA:
		case DataManager.FAVORITE_LIST:
			Utilities.closeProgressDialog();
			ArrayList list = (ArrayList) data;
			// A null or empty list shows an error, and the favourite list has its own message.
			if(list == null || list.size() == 0)
			{
				Utilities.showErrorMsg(rspType == DataManager.FAVORITE_LIST ? Utilities.FAVORITE_LIST_ERROR : Utilities.SERVER_ERROR, actRef);
			}
			else if(rspType == DataManager.CATEGORY_DATA)
			{
				// The tapped category becomes the new top level, with its title as heading.
				levels.add(list);
				headings.add(((Object_Categories) viewObj).title);
				showGrid();
			}
			else if(rspType == DataManager.VOD_DATA)
				playList(list, DataManager.VOD_DATA, ((Object_Categories) viewObj).url);
			else
				playList(list, DataManager.FAVORITE_LIST, "");
			break;
		case DataManager.VIDEO_INFO:
			videoInfo = (Object_VideoInfo) data;
			break;
		case DataManager.FAVORITE_STATUS:
			// "true" means the video is already a favourite, so it is removed, and anything else
			// adds it; curIndex is read when the reply arrives.
			int type = "true".equals(data) ? DataManager.REMOVE_FROM_FAV : DataManager.ADD_TO_FAV;
			GlobalObject.dataManagerObj.getData(vods.get(curIndex), type, this);
			break;
		case DataManager.ADD_TO_FAV:
			// A "true" reply shows the success text; any other reply is shown as the message
			// itself.
			Utilities.showMsg("true".equals(data) ? "Video added to your favorites" : (String) data, actRef);
			break;
		case DataManager.REMOVE_FROM_FAV:
			Utilities.showMsg("true".equals(data) ? "Video removed from your favorites" : (String) data, actRef);
			break;
		case DataManager.LOGIN_DATA:
			Utilities.closeProgressDialog();
			Utilities.showMsg(GlobalObject.loginMsg, actRef);
			refreshHomeGrid();
			break;
		case DataManager.LOGOUT_DATA:
			Utilities.closeProgressDialog();
			if("true".equals(data))
				refreshHomeGrid();
			else
				Utilities.showErrorMsg(Utilities.REQUEST_NOT_COMLETED, actRef);
			break;
		case DataManager.REGISTER_DATA:
			Utilities.closeProgressDialog();
			Utilities.showMsg((String) data, actRef);
			refreshHomeGrid();
			break;
		case DataManager.LOGIN_STATUS:
			// A "false" status clears the local session and redraws the root so the tile reads
			// Login.
			if("false".equals(data))
			{
				GlobalObject.uid = 0;
				GlobalObject.sessionId = "";
				refreshHomeGrid();
			}
			break;
		case DataManager.EXIT_POPUP_CALLBACK:
			launchHomeGrid();
			break;
		}
	}

	/* the Login/Logout tile follows the login state */
	private void refreshHomeGrid()
	{
		// Redraws only the visible root, so a deeper level keeps its list and selection.
		if(isGridShown() && levels.size() == 1)
			showGrid();
	}

	/**
	 * Requires a PlayerMenu to have been constructed first, since it goes through selfRef.
	 */
	public static void onActivityResult(ArrayList<Object_Vods> results, String keyword)
	{
		// Stored so the search screen reopens with this keyword in its field.
		GlobalObject.searchStr = keyword;
		selfRef.playList(results, DataManager.SEARCH_RESULTS, "");
	}

	@Override
	public void onTimeOut()
	{
		// The playbar timer fired with no key in between.
		playbar.hide();
	}

	@Override
	public void onTimeOut(String url, ImageView view)
	{
		// This variant loads the url's image into the given view.
		GlobalObject.imageLoader.displayImage(url, view);
	}

	public void OnActivityResume()
	{
		playerInfo.OnActivityResume();
	}

	public void onActivityStop()
	{
		playbar.onActivityStop();
		// Stops a pending hide; the timer is still null if the playbar never showed.
		if(playbarTimer != null)
			playbarTimer.clearTimeOut();
	}

	public void onActivityDestroy()
	{
		playbar.onActivityDestroy();
		playerInfo.onActivityDestroy();
	}
}
