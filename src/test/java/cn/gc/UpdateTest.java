/*
 * Checks the update offer against the stub's update server. takeOffer sets the archive's package
 * info and the installed app's signature, opens the main screen and waits for the V1.1 dialog. It
 * then takes the offer and waits for the download's progress dialog to close. The result must
 * follow the signatures: a match hands the file to the installer, and a mismatch deletes it.
 * checkNeedUpdate is called directly with version replies set one at a time through setUpdate.
 */
package cn.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class UpdateTest extends StubTest {

	/**
	 * Waits until the latest dialog's title starts with V1.1, the version the stub offers.
	 */
	static AlertDialog updateDialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).startsWith("V1.1"));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Says the downloaded archive holds package cn.gc signed with archiveSignature (the device's
	 * package parser's part) while the installed app is signed with "app", then takes the offer.
	 */
	static void takeOffer(String archiveSignature) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo archive = new PackageInfo();
		archive.packageName = "cn.gc";
		archive.signatures = new Signature[] { new Signature(archiveSignature.getBytes()) };
		// The package info is keyed by the path apk() gives, where the download must land for the
		// check to find it.
		pm.setPackageArchiveInfo(apk().getPath(), archive);
		pm.getInternalMutablePackageInfo("cn.gc").signatures = new Signature[] { new Signature("app".getBytes()) };
		Activity_Main main = startMain();
		AlertDialog dialog = updateDialog();
		assertEquals("修正若干问题，提升播放速度", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// pBar must exist and then close, which marks the end of the download.
		waitFor(() -> field(main, "pBar") != null && !((ProgressDialog) field(main, "pBar")).isShowing());
		assertTrue(stub.requests().contains("/update/gc-app.apk"));
	}

	static File apk() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "gitvnew.apk");
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
		takeOffer("app");
		// A matching signature keeps the file and starts a VIEW intent for it with the
		// package-archive MIME type.
		assertTrue(apk().length() > 0);
		Intent installer = nextStarted();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk()), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void aPackageNotSignedLikeTheAppIsDeletedAndNotInstalled() {
		takeOffer("other");
		// A different signature deletes the file and starts no activity.
		assertFalse(apk().exists());
		assertNull(nextStarted());
	}

	@Test
	public void checkNeedUpdateWantsAHigherVersionCodeAndIsupdateTrue() {
		Activity_Main main = startMain();
		// The default update.txt offers a higher version with Isupdate true.
		assertTrue(main.checkNeedUpdate());
		stub.setUpdate("{\"vercode\":\"1\",\"vername\":\"1.0\",\"url\":\"x\",\"info\":\"\",\"Isupdate\":\"true\"}");
		// vercode 1 is not higher, Isupdate false refuses, and a vercode of "1.2" is not accepted
		// either.
		assertFalse(main.checkNeedUpdate());
		stub.setUpdate("{\"vercode\":\"2\",\"vername\":\"1.1\",\"url\":\"x\",\"info\":\"\",\"Isupdate\":\"false\"}");
		assertFalse(main.checkNeedUpdate());
		stub.setUpdate("{\"vercode\":\"1.2\",\"vername\":\"1.1\",\"url\":\"x\",\"info\":\"\",\"Isupdate\":\"true\"}");
		assertFalse(main.checkNeedUpdate());
		// With one 500 from upgrade_signed.php the check asks upgrade_signed_bak.php, and
		// update.txt served there still gives true.
		stub.failNext("upgrade_signed.php", 1);
		stub.setUpdate(null);
		assertTrue(main.checkNeedUpdate());
		assertTrue(stub.requests().contains("/api/upgrade/android_vod/upgrade_signed_bak.php"));
	}
}
