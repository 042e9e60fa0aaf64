package cn.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class BrowseTest extends StubTest {

	static final String LIST = "/data_center/api/vod/android/ifv2/movielist.php?";

	static GridView grid(Activity_Main main) {
		return (GridView) main.m_cTab.getChildAt(0);
	}

	@Test
	public void categoryFilterSortAndPageKeysReloadThePage() {
		Activity_Main main = startMain();
		DataManager_Gitv dm = main.m_dataManager;
		ListView a3 = main.findViewById(R.id.area_A3);
		a3.performItemClick(null, 1, 1);
		waitForPage(main, "cata=film&type=&area=&year=&bysort=new&page=1");
		assertEquals("film", dm.m_a3Data.get(dm.m_curLv1Idx).get("name"));

		((GridView) main.findViewById(100)).performItemClick(null, 1, 1);
		waitForPage(main, "cata=film&type=action&area=&year=&bysort=new&page=1");
		assertEquals("1/2", main.currentPage.getText().toString() + main.totalPage.getText());
		// out of touch mode, as on a TV, right moves along a filter row whatever the type row holds,
		// and from the row's last entry goes to the first sort button
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		main.m_b1type.setFocusId(4);
		main.m_b1year.setFocusId(0);
		press(main.m_b1year, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, main.m_b1year.getFocusPos());
		main.m_b1area.setFocusId(3);
		press(main.m_b1area, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(main.sortbyButton1.hasFocus());

		main.sortbyButton2.performClick();
		waitForPage(main, "cata=film&type=action&area=&year=&bysort=hot&page=1");
		assertEquals("星河少年第2部", dm.m_cData.get(0).get("title"));

		// down from the bottom row turns to page 2, which has 9 titles: the 10th cell is cleared;
		// once page 2 has been read but not yet shown, a click plays the title that the grid still shows
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		main.m_cTab.setFocusId(9);
		press(grid(main), KeyEvent.KEYCODE_DPAD_DOWN);
		shadowOf(Looper.getMainLooper()).idle();
		tasks.runAll();
		ShadowPausedAsyncTask.overrideExecutor(null);
		grid(main).performItemClick(null, 9, 9);
		assertEquals(dm.m_cData.get(9).get("title"), nextStarted().getStringExtra("title"));
		waitForPage(main, "bysort=hot&page=2");
		assertEquals("2", main.currentPage.getText().toString());
		assertEquals(9, dm.m_movieList.size());
		assertEquals("", dm.m_cData.get(9).get("title"));
		// down at the last page stays; up from the top row goes back
		assertTrue(press(grid(main), KeyEvent.KEYCODE_DPAD_DOWN));
		main.m_cTab.setFocusId(2);
		press(grid(main), KeyEvent.KEYCODE_DPAD_UP);
		waitForPage(main, "bysort=hot&page=1");
		assertEquals("星河少年第2部", dm.m_cData.get(0).get("title"));
	}

	@Test
	public void digitKeyOpensPageJumpAndEnterLoadsThatPage() {
		Activity_Main main = startMain();
		press(grid(main), KeyEvent.KEYCODE_3);
		View popup = main.mPopWindowPage.getContentView();
		assertEquals("3", ((TextView) popup.findViewById(R.id.pop_pagenum)).getText().toString());
		press(popup, KeyEvent.KEYCODE_ENTER);
		waitForPage(main, "bysort=new&page=3");
		assertEquals("3", main.currentPage.getText().toString());
		assertEquals(2, main.m_dataManager.m_curPageIdx);
		// a page that doesn't exist is not taken: the current one stays
		press(grid(main), KeyEvent.KEYCODE_5);
		press(main.mPopWindowPage.getContentView(), KeyEvent.KEYCODE_ENTER);
		assertEquals(2, main.m_dataManager.m_curPageIdx);
	}
}
