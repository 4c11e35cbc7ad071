package com.dorridex.CraftSmartAndroidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.dorridex.datamanager.DataManager;
import tv.TvSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/* Each job as the user runs it: the app started on the stand-in TV set against the stub video service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TvSet.Decoder.class)
public class JobsTest
{
	private static final String MAIN_URL = GlobalObject.MAIN_URL, NOTIFICATION_URL = GlobalObject.NOTIFICATION_URL;
	private MediaPlayerActivity player;

	/* a new process: the app's statics as they start */
	@Before
	public void freshApp()
	{
		GlobalObject.appCtx = null;
		GlobalObject.MAIN_URL = MAIN_URL;
		GlobalObject.NOTIFICATION_URL = NOTIFICATION_URL;
		GlobalObject.dataManagerObj = new DataManager();
		GlobalObject.searchStr = "craft";
	}

	private String screen()
	{
		return TvSet.screen("");
	}

	@Test
	public void startShowsTheHomeGridWithTheServersChannels()
	{
		player = TvSet.start();
		GridView grid = (GridView) player.findViewById(R.id.menuGrid);
		assertEquals(View.VISIBLE, player.findViewById(R.id.menuView).getVisibility());
		assertEquals("Breakfast", grid.getItemAtPosition(0));
		assertEquals("World Kitchens", grid.getItemAtPosition(1));
		assertEquals("Kitchen Crafts", grid.getItemAtPosition(2));
		assertEquals("Search", grid.getItemAtPosition(3));
		assertEquals("Login", grid.getItemAtPosition(5));
	}
}
