/*
 * Turns the server's JSON response strings into app data objects, with one method per kind of
 * response. Categories, app settings, search filters, video details and the account and favourites
 * replies are read with the org.json tree classes. Video lists, suggestions and notifications are
 * read token by token with the Jackson streaming parser. The class has no fields; its only shared
 * state is the set of static settings on GlobalObject, which parseAppConfigParams writes and
 * parseRootCategories triggers. Most methods report a failed status or bad input by returning
 * null, the boolean ones by false and the favourites ones by a message string.
 */
package com.dorridex.datamanager;

import com.dorridex.CraftSmartAndroidtv.GlobalObject;
import com.dorridex.CraftSmartAndroidtv.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This file for parsing server responses
 */
public class Parser {
	
	// parseRootCategories ////////////////////////////////////////////////////////////////////////////////////////////
	
	public Object parseRootCategories(String rsp)
	{
		// Builds one Object_Categories per entry of the "channels" array, after first loading the
		// app settings from the same response. Returns null when the status is not "ok" (compared
		// ignoring case), when the array is empty, or when any JSONException escapes. So a single
		// channel without "name", "url" or "feed_type" discards the whole list.
		int i;

		ArrayList<Object_Categories> catsList = null;
		
		try{
			JSONObject jsonObj = new JSONObject(rsp);
			// getString throws JSONException when a key is absent, so a reply without "status"
			// goes straight to the catch and returns null.
			Utilities.logDebug("Parser: parseRootCategories():" + jsonObj.getString("status"));
			
			if (jsonObj.getString("status").equalsIgnoreCase("ok"))
			{
			
				// The logged number is the length of the array's text form, not the count of
				// channels.
				Utilities.logDebug("Parser: parseRootCategories(): length:" + jsonObj.getString("channels").length());
				
				// Runs before the empty-array check, so the GlobalObject settings are updated even
				// when null is then returned for an empty channel list.
				parseAppConfigParams(jsonObj);
				
				JSONArray data = jsonObj.getJSONArray("channels");
				if (data.length()==0)
				{
					return null;
				}
				
				catsList = new ArrayList<Object_Categories>();
				for (i=0;i<data.length();i++)
				{
					Object_Categories curCat = new Object_Categories();
					
					curCat.title = data.getJSONObject(i).getString("name");
					
					// The description has its own try so that a channel without one gets an empty
					// string instead of ending the whole parse.
					try{
					if (data.getJSONObject(i).getString("description") != null)
						curCat.description = data.getJSONObject(i).getString("description");
					else
						curCat.description = "";
					}
					catch (Exception ex)
					{
						curCat.description = "";
					}
					
					curCat.url = data.getJSONObject(i).getString("url");
					
					
					curCat.feed_type = data.getJSONObject(i).getString("feed_type");
					
					Utilities.logDebug("Parser: parseRootCategories: addign cat: " + curCat.title);
					catsList.add(curCat);
				}			
			}
			else
			{
				Utilities.logDebug("Parser: parseRootCategories(): Failed to get correct data");
				return null;
			}
			
		}
		catch (JSONException e)	{
			e.printStackTrace();
			return null;
		}
		
		return catsList;
	}
	
	// parseCategories
	
	public Object parseCategories(String rsp)
	{
		// Does the same walk over "channels" as parseRootCategories, but leaves the app settings
		// alone and requires "description". A channel missing any of the four keys throws, and the
		// method returns null.
		int i;

		ArrayList<Object_Categories> catsList = null;
		
		try{
			JSONObject jsonObj = new JSONObject(rsp);
			Utilities.logDebug("Parser: parseCategories():" + jsonObj.getString("status"));
			
			
			if (jsonObj.getString("status").equalsIgnoreCase("ok"))
			{
				Utilities.logDebug("Parser: parseCategories(): length:" + jsonObj.getString("channels").length());
				JSONArray data = jsonObj.getJSONArray("channels");
				if (data.length()==0)
				{
					return null;
				}
				
				catsList = new ArrayList<Object_Categories>();
				for (i=0;i<data.length();i++)
				{
					Object_Categories curCat = new Object_Categories();
					
					curCat.title = data.getJSONObject(i).getString("name");
					curCat.description = data.getJSONObject(i).getString("description");
					curCat.url = data.getJSONObject(i).getString("url");
					curCat.feed_type = data.getJSONObject(i).getString("feed_type");
					
					Utilities.logDebug("Parser: ParseCategories: addign cat: " + curCat.title);
					catsList.add(curCat);
					
				}			
			}
			else
			{
				Utilities.logDebug("Parser: parseCategories(): Failed to get correct data");
				return null;
			}
			
		}
		catch (JSONException e)	{
			e.printStackTrace();
			return null;
		}
		
		return catsList;
	}
	
	
	// parseAppConfigParams /////////////////////////////////////////////////////////////////////////////////////////
	
