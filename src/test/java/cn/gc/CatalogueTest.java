/*
 * Robolectric tests of what the main screen loads from the stub server at start-up: the category
 * list, area filter, sort buttons, page counter and first page. They also cover the poster
 * loader's shared thread pool and retry, and what happens when the category request fails: two
 * failures fall back to the old server, and three raise a network warning.
 */
package cn.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageView;
import android.widget.ListView;

import cn.gc.cache.ImageLoader;
import cn.gc.download.AsyncImageLoader;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CatalogueTest extends StubTest {

	@Test
	public void mainScreenFillsListsFiltersSortButtonsAndFirstPage() {
		Activity_Main main = startMain();
		DataManager_Gitv dm = main.m_dataManager;
		assertEquals(10, dm.m_a3Data.size());
		assertEquals("film", dm.m_a3Data.get(1).get("name"));
		assertEquals(Arrays.asList("全部", "大陆", "香港", "美国"), dm.m_b1AreaData);
		assertEquals("评分", main.sortbyButton3.getText().toString());
		assertEquals("1.0", main.version.getText().toString());
		// The currentPage and totalPage texts together read 1/4, which is page 1 of 4.
		assertEquals("1/4", main.currentPage.getText().toString() + main.totalPage.getText());
		assertEquals("星河往事", dm.m_cData.get(0).get("title"));
		// The first page is category recog with empty type, area and year, sorted by new, page 1.
		assertTrue(stub.requests().contains("/data_center/api/vod/android/ifv2/movielist.php?cata=recog&type=&area=&year=&bysort=new&page=1"));
		// A2 row 1 shows the favourites logo
		ListView a2 = main.findViewById(R.id.area_A2);
		ImageView logo = a2.getAdapter().getView(1, null, a2).findViewById(R.id.elemImg_areaA);
		assertEquals(R.drawable.a2list_favorite, shadowOf(logo.getDrawable()).getCreatedFromResId());
		// posters load from their URLs
		waitFor(() -> stub.requests().contains("/poster/1005.png"));
	}

	@Test
	public void aPosterWhoseDownloadFailedIsFetchedAgainAndOldLoadersEnd() {
		Application app = RuntimeEnvironment.getApplication();
		new ImageLoader(app);
		// AsyncImageLoader.executor is static, so a second ImageLoader replaces the pool, and the
		// earlier pool must then be shut down.
		ThreadPoolExecutor first = AsyncImageLoader.executor;
		new ImageLoader(app);
		assertTrue(first.isShutdown());
		String url = "http://" + stub.address() + "/poster/1026.png";
		// The first request for this poster fails, so the first load returns null. The failure
		// leaves nothing behind, so the second load asks the server again, which makes two
		// requests in all.
		stub.failNext("1026.png", 1);
		assertNull(AsyncImageLoader.loadImageFromUrl(app, url));
		assertNotNull(AsyncImageLoader.loadImageFromUrl(app, url));
		assertEquals(2, stub.requests().stream().filter(r -> r.equals("/poster/1026.png")).count());
	}

	@Test
	public void fallsBackToTheOldServerAfterTwoFailures() {
		// Two failed category requests switch to the old server, which answers the third. That
		// gives three cata.php requests and Is_new_server false.
		stub.failNext("cata.php", 2);
		Activity_Main main = startMain();
		assertFalse(Activity_Main.Is_new_server);
		assertEquals(10, main.m_dataManager.m_a3Data.size());
		assertEquals(3, stub.requests().stream().filter(r -> r.endsWith("cata.php")).count());
	}

	@Test
	public void watchdogWarnsWhenNoServerAnswers() {
		stub.failNext("cata.php", 3);
		// With three failures no server answers, so the activity is built here directly and the
		// test waits only until m_b1type is set before reading the toast.
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		waitFor(() -> main.m_b1type != null);
		assertEquals(main.getString(R.string.main_net_error), lastToast());
		assertEquals(0, main.m_dataManager.m_a3Data.size());
	}
}
