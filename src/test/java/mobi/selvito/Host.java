/*
 * Drives the app as a device would under Robolectric. start clears what an earlier run left and
 * launches the launcher activity. next, launch and back then keep one controller in front, stop
 * the one before it, and keep every controller in screens, so back can resume the one below and
 * settle can destroy them all later. waitFor and idle advance the main looper in 50 ms steps and
 * sleep briefly so real background threads progress.
 */
package mobi.selvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import mobi.selvito.activity.BaseActivity;
import mobi.selvito.activity.PackSelectorActivity;
import mobi.selvito.activity.PackViewerActivity;
import mobi.selvito.domain.AppMode;
import mobi.selvito.resources.CurrentPackLoadingService;
import mobi.selvito.ui.DrawerMenuItem;
import mobi.teldemex.swedish.MainActivity;

/**
 * Plays the device's part for the app under Robolectric: storage, media, and starting the
 * activity each screen asks for, with the one before paused as Android does.
 */
public class Host {

	private static ActivityController<? extends Activity> current;
	/**
	 * Every controller created since the last start, oldest first. back uses it as a back stack
	 * and settle closes it.
	 */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	/**
	 * Launches the app as the launcher does and runs it until the pack selector shows.
	 */
	public static PackSelectorActivity start() {
		settle();
		// Mounted storage and a fixed media info of 100 ms duration with no preparation delay let
		// the app's file and sound code run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Sets the static field instance of D to null so no value from an earlier test in the same
		// JVM stays set.
		ReflectionHelpers.setStaticField(D.class, "instance", null);
		current = Robolectric.buildActivity(MainActivity.class).setup();
		screens.add(current);
		return next(PackSelectorActivity.class);
	}

	/**
	 * The launcher's screen of the last start.
	 */
	public static MainActivity launcher() {
		return (MainActivity) screens.get(0).get();
	}

	/**
	 * Closes the screens an earlier run left and lets its background work end, so none of it
	 * reaches this run.
	 */
	private static void settle() {
		for (ActivityController<? extends Activity> screen : screens) {
			try {
				// Pause, stop and destroy follow the lifecycle order; a screen that is already
				// closed throws, and that is ignored.
				screen.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already closed
			}
		}
		screens.clear();
		CurrentPackLoadingService.stop();
		ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Checked three times with idling in between, because looper work can queue new background
		// tasks after the pool looked empty.
		for (int i = 0; i < 3; i++) {
			waitFor(() -> background.getActiveCount() == 0 && background.getQueue().isEmpty());
			idle();
		}
	}

	/**
	 * Taps the pack at the position of the pack selector's grid.
	 */
	public static void tapPack(PackSelectorActivity selector, int position) {
		GridView grid = waitFor(() -> (GridView) selector.findViewById(R.id.selector_grid));
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/**
	 * Starts the app, opens the first pack and switches to the mode from the drawer.
	 */
	public static <T extends Activity> T openMode(AppMode mode, Class<T> screen) {
		// start leaves the selector in front. Tapping pack 0 must start the pack viewer, whose
		// drawer then starts the requested screen.
		tapPack(start(), 0);
		pickMode(next(PackViewerActivity.class), mode);
		return next(screen);
	}

	/**
	 * Starts a screen directly, with the pack opened before.
	 */
	public static <T extends Activity> T launch(Class<T> screen) {
		current.pause().stop();
		current = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
		screens.add(current);
		return screen.cast(current.get());
	}

	/**
	 * Opens the screen's drawer and taps the row of the mode.
	 */
	public static void pickMode(BaseActivity screen, AppMode mode) {
		pickMode(screen, screen.getDrawerImageId(), mode);
	}

	/**
	 * Opens the screen's drawer through the image of the given id and taps the row of the mode.
	 */
	public static void pickMode(BaseActivity screen, int drawerImageId, AppMode mode) {
		screen.findViewById(drawerImageId).performClick();
		// The drawer must contain mode_items, and each child is cast to DrawerMenuItem, so a child
		// of any other type would throw.
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.mode_items);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((DrawerMenuItem) rows.getChildAt(i)).myItem == mode) {
				rows.getChildAt(i).performClick();
				return;
			}
		}
		fail("no row for " + mode);
	}

	/**
	 * Taps three digits on the gate: the code it shows, or one digit off.
	 */
	public static void enterCode(Dialog gate, boolean right) {
		String message = ((TextView) gate.findViewById(R.id.txtParentalMsg)).getText().toString();
		// The last seven characters hold three digits separated by a comma and a space; a message
		// ending in "4, 7, 1" splits to 4, 7 and 1.
		String[] digits = message.substring(message.length() - 7).split(", ");
		int[] buttons = { R.id.btnNo0, R.id.btnNo1, R.id.btnNo2, R.id.btnNo3, R.id.btnNo4, R.id.btnNo5, R.id.btnNo6, R.id.btnNo7, R.id.btnNo8, R.id.btnNo9 };
		for (int i = 0; i < 3; i++) {
			int digit = Integer.parseInt(digits[i]);
			// For a wrong code only the third tap changes, to the next digit with wrap at 10: 4,
			// 7, 1 becomes 4, 7, 2, and a final 9 becomes 0.
			gate.findViewById(buttons[right || i < 2 ? digit : (digit + 1) % 10]).performClick();
		}
	}

	/**
	 * Taps the row of the level list that the level label opened.
	 */
	public static void pickLevel(int row) {
		View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView levels = list instanceof ListView ? (ListView) list : (ListView) ((ViewGroup) list).getChildAt(0);
		levels.performItemClick(null, row, row);
	}

	/**
	 * Waits for the app to start an activity, which must be of the given class, and brings it to
	 * the front.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity is taken only once.
		Intent intent = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		if (current != null) {
			current.pause().stop();
		}
		current = Robolectric.buildActivity(expected, intent).setup();
		screens.add(current);
		idle();
		return (T) current.get();
	}

	/**
	 * Presses Back on the screen in front and brings back the one below it, which gets the result.
	 */
	public static void back() {
		Activity top = current.get();
		// onBackPressed lets the screen set a result or finish itself; the controller then
		// destroys it whatever it did.
		top.onBackPressed();
		current.pause().stop().destroy();
		screens.remove(current);
		// The screen below becomes current. At least one screen must remain, or the get fails.
		current = screens.get(screens.size() - 1);
		current.restart();
		// The result is always RESULT_CANCELED with no data, delivered between restart and resume,
		// as Android does on return.
		shadowOf(current.get()).receiveResult(top.getIntent(), Activity.RESULT_CANCELED, null);
		current.resume();
		idle();
	}

	/**
	 * Runs the main looper, letting a little time pass, until the value is there (not null and not
	 * false), while background tasks and timers do their work.
	 */
	public static <T> T waitFor(Callable<T> value) {
		// A wall-clock limit of 15 s. Each pass moves the looper's clock 50 ms and sleeps 10 ms of
		// real time.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				T result = value.call();
				// A Boolean result counts only when true, so a condition lambda can be waited on
				// like a lookup.
				if (result != null && !Boolean.FALSE.equals(result)) {
					return result;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out waiting");
		return null;
	}

	/**
	 * Lets pending work on the main looper, background tasks and short timers finish.
	 */
	public static void idle() {
		// Twenty rounds move the looper clock 1 s in total and give background threads about 200
		// ms of real time.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