	public void parseAppConfigParams(JSONObject jsonObj){
		
		// Each setting is read in its own try block, so a missing or malformed key resets only
		// that setting to its default and the rest are still read. A missing key makes getString
		// throw and lands in the catch. A non-numeric uid such as "abc" makes parseInt throw,
		// which gives 0.
		try{
		if (jsonObj.getString("uid") != null)
			GlobalObject.uid = Integer.parseInt(jsonObj.getString("uid"));
		else
			GlobalObject.uid = 0;
		}
		catch (Exception ex)
		{
			GlobalObject.uid = 0;
		}
		
		try{
		if (jsonObj.getString("sessionid") != null)
			GlobalObject.sessionId = jsonObj.getString("sessionid");
		else
			GlobalObject.sessionId = "";
		}
		catch (Exception ex)
		{
			GlobalObject.sessionId = "";
		}
		
		// A missing username leaves the display name as "Guest".
		try{
		if (jsonObj.getString("username") != null)
			GlobalObject.uname = jsonObj.getString("username");
		else
			GlobalObject.uname = "Guest";
		}
		catch (Exception ex)
		{
			GlobalObject.uname = "Guest";
		}
		
		Utilities.logDebug("Test: parseAppConfigParams:  login as recieved: "+GlobalObject.uname);
		
		
		// These flags are true only for the text "true" in any case; "1", "yes" or a missing key
		// all give false.
		try{
			if (jsonObj.getString("showvideoinfo").equalsIgnoreCase("true"))
				GlobalObject.showVideoInfo = true;
			else
				GlobalObject.showVideoInfo = false;
		}
		catch (Exception ex)
		{
			GlobalObject.showVideoInfo = false;
		}
		
		
		try{
			if (jsonObj.getString("showadvancedsearch").equalsIgnoreCase("true"))
				GlobalObject.showadvancedsearch = true;
			else
				GlobalObject.showadvancedsearch = false;
		}
		catch (Exception ex)
		{
			GlobalObject.showadvancedsearch = false;
		}
		
		//ad
		try{
			if (jsonObj.getString("adActivation").equalsIgnoreCase("true"))
				GlobalObject.showAds = true;
			else
				GlobalObject.showAds = false;
		}
		catch (Exception ex)
		{
			GlobalObject.showAds = false;
		}
		
		
		try{
			// adInterval and adProbability must be integers written as text: "30" gives 30, while
			// a missing key or "30s" gives 0.
			if (jsonObj.getString("adInterval") != null)
				GlobalObject.AdInterval = Integer.parseInt(jsonObj.getString("adInterval"));
			else
				GlobalObject.AdInterval = 0;
		}
		catch (Exception ex)
		{
			GlobalObject.AdInterval = 0;
		}
		
		
		try{
			if (jsonObj.getString("adProbability") != null)
				GlobalObject.AdProbability = Integer.parseInt(jsonObj.getString("adProbability"));
			else
				GlobalObject.AdProbability = 0;
		}
		catch (Exception ex)
		{
			GlobalObject.AdProbability = 0;
		}
		
		
		// These two blocks must stay after the adActivation block, because their only effect on
		// showAds is to turn it off. For example, adActivation "true" with no adServerUrl key ends
		// with showAds false, since the missing key goes through the catch.
		try{
			if (jsonObj.getString("adDomainId") != null)
				GlobalObject.yumeDomainId = jsonObj.getString("adDomainId");
			else
				GlobalObject.showAds = false;
		}
		catch (Exception ex)
		{
			GlobalObject.showAds = false;
		}
		
		
		try{
			if (jsonObj.getString("adServerUrl") != null)
				GlobalObject.yumeUrl = jsonObj.getString("adServerUrl");
			else
				GlobalObject.showAds = false;
		}
		catch (Exception ex)
		{
			GlobalObject.showAds = false;
		}
		//watermark
	   GlobalObject.showWatermark = true;
		// The watermark is always switched on; only its image address varies. An empty
		// playerlogourl is stored as null, so the empty case and the missing case both end as
		// null.
		try{
			if (jsonObj.getString("playerlogourl") != null){
			
				GlobalObject.watermarkUrl = jsonObj.getString("playerlogourl");
				
				if (GlobalObject.watermarkUrl.length() == 0)
					GlobalObject.watermarkUrl =null;
			}	
			else
				GlobalObject.watermarkUrl = null;
		}
		catch (Exception ex)
		{
			GlobalObject.watermarkUrl=null;
		}
		
		try{
			if (jsonObj.getString("enableNotifications") != null)
			{
				if(jsonObj.getString("enableNotifications").equalsIgnoreCase("true"))
					GlobalObject.enableNotification = true;
				else
					GlobalObject.enableNotification = false;
			}
			else
			{
				GlobalObject.enableNotification = false;
			}
		}
		catch (Exception ex)
		{
			GlobalObject.enableNotification = false;
		}
		
		
		// Falls back to 24 when the key is missing or not an integer: "12" gives 12, "twelve"
		// gives 24.
		try{
			if (jsonObj.getString("notificationInterval") != null)
			{
				GlobalObject.notificationInterval = Integer.parseInt(jsonObj.getString("notificationInterval"));
			}
			else
			{
				GlobalObject.notificationInterval = 24;
			}
		}
		catch (Exception ex)
		{
			GlobalObject.notificationInterval = 24;
		}
		
		
		return;
		
		
	}
	
	
	
	

