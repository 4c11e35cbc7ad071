package com.dorridex.CraftSmartAndroidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorridex.datamanager.DataManager;
import com.dorridex.datamanager.Object_Notification;
import tv.TvSet;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
		ReflectionHelpers.setStaticField(MediaPlayerActivity.class, "menuObj", null);
	}

	private void press(String... words)
	{
		for(String word : words)
			TvSet.press(word);
	}

	private Object tile(int position)
	{
		return ((GridView) player.findViewById(R.id.menuGrid)).getItemAtPosition(position);
	}

	private boolean shown(int id)
	{
		return player.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String video()
	{
		return TvSet.decoder().getVideoPath().replaceAll(".*/", "") + (player.isVideoPlaying() ? " playing" : " paused");
	}

	private String message()
	{
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private String text(int id)
	{
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private void login(String user, String password)
	{
		press("click:Login", "type:" + user, "DPAD_DOWN", "type:" + password, "click:Login");
	}

	private void register(String user)
	{
		press("click:Register", "type:" + user, "DPAD_DOWN", "type:secret", "DPAD_DOWN", "type:" + user + "@example.com", "click:Register");
	}

	@Test
	public void startShowsTheHomeGridWithTheServersChannels()
	{
		player = TvSet.start();
		assertTrue(shown(R.id.menuView));
		assertEquals("CraftSmart", text(R.id.menuHeading));
		assertEquals("Breakfast", tile(0));
		assertEquals("World Kitchens", tile(1));
		assertEquals("Kitchen Crafts", tile(2));
		assertEquals("Search", tile(3));
		assertEquals("Login", tile(5));
	}

	@Test
	public void startWithTheServiceDownShowsTheMessageAndCloses()
	{
		GlobalObject.MAIN_URL = "http://localhost:9/index.php?deviceId=";
		TvSet.start();
		assertTrue(TvSet.activities.isEmpty());
		assertEquals("Unable to Connect to Server. Kindly check your Internet connection and Try again after sometime.", message());
	}

	@Test
	public void aChannelPlaysItsVideosInARowAndSkipsOneThatFails()
	{
		player = TvSet.start();
		press("ENTER");
		assertFalse(shown(R.id.menuView));
		assertEquals("1001.mp4 playing", video());
		press("done");
		assertEquals("1002.mp4 playing", video());
		press("fail");
		assertEquals("1003.mp4 playing", video());
		assertEquals("Skipping to Next Video", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aChannelOfChannelsOpensInTheGridAndBackGoesUp()
	{
		player = TvSet.start();
		press("DPAD_RIGHT", "ENTER");
		assertEquals("World Kitchens", text(R.id.menuHeading));
		assertEquals("Italian", tile(0));
		assertEquals("Indian", tile(1));
		press("BACK");
		assertEquals("CraftSmart", text(R.id.menuHeading));
		assertEquals("Breakfast", tile(0));
	}

	@Test
	public void moreVideosArePagedInNearTheEndOfTheList()
	{
		player = TvSet.start();
		press("ENTER", "MEDIA_PREVIOUS");
		// the first page holds four videos; previous from the first goes to the last one paged in
		assertEquals("1007.mp4 playing", video());
	}

	@Test
	public void thePlaybarPausesPlaysSeeksAndSteps()
	{
		player = TvSet.start();
		press("ENTER");
		assertTrue(shown(R.id.playbar));
		assertEquals("5:00", text(R.id.time));
		press("ENTER");
		assertEquals("1001.mp4 paused", video());
		press("MEDIA_PLAY_PAUSE");
		assertEquals("1001.mp4 playing", video());
		int before = player.getVideoViewRef().getCurrentPosition();
		press("DPAD_RIGHT", "ENTER");
		// ten seconds on, and the two seconds the two key presses took
		int moved = player.getVideoViewRef().getCurrentPosition() - before;
		assertTrue("moved " + moved, moved > 10000 && moved <= 12000);
		press("MEDIA_NEXT");
		assertEquals("1002.mp4 playing", video());
		press("MEDIA_PREVIOUS");
		assertEquals("1001.mp4 playing", video());
		press("BACK");
		assertFalse(shown(R.id.playbar));
		// another app takes the audio focus for good: the video pauses, and plays again when the user comes back
		AudioManager am = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(am).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals("1001.mp4 paused", video());
		TvSet.activities.get(0).pause().resume();
		TvSet.settle();
		assertEquals("1001.mp4 playing", video());
	}

	@Test
	public void theInfoPanelShowsTheVideosRecipeInfo()
	{
		player = TvSet.start();
		press("ENTER", "INFO");
		assertTrue(shown(R.id.contentView));
		assertEquals("Ingredients", text(R.id.contentHeading));
		assertEquals("Flour, eggs, milk, sugar", text(R.id.contentDetail));
		press("DPAD_RIGHT");
		assertEquals("Method", text(R.id.contentHeading));
		press("BACK");
		assertFalse(shown(R.id.contentView));
	}

	@Test
	public void loginLogoutAndRegistration()
	{
		player = TvSet.start();
		login("demo", "demo123");
		assertEquals("Welcome back demo", message());
		assertEquals("Logout", tile(5));
		press("click:Ok", "click:Logout", "click:Ok");
		assertEquals("Login", tile(5));
		assertEquals(0, GlobalObject.uid);
		String user = "cook" + System.nanoTime();
		register(user);
		assertEquals("Welcome " + user + ", you are registered and logged in", message());
		assertEquals("Logout", tile(5));
		press("click:Ok", "click:Logout", "click:Ok");
		assertEquals("Login", tile(5));
	}

	@Test
	public void favouritesAreAddedListedAndRemoved()
	{
		player = TvSet.start();
		register("fan" + System.nanoTime());
		press("click:Ok", "click:Kitchen Crafts", "MENU");
		assertEquals("Video added to your favorites", message());
		press("click:Ok", "BACK", "BACK", "click:Browse", "click:Favorites");
		assertEquals("4001.mp4 playing", video());
		press("MENU");
		assertEquals("Video removed from your favorites", message());
		press("click:Ok", "BACK", "BACK", "click:Browse", "click:Favorites");
		assertEquals("Sorry, your favorites cannot be loaded. Please check if you have any video in your favorites", message());
		press("click:Ok", "click:Logout", "click:Ok");
	}

	@Test
	public void searchResultsComeBackToThePlayerAndPlay()
	{
		player = TvSet.start();
		press("click:Search", "type:pan", "ENTER");
		assertEquals(1, TvSet.activities.size());
		assertEquals("1001.mp4 playing", video());
		assertEquals("pan", GlobalObject.searchStr);
	}

	@Test
	public void theExitPopupsBrowseGoesToTheHomeGrid()
	{
		player = TvSet.start();
		press("ENTER", "BACK", "BACK");
		assertEquals("Are you sure you want to exit the app?", message());
		press("click:Browse");
		assertTrue(shown(R.id.menuView));
		assertEquals("Breakfast", tile(0));
	}

	@Test
	public void theAlarmPostsTheServicesMessageAndBootSetsItAgain()
	{
		player = TvSet.start();
		press("alarm");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("CraftSmart", posted.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertTrue(List.of("New this week: Fluffy Pancakes. Watch it now on CraftSmart!", "Try the Herb Planter craft this weekend.")
			.contains(String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT))));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		press("boot");
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(NotificationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// started twice, as by a repeating alarm, the service holds one wake lock; an icon that fails to load still notifies
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		service.startCommand(0, 2);
		TvSet.settle();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		assertFalse(first.isHeld());
		Object_Notification withIcon = new Object_Notification();
		withIcon.iconUrl = "http://localhost:9/icon.png";
		withIcon.msg = "A message with an icon";
		Robolectric.buildService(NotificationService.class).create().get().onTaskCompleted(DataManager.NOTIFICATION, withIcon, null, null, null);
		for (int i = 0; i < 50 && !withIcon.msg.equals(latestText(nm)); i++)
			TvSet.settle();
		assertEquals(withIcon.msg, latestText(nm));
	}

	private static String latestText(NotificationManager nm)
	{
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		return posted.isEmpty() ? null : String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void aPrerollAdIsAskedForBeforeTheVideoPlays()
	{
		// the last session de-initialised the SDK on exit; this one initialises it again
		TvSet.start();
		GlobalObject.yumeInst.sdkDeInit();
		freshApp();
		player = TvSet.start();
		press("ENTER");
		assertTrue(GlobalObject.showAds);
		player.playNextVideo();
		assertFalse(shown(R.id.mediaPlayerSec));
		TvSet.settle();
		assertTrue(shown(R.id.mediaPlayerSec));
		assertEquals("1002.mp4 playing", video());
	}

	@Test
	public void loginRegistrationFavouritesAndSearchErrorMessages()
	{
		player = TvSet.start();
		press("click:Login", "click:Login");
		assertEquals("Please fill all the fields to continue", message());
		press("click:Ok");
		login("demo", "wrong");
		assertEquals("Invalid username or password", message());
		press("click:Ok", "click:Register", "type:someone", "DPAD_DOWN", "type:pw", "DPAD_DOWN", "type:not-an-email", "click:Register");
		assertEquals("Please enter a valid email address and try again", message());
		press("click:Ok", "click:Favorites");
		assertEquals("Please login/register by using the login/register button on top-right", message());
		press("click:Ok", "click:Search", "type:", "ENTER");
		assertEquals("Please enter a keyword to search", message());
		press("click:Ok", "type:zzz", "ENTER");
		assertEquals("Sorry no results found for the specified keyword", message());
	}
}
