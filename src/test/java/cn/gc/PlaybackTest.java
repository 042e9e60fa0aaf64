/*
 * Drives the player against the stub. It opens a title from the main grid and checks the stream
 * URL that the play-url reply names. Back must save the position to history, and the next play
 * must resume from it. A 56.com source takes its stream from a second lookup, and history is
 * capped at twenty rows. DataBaseAdapter reads the same database the player writes.
 */
package cn.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;

import cn.gc.adapter.DataBaseAdapter;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

public class PlaybackTest extends StubTest {

	@Test
	public void gridCellPlaysTheStreamAndBackSavesHistoryThatTheNextPlayResumes() {
		Activity_Main main = startMain();
		// Position 1 on the first page must be vid 1005, as the stub orders its titles.
		BrowseTest.grid(main).performItemClick(null, 1, 1);
		Intent intent = nextStarted();
		assertEquals("1005", intent.getStringExtra("vid"));
		Activity_VideoPlay play = play(intent);
		assertEquals(DataSource.toDataSource(stream("1005/1/qiyi/sd")), shadowOf(player(play)).getDataSource());
		// Sixty seconds of looper time also advance the shadow player's clock, so the position
		// reaches at least 60000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		int position = player(play).getCurrentPosition();
		assertTrue(position >= 60000);
		press(play.findViewById(R.id.play_surface), KeyEvent.KEYCODE_BACK);
		assertTrue(play.isFinishing());
		DataBaseAdapter db = new DataBaseAdapter(play);
		db.open();
		Cursor his = db.FetchDataFromTabHis("海角之约");
		assertTrue(his.moveToFirst());
		assertEquals(position, his.getInt(his.getColumnIndex("playedlen")));

		// Reusing the intent must resume at or past the playedlen saved on Back.
		Activity_VideoPlay again = play(intent);
		assertTrue(player(again).getCurrentPosition() >= position);
	}

	@Test
	public void fiftySixComSourceTakesItsStreamFromTheSecondLookup() {
		Activity_VideoPlay play = play(intent("film", "1002", "长风风云", "main"));
		assertEquals(DataSource.toDataSource(stream("56/v1002_1")), shadowOf(player(play)).getDataSource());
		// This path shows the 56.com lookup used the v1002_1 id taken from the play-url reply.
		assertTrue(stub.requests().contains("/json/v1002_1/?src=out"));
	}

	@Test
	public void historyKeepsAtMostTwenty() {
		DataBaseAdapter db = new DataBaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Twenty rows fill the table before the player saves a twenty-first.
		for (int i = 1; i <= 20; i++) {
			db.InsertDataToTabHis("旧" + i, "1", "film", 1, 1000, 2000, "qiyi");
		}
		Activity_VideoPlay play = play(intent("film", "1003", "青城密码", "play"));
		press(play.findViewById(R.id.play_surface), KeyEvent.KEYCODE_BACK);
		// The count stays at 20: the new title is kept and the oldest row, 旧1, is dropped.
		assertEquals(20, db.FetchAllDataFromTabHis(null).getCount());
		assertTrue(db.FetchDataFromTabHisRuturnBoolean("青城密码"));
		assertTrue(!db.FetchDataFromTabHisRuturnBoolean("旧1"));
	}
}
