/*
 * One channel tile, whose url is fetched as sub-categories or videos by feed_type.
 */
package com.dorridex.datamanager;

public class Object_Categories 
{
	public String title;
	public String description;
	public String url;
	public String feed_type;
}
