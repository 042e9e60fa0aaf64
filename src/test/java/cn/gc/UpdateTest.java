package cn.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends StubTest {

	static AlertDialog updateDialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).startsWith("V1.1"));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsOfferedAndAPackageNotSignedLikeTheAppIsNotInstalled() {
		Activity_Main main = startMain();
		AlertDialog dialog = updateDialog();
		assertEquals("修正若干问题，提升播放速度", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> field(main, "pBar") != null && !((ProgressDialog) field(main, "pBar")).isShowing());
		assertTrue(stub.requests().contains("/update/gc-app.apk"));
		assertFalse(new File(main.getFilesDir(), "gitvnew.apk").exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void checkNeedUpdateWantsAHigherVersionCodeAndIsupdateTrue() {
		Activity_Main main = startMain();
		assertTrue(main.checkNeedUpdate());
		stub.setUpdate("{\"vercode\":\"1\",\"vername\":\"1.0\",\"url\":\"x\",\"info\":\"\",\"Isupdate\":\"true\"}");
		assertFalse(main.checkNeedUpdate());
		stub.setUpdate("{\"vercode\":\"2\",\"vername\":\"1.1\",\"url\":\"x\",\"info\":\"\",\"Isupdate\":\"false\"}");
		assertFalse(main.checkNeedUpdate());
		stub.setUpdate("{\"vercode\":\"1.2\",\"vername\":\"1.1\",\"url\":\"x\",\"info\":\"\",\"Isupdate\":\"true\"}");
		assertFalse(main.checkNeedUpdate());
		stub.failNext("upgrade_signed.php", 1);
		stub.setUpdate(null);
		assertTrue(main.checkNeedUpdate());
		assertTrue(stub.requests().contains("/api/upgrade/android_vod/upgrade_signed_bak.php"));
	}
}