	// parseVods
	public ArrayList<Object_Vods> parseVods(String rsp)
	{
		// Stays null until a "results" field is met. So an ok reply with no results field returns
		// null, while an empty results array returns an empty list.
		ArrayList<Object_Vods> vodsList = null;
		
		try {
			  JsonFactory jsonfactory = new JsonFactory();
			  JsonParser jsonParser = jsonfactory.createJsonParser(rsp);
			
			  // while there are tokens to read
			  jsonParser.nextToken();
			  // The bare nextToken just before this loop consumes the root START_OBJECT, so the
			  // loop reads the root's tokens until its closing END_OBJECT.
			  while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				  
			    String fieldname = jsonParser.getCurrentName();
			    
			    if (fieldname != null){
			        // field name, example "status"
			        
			    	if(fieldname.equalsIgnoreCase("status")) {
			            Utilities.logDebug("Parser: parseVods(): status"+jsonParser.getText());
			            // Steps from the field name onto its value so getText reads the status
			            // value. Anything other than "ok", in any case, stops parsing with null.
			            jsonParser.nextToken();
			            // check if we are not OK
			            if (!jsonParser.getText().equalsIgnoreCase("ok"))
			            {
			            	return null;
			            }
			        }
			    	
			    	// if we have results
			    	else if (fieldname.equalsIgnoreCase("results"))
			    	{
			    		vodsList = new ArrayList<Object_Vods>();
			    		
			    		// step into the results array and read its objects
			    		jsonParser.nextToken();
					    // The nextToken before this loop lands on the array's START_ARRAY. Each
					    // pass then reads one element's START_OBJECT, and the loop ends at
					    // END_ARRAY.
					    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					    	Object_Vods vod = new Object_Vods();
					    	// Defaults to empty text so an item without "description" does not
					    	// carry null; the other fields are set only when present.
					    	vod.description = "";
					    	
			    	   		// we are in an object, so we loop until the end of the object
					        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
					            // Each pass reads a FIELD_NAME token. The matching branch then
					            // steps onto the value with nextToken and reads it as text, so a
					            // numeric id of 17 arrives as "17".
					            fieldname = jsonParser.getCurrentName();
					            
					            if(fieldname.equalsIgnoreCase("id")) { 
					               jsonParser.nextToken();
					               vod.id = jsonParser.getText();
					            }
					            
					            else if(fieldname.equalsIgnoreCase("title")) {
					                jsonParser.nextToken();
					                vod.title = jsonParser.getText();
					            }
					            
					            else if(fieldname.equalsIgnoreCase("type")) {
					                jsonParser.nextToken();
					                vod.type = jsonParser.getText();
					            }
					            
					            else if(fieldname.equalsIgnoreCase("author")) {
					                jsonParser.nextToken();
					                vod.author = jsonParser.getText();
					            }
					            
					            else if(fieldname.equalsIgnoreCase("main_picture")) {
					                jsonParser.nextToken();
					                vod.imageUrl = jsonParser.getText();
					            }
					            
					            else if(fieldname.equalsIgnoreCase("node_id")) {
					                jsonParser.nextToken();
					                vod.nodeId = jsonParser.getText();
					            }
					            
					            else if(fieldname.equalsIgnoreCase("video_url")) {
					                jsonParser.nextToken();
					                vod.url = jsonParser.getText();
					            }
					            
					            else if(fieldname.equalsIgnoreCase("description")) {
					                jsonParser.nextToken();
					                vod.description = jsonParser.getText();
					            }
					            
					            else {
					            	// Unknown fields are stepped onto, and skipChildren jumps past
					            	// a nested object or array. Without it, that value's closing
					            	// END_OBJECT would be taken as the end of the item and end
					            	// this loop early.
					            	jsonParser.nextToken();
					            	jsonParser.skipChildren();
					            	// other fields are skipped
					            }
					        }
					        
					        vodsList.add(vod);
			    		}
			    	}
			    }
			    
