/*
 * Stand-in for the TV set (screen, remote, media decoder): runs CraftSmart in Robolectric as Android
 * starts the launcher activity, presses the words it is given on the remote and prints the screen after
 * each. Run by stubs/run; surefire's default includes do not pick it up. It does the host's part only:
 * it runs the main looper until the app's requests have answered, reports a new video prepared as the
 * media framework would, starts the activities and services the app asks for and hands results back.
 */
package tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorridex.CraftSmartAndroidtv.MediaPlayerActivity;
import com.dorridex.CraftSmartAndroidtv.Utilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadow.api.Shadow;

/**
 * Drives the app under Robolectric as a TV would: run starts the launcher activity, then presses
 * each word from tv.words and prints the screen after it. press turns a word into typing, a click
 * on a labelled button or list item, a decoder callback, an alarm, a reboot or a remote key.
 * settle then plays the host until the main looper, the AsyncTask pool and hostStep stay quiet for
 * three rounds in a row (at most 1000 rounds), and tick moves the clock one second. activities is
 * a stack whose first entry is the MediaPlayerActivity that owns the VideoView the Decoder
 * shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TvSet.Decoder.class)
public class TvSet {
	/* The media decoder: counts the videos it is given, knows each one's length and plays it as the clock goes. */
	@Implements(VideoView.class)
	public static class Decoder extends ShadowVideoView {
		/**
		 * Every video reports this fixed five-minute length once hostStep prepares it, unlike a
		 * real VideoView, whose duration comes from the decoded media.
		 */
		public static final int LENGTH = 5 * 60 * 1000;
		int loads = 0;
		int prepared = 0;
		private long since = -1;

		@Implementation
		protected void setVideoPath(String path) {
			super.setVideoPath(path);
			since = -1;
			super.seekTo(0);
			loads++;
		}

		@Implementation
		protected void start() {
			hold();
			super.start();
			since = SystemClock.uptimeMillis();
		}

		@Implementation
		protected void pause() {
			hold();
			super.pause();
		}

		@Implementation
		protected void stopPlayback() {
			hold();
			super.stopPlayback();
		}

		@Implementation
		protected void seekTo(int msec) {
			super.seekTo(msec);
			since = since < 0 ? -1 : SystemClock.uptimeMillis();
		}

		@Implementation
		protected int getCurrentPosition() {
			// Position is the last seek plus the uptime since start, capped at LENGTH; reaching
			// LENGTH fires no completion here, unlike the media framework, so completion comes
			// only from the word done.
			return (int) Math.min(LENGTH, super.getCurrentPosition() + (since < 0 ? 0 : SystemClock.uptimeMillis() - since));
		}

		private void hold() {
			super.seekTo(getCurrentPosition());
			since = -1;
		}
	}

	public static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	private static final List<ServiceController<? extends Service>> services = new ArrayList<>();
	private static int toasts = 0;

	public static void main(String[] args) {
		System.setProperty("tv.words", String.join("\n", args));
		Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("== the app has exited")));
		Result result = JUnitCore.runClasses(TvSet.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		start();
		System.out.println(screen("start"));
		for (String word : System.getProperty("tv.words", "").split("\n")) {
			if (!word.isEmpty())
				System.out.println(screen(press(word)));
		}
	}

	/* Starts the launcher activity and lets it load. */
	public static MediaPlayerActivity start() {
		activities.clear();
		toasts = ShadowToast.shownToastCount();
		ActivityController<MediaPlayerActivity> c = Robolectric.buildActivity(MediaPlayerActivity.class).setup();
		activities.add(c);
		settle();
		return c.get();
	}

	public static Activity front() {
		return activities.get(activities.size() - 1).get();
	}

	/* Does what a word says, then the host's part; returns the word. */
	public static String press(String word) {
		if (word.startsWith("type:")) {
			View focused = frontWindow().findFocus();
			if (focused instanceof EditText) {
				((EditText) focused).setText(word.substring(5));
				((EditText) focused).setSelection(word.length() - 5);
			}
		} else if (word.startsWith("click:")) {
			click(frontWindow(), word.substring(6));
		} else if (word.equals("done") || word.equals("fail")) {
			Decoder d = decoder();
			MediaPlayer mp = new MediaPlayer();
			if (word.equals("done"))
				d.getOnCompletionListener().onCompletion(mp);
			else
				d.getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} else if (word.equals("alarm")) {
			alarm();
		} else if (word.equals("boot")) {
			boot();
		} else {
			key(KeyEvent.keyCodeFromString("KEYCODE_" + word));
		}
		settle();
		return word;
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/* A key of the remote, down and up on the front window; an arrow nobody takes moves the focus. */
	public static void key(int keyCode) {
		View root = frontWindow();
		boolean taken = root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
			: keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
		if (!taken && direction != 0 && root.findFocus() != null) {
			View next = root.findFocus().focusSearch(direction);
			if (next != null)
				next.requestFocus(direction);
		}
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	public static View frontWindow() {
		ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = windows.size() - 1; i > 0; i--)
			if (windows.get(i).isShown())
				return windows.get(i);
		return windows.get(0);
	}

	private static boolean click(View v, String label) {
		if (!v.isShown())
			return false;
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getCount(); i++)
				if (label.equals(String.valueOf(list.getItemAtPosition(i)))) {
					list.setSelection(i);
					list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
					return true;
				}
			return false;
		}
		if (v instanceof Button && label.equals(((TextView) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (click(((ViewGroup) v).getChildAt(i), label))
					return true;
		return false;
	}

	/* Fires the alarms that are due, as the day passes: an alarm that starts a service starts it. */
	private static void alarm() {
		AlarmManager manager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(manager).getScheduledAlarms()) {
			if (a.triggerAtTime > System.currentTimeMillis())
				SystemClock.setCurrentTimeMillis(a.triggerAtTime);
			// Each scheduled alarm fires on this one word, with the clock moved to its trigger
			// time if that is later, but only an alarm whose PendingIntent targets a service does
			// anything; other alarms are cancelled and dropped, where Android would deliver them.
			manager.cancel(a.operation);
			Intent intent = shadowOf(a.operation).getSavedIntent();
			if (shadowOf(a.operation).isService())
				startService(intent);
		}
	}

	/* A reboot loses the alarms; then Android hands BOOT_COMPLETED to the manifest's receivers, each with a context wrapped around the app's. */
	private static void boot() {
		AlarmManager manager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(manager).getScheduledAlarms())
			manager.cancel(a.operation);
		Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context().getPackageName());
		for (ResolveInfo info : context().getPackageManager().queryBroadcastReceivers(intent, 0)) {
			try {
				BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
				receiver.onReceive(new ContextWrapper(context()), intent);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void startService(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Decoder decoder() {
		return Shadow.extract(((MediaPlayerActivity) activities.get(0).get()).getVideoViewRef());
	}

	/* The host's part: requests answered, videos prepared, activities started, finished and resumed, stopped services destroyed. */
	public static void settle() {
		for (int round = 0, quiet = 0; round < 1000 && quiet < 3; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || hostStep();
			quiet = busy ? 0 : quiet + 1;
			try { Thread.sleep(busy ? 20 : 10); } catch (InterruptedException e) { return; }
		}
		tick();
	}

	private static boolean hostStep() {
		for (ServiceController<? extends Service> s : services)
			if (shadowOf(s.get()).isStoppedBySelf()) {
				services.remove(s);
				s.destroy();
				return true;
			}
		if (activities.isEmpty())
			return false;
		Activity front = front();
		if (front.isFinishing()) {
			ActivityController<? extends Activity> done = activities.remove(activities.size() - 1);
			done.pause().stop().destroy();
			if (activities.isEmpty())
				return false;
			Activity back = front();
			if (done.get().getCallingActivity() != null)
				shadowOf(back).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
			activities.get(activities.size() - 1).restart().resume();
			return true;
		}
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(front).getNextStartedActivityForResult();
		if (started != null) {
			try {
				Class<? extends Activity> cls = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
				activities.get(activities.size() - 1).pause().stop();
				ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, started.intent);
				shadowOf(c.get()).setCallingActivity(front.getComponentName());
				c.setup();
				activities.add(c);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			return true;
		}
		MediaPlayerActivity player = (MediaPlayerActivity) activities.get(0).get();
		// Preparation is reported here once per setVideoPath without any decoding, as soon as the
		// player is valid and a prepared listener is set, instead of when the media framework
		// finishes loading.
		if (player.isPlayerValid() && decoder().prepared != decoder().loads && decoder().getOnPreparedListener() != null) {
			decoder().prepared = decoder().loads;
			decoder().setDuration(Decoder.LENGTH);
			decoder().getOnPreparedListener().onPrepared(new MediaPlayer());
			return true;
		}
		return false;
	}

	/* A second passes between two words: the playing video moves on and the app's timers run. */
	private static void tick() {
		if (!activities.isEmpty())
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/* What the screen shows. */
	public static String screen(String word) {
		StringBuilder sb = new StringBuilder("== after " + word + "\n");
		if (activities.isEmpty())
			sb.append("  (no activity: the app has closed)\n");
		else if (((MediaPlayerActivity) activities.get(0).get()).isPlayerValid() && decoder().getVideoPath() != null) {
			VideoView video = ((MediaPlayerActivity) activities.get(0).get()).getVideoViewRef();
			int state = decoder().getCurrentVideoState();
			if (video.isShown())
				sb.append("  video: ").append(decoder().getVideoPath()).append(state == ShadowVideoView.START ? " playing" : state == ShadowVideoView.PAUSE ? " paused" : " stopped")
					.append(" at ").append(Utilities.milliSecondsToTimer(video.getCurrentPosition())).append("\n");
		}
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (!window.isShown())
				continue;
			sb.append(window == frontWindow() ? "  [front window]\n" : "  [window]\n");
			texts(window, sb);
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			sb.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
		}
		if (ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld())
			sb.append("  wake lock: held\n");
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			sb.append("  notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append("\n");
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (!v.isShown())
			return;
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getCount(); i++)
				sb.append(list.hasFocus() && list.getSelectedItemPosition() == i ? "  > " : "    ").append(list.getItemAtPosition(i)).append("\n");
			return;
		}
		String mark = v.isFocused() ? "  > " : "    ";
		if (v instanceof EditText)
			sb.append(mark).append("field: ").append(((TextView) v).getText()).append("\n");
		else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(mark).append(v instanceof Button ? "[" + ((TextView) v).getText() + "]" : ((TextView) v).getText()).append("\n");
		else if (v instanceof ImageButton)
			sb.append("    (").append(v.getResources().getResourceEntryName(shadowOf(((ImageButton) v).getDrawable()).getCreatedFromResId())).append(")\n");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
