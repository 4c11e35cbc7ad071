/*
 * A searchable child category, whose id is sent as the search keyword.
 */
package com.dorridex.datamanager;

public class Object_searchCatChild 
{
	public String name;
	public String id;
}
