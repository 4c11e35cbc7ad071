/*
 * Collects a keyword from typing, a suggestion or an advanced category child, then sends one
 * SEARCH_RESULTS request. A non-empty reply returns the results and keyword through setResult and
 * closes the screen. Each text change requests suggestions, and the category list loads once in
 * onCreate when enabled. Every reply arrives in onTaskCompleted and is told apart by its response
 * type.
 */
package com.dorridex.CraftSmartAndroidtv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.dorridex.datamanager.Object_searchCatChild;
import com.dorridex.datamanager.Object_searchCategories;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Search screen: keyword with suggestions and advanced search categories,
 * hands the results back to the player
 */
public class SearchActivity extends Activity implements AsyncTaskListner
{
	private EditText searchField = null;
	private ArrayAdapter<String> suggestionAdapter = null;
	private ArrayAdapter<String> categoryAdapter = null;
	/**
	 * Parallel to categoryAdapter rows: null for parent headings and the child's id for child
	 * rows, so tapping a heading does nothing.
	 */
	private ArrayList<String> categoryIds = new ArrayList<String>();
	/**
	 * Last string searched, returned with the results.
	 */
	private String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		searchField = (EditText) findViewById(R.id.searchField);
		// Prefilled with the keyword PlayerMenu.onActivityResult stored.
		searchField.setText(GlobalObject.searchStr);
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// ENTER comes down and up: search once, on its way down
				if(event != null && event.getAction() != KeyEvent.ACTION_DOWN)
					return true;
				// After that filter, a search runs on the IME search action or on any key event's
				// down press.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || event != null)
				{
					search(searchField.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
		searchField.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				String text = s.toString().trim();
				// Blank text sends no request and leaves the current suggestions.
				if(text.length() > 0)
					GlobalObject.dataManagerObj.getData(GlobalObject.SUGGESTION_URL + encode(text), DataManager.SEARCH_SUGGESTIONS, SearchActivity.this);
			}
		});

		suggestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView suggestionList = (ListView) findViewById(R.id.suggestionList);
		suggestionList.setAdapter(suggestionAdapter);
		suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search(suggestionAdapter.getItem(position));
			}
		});

		categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView categoryList = (ListView) findViewById(R.id.categoryList);
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The child's id is used as the search string itself.
				if(categoryIds.get(position) != null)
					search(categoryIds.get(position));
			}
		});

		if(GlobalObject.showadvancedsearch)
			GlobalObject.dataManagerObj.getData(GlobalObject.SEARCH_CAT_URL + GlobalObject.deviceId, DataManager.SEARCH_CATS, this);
	}

	/**
	 * URL-encodes as UTF-8, so "red scarf" becomes "red+scarf"; if encoding throws, the raw text
	 * is used.
	 */
	private static String encode(String text)
	{
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private void search(String keys)
	{
		Utilities.logDebug("SearchActivity: search(): " + keys);
		// An empty keyword shows an error and sends nothing; field input is already trimmed.
		if(keys.length() == 0)
		{
			Utilities.showErrorMsg(Utilities.EMPTY_SEARCHSTR, this);
			return;
		}
		keyword = keys;
		Utilities.showProgressDialog("", "Searching", this);
		GlobalObject.dataManagerObj.getData(GlobalObject.SEARCH_URL + encode(keys), DataManager.SEARCH_RESULTS, this);
	}

	@Override
	public void onTaskCompleted(int rspType, Object data, Object viewObj, ViewGroup parent, Map args)
	{
		switch(rspType)
		{
		case DataManager.SEARCH_SUGGESTIONS:
			// A null reply keeps the previous suggestions.
			if(data != null)
			{
				suggestionAdapter.clear();
				suggestionAdapter.addAll((ArrayList<String>) data);
			}
			break;
		case DataManager.SEARCH_CATS:
			if(data != null)
			{
				categoryAdapter.clear();
				categoryIds.clear();
				// Flattens the tree: a parent with children a and b becomes 3 rows with ids [null,
				// a, b].
				for(Object_searchCategories cat : (ArrayList<Object_searchCategories>) data)
				{
					categoryAdapter.add(cat.name);
					categoryIds.add(null);
					for(Object_searchCatChild child : cat.childs)
					{
						categoryAdapter.add(child.name);
						categoryIds.add(child.id);
					}
				}
			}
			break;
		case DataManager.SEARCH_RESULTS:
			Utilities.closeProgressDialog();
			ArrayList results = (ArrayList) data;
			// With no results the error is shown and the screen stays open.
			if(results == null || results.size() == 0)
			{
				Utilities.showErrorMsg(Utilities.SEARCH_ERROR, this);
				break;
			}
			Intent intent = new Intent();
			// The list goes as a Serializable extra, which Object_Vods supports.
			intent.putExtra("searchResults", results);
			intent.putExtra("keyword", keyword);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
