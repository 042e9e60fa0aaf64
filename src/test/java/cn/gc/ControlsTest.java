/*
 * Robolectric tests of the video player's key handling: play/pause, the seek bar, the info panel,
 * the scale key, the net-speed readout and the pause when the network is lost. Most tests start
 * film 1001 through playFilm and press keys on the play surface. They read dialogs through
 * ShadowAlertDialog and check the player's state, including which stream its data source points
 * to.
 */
package cn.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.gc.adapter.DataBaseAdapter;
import cn.gc.layout.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

public class ControlsTest extends StubTest {

	static Activity_VideoPlay playFilm() {
		return play(intent("film", "1001", "星河往事", "play"));
	}

	@Test
	public void leavingWhileTheStreamLoadsStopsTheSpeedReadout() throws Exception {
		ActivityController<Activity_VideoPlay> c = Robolectric.buildActivity(Activity_VideoPlay.class,
				intent("film", "1001", "星河往事", "play")).setup();
		// The handler is read by reflection before destroy, so it can still be checked after the
		// activity is gone.
		Handler speed = field(c.get(), "zHandler");
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Waiting for more than two sample periods gives any leftover timer the chance to post. No
		// message may be queued after destroy.
		Thread.sleep(1100); // the readout samples every 500 ms
		assertFalse(speed.hasMessages(0));
	}

	@Test
	public void playPauseKeyTogglesThePlayer() {
		Activity_VideoPlay play = playFilm();
		View surface = play.findViewById(R.id.play_surface);
		// The centre key toggles playback: the first press pauses and shows the pause icon, and
		// the second press resumes.
		press(surface, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(player(play).isPlaying());
		assertEquals(View.VISIBLE, play.findViewById(R.id.play_pause).getVisibility());
		press(surface, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(player(play).isPlaying());
	}

	@Test
	public void playBarShowsTimesAndSeeks() {
		Activity_VideoPlay play = playFilm();
		press(play.findViewById(R.id.play_surface), KeyEvent.KEYCODE_DPAD_RIGHT);
		AlertDialog bar = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("00:45:00", ((TextView) bar.getWindow().findViewById(R.id.play_total_time)).getText().toString());
		SeekBar seek = bar.getWindow().findViewById(R.id.SeekBar);
		int before = player(play).getCurrentPosition();
		// One right key on the seek bar. After 700 ms of main-looper time the position must be at
		// least 20 s past where it was.
		seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertTrue(player(play).getCurrentPosition() >= before + 20000);
	}

	@Test
	public void infoPanelSwitchesClarityAndSourceAndTogglesFavourite() {
		Activity_VideoPlay play = playFilm();
		press(play.findViewById(R.id.play_surface), KeyEvent.KEYCODE_MENU);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup clarity = info.getWindow().findViewById(R.id.info_clarity_layout);
		// Film 1001 offers two clarities. Picking the second switches to the hd stream of episode
		// 1 from the same source.
		assertEquals(2, clarity.getChildCount());
		assertEquals("高清", ((TextView) clarity.getChildAt(1)).getText().toString());
		clarity.getChildAt(1).performClick();
		// waitFor is used because the switch reaches the player asynchronously.
		waitFor(() -> DataSource.toDataSource(stream("1001/1/qiyi/hd")).equals(shadowOf(player(play)).getDataSource()));

		press(play.findViewById(R.id.play_surface), KeyEvent.KEYCODE_MENU);
		info = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup sources = info.getWindow().findViewById(R.id.info_src_layout);
		assertEquals("搜狐", ((TextView) sources.getChildAt(1)).getText().toString());
		sources.getChildAt(1).performClick();
		// The second source then plays hd, so the clarity picked before is kept across the source
		// change.
		waitFor(() -> DataSource.toDataSource(stream("1001/1/sohu/hd")).equals(shadowOf(player(play)).getDataSource()));

		press(play.findViewById(R.id.play_surface), KeyEvent.KEYCODE_MENU);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.info_favorites).performClick();
		// The favourite is checked in the database rather than on screen.
		DataBaseAdapter db = new DataBaseAdapter(play);
		db.open();
		assertTrue(db.FetchDataFromTabFav("星河往事"));
	}

	@Test
	public void scaleKeyCyclesTheSurfaceSize() {
		Activity_VideoPlay play = playFilm();
		VideoView surface = play.findViewById(R.id.play_surface);
		press(surface, KeyEvent.KEYCODE_F5);
		// The surface is measured against a 1920x1080 parent. 1280x720 is the size
		// VideoView.onMeasure gives for mSize_flag 1 once mIsDefaultSize is false.
		surface.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
		assertEquals(1280, surface.getMeasuredWidth());
		assertEquals(720, surface.getMeasuredHeight());
		assertEquals(play.getString(R.string.videoplay_scale_full), lastToast());
		press(surface, KeyEvent.KEYCODE_F5);
		surface.forceLayout(); // a device's holder does this on setFixedSize; Robolectric's fake one does not
		surface.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
		// The second F5 gives height 500, the size VideoView uses for mSize_flag 2.
		assertEquals(500, surface.getMeasuredHeight());
	}

	@Test
	public void progressDialogShowsTheNetSpeed() throws Exception {
		Activity_VideoPlay play = playFilm();
		play.showPrgressBar();
		TextView speed = ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.netspeed_text);
		waitFor(() -> speed.getText().toString().endsWith("/s"));
		// Cancels the readout's timer so it does not keep running after the test ends.
		play.zTimer.cancel();
	}

	@Test
	public void losingTheNetworkPausesAndShowsTheDialog() {
		Activity_VideoPlay play = playFilm();
		ConnectivityManager cm = (ConnectivityManager) play.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected network is saved so it can be put back for the second broadcast.
		android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Each change is announced by the connectivity broadcast, and idle() lets the receiver run
		// on the main looper before the checks.
		play.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player(play).isPlaying());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(play.getString(R.string.main_no_connect), shadowOf(dialog).getMessage().toString());
		shadowOf(cm).setActiveNetworkInfo(connected);
		play.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		// Once the network is back, the dialog closes and playback resumes without any key.
		assertFalse(dialog.isShowing());
		assertTrue(player(play).isPlaying());
	}
}
