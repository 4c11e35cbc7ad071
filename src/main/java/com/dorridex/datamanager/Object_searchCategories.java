/*
 * An advanced-search heading whose children are listed beneath it.
 */
package com.dorridex.datamanager;

import java.util.ArrayList;

public class Object_searchCategories 
{
	public String name;
	public ArrayList<Object_searchCatChild> childs;
}
