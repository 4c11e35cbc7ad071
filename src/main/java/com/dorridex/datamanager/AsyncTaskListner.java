/*
 * Completion callback for DataManager requests; rspType tells replies apart and viewObj carries
 * the requester's object.
 */
package com.dorridex.datamanager;

import android.view.ViewGroup;

import java.util.Map;

public interface AsyncTaskListner 
{
	void onTaskCompleted(int rspType, Object data, Object viewObj, ViewGroup parent, Map args);
}
