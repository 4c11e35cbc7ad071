package com.dorridex.CraftSmartAndroidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.dorridex.datamanager.Object_Categories;
import com.dorridex.datamanager.Object_Vods;
import com.dorridex.datamanager.Object_searchCategories;
import com.dorridex.datamanager.Parser;
import tv.TvSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/* The rules the jobs rest on: parsing, time and progress formatting, e-mail check, the data manager. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	private final Parser parser = new Parser();

	@Test
	public void aResponseWhoseStatusIsNotOkGivesNothing()
	{
		assertNull(parser.parseRootCategories("{\"status\":\"error\",\"channels\":[]}"));
		assertNull(parser.parseCategories("{\"status\":\"error\"}"));
		assertNull(parser.parseVods("{\"status\":\"error\",\"results\":[{\"id\":\"1\"}]}"));
		assertNull(parser.parseVideoInfo("{\"status\":\"error\",\"message\":\"No such recipe\"}"));
		assertNull(parser.parseAdvSearchData("{\"status\":\"error\"}"));
	}

	@Test
	public void parseVodsSkipsFieldsItDoesNotKnow()
	{
		ArrayList<Object_Vods> vods = parser.parseVods("{\"status\":\"ok\",\"count\":2,\"results\":[{\"id\":\"v1\",\"duration\":\"90\",\"node_id\":\"1\","
			+ "\"title\":\"One\",\"video_url\":\"http://x/1.mp4\"},{\"rating\":5,\"node_id\":\"2\",\"title\":\"Two\"}]}");
		assertEquals(2, vods.size());
		assertEquals("1", vods.get(0).nodeId);
		assertEquals("One", vods.get(0).title);
		assertEquals("http://x/1.mp4", vods.get(0).url);
		assertEquals("", vods.get(0).description);
		assertEquals("Two", vods.get(1).title);
	}

	@Test
	public void appConfigWithAnEmptyLogoAndTheNotificationSettings() throws Exception
	{
		parser.parseAppConfigParams(new JSONObject("{\"uid\":\"7\",\"sessionid\":\"s\",\"playerlogourl\":\"\",\"enableNotifications\":\"true\","
			+ "\"adActivation\":\"true\",\"adInterval\":\"2\",\"adDomainId\":\"d\",\"adServerUrl\":\"u\"}"));
		assertEquals(7, GlobalObject.uid);
		assertNull(GlobalObject.watermarkUrl);
		assertTrue(GlobalObject.enableNotification);
		assertTrue(GlobalObject.showAds);
		assertEquals(2, GlobalObject.AdInterval);
		parser.parseAppConfigParams(new JSONObject("{\"adActivation\":\"true\",\"adDomainId\":\"d\",\"enableNotifications\":\"false\",\"notificationInterval\":\"12\"}"));
		assertEquals(0, GlobalObject.uid);
		assertEquals("Guest", GlobalObject.uname);
		assertFalse(GlobalObject.showAds);
		assertFalse(GlobalObject.enableNotification);
		assertEquals(12, GlobalObject.notificationInterval);
		GlobalObject.notificationInterval = 24;
		GlobalObject.uid = 0;
	}

	@Test
	public void advancedSearchDataSkipsStatusAndTypeAndCapitalises()
	{
		ArrayList<Object_searchCategories> cats = (ArrayList<Object_searchCategories>) parser.parseAdvSearchData(
			"{\"status\":\"ok\",\"type\":\"advanced\",\"cuisine\":{\"Italian\":\"it\"}}");
		assertEquals(1, cats.size());
		assertEquals("Cuisine", cats.get(0).name);
		assertEquals("Italian", cats.get(0).childs.get(0).name);
		assertEquals("it", cats.get(0).childs.get(0).id);
	}

	@Test
	public void timeAndProgress()
	{
		assertEquals("0:05", Utilities.milliSecondsToTimer(5000));
		assertEquals("59:59", Utilities.milliSecondsToTimer(3599000));
		assertEquals("1:0:00", Utilities.milliSecondsToTimer(3600000));
		assertEquals("1:1:01", Utilities.milliSecondsToTimer(3661000));
		assertEquals(25, Utilities.getProgressPercentage(30000, 120000));
		assertEquals(30000, Utilities.progressToTimer(25, 120000));
	}

	@Test
	public void emailCheck()
	{
		assertTrue(Utilities.validateEmail("cook@example.com"));
		assertTrue(Utilities.validateEmail("tv+first.last@mail.example.org"));
		assertFalse(Utilities.validateEmail("cook@example"));
		assertFalse(Utilities.validateEmail("cook example@example.com"));
		assertFalse(Utilities.validateEmail("cook@example.c"));
	}

	@Test
	public void noVideoIsAFavouriteWhenLoggedOut()
	{
		GlobalObject.uid = 0;
		Object_Vods vod = new Object_Vods();
		vod.nodeId = "1001";
		assertEquals("false", new DataManager().isUserFavorite(vod));
	}

	@Test
	public void fetchingMoreVodsAppendsTheNextPage()
	{
		final Map<Integer, Object> replies = new HashMap<Integer, Object>();
		AsyncTaskListner listener = new AsyncTaskListner() {
			public void onTaskCompleted(int rspType, Object data, Object viewObj, ViewGroup parent, Map args) {
				replies.put(rspType, data);
			}
		};
		DataManager dm = new DataManager();
		dm.getData("", DataManager.ROOT_CATEGORY_DATA, listener);
		TvSet.settle();
		String url = ((ArrayList<Object_Categories>) replies.get(DataManager.ROOT_CATEGORY_DATA)).get(0).url;
		dm.getData(url, DataManager.VOD_DATA, listener);
		TvSet.settle();
		assertEquals(4, ((ArrayList) replies.get(DataManager.VOD_DATA)).size());
		dm.getData(url, DataManager.FETCH_MORE_VODS, listener);
		TvSet.settle();
		ArrayList<Object_Vods> more = (ArrayList<Object_Vods>) replies.get(DataManager.FETCH_MORE_VODS);
		assertEquals(3, more.size());
		assertEquals("1005", more.get(0).nodeId);
		assertEquals(7, ((ArrayList) dm.getChilds(url)).size());
	}
}
