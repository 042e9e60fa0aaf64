/*
 * Tests the details screen, opened from a grid cell's menu key or directly by intent with cata,
 * vid and title. It shows title, score, episode count and the present episodes, toggles the
 * favourite, and starts the player with tag setplay, play, hisplay or srcplay. It also checks that
 * favourites stop at twenty and that an unknown id warns and closes the screen.
 */
package cn.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.gc.adapter.DataBaseAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

public class InfoTest extends StubTest {

	static Activity_Info openInfo(String cata, String vid, String title) {
		return openInfo(new Intent(RuntimeEnvironment.getApplication(), Activity_Info.class)
				.putExtra("cata", cata).putExtra("vid", vid).putExtra("title", title));
	}

	static Activity_Info openInfo(Intent intent) {
		Activity_Info info = Robolectric.buildActivity(Activity_Info.class, intent).setup().get();
		// idle() runs the posted work, so the details are on screen when this returns.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return info;
	}

	@Test
	public void menuOnAGridCellOpensDetailsWithEpisodesFavouriteAndPlay() {
		Activity_Main main = startMain();
		((ListView) main.findViewById(R.id.area_A3)).performItemClick(null, 2, 2);
		waitForPage(main, "cata=series&type=&area=&year=&bysort=new&page=1");
		main.m_cTab.setFocusId(0);
		// MENU on grid cell 0 opens the details for that title instead of playing it.
		press(BrowseTest.grid(main), KeyEvent.KEYCODE_MENU);
		Intent intent = nextStarted();
		assertEquals("2001", intent.getStringExtra("vid"));
		Activity_Info info = openInfo(intent);
		assertEquals("长安十二时辰", ((TextView) info.findViewById(R.id.info_title)).getText().toString());
		assertEquals("9", ((TextView) info.findViewById(R.id.info_score_txt)).getText().toString());
		// The score 9.1 is split into a whole-number text "9" and a decimal text ".1".
		assertEquals(".1", ((TextView) info.findViewById(R.id.info_score_txt_1)).getText().toString());
		assertEquals("更新至24集/共30集", ((TextView) info.findViewById(R.id.info_sumset_txt)).getText().toString());
		// episodes 5, 6 and 13 are missing; the row shows the first 10 of 21
		assertEquals(21, info.setData_All.size());
		// setData holds the first ten entries of setData_All, as episode-number strings.
		assertEquals(Arrays.asList("1", "2", "3", "4", "7", "8", "9", "10", "11", "12"), info.setData);

		View fav = info.findViewById(R.id.info_favorites);
		fav.performClick();
		assertEquals(info.getString(R.string.info_setfav_succed), lastToast());
		assertEquals(info.getString(R.string.info_delfav), ((TextView) fav).getText().toString());
		DataBaseAdapter db = new DataBaseAdapter(info);
		db.open();
		assertTrue(db.FetchDataFromTabFav("长安十二时辰"));
		fav.performClick();
		// A second click removes the favourite again.
		assertFalse(db.FetchDataFromTabFav("长安十二时辰"));

		((GridView) info.findViewById(100)).performItemClick(null, 4, 4);
		Intent play = nextStarted();
		assertEquals(Activity_VideoPlay.class.getName(), play.getComponent().getClassName());
		assertEquals("setplay", play.getStringExtra("tag"));
		assertEquals(7, play.getIntExtra("idx", 0));
		assertTrue(info.isFinishing());
	}

	@Test
	public void filmOffersItsSourcesPlayAndContinue() {
		Activity_Info info = openInfo("film", "1001", "星河往事");
		// With no history for this film yet, the continue button is hidden.
		assertEquals(View.GONE, info.findViewById(R.id.info_history).getVisibility());
		info.findViewById(R.id.info_play).performClick();
		assertEquals("play", nextStarted().getStringExtra("tag"));
		DataBaseAdapter db = new DataBaseAdapter(info);
		db.open();
		db.InsertDataToTabHis("星河往事", "1", "film", 1, 5000, 9000, "qiyi");
		// After a history row is added, a freshly opened details screen shows continue, which
		// starts the player with tag hisplay.
		info = openInfo("film", "1001", "星河往事");
		info.findViewById(R.id.info_history).performClick();
		assertEquals("hisplay", nextStarted().getStringExtra("tag"));
		info = openInfo("film", "1001", "星河往事");
		GridView sources = info.findViewById(101);
		assertEquals(2, sources.getAdapter().getCount());
		// A film has no episode row, and its sources play as episode 1.
		assertEquals(View.GONE, info.findViewById(R.id.info_set_linear_layout).getVisibility());
		sources.performItemClick(null, 1, 1);
		Intent play = nextStarted();
		assertEquals("srcplay", play.getStringExtra("tag"));
		assertEquals("sohu", play.getStringExtra("src"));
		assertEquals(1, play.getIntExtra("idx", 0));
		// 12 sources: right ten times pages the row by one, and the picked cell's source plays
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		info = openInfo("film", "1027", "多源影院");
		sources = info.findViewById(101);
		sources.requestFocus();
		for (int i = 0; i < 10; i++) {
			press(sources, KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		// After ten right presses the row shows sources 2 to 11, so its last cell, index 9, is 源11
		// with id s11.
		assertEquals("源11", info.srcData.get(9));
		sources.performItemClick(null, 9, 9);
		assertEquals("s11", nextStarted().getStringExtra("src"));
	}

	@Test
	public void favouritesKeepAtMostTwenty() {
		DataBaseAdapter db = new DataBaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		for (int i = 1; i <= 20; i++) {
			db.InsertDataToTabFav("旧" + i, "1", "film", i);
		}
		Activity_Info info = openInfo("film", "1003", "青城密码");
		info.findViewById(R.id.info_favorites).performClick();
		assertEquals(20, db.FetchAllDataFromTabFav(null).getCount());
		// The oldest entry, 旧1, gives way, so the count stays at 20 with the new title included.
		assertFalse(db.FetchDataFromTabFav("旧1"));
		assertTrue(db.FetchDataFromTabFav("青城密码"));
	}

	@Test
	public void unknownTitleWarnsAndCloses() {
		Activity_Info info = openInfo("film", "9999", "没有");
		// An id the server does not know shows main_xml_error and closes the screen.
		assertEquals(info.getString(R.string.main_xml_error), lastToast());
		assertTrue(info.isFinishing());
	}
}
