/*
 * Builds the splash activity, follows the intent it starts and builds the main screen from it, on
 * a 1280×720 landscape mdpi screen with native graphics. It waits in stages: the first page's
 * data, the first grid cell's child views, and ten poster requests. Then it saves the screenshot
 * and prints the loaded lists, buttons, page counts and each title. Each wait needs the one before
 * it, because posters are requested only once the page has loaded.
 */
package cn.gc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): does the host's part only. It launches the launcher activity
 * against the stub server, builds the activity it starts, and once the main screen's first page
 * has loaded writes target/main-screen.png and prints what the screen shows. Not part of the
 * test run: its name matches no test pattern.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartApp extends StubTest {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(Activity_prelaunch.class).setup().get();
		// Three seconds of main-looper time let the splash start the next activity, which
		// nextStarted collects.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = nextStarted();
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
		DataManager_Gitv dm = main.m_dataManager;
		// An img of "1" is what the waits treat as a cell not filled yet.
		waitFor(() -> dm.m_movieList.size() > 0 && !"1".equals(dm.m_cData.get(0).get("img")));
		waitFor(() -> ((android.view.ViewGroup) main.m_cTab.getChildAt(0)).getChildCount() > 0);
		// A page shows ten titles, so ten poster requests mean every cell has asked for its
		// picture.
		waitFor(() -> stub.requests().stream().filter(r -> r.startsWith("/poster/")).count() >= 10);
		// Posters load off the main thread: real sleeps give those threads time, and the looper
		// idles let their results reach the views.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		screenshot(main, "main-screen.png");
		System.out.println("splash: " + splash.getClass().getSimpleName());
		System.out.println("A2: " + dm.m_a2Data);
		System.out.println("A3: " + dm.m_a3Data);
		System.out.println("type: " + dm.m_b1TypeData + " area: " + dm.m_b1AreaData + " year: " + dm.m_b1YearData);
		System.out.println("sort: " + main.sortbyButton1.getText() + " / " + main.sortbyButton2.getText() + " / " + main.sortbyButton3.getText());
		System.out.println("page: " + main.currentPage.getText() + main.totalPage.getText() + "  version: " + main.version.getText());
		for (int i = 0; i < dm.m_movieList.size(); i++) {
			System.out.println("  " + dm.m_movieList.get(i).get("id") + " " + dm.m_movieList.get(i).get("title") + "  " + dm.m_movieList.get(i).get("time"));
		}
		System.out.println("screenshot: target/main-screen.png");
	}

	/**
	 * The decor view is drawn at its laid-out size, so the activity must already be laid out;
	 * createBitmap rejects a zero width or height.
	 */
	static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
