/*
 * Checks the main screen's search popup. Typing fetches getchar suggestions, and picking one
 * starts the player. The search button fills the grid with pages of ten results. A blank keyword
 * only warns. The tests share one main screen set up by openSearch.
 */
package cn.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;

public class SearchTest extends StubTest {

	/**
	 * The first entry of the area_A2 list opens the search popup.
	 */
	static Activity_Main openSearch() {
		Activity_Main main = startMain();
		((ListView) main.findViewById(R.id.area_A2)).performItemClick(null, 0, 0);
		return main;
	}

	@Test
	public void typingSuggestsTitlesAndASuggestionPlaysIt() {
		Activity_Main main = openSearch();
		// an error page in place of the suggestions only warns
		stub.errorPageNext("getchar.php", 2);
		main.searchEditText.setText("caseshc");
		assertEquals(main.getString(R.string.main_search_error), lastToast());
		assertEquals(0, main.searchList.getAdapter().getCount());
		main.searchEditText.setText("caseshc");
		assertEquals(1, main.searchList.getAdapter().getCount());
		// The player's vid, title and cata come from the id, name and type of the suggestion.
		main.searchList.performItemClick(null, 0, 0);
		Intent play = nextStarted();
		assertEquals(Activity_VideoPlay.class.getName(), play.getComponent().getClassName());
		assertEquals("2001", play.getStringExtra("vid"));
		assertEquals("长安十二时辰", play.getStringExtra("title"));
		assertEquals("series", play.getStringExtra("cata"));
	}

	@Test
	public void searchButtonFillsTheGridWithPageableResults() {
		Activity_Main main = openSearch();
		main.searchEditText.setText("部");
		main.searchButton.performClick();
		// The keyword is sent UTF-8 and percent-encoded, 部 as %E9%83%A8.
		waitForPage(main, "search.php?key=%E9%83%A8&page=1");
		DataManager_Gitv dm = main.m_dataManager;
		// The stub pages ten at a time: eleven matches give (11 + 9) / 10 = 2 pages, with 10
		// titles on page 1 and 1 title on page 2.
		assertEquals(10, dm.m_movieList.size());
		assertEquals("film", dm.m_movieList.get(0).get("cata"));
		assertEquals("1/2", main.currentPage.getText().toString() + main.totalPage.getText());
		main.m_cTab.setFocusId(7);
		// With focus on cell 7, Down requests page 2.
		press(BrowseTest.grid(main), KeyEvent.KEYCODE_DPAD_DOWN);
		waitForPage(main, "search.php?key=%E9%83%A8&page=2");
		assertEquals(1, dm.m_movieList.size());
		assertTrue(dm.m_cData.get(0).get("title").contains("部"));
		// a popup opened with F4 and closed without searching keeps the grid
		((ListView) main.findViewById(R.id.area_A3)).performItemClick(null, 1, 1);
		waitForPage(main, "cata=film&type=&area=&year=&bysort=new&page=1");
		press(BrowseTest.grid(main), KeyEvent.KEYCODE_F4);
		main.window.dismiss();
		assertEquals("1/3", main.currentPage.getText().toString() + main.totalPage.getText());
	}

	@Test
	public void blankKeywordOnlyWarns() {
		Activity_Main main = openSearch();
		// A keyword of only spaces counts as blank: the app shows a toast, sends no search and
		// keeps the popup open.
		main.searchEditText.setText("  ");
		main.searchButton.performClick();
		assertEquals(main.getString(R.string.main_search_blank), lastToast());
		assertTrue(main.window.isShowing());
	}
}
