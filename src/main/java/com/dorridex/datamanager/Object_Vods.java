/*
 * One playable video; being Serializable lets search results travel in an Intent extra, and nodeId
 * keys its info request.
 */
package com.dorridex.datamanager;

import java.io.Serializable;

public class Object_Vods implements Serializable 
{
	public String id;
	public String title;
	public String type;
	public String author;
	public String imageUrl;
	public String nodeId;
	public String url;
	public String description;
}
