/*
 * Details of one video; infoContent holds the pages the player's info panel steps through with
 * left and right.
 */
package com.dorridex.datamanager;

import java.util.ArrayList;
import java.util.Map;

public class Object_VideoInfo 
{
	public String title;
	public String description;
	public String imageUrl;
	public ArrayList<Object_VideoInfoContent> infoContent;
	public Map<String, String> tabularInfoContent;
}
