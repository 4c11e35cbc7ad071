/*
 * A notification: its message text and an icon url.
 */
package com.dorridex.datamanager;

public class Object_Notification 
{
	public String iconUrl = "";
	public String msg;
}