			    else
			    {
			    	// Tokens with no field name are skipped whole when they open an object or
			    	// array, so their contents are not walked by the outer loop.
			    	if(jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
			    		jsonParser.skipChildren();
			    	}
			    	
			    	else if(jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
			    		jsonParser.skipChildren();
			    	}
			    }
			  }

			  jsonParser.close();
			} 
		
		catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, including malformed JSON or a field name missing where one is
			// expected, gives null.
			return null;
		}
		return vodsList;
	}

	// parseAdvSearchData
	
	public Object parseAdvSearchData(String rsp)
	{
		// Turns each top-level key except "status" and "type" into a search category whose
		// children are that key's own key/value pairs. For
		// {"status":"ok","cuisine":{"Italian":"3"}} the result is one category "Cuisine" with one
		// child named "Italian" with id "3". Returns null when the status is not ok or the outer
		// JSON is malformed.
		ArrayList<Object_searchCategories> searchCatList = null;
		
		try{
			JSONObject jsonObj = new JSONObject(rsp);
			Utilities.logDebug("Parser: parseAdvSearchData(): status"+jsonObj.getString("status"));
			
			if (jsonObj.getString("status").equalsIgnoreCase("ok"))
			{
				if (jsonObj.length()==0)
				{

					return null;
				}
				
				
				searchCatList = new ArrayList<Object_searchCategories>();

				Iterator<?> keys = jsonObj.keys();

				while( keys.hasNext() ){
				    // The per-key try means a key whose value is not a JSON object, such as a
				    // plain string, is logged and skipped while the other categories are still
				    // built.
				    try {
				        String key = (String)keys.next();
				        
				        String value = jsonObj.getString(key);
				        if(key.equals("status")){
				        	continue;
				        }else{
				        	
				        	if(key.equals("type"))
				        		continue;
				        	
				        	JSONObject childJsonObj = new JSONObject(value);
				        	
				        	Iterator<?> childKeys = childJsonObj.keys();
				        	ArrayList<Object_searchCatChild> catChilds = new ArrayList<Object_searchCatChild>();
					        while( childKeys.hasNext() ){
								String childKey = (String)childKeys.next();
								String childValue = childJsonObj.getString(childKey);
		
								Object_searchCatChild childCatObj = new Object_searchCatChild();
								childCatObj.name = childKey;
								
								childCatObj.id = childValue;
								
								catChilds.add(childCatObj);
					        }
				        	
	
					        
					        Object_searchCategories parentCatObj = new Object_searchCategories();
					        
					        // uppercase the first letter of each category
					        String formStr = key;
					        // Only the first character is upper-cased: "cuisine" becomes "Cuisine"
					        // and a one-letter key "a" becomes "A".
					        if (formStr !=null)
					        	if (formStr.length()!=0)
					        		formStr = String.valueOf(Character.toUpperCase(formStr.charAt(0)))
					        			+(formStr.length()>1 ? formStr.substring(1) : "");
					        
					        parentCatObj.name = formStr;
					        
					        parentCatObj.childs = catChilds;
					        searchCatList.add(parentCatObj);
					        
				        
					        
				        }
				    }catch (JSONException e)	{
							// a broken category is skipped
							e.printStackTrace();
					}
				}
				
			}
			else
			{
				Utilities.logDebug("Parser: parseAdvSearchData(): Failed to get search categories");
				return null;
			}
			
		}
		catch (JSONException e)	{
			e.printStackTrace();
			return null;
		}
		
		return searchCatList;
	}
	
	
	// parseVideoInfo
	public Object parseVideoInfo(String rsp)
	{
	
		// Reads the title, description and picture from the "node_data" object, the info entries
		// from the root-level "infodata" array, and seven labelled values into tabularInfoContent.
		// Every key is required, so any missing one throws JSONException and the method returns
		// null. An empty node_data or a non-ok status also returns null.
		Object_VideoInfo vidInfo = null;
		
		try{
			JSONObject jsonObj = new JSONObject(rsp);
			Utilities.logDebug("Parser: parseVideoInfo(): status: "+jsonObj.getString("status"));
			
			if (jsonObj.getString("status").equalsIgnoreCase("ok"))
			{
				
				JSONObject data = jsonObj.getJSONObject("node_data");
				if (data.length()==0)
				{
					return null;
				}
				
				vidInfo = new Object_VideoInfo();
			
				vidInfo.title = data.getString("title");
				vidInfo.description = data.getString("field_recipe_description_value");
				vidInfo.imageUrl = data.getString("main_picture_url");
				
				vidInfo.infoContent = new ArrayList<Object_VideoInfoContent>();
				
				
						JSONArray infoArray = jsonObj.getJSONArray("infodata");
						
						if(infoArray.length()>0)
						{
							for(int j=0;j<infoArray.length();j++)
							{
								Object_VideoInfoContent infoInst = new Object_VideoInfoContent();
								JSONObject dataObj = infoArray.getJSONObject(j);
								
								infoInst.title = dataObj.getString("title");
								
								infoInst.content = dataObj.getString("value");
								
								// Every entry from infodata is tagged with the fixed type "info".
								infoInst.type = "info";
								
								infoInst.iconUrl = dataObj.getString("icon");
								infoInst.iconUrl_Sel = dataObj.getString("icon_select");
					
								vidInfo.infoContent.add(infoInst);
								
							}
						}
						
					
				
				
				
				// A HashMap keeps no insertion order, so iterating it does not return these rows
				// in the order they are put here.
				vidInfo.tabularInfoContent = new HashMap<String, String>();
				vidInfo.tabularInfoContent.put("Preperation Time", data.getString("field_prepration_time_value"));
				vidInfo.tabularInfoContent.put("Cooking Time", data.getString("field_cook_time_value"));
				vidInfo.tabularInfoContent.put("Servings", data.getString("field_servings_value"));
				vidInfo.tabularInfoContent.put("Health Index", data.getString("field_health_index_value"));
				vidInfo.tabularInfoContent.put("Difficulty Level", data.getString("field_level_of_difficulty_value"));
				vidInfo.tabularInfoContent.put("Cuisine", data.getString("cuisine"));
				vidInfo.tabularInfoContent.put("Course", data.getString("course"));
				
			}
			else
			{
				Utilities.logDebug("Parser: parseVideoInfo(): Failed to get video info");
				return null;
			}
			
		}
		catch (JSONException e)	{
			e.printStackTrace();
			return null;
		}
		
		return vidInfo;
	}
	
	
	//parseLoginInfo
	public Map parseLoginInfo(String rsp)
	{
		
		// The map is created before the status check, so a failed login still yields a map holding
		// "status" and "msg". Only an "ok" status adds "uid" and "session-id". Null comes back
		// only when parsing fails or a required key such as "message" is absent.
		Map returnObj = null;
		
		try{
			JSONObject jsonObj = new JSONObject(rsp);
			Utilities.logDebug("Parser: parseLoginInfo(): status: "+jsonObj.getString("status"));
			
			returnObj = new HashMap<String,String>();
			if (jsonObj.getString("status").equalsIgnoreCase("ok"))
			{
				returnObj.put("uid", jsonObj.getString("uid"));
				returnObj.put("session-id", jsonObj.getString("session-id"));
			}
			returnObj.put("status", jsonObj.getString("status"));
			returnObj.put("msg", jsonObj.getString("message"));
			
		}
		catch(Exception e)
		{
			Utilities.logDebug("Parser: parseLoginInfo(): Exception parsing login data");
			return null;
		}
		return returnObj;
	}
	
	
	//parseLoginStatusInfo
	public boolean parseLoginStatusInfo(String rsp)
	{
		
		// Returns true only when "uid" parses to a non-zero integer. "42" gives true, while "0", a
		// missing uid, a non-numeric value or malformed JSON all give false.
		boolean ret = false;
		
		try{
			JSONObject jsonObj = new JSONObject(rsp);
			Utilities.logDebug("Parser: parseLoginStatusInfo(): status: "+jsonObj.getString("uid"));
		
			
			int uid = Integer.parseInt(jsonObj.getString("uid"));
			
			if(uid!=0)
			{
				ret = true;
			}
			
		}
		catch(Exception e)
		{
			Utilities.logDebug("Parser: parseLoginStatusInfo(): Exception parsing logout data");
			return ret;
		}
		return ret;
	}
	
	
	//parseLogoutInfo
	public boolean parseLogoutInfo(String rsp)
	{
		
		// Success here is the status text "true" in any case, not "ok" as in the login replies.
		// Anything else, or a parse failure, gives false.
		boolean ret = false;
		
		try{
			JSONObject jsonObj = new JSONObject(rsp);
			Utilities.logDebug("Parser: parseLogoutInfo(): status: "+jsonObj.getString("status"));
		
			
			if(jsonObj.getString("status").equalsIgnoreCase("true"))
			{
				ret = true;
			}
			
		}
		catch(Exception e)
		{
			Utilities.logDebug("Parser: parseLogoutInfo(): Exception parsing logout data");
			return ret;
		}
		return ret;
	}
	
	
	//parseAddToFavRsp
	public String parseAddToFavRsp(String rsp)
	{
		
		// Returns the string "true" on success. On failure it returns the server's non-empty
		// "description", and otherwise this fixed message. For example, status "false" with
		// description "" gives the fixed message, and a missing description throws and also gives
		// it.
		String ret = "Sorry, your request could not be served at the moment. Please try again later";
		
		try{
			JSONObject jsonObj = new JSONObject(rsp);
			Utilities.logDebug("Parser: parseAddToFavRsp(): status: "+jsonObj.getString("status"));
		
			
			if(jsonObj.getString("status").equalsIgnoreCase("true"))
			{
				ret = "true";
			}else{
				String desc = jsonObj.getString("description");
				if(desc.length()!=0)
					ret = desc;
			}
			
		}
		catch(Exception e)
		{
			Utilities.logDebug("Parser: parseAddToFavRsp(): Exception parsing logout data");
			return ret;
		}
		return ret;
	}
	
	
	//parseRemoveFromFavRsp
	public String parseRemoveFromFavRsp(String rsp)
	{
		
		// Follows the same rules as parseAddToFavRsp: "true" on success, else the non-empty
		// description, else this fixed message.
		String ret = "Sorry, your request could not be served at the moment. Please try again later";
		
		try{
			JSONObject jsonObj = new JSONObject(rsp);
			Utilities.logDebug("Parser: parseRemoveFromFavRsp(): status: "+jsonObj.getString("status"));
		
			
			if(jsonObj.getString("status").equalsIgnoreCase("true"))
			{
				ret = "true";
			}
			else{
				String desc = jsonObj.getString("description");
				if(desc.length()!=0)
					ret = desc;
			}
			
		}
		catch(Exception e)
		{
			Utilities.logDebug("Parser: parseRemoveFromFavRsp(): Exception parsing logout data");
			return ret;
		}
		return ret;
	}
	
	
	// parseRegistrationInfo
	public Map parseRegistrationInfo(String rsp)
	{
		
		// Uses the same map layout as parseLoginInfo. Although the map is allocated up front, a
		// parse failure returns null rather than a partly filled map.
		Map returnObj = new HashMap<String, Object>();
		
		try{
			JSONObject jsonObj = new JSONObject(rsp);
			Utilities.logDebug("Parser: parseRegistrationInfo(): status: "+jsonObj.getString("status"));
		
			
			if(jsonObj.getString("status").equalsIgnoreCase("ok"))
			{
				returnObj.put("uid", jsonObj.getString("uid"));
				returnObj.put("session-id", jsonObj.getString("session-id"));
			}
			returnObj.put("status", jsonObj.getString("status"));
			returnObj.put("msg", jsonObj.getString("message"));
			
		}
		catch(Exception e)
		{
			Utilities.logDebug("Parser: parseRegistrationInfo(): Exception parsing logout data");
			return null;
		}
		return returnObj;
	}
		
    								
								
    // parseSuggestionList (list of items)
	public ArrayList parseSuggestionList(String rsp)
	{
		// Created up front, so an ok reply with no "results" field yields an empty list, while a
		// non-ok status or a parse failure gives null. The list is flat: it holds only the "title"
		// text of each result item, in array order.
		ArrayList suggList = new ArrayList();
	
		try {
			  JsonFactory jsonfactory = new JsonFactory();
			  JsonParser jsonParser = jsonfactory.createJsonParser(rsp);
			  
			  // while there are tokens to read
			  jsonParser.nextToken();
			  while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				  
			    String fieldname = jsonParser.getCurrentName();
			    
			    if (fieldname != null){
			        // field name, example "status"
			        
			    	if(fieldname.equalsIgnoreCase("status")) {
			            Utilities.logDebug("Parser: parseSuggestionList(): status"+jsonParser.getText());
			            jsonParser.nextToken();
			            // check if we are not OK
			            if (!jsonParser.getText().equalsIgnoreCase("ok"))
			            {
			            	return null;
			            }
			        }
			    	
			    	// if we have results
			    	else if (fieldname.equalsIgnoreCase("results"))
			    	{
			    		
			    		// step into the results array and read its objects
			    		jsonParser.nextToken();
					    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					    	
			    	   		// we are in an object, so we loop until the end of the object
					        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
					            fieldname = jsonParser.getCurrentName();
					            
					             
					            if(fieldname.equalsIgnoreCase("title")) {
					               jsonParser.nextToken();
					               suggList.add(jsonParser.getText());
					            }
					            
					           
					            else {
					            	// Reads just the value token so the next pass starts on the
					            	// following field name.
					            	jsonParser.nextToken();
					            	// other fields are skipped
					            }
					        }
					        
					        
			    		}
			    	}
			    }
			    
			    else
			    {
			    	if(jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
			    		jsonParser.skipChildren();
			    	}
			    	
			    	else if(jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
			    		jsonParser.skipChildren();
			    	}
			    }
			  }

			  jsonParser.close();
			} 
		
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return suggList;
	}
	
	
	Object_Notification parseNotificationRsp(String rsp){
		
		// Package-private. Stays null unless a "data" field appears; its "image" goes to iconUrl
		// and its "message" to msg, and other fields are passed over. A non-ok status or any
		// exception gives null.
		Object_Notification notif = null;
		try {
			  JsonFactory jsonfactory = new JsonFactory();
			  JsonParser jsonParser = jsonfactory.createJsonParser(rsp);
			
			  // while there are tokens to read
			  jsonParser.nextToken();
			  while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				  
			    String fieldname = jsonParser.getCurrentName();
			    
			    if (fieldname != null){
			    	// field name, example "status"
			        
			    	if(fieldname.equalsIgnoreCase("status")) {
			            Utilities.logDebug("Parser: parseNotificationRsp(): status"+jsonParser.getText());
			            jsonParser.nextToken();
			            // check if we are not OK
			            if (!jsonParser.getText().equalsIgnoreCase("ok"))
			            {
			            	return null;
			            }
			        }
			    	
			    	// if we have data
			    	else if (fieldname.equalsIgnoreCase("data"))
			    	{
			    		// Created only on reaching "data". The nextToken that follows steps onto
			    		// that object's START_OBJECT, so the inner loop walks just its fields.
			    		notif = new Object_Notification();
			    		
			    		// step into the data object
			    		jsonParser.nextToken();
					     
			    	   		// we are in an object, so we loop until the end of the object
					        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
					            fieldname = jsonParser.getCurrentName();
					            
					             
					            if(fieldname.equalsIgnoreCase("image")) {
					               jsonParser.nextToken();
					               notif.iconUrl = jsonParser.getText();
					              
					            }
					            
					            else if(fieldname.equalsIgnoreCase("message")) {
						               jsonParser.nextToken();
						               notif.msg = jsonParser.getText();
						              
						        }
					           
					            else {
					            	jsonParser.nextToken();
					            	// other fields are skipped
					            }
					        }
					        
			    	}
			    }
			    
			    else
			    {
			    	if(jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
			    		jsonParser.skipChildren();
			    	}
			    	
			    	else if(jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
			    		jsonParser.skipChildren();
			    	}
			    }
			  }

			  jsonParser.close();
			} 
		
		catch (Exception e) {
			Utilities.logDebug("TimeAlarm: exception");
			e.printStackTrace();
			return null;
		}
		
		
		
		return notif;
	}
	
}
