package cn.gc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.gc.download.AsyncImageLoader;
import cn.gc.layout.VideoView;
import cn.gc.stub.StubServer;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Runs the app against the stub server, which cn.gc.server points every request at. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {
	static StubServer stub;

	@BeforeClass
	public static void startStub() throws Exception {
		stub = StubServer.start();
		System.setProperty("cn.gc.server", stub.address());
	}

	@Before
	public void resetStub() {
		stub.reset();
		Activity_Main.Is_new_server = true;
	}

	/**
	 * Lets the app's own threads (picture loads, the player's timers) finish, so that nothing they
	 * post reaches the next test's main looper.
	 */
	@After
	public void settle() {
		waitFor(() -> AsyncImageLoader.executor == null
				|| AsyncImageLoader.executor.getActiveCount() == 0 && AsyncImageLoader.executor.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@AfterClass
	public static void stopStub() {
		stub.stop(); // cn.gc.server stays on this loopback port, so late requests are refused, not sent out
	}

	@Before
	public void mediaKnown() {
		// the device's part: every stream lasts 45 minutes and prepares in 200 ms
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2700000, 200));
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The next activity the app has started, or null. */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static MediaPlayer player(Activity_VideoPlay play) {
		return field(play, "mMediaPlayer");
	}

	static String stream(String path) {
		return "http://" + stub.address() + "/stream/" + path + ".mp4";
	}

	/** Builds the player from intent, creates its surface as the device does, and waits until the stream has started. */
	static Activity_VideoPlay play(Intent intent) {
		Activity_VideoPlay play = Robolectric.buildActivity(Activity_VideoPlay.class, intent).setup().get();
		VideoView surface = play.findViewById(R.id.play_surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		waitFor(() -> (Boolean) field(play, "mOnPrepared"));
		return play;
	}

	static Intent intent(String cata, String vid, String title, String tag) {
		return new Intent(RuntimeEnvironment.getApplication(), Activity_VideoPlay.class).putExtra("cata", cata)
				.putExtra("vid", vid).putExtra("title", title).putExtra("idx", 1).putExtra("tag", tag);
	}

	/** Runs the main looper, its clock included, until cond holds. */
	static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Presses a key on the remote: it goes to the window of view, and there to the focused view. */
	static boolean press(View view, int keyCode) {
		shadowOf(Looper.getMainLooper()).idle();
		return view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/** Builds the main screen and waits for its first page. */
	static Activity_Main startMain() {
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		waitFor(() -> main.m_dataManager.m_pageSum > 0 && !"1".equals(main.m_dataManager.m_cData.get(0).get("img")));
		return main;
	}

	/** Waits until a page request that contains part has been answered and shown. */
	static void waitForPage(Activity_Main main, String part) {
		waitFor(() -> stub.requests().stream().anyMatch(r -> r.contains(part)));
		waitFor(() -> main.m_dataManager.m_cntRunning == 0 && !"1".equals(main.m_dataManager.m_cData.get(0).get("img")));
	}

	/** The text of the latest toast, which the app shows in its own toast_layout. */
	static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.TextViewInfo)).getText().toString();
	}
}
