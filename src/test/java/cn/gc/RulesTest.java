/*
 * Checks three rules that hold without a running server. DataBaseAdapter must report a boolean
 * result for each favourite and history lookup, update and delete. View_Info_SetSrc must slide its
 * ten-item window over twelve episodes when focus crosses an edge. The main screen's page-jump
 * popup must append typed digits only while the number stays within m_pageSum, and its arrows must
 * step and wrap.
 */
package cn.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.gc.adapter.DataBaseAdapter;
import cn.gc.layout.View_Info_SetSrc;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The database, the episode row's 10-item window and the page-jump popup's digits. */
public class RulesTest extends StubTest {

	@Test
	public void databaseLookupsUpdatesAndDeletes() {
		DataBaseAdapter db = new DataBaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Deleting from an empty favourites table returns false.
		assertFalse(db.DeleteAllDataFromTabFav());
		db.InsertDataToTabFav("A", "img", "film", 1);
		// The same name under a second cata adds a second row, so the cata lookup finds 2.
		db.InsertDataToTabFav("A", "img", "series", 2);
		assertTrue(db.FetchDataFromTabFav("A"));
		assertFalse(db.FetchDataFromTabFav("B"));
		assertEquals(2, db.FetchDataFromTabFavCata("A").getCount());
		// Deleting by name removes every row with that name.
		assertTrue(db.DeleteDataFromTabFav("A"));
		assertFalse(db.FetchDataFromTabFav("A"));

		// The returned row id is what DeleteOldDataFromTabHis takes later.
		long first = db.InsertDataToTabHis("H", "img", "series", 3, 1000, 9000, "qiyi");
		db.InsertDataToTabHis("K", "img", "film", 1, 0, 0, "sohu");
		assertTrue(db.UpdateDataToHis("H", 4, 2000, 9000, "sohu"));
		// An update returns true only when a row with that name exists.
		assertFalse(db.UpdateDataToHis("none", 4, 2000, 9000, "sohu"));
		Cursor his = db.FetchDataFromTabHis("H");
		his.moveToFirst();
		assertEquals(4, his.getInt(his.getColumnIndex("lastset")));
		assertEquals("sohu", his.getString(his.getColumnIndex("src")));
		// Deleting H's row id leaves K untouched.
		assertTrue(db.DeleteOldDataFromTabHis((int) first));
		assertFalse(db.FetchDataFromTabHisRuturnBoolean("H"));
		assertTrue(db.FetchDataFromTabHisRuturnBoolean("K"));
	}

	@Test
	public void episodeRowSlidesItsTenItemWindowAtTheEdges() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<String> all = new ArrayList<>();
		for (int i = 1; i <= 12; i++) {
			all.add(String.valueOf(i));
		}
		// The row shifts this list in place, so the test reads the window straight from it.
		ArrayList<String> shown = new ArrayList<>(all.subList(0, 10));
		View_Info_SetSrc row = new View_Info_SetSrc(activity, shown, all);
		// The id given here is the grid's, which findViewById(100) then finds.
		row.setCataId(100);
		activity.setContentView(row);
		row.updateData();
		GridView grid = activity.findViewById(100);
		// Cell 9 is the right edge of the ten-cell window, so Right slides it by one: 1..10
		// becomes 2..11.
		row.setFocusId(9);
		assertTrue(press(grid, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals("2", shown.get(0));
		press(grid, KeyEvent.KEYCODE_DPAD_RIGHT);
		// After two slides the window is 3..12, the end of the twelve items.
		assertEquals(Arrays.asList("3", "12"), Arrays.asList(shown.get(0), shown.get(9)));
		// A third Right at the end leaves the window at 3..12.
		press(grid, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("3", shown.get(0));
		row.setFocusId(0);
		press(grid, KeyEvent.KEYCODE_DPAD_LEFT);
		press(grid, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("1", shown.get(0));
		// At the first item, Left keeps mWindowStart at 0 and the window unmoved.
		press(grid, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, row.mWindowStart);
		assertEquals("1", shown.get(0));
	}

	@Test
	public void pageJumpDigitsAppendOnlyWhileThePageExistsAndArrowsWrap() {
		Activity_Main main = startMain();
		// Fifteen pages bound the digits the popup accepts.
		main.m_dataManager.m_pageSum = 15;
		// A digit key on the grid opens the popup with that digit.
		press(BrowseTest.grid(main), KeyEvent.KEYCODE_1);
		View popup = main.mPopWindowPage.getContentView();
		TextView number = popup.findViewById(R.id.pop_pagenum);
		// 12 does not exceed 15, so the 2 is appended.
		press(popup, KeyEvent.KEYCODE_2);
		assertEquals("12", number.getText().toString());
		// 129 exceeds 15, so the 9 starts a new number.
		press(popup, KeyEvent.KEYCODE_9);
		assertEquals("9", number.getText().toString());
		// Down subtracts one, and Right leaves the number alone.
		press(popup, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("8", number.getText().toString());
		press(popup, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("8", number.getText().toString());
		// 80 exceeds 15, so the number becomes 0.
		press(popup, KeyEvent.KEYCODE_0);
		assertEquals("0", number.getText().toString());
		press(popup, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("9", number.getText().toString());
		// 9 then 1 would be 91, so the 1 starts over, and 15 is accepted; Up from 15 wraps to 1
		// and Down from 1 wraps to 15.
		press(popup, KeyEvent.KEYCODE_1);
		press(popup, KeyEvent.KEYCODE_5);
		press(popup, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("1", number.getText().toString());
		press(popup, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("15", number.getText().toString());
	}
}
