/*
 * Tests how the player moves between episodes of a series: the media next and previous keys, digit
 * keys, the episode list dialog and the automatic advance at an episode's end. Each case is judged
 * by which sd stream URL of the first source the player is given. Absent episodes are skipped, and
 * the ends of the series give warnings instead.
 */
package cn.gc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

/** Series 2001 has 24 episodes out, of which 5, 6 and 13 are missing. */
public class EpisodeTest extends StubTest {

	static Activity_VideoPlay playEpisode(int idx) {
		// Tag setplay with idx starts the given episode number, not a list position. For example,
		// idx 4 plays episode 4 even though episodes before it may be absent.
		return play(intent("series", "2001", "长安十二时辰", "setplay").putExtra("idx", idx));
	}

	static void assertPlaying(Activity_VideoPlay play, int episode) {
		// The player can be null while a new episode loads, so it is checked before its shadow is
		// read.
		waitFor(() -> player(play) != null && DataSource.toDataSource(stream("2001/" + episode + "/qiyi/sd")).equals(shadowOf(player(play)).getDataSource()));
	}

	@Test
	public void nextAndPreviousKeysSkipMissingEpisodesAndStopAtTheEnds() {
		Activity_VideoPlay play = playEpisode(4);
		View view = play.findViewById(R.id.play_surface);
		press(view, KeyEvent.KEYCODE_MEDIA_NEXT);
		// From episode 4, next skips the absent 5 and 6 and plays 7.
		assertPlaying(play, 7);
		press(view, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertPlaying(play, 4);
		Activity_VideoPlay first = playEpisode(1);
		press(first.findViewById(R.id.play_surface), KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals(first.getString(R.string.videoplay_warning_last_set), lastToast());
		Activity_VideoPlay last = playEpisode(24);
		press(last.findViewById(R.id.play_surface), KeyEvent.KEYCODE_MEDIA_NEXT);
		assertEquals(last.getString(R.string.videoplay_warning_first_set), lastToast());
	}

	@Test
	public void digitsPickAnExistingEpisode() {
		Activity_VideoPlay play = playEpisode(1);
		View view = play.findViewById(R.id.play_surface);
		press(view, KeyEvent.KEYCODE_1);
		press(view, KeyEvent.KEYCODE_2);
		// Digits 1 then 2 make episode 12. The pick takes effect only after a pause, here 1.6 s of
		// looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertPlaying(play, 12);
		// Waits until mOnPrepared is true before the next digit is pressed.
		waitFor(() -> (Boolean) field(play, "mOnPrepared"));
		press(view, KeyEvent.KEYCODE_5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		// Episode 5 is absent, so the error toast appears and episode 12 keeps playing.
		assertEquals(play.getString(R.string.videoplay_play_set_error), lastToast());
		assertPlaying(play, 12);
	}

	@Test
	public void episodeListIsNamedFromSetinfoAndPicksAnEpisode() {
		Activity_VideoPlay play = playEpisode(1);
		press(play.findViewById(R.id.play_surface), KeyEvent.KEYCODE_DPAD_DOWN);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = list.getWindow().findViewById(R.id.play_list);
		assertEquals(24, items.getAdapter().getCount());
		// Row 7 takes its name from setinfo: the number, two spaces, then the episode title.
		assertEquals("7  长安十二时辰 第7回", ((java.util.HashMap<?, ?>) items.getAdapter().getItem(6)).get("title"));
		items.performItemClick(null, 6, 6);
		assertPlaying(play, 7);
		press(play.findViewById(R.id.play_surface), KeyEvent.KEYCODE_MEDIA_NEXT);
		// Next after a pick from the list continues from that episode, here to 8.
		assertPlaying(play, 8);
		// without setinfo the list still opens, each episode under the plain wording
		stub.failNext("setinfo.php", 1);
		Activity_VideoPlay unnamed = playEpisode(1);
		press(unnamed.findViewById(R.id.play_surface), KeyEvent.KEYCODE_DPAD_DOWN);
		items = ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.play_list);
		assertEquals(24, items.getAdapter().getCount());
		assertEquals("7   第7集", ((java.util.HashMap<?, ?>) items.getAdapter().getItem(6)).get("title"));
	}

	@Test
	public void theEndOfAnEpisodePlaysTheNextExistingOne() {
		Activity_VideoPlay play = playEpisode(4);
		// 46 minutes of looper time carry episode 4 to its end, and the player goes on to 7, past
		// the absent 5 and 6.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(46));
		assertPlaying(play, 7);
	}
}
