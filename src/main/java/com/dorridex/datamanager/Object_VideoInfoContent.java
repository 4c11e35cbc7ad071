/*
 * One info panel page: title, content, type, and normal and selected icon urls.
 */
package com.dorridex.datamanager;

public class Object_VideoInfoContent 
{
	public String title;
	public String content;
	public String type;
	public String iconUrl;
	public String iconUrl_Sel;
}
