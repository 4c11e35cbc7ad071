/*
 * Fetches and caches app data from a server off the UI thread. Callers pass a request, usually a
 * URL, and one of the type constants to getData, getDataFromPost or getDataForView, and each of
 * these starts a DataFetcher task. The task's doInBackground picks a fetch method by that type;
 * the methods pull raw text through the shared HttpManager and turn it into objects with the
 * shared Parser. onPostExecute then hands the result, the type and any view, parent or extra map
 * back to the listener on the UI thread. Category and VOD lists share the appData map keyed by
 * URL, which exists only after getRootCategories succeeds, so getChilds and fetchMoreVodsForSubcat
 * return null before that. Login, logout and registration update the user fields in GlobalObject,
 * and the favorites list is kept in memory beside the server copy.
 */
package com.dorridex.datamanager;

import android.os.AsyncTask;
import android.view.ViewGroup;

import com.dorridex.CraftSmartAndroidtv.GlobalObject;
import com.dorridex.CraftSmartAndroidtv.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataManager 
{
	/**
	 * Maps request URLs to parsed category or VOD lists; rebuilt from scratch on each root load
	 * and null until one succeeds.
	 */
	private Map<String,Object> appData = null;
	/**
	 * Number of extra pages already merged into appData for each subcategory URL, used by
	 * fetchMoreVodsForSubcat; null until its first call.
	 */
	private Map<String,Integer> pagingObj = null;
	/**
	 * Parsed video info keyed by URL, emptied once it reaches 10 entries.
	 */
	private Map<String,Object> textualInfoObj = null;
	/**
	 * Advanced search categories, kept after the first successful fetch and returned as is
	 * afterwards, whatever URL is passed.
	 */
	private ArrayList<Object_searchCategories> advSearchCats = null;
    /**
     * In-memory copy of the user's favorites, replaced by getUserFavorites and patched locally on
     * add, remove and logout.
     */
    private ArrayList<Object_Vods> favoriteList = null;
    
    
    //Static members
    private static HttpManager httpObj = new HttpManager();
    /**
     * Both helpers are static, so every DataManager instance and all of their tasks share them.
     */
    private static Parser parserObj = new Parser();
	
	//TYPES
	public static final int CATEGORY_DATA = 0;
	/**
	 * Request types passed as dtType; DataFetcher switches on them to pick a fetch method and
	 * echoes the value back to the listener, so one listener can tell its results apart.
	 */
	public static final int ROOT_CATEGORY_DATA = 1;
	public static final int VOD_DATA = 2;
	public static final int SEARCH_CATS = 3;
	public static final int SEARCH_RESULTS = 4;
	public static final int VIDEO_INFO = 5;
	public static final int VIDEO_VIEW_LOGGER = 6;
	/**
	 * AD_STATUS and EXIT_POPUP_CALLBACK have no case in doInBackground, so a task of either type
	 * logs and yields null.
	 */
	public static final int AD_STATUS = 7;
	public static final int FAVORITE_STATUS = 8;
	public static final int LOGIN_DATA = 9;
	public static final int LOGOUT_DATA = 10;
	public static final int FAVORITE_LIST = 11;
        public static final int ADD_TO_FAV = 12;
        public static final int REMOVE_FROM_FAV = 13;
        public static final int REGISTER_DATA = 14; 
        public static final int SEARCH_SUGGESTIONS = 15; 
        public static final int NOTIFICATION = 16; 
        public static final int FETCH_MORE_VODS = 17; 
        public static final int LOGIN_STATUS = 18; 
        public static final int EXIT_POPUP_CALLBACK = 19;
		
	public DataManager() 
	{
		Utilities.logDebug("DataManager: Datamanager instance created");
	}
	
	
	/**
	 * reqUrl is usually a URL string but must be an Object_Vods for FAVORITE_STATUS, ADD_TO_FAV
	 * and REMOVE_FROM_FAV; the result arrives in listner.onTaskCompleted on the UI thread.
	 */
	public void getData(Object reqUrl, int dtType, AsyncTaskListner listner) 
	{
		new DataFetcher<Object>(reqUrl,dtType,listner).execute();
	}
	
	/**
	 * args plays no part in the fetch; it is passed back untouched to the listener with the
	 * result.
	 */
	public void getData(Object reqUrl, int dtType, AsyncTaskListner listner,Map args) 
	{
		new DataFetcher<Object>(reqUrl,dtType,listner,args).execute();
	}
	
	/**
	 * Used for login and registration: postStr becomes the request body sent to reqUrl.
	 */
	public void getDataFromPost(Object reqUrl, String postStr,int dtType, AsyncTaskListner listner) 
	{
		new DataFetcher<Object>(reqUrl,postStr,dtType,listner).execute();
	}
	
	/**
	 * view and parent play no part in the fetch; they are carried through and handed back with the
	 * result, letting the listener fill the view that asked.
	 */
	public void getDataForView(Object reqUrl, int dtType, AsyncTaskListner listner, Object view, ViewGroup parent) 
	{
		new DataFetcher<Object>(reqUrl,dtType,listner,view,parent).execute();
	}
	
	/**
	 * One task per request: the constructor captures the request, doInBackground runs the fetch on
	 * a worker thread, and onPostExecute delivers the result on the UI thread.
	 */
	private class DataFetcher<T> extends AsyncTask<Object, Object, T> 
	{
	    private  int dataType = 0;
	    private Object arg;
	    private Object viewObj = null;
	    private ViewGroup parent = null;
	    /**
	     * Defaults to empty so the constructors that take no body leave it empty.
	     */
	    private String postStr="";
	    private AsyncTaskListner callback;
	    private Map argObj = null;

		
	    public DataFetcher(Object reqUrl, int dtType, AsyncTaskListner listner) 
	    {
	        Utilities.logDebug("DataManager: DataFetcher()");
	        dataType = dtType;
	        callback = listner;
	        viewObj = null;
	        parent = null;
	        arg = reqUrl;
	        argObj = null;
	    }
	    
	    
	    
	    public DataFetcher(Object reqUrl, int dtType, AsyncTaskListner listner, Object view, ViewGroup parent) 
	    {
	        Utilities.logDebug("DataManager: DataFetcher()");
	        dataType = dtType;
	        callback = listner;
	        arg = reqUrl;
	        viewObj = view;
	        this.parent = parent;
	        argObj = null;
	    }
	    
	    public DataFetcher(Object reqUrl, int dtType, AsyncTaskListner listner,Map args) 
	    {
	        Utilities.logDebug("DataManager: DataFetcher()");
	        dataType = dtType;
	        callback = listner;
	        viewObj = null;
	        parent = null;
	        arg = reqUrl;
	        argObj = args;
	    }
	    
	    /**
	     * POST constructor: viewObj and parent keep their null defaults.
	     */
	    public DataFetcher(Object reqUrl, String postStr,int dtType, AsyncTaskListner listner) 
	    {
	        Utilities.logDebug("DataManager: DataFetcher()");
	        dataType = dtType;
	        callback = listner;
	        arg = reqUrl;
	        this.postStr = postStr;
	        argObj = null;
	    }
	    
	    
	    
	    @Override
	    protected T doInBackground(Object... params) 
	    {
	        T result = null;
	        
	       	// The casts to T are unchecked; the listener must cast the result back to what the
	       	// chosen method returns, e.g. ArrayList<Object_Categories> for CATEGORY_DATA or the
	       	// String "true"/"false" for LOGIN_DATA.
	       	switch (dataType)
	        {
		        case CATEGORY_DATA:
		        	result = (T) DataManager.this.getCategories((String) arg);
		            break;
		        case ROOT_CATEGORY_DATA:
		        	result = (T) DataManager.this.getRootCategories();
		            break;
		        case VOD_DATA:
		        	result = (T) DataManager.this.getChilds((String) arg);
		            break;
		        case SEARCH_CATS:
		            result = (T) DataManager.this.getAdvSearchCategories((String) arg);
		            break;
		        case SEARCH_RESULTS:
		        	result = (T) DataManager.this.getVods((String) arg);
		            break;
		        case VIDEO_INFO:
		        	result = (T) DataManager.this.getVideoInfo((String) arg);
		            break;
		        case VIDEO_VIEW_LOGGER: //fire-and-forget request, no result
		        	DataManager.httpObj.getDataFromServer((String) arg, false);
		            result = null;
		            break;
		        case FAVORITE_STATUS:
		        	result = (T) DataManager.this.isUserFavorite((Object_Vods) arg);
		            break;
		        case LOGIN_DATA:
		        	result = (T) DataManager.this.loginUser((String) arg,postStr);
		            break;
		        case LOGOUT_DATA:
		        	result = (T) DataManager.this.logoutUser((String) arg);
		            break;
                        case FAVORITE_LIST:
		            result = (T) DataManager.this.getUserFavorites();
		            break;
                        case ADD_TO_FAV:
                                result = (T) DataManager.this.addVideoToFav((Object_Vods) arg);
		                break;
                        case REMOVE_FROM_FAV:
                                result = (T) DataManager.this.rmvVideoFromFav((Object_Vods) arg);
		                break;
                        case REGISTER_DATA:
                                result = (T) DataManager.this.registerUser((String) arg,postStr);
		                break;
                        case SEARCH_SUGGESTIONS:
                                result = (T) DataManager.this.getSearchSugegstionList((String)arg);
		                break;
                        case NOTIFICATION:
                                result = (T) DataManager.this.getNotifications((String)arg);
		                break;
                        case FETCH_MORE_VODS:
                                result = (T) DataManager.this.fetchMoreVodsForSubcat((String)arg);
		            break;
                        case LOGIN_STATUS:
                                result = (T)DataManager.this.getLoginStatus();
		                break;
		        // Unknown types log and deliver null to the listener.
		        default:	    
		            Utilities.logDebug("DataManager: doInBackground(): Incorrect data type");
		            break;
	        }
	       	
	       	return result;
	    }

	    @Override
	    protected void onPostExecute(T result) 
	    {
	        // A null listener is allowed, as the internal FAVORITE_LIST refreshes use; the result
	        // then only lives in this DataManager's fields.
	        if(callback != null) 
	        {
	            callback.onTaskCompleted(dataType, result, viewObj, parent,argObj);
	        }
	    }
	}
	
	
	/**
	 * Drops the whole appData cache, refetches the root list from MAIN_URL and on success stores
	 * it under that key in a new map. On failure appData stays null, which makes getChilds and
	 * fetchMoreVodsForSubcat return null.
	 */
	private ArrayList<Object_Categories> getRootCategories()
	{
		Utilities.logDebug("DataManager: getRootCategories() called");
		ArrayList<Object_Categories> catData = null;
		String rsp = null;
		
		if(appData != null)
		{
			appData.clear();
			appData = null;
		}
		
		Utilities.logDebug("DataManager: getcategories() gonna reftech data");
		rsp = httpObj.getDataFromServer(GlobalObject.MAIN_URL, false);

		if(rsp != "" && rsp != null)
		{
			appData = new HashMap<String,Object>();
			
			appData.put(GlobalObject.MAIN_URL, parserObj.parseRootCategories(rsp));
			// Runs as a separate task on GlobalObject.dataManagerObj with no listener, so
			// favorites load after this method returns and the root result does not wait for them.
			GlobalObject.dataManagerObj.getData("", FAVORITE_LIST, null);
			
			catData = (ArrayList<Object_Categories>) appData.get(GlobalObject.MAIN_URL);
		}
			
		return catData;
		
	}
	
	/**
	 * Asks the server for url on every call and stores the parsed list in appData under that key;
	 * an empty or null reply returns null and leaves any earlier entry in place. appData must
	 * already exist, i.e. root categories loaded first.
	 */
	private ArrayList<Object_Categories> getCategories(String url)
	{
		Object catData ;
		String rsp;
		
		Utilities.logDebug("DataManager: getcategories() called for url");
		
		catData = appData.get(url); //check if cahched already
	
		Utilities.logDebug("DataManager: getcategories() gonna fetch from server");
		rsp = httpObj.getDataFromServer(url, false);

		if(rsp != "" && rsp != null)
		{
			catData = parserObj.parseCategories(rsp); 
			
			appData.put(url, catData);
			
			Utilities.logDebug("DataManager: getCategories(): TEST uid" + GlobalObject.uid +" uname: " + GlobalObject.uname);
			
			catData = (ArrayList<Object_Categories>) appData.get(url);
		}
		else
			catData = null;
	
		return  (ArrayList<Object_Categories>) catData;
		
	}
	
	/**
	 * Returns the VOD list cached under url, fetching through getVods when there is no entry, the
	 * entry is empty, or the URL contains "Favorites", so favorite lists are refetched on each
	 * call. A failed fetch returns null and leaves the cache as it was.
	 */
	public Object getChilds(String url)
	{
		ArrayList<Object_Vods> vodChilds;
		
		if(appData == null)
		{
			Utilities.logDebug("DataManager: getChilds(): root cats doesnt exist");
			return null;
		}
		
		Object obj = appData.get(url); //check if cahched already
		vodChilds = (ArrayList<Object_Vods>) obj;
		
		if(obj == null || url.contains("Favorites")|| vodChilds.size() == 0)
		{
			obj = getVods(url);
			
			if(obj == null)
				return null;
			
			appData.put(url, obj);
		}
		
		return appData.get(url);
	}
	
	
	/**
	 * Fetches and parses a VOD list without caching it; an empty or null reply gives null.
	 */
	private Object getVods(String url)
	{
		ArrayList<Object_Vods> vodData = null;
		String rsp = null;
		
		Utilities.logDebug("DataManager: getVods() called");
		
		rsp = httpObj.getDataFromServer(url,false);
		
		if(rsp != "" && rsp != null)
		{
			vodData = parserObj.parseVods(rsp);
		}
			
		return vodData;
	}
	
	/**
	 * A hit in textualInfoObj returns without a request. Otherwise a non-null parse is cached, and
	 * a map already holding 10 entries is emptied first, so the 11th distinct URL leaves the cache
	 * with just that one entry.
	 */
	private Object getVideoInfo(String url)
	{
		Object vodInfo = null;
		String rsp = null;
		
		if(textualInfoObj == null)
			textualInfoObj = new HashMap<String, Object>();
		else
			if(textualInfoObj.get(url) != null)
				return textualInfoObj.get(url);
		
		rsp = httpObj.getDataFromServer(url,false);
		
		if(rsp != "" && rsp != null)
		{
			vodInfo = parserObj.parseVideoInfo(rsp);
			
			if(vodInfo == null)
			{
				vodInfo = null;
			}
			else
			{
				if(textualInfoObj.size() >= 10)
					textualInfoObj.clear();
				
				textualInfoObj.put(url, vodInfo);	
			}
		}
			
		return vodInfo;
	}
	
	/**
	 * Only calls made while advSearchCats is null reach the network; a null parse keeps it null,
	 * so the next call tries again.
	 */
	private Object getAdvSearchCategories(String url)
	{
		Object catData = null;
		String rsp = null;
		
		Utilities.logDebug("DataManager: getAdvSearchCategories() called");
		
		if(advSearchCats==null)
		{
			rsp = httpObj.getDataFromServer(url,false);
			
			if(rsp != "" && rsp != null)
			{
				catData = parserObj.parseAdvSearchData(rsp);
				
				if(catData == null)
					advSearchCats = null;
				else
					advSearchCats = (ArrayList<Object_searchCategories>)catData;
			}
			else
				return null;
		}
			
		return advSearchCats;
	}
    
	/**
	 * Answers from the in-memory favoriteList only, as the String "true" or "false"; a logged-out
	 * user (uid 0) or a list not yet loaded gives "false". Matches on nodeId, ignoring case.
	 */
	public String isUserFavorite(Object_Vods vod)
	{
		if(GlobalObject.uid == 0)
			return "false";
		
		if(favoriteList == null)
		{
			return "false";
		}
		
		int i = 0;
		
		while(i< favoriteList.size())
		{
			if(favoriteList.get(i).nodeId.equalsIgnoreCase(vod.nodeId))
			{
				return "true";
			}
			
			i = i + 1;
		}
			
		
		return "false";
	}
	
	/**
	 * Replaces favoriteList with a server copy built from device id, session id and uid; a failed
	 * fetch sets it to null, so isUserFavorite reports "false" until a later refresh.
	 */
	public ArrayList<Object_Vods> getUserFavorites()
	{
		String url = GlobalObject.FAVORITE_LIST_URL+ GlobalObject.deviceId + "&session-id="+GlobalObject.sessionId+"&uid="+Integer.toString(GlobalObject.uid);
	    
		favoriteList = (ArrayList<Object_Vods>) getVods(url);
		
		if(favoriteList == null)
		{
			Utilities.logDebug("DataManager: isUserFavorite() failed to fetch favorites");
			favoriteList = null;
		}
	    
		return favoriteList;
	}
	
	/**
	 * On a "true" parse, puts vod at the front of favoriteList, creating the list if needed, so
	 * isUserFavorite agrees without a refetch. Returns the parser's answer, or an error message
	 * when the reply is empty or null.
	 */
	public String addVideoToFav(Object_Vods vod)
	{
		Utilities.logDebug("DataManager: addVideoToFav() called");
		
		String ret = null,rsp=null;
		
		String url = GlobalObject.MARK_FAV_URL + String.valueOf(vod.nodeId) + "&uid="+GlobalObject.uid+"&deviceId="+GlobalObject.deviceId+"&session-id="+GlobalObject.sessionId;
	    
		rsp = httpObj.getDataFromServer(url, false);

		if(rsp != "" && rsp != null)
		{
			ret = parserObj.parseAddToFavRsp(rsp);
			if(ret.equalsIgnoreCase("true"))
			{
				if(favoriteList == null)
					favoriteList = new ArrayList<Object_Vods>();
				
				favoriteList.add(0, vod);
				ret = "true";
			}
		}
		else
			ret="Failed to add video to favorites. Please try again later";
	    
		return ret;
	}
	
	/**
	 * On a "true" parse, removes the first entry with the same nodeId and returns "true" whether
	 * or not one was found; otherwise returns the parser's answer or an error message.
	 */
	public String rmvVideoFromFav(Object_Vods vod)
	{
		Utilities.logDebug("DataManager: rmvVideoFromFav() called");
		
		String ret = null,rsp=null;
		
		String url = GlobalObject.RMV_FAV_URL + String.valueOf(vod.nodeId) + "&uid="+GlobalObject.uid+"&deviceId="+GlobalObject.deviceId+"&session-id="+GlobalObject.sessionId;
	    
		rsp = httpObj.getDataFromServer(url, false);

		if(rsp != "" && rsp != null)
		{
			ret = parserObj.parseRemoveFromFavRsp(rsp);
			if(ret.equalsIgnoreCase("true"))
			{
				int i = 0;
						
				// The null check lets removal report success even when the list was never loaded.
				while(favoriteList != null && i< favoriteList.size())
				{
					if(favoriteList.get(i).nodeId.equalsIgnoreCase(vod.nodeId))
					{
						favoriteList.remove(i);
						Utilities.logDebug("DataManager: isUserFavorite() Video found in favorites");
						
						return "true";
					}
								
					i = i + 1;
				}
				
				return "true";
			}
		}
		else
			ret="Failed to remove videos from favorites. Please try again later";
	    
		return ret;
	}
	
	/**
	 * POSTs postStr; when the parsed map has status "ok" it stores uid, session id and message in
	 * GlobalObject and returns "true". Every other outcome sets loginMsg to the server's or a
	 * default message and returns "false"; a reply that reached the server also resets uid to 0
	 * and sessionId to empty.
	 */
	private String loginUser(String url, String postStr)
	{
		String rsp = httpObj.getPostDataFromServer(url, postStr);

		if(rsp != "" && rsp != null)
		{
			Object parsedRsp = parserObj.parseLoginInfo(rsp);
			
			if(parsedRsp != null)
			{
				Map<String,Object> rspObj = (Map<String,Object>) parsedRsp;
				
				if(rspObj.get("status").equals("ok"))
				{
					// Integer.parseInt throws if the uid field is not a numeric string.
					GlobalObject.uid = Integer.parseInt((String)rspObj.get("uid"));
					GlobalObject.sessionId = (String)rspObj.get("session-id");
					GlobalObject.loginMsg = (String)rspObj.get("msg");
					// Favorites need the new uid and session id, so this refresh is queued only
					// after they are set.
					GlobalObject.dataManagerObj.getData("", FAVORITE_LIST, null);
					
					return "true";
				}
				else
				{
					GlobalObject.loginMsg = (String)rspObj.get("msg");
				}
					
			}
			else
			{
				GlobalObject.loginMsg = "Sorry, you cannot be logged in at the moment. Please try again later";
			}
			
			GlobalObject.uid = 0;
			GlobalObject.sessionId = "";
				
		}
		else
		{
			GlobalObject.loginMsg = "Sorry, you cannot be logged in at the moment. Please try again later";
		}
	    
		return "false";
	}
	
	/**
	 * When the parser accepts the logout, clears the user fields in GlobalObject and drops
	 * favoriteList so a later user does not see these favorites; returns "true" or "false" as a
	 * String.
	 */
	private String logoutUser(String url)
	{
		String rsp = httpObj.getDataFromServer(url, false);
		
		boolean status = false;

		if(rsp != "" && rsp != null)
		{
			status = parserObj.parseLogoutInfo(rsp);
			
			if(status)
			{
				GlobalObject.uname = "";
				GlobalObject.uid = 0;
				GlobalObject.sessionId = "";
				
				if(favoriteList != null)
				{
					favoriteList.clear();
					favoriteList = null;
				}
				
				return "true";
			}
				
		}
			
		return "false";
	}
	
	/**
	 * Checks whether the current device id and session id still form a valid session; returns
	 * "true" only when the parser confirms it and changes no state.
	 */
	private String getLoginStatus()
	{
		String url = GlobalObject.LOGIN_STATUS_URL+ GlobalObject.deviceId + "&session-id="+GlobalObject.sessionId;
		
		String rsp = httpObj.getDataFromServer(url, false);
		
		boolean status = false;

		if(rsp != "" && rsp != null)
		{
			status = parserObj.parseLoginStatusInfo(rsp);
			
			if(status)
			{
				Utilities.logDebug("DataManager: getLoginStatus(): true");
				return "true";
			}
				
		}
			
		return "false";
	}
        
        /**
         * Unlike loginUser, returns message text rather than "true"/"false": the server's msg for
         * any parsed reply, or the default message otherwise. On "ok" it also stores uid and
         * session id, but sets no loginMsg and queues no favorites refresh.
         */
        private String registerUser(String url, String postString)
        {
		String rsp = httpObj.getPostDataFromServer(url, postString);
		
		String ret = "Sorry, your request could not be served at the moment, Please try again later";

		if(rsp != "" && rsp != null)
		{
			Object parsedRsp = parserObj.parseRegistrationInfo(rsp);
			
			if(parsedRsp != null)
			{
				Map<String,Object> rspObj = (Map<String,Object>) parsedRsp;
				
				if(rspObj.get("status").equals("ok"))
				{
					GlobalObject.uid = Integer.parseInt((String)rspObj.get("uid"));
					GlobalObject.sessionId = (String)rspObj.get("session-id");
					ret = (String)rspObj.get("msg");
				}
				else
				{
					ret = (String)rspObj.get("msg");
				}		
			}
		}
			
		return ret;
        }
        
        /**
         * Returns the parsed suggestion list, or null for an empty or null reply; nothing is
         * cached.
         */
        private ArrayList getSearchSugegstionList(String url)
        {
            ArrayList sugList = null;
		
            String rsp = httpObj.getDataFromServer(url,false);

            if(rsp != "" && rsp != null)
            {
                sugList = parserObj.parseSuggestionList(rsp);
			
            }
			
            return sugList;
        }
        
        /**
         * Returns the parsed notification, or null for an empty or null reply; nothing is cached.
         */
        private Object_Notification getNotifications(String url)
        {
            Object_Notification notify = null;
		
            String rsp = httpObj.getDataFromServer(url,false);

            if(rsp != "" && rsp != null)
            {
                notify = parserObj.parseNotificationRsp(rsp);
			
            }
			
            return notify;
        }
        
        /**
         * Loads the next page for a subcategory URL whose first page is already in appData,
         * appends it to that list and returns only the new page. With no page recorded yet, the
         * request goes to url + "&start-index=1"; after the merge pagingObj holds 1 and the next
         * call asks for start-index=2.
         */
        private Object fetchMoreVodsForSubcat(String url)
        {
            Utilities.logDebug("DataManager: fetchMoreVodsForSubcat() called");
	
            ArrayList<Object_Vods> curVods,obj,rcvdObj = null;
            int pageCached;
            
            //check if request is genuine
            
            if(url == null)
                return null;
            
            //check if root is loaded
            
            if(appData == null)
            {
                    Utilities.logDebug("DataManager: fetchMoreVodsForSubcat(): root cats doesnt exist");
                    return null;
            }
            
             //check if pagging value has been initialized
            
            if(pagingObj == null)
            {
                    pagingObj = new HashMap<String,Integer>();
            }
            
            //find out how many pages are alrady cached
            
            if(pagingObj.get(url) == null)
            {
                    pageCached = 0;
            }
            else
            {
                    pageCached = pagingObj.get(url);
            }
            
            //let's go for next page
            
            pageCached = pageCached + 1;
            
            //fetch the page
            
            String newUrl = url + "&start-index="+String.valueOf(pageCached);
            
            // getChilds also caches this page by itself under newUrl.
            obj = (ArrayList<Object_Vods>) getChilds(newUrl);
            
            if(obj == null)
                return null;
            
            Utilities.logDebug("DataManager: fetchMoreVodsForSubcat(): fetched size: "+obj.size());
            
            //merge the present and cached data
            
            curVods = (ArrayList<Object_Vods>) ((ArrayList<Object_Vods>)appData.get(url)).clone();
            
            Utilities.logDebug("DataManager: fetchMoreVodsForSubcat(): cur size: "+curVods.size());
            
            rcvdObj = (ArrayList<Object_Vods>) obj.clone();
            
            curVods.addAll(rcvdObj);
            
            Utilities.logDebug("DataManager: fetchMoreVodsForSubcat(): updated size: "+curVods.size() + " updated rcvd size" + rcvdObj.size());
            
            appData.put(url,curVods );
            // The counter advances only after a successful merge, so a failed page is asked for
            // again with the same start-index next time.
            pagingObj.put(url, pageCached);
           
            
            Utilities.logDebug("DataManager: fetchMoreVodsForSubcat(): retunring size: "+rcvdObj.size());
            
            return rcvdObj;
        }

}
