/*
 * Tests the favourites and history entries of the main screen's A2 list. Twelve favourites fill
 * two pages of ten, in reverse of insertion order. An empty history shows a warning toast and
 * leaves the grid's cells blank.
 */
package cn.gc;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.ListView;

import cn.gc.adapter.DataBaseAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FavHisTest extends StubTest {

	@Test
	public void favouritesFillTheGridTenAPage() {
		DataBaseAdapter db = new DataBaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		for (int i = 1; i <= 12; i++) {
			db.InsertDataToTabFav("收藏" + i, "http://" + stub.address() + "/poster/" + i + ".png", "film", i);
		}
		Activity_Main main = startMain();
		DataManager_Gitv dm = main.m_dataManager;
		((ListView) main.findViewById(R.id.area_A2)).performItemClick(null, 1, 1);
		// Newest first: 收藏12 heads page 1 and 收藏3 ends it, ten cells in all.
		assertEquals("收藏12", dm.m_cData.get(0).get("title"));
		assertEquals("收藏3", dm.m_cData.get(9).get("title"));
		assertEquals("1/2", main.currentPage.getText().toString() + main.totalPage.getText());
		main.m_cTab.setFocusId(5);
		// Down from cell 5 turns to page 2, which holds 收藏2 and 收藏1. The rest of its cells are
		// cleared to empty titles.
		press(BrowseTest.grid(main), KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("收藏1", dm.m_cData.get(1).get("title"));
		assertEquals("", dm.m_cData.get(2).get("title"));
	}

	@Test
	public void emptyHistoryWarns() {
		Activity_Main main = startMain();
		((ListView) main.findViewById(R.id.area_A2)).performItemClick(null, 2, 2);
		assertEquals(main.getString(R.string.main_no_his), lastToast());
		assertEquals("", main.m_dataManager.m_cData.get(0).get("title"));
	}
}
