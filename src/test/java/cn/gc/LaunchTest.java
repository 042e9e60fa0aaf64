/*
 * Tests the splash screen. It shows the bundled picture and opens the main screen once three
 * seconds pass after it is last resumed; a stop in between starts the wait again. It also starts
 * DownloadService, which downloads the pictures for the next launch and cancels its polling timer
 * once both are saved.
 */
package cn.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends StubTest {

	@Test
	public void splashShowsBundledPictureThenOpensMainAfterThreeSeconds() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<Activity_prelaunch> c = Robolectric.buildActivity(Activity_prelaunch.class).setup();
		ImageView image = c.get().findViewById(R.id.pre_launch_imageview);
		assertEquals(R.drawable.pre_launch_ad, shadowOf(image.getBackground()).getCreatedFromResId());
		// left for a while before the 3 s are up: nothing opens meanwhile, and on return the 3 s start again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		c.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		// Nothing starts while the screen is stopped, even though 7 s have passed in all.
		assertNull(shadowOf(app).getNextStartedActivity());
		c.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(app).getNextStartedActivity());
		// 2.9 s after resume nothing has started. 0.2 s more passes 3 s, and the main screen
		// opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
		// Only one start: the wait begun before the pause does not fire as well.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void splashStartsTheDownloadOfPicturesThatTheNextLaunchShows() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(Activity_prelaunch.class).setup();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
		service.delay_check_time = 0L; // the first check would come after 20 s
		// The service is driven by hand after the delay change, so its first check runs at once.
		service.onStartCommand(start, 0, 1);
		File pre = new File(Activity_prelaunch.dir, "pre.jpg");
		File exit = new File(Activity_prelaunch.dir, "exit.jpg");
		// with both saved the polling stops: its timer takes no more tasks
		waitFor(() -> pre.exists() && exit.exists() && service.pre_ret && service.exit_ret && cancelled(DownloadService.timer));
		assertTrue(stub.requests().contains("/data_center/api/living/android/push/picture.php?start=1"));

		Activity_prelaunch splash = Robolectric.buildActivity(Activity_prelaunch.class).setup().get();
		ImageView image = splash.findViewById(R.id.pre_launch_imageview);
		// The next splash shows the saved picture instead of the bundled one, checked by the
		// colour of one pixel.
		assertEquals(0xFF00897B, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));
	}

	/**
	 * A cancelled java.util.Timer throws IllegalStateException on schedule. A live one accepts the
	 * do-nothing task, which does no harm when it runs.
	 */
	static boolean cancelled(Timer timer) {
		try {
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}
}
