/*
 * Tests that destroying the main screen ends the process with status 0. It also checks that the
 * picture cache is emptied only when it is large: a 200 MB file in it is deleted and a 10 MB one
 * is kept. A SecurityManager turns System.exit into ExitCaught, so the JVM running the tests
 * survives the exit.
 */
package cn.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.gc.cache.FileCache;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ExitTest extends StubTest {

	/** Stands between System.exit and the test JVM. */
	static class ExitCaught extends SecurityException {
		final int status;

		ExitCaught(int status) {
			this.status = status;
		}
	}

	static void closeMain(long cacheBytes, boolean trimmed) throws Exception {
		ActivityController<Activity_Main> c = Robolectric.buildActivity(Activity_Main.class).setup();
		// Waits until the page count is known, so the screen has finished loading before it is
		// closed.
		waitFor(() -> c.get().m_dataManager.m_pageSum > 0);
		File picture = new File(new FileCache(c.get()).getCacheDir(), "big.png");
		try (RandomAccessFile file = new RandomAccessFile(picture, "rw")) {
			// setLength sets the file's size without writing its bytes, so the big case costs
			// little time.
			file.setLength(cacheBytes);
		}
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitCaught(status);
			}
		});
		try {
			c.destroy();
			fail("the process should end");
		} catch (ExitCaught e) {
			assertEquals(0, e.status);
		} finally {
			// Removed in finally so later tests run without the manager.
			System.setSecurityManager(null);
		}
		assertEquals(trimmed, !picture.exists());
	}

	@Test
	public void closingTheMainScreenTrimsAnOversizedPictureCacheAndEndsTheProcess() throws Exception {
		// 200L << 20 is 200 x 1048576 bytes, which is 200 MB.
		closeMain(200L << 20, true);
	}

	@Test
	public void aSmallPictureCacheIsKept() throws Exception {
		closeMain(10L << 20, false);
	}
}
