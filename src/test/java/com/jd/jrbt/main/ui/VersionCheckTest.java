/*
 * Tests the version check MainActivity runs against a Backend served by one StandInServer shared
 * by the class. Each test starts from the release and stop notice in the data file, and offer()
 * can raise the release to 1.1 so the app sees a newer version. The tests follow the upgrade
 * dialog into UpgradeService, whose download is compared byte for byte with the served APK. They
 * also cover the failure notification when the download fails and the stop and minimum-version
 * notices. Each step finds the next dialog through awaitDialog, which waits for the latest dialog
 * to change.
 */
package com.jd.jrbt.main.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jd.jrbt.R;
import com.jd.jrbt.Waiter;
import com.selroza.library.account.login.LoginManager;
import com.selroza.library.common.http.GetDataListener;
import com.selroza.library.tools.UpgradeService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import standin.Backend;
import standin.BackendState;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	/**
	 * One server for the whole class, started in startBackend and stopped in stopBackend.
	 */
	private static StandInServer server;

	private static Backend backend;

	/**
	 * Read when each test's instance is created, after Robolectric has set up that test's
	 * application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startBackend() throws Exception {
		server = new StandInServer();
		backend = new Backend(server);
		server.start();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Before
	public void releaseFromDataFile() throws Exception {
		// Only the release and stop notice are reset; any other backend state carries over between
		// tests.
		BackendState loaded = BackendState.load();
		backend.state.release = loaded.release;
		backend.state.stopNotice = loaded.stopNotice;
		// Reset before each test so every case sees external storage as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void newerReleaseOffersUpgradeAndUpdateInstallsTheServedApk() throws Exception {
		// The served release now reports version 1.1, code 2, and the dialog title and message
		// come from it.
		offer("jrbt-upgrade.apk");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Dialog dialog = awaitDialog(null);
		assertEquals("白条 1.1", text(dialog, R.id.dialog_title));
		// offer() stores a literal backslash followed by n, which the dialog shows as a line
		// break.
		assertEquals("修复问题\n提升速度", text(dialog, R.id.dialog_message));
		dialog.findViewById(R.id.dialog_cancle).performClick();
		assertFalse(dialog.isShowing());

		// The offer returns after a pause and resume, so a cancel does not dismiss it for good.
		controller.pause().resume();
		// Passing the cancelled dialog makes the wait end only on a new one.
		dialog = awaitDialog(dialog);
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertFalse(dialog.isShowing());
		// Robolectric only records the service start, so the test runs the service itself below.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), started.getComponent().getClassName());

		// The download finishes on another thread, so the test waits for the install intent
		// instead of reading it at once.
		Robolectric.buildService(UpgradeService.class, started).create().startCommand(0, 1);
		Waiter.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer must equal the served data file byte for byte.
		assertArrayEquals(Files.readAllBytes(StandInServer.dataFile("jrbt-upgrade.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void sameVersionIsUpToDateWithoutDialog() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting for upToDate makes sure the check has answered before the test asserts that no
		// dialog appeared.
		Waiter.until(() -> main.upToDate);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void failedDownloadShowsFailureInNotification() {
		// started without the release's extras: it fails at once
		UpgradeService bare = Robolectric.buildService(UpgradeService.class, new Intent()).create().startCommand(0, 1).get();
		assertTrue(shadowOf(bare).isStoppedBySelf());
		// A release whose APK file the download cannot fetch.
		offer("jrbt-missing.apk");
		Robolectric.buildActivity(MainActivity.class).setup();
		awaitDialog(null).findViewById(R.id.dialog_ok).performClick();

		UpgradeService service = Robolectric.buildService(UpgradeService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		Waiter.until(() -> shadowOf(service).isStoppedBySelf());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification posted with id 0; applying its RemoteViews gives a view whose texts can
		// be read.
		View shown = shadowOf(manager).getNotification(0).contentView.apply(app, null);
		assertEquals("白条下载失败", ((TextView) shown.findViewById(R.id.notification_tv_name)).getText().toString());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.notification_tv_failed).getVisibility());
		// A failed download starts no install.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void stopAndUpgradeNotices() {
		// A stop notice on the backend makes the app show it in a dialog.
		backend.state.stopNotice = "系统维护中";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog stop = awaitDialog(null);
		assertEquals("系统维护中", text(stop, R.id.txt_active_error_title));
		stop.findViewById(R.id.txt_active_error_modify).performClick();
		assertFalse(stop.isShowing());

		backend.state.stopNotice = null;
		offer("jrbt-upgrade.apk");
		// A minVersion above the running version makes the A2 upload answer with a notice naming
		// 1.1.
		backend.state.release.minVersion = "1.1";
		// An empty listener, because only the dialog the answer raises is checked.
		LoginManager.getInstance().uploadA2key(main, "pin", "a2", new GetDataListener<Object>() {
		});
		Dialog notice = awaitDialog(stop);
		assertEquals("请升级到1.1版本后使用此功能", text(notice, R.id.message));
		// Confirming the notice leads to the upgrade AlertDialog, whose positive button opens the
		// APK's download URL.
		notice.findViewById(R.id.confirm).performClick();

		AlertDialog update = (AlertDialog) awaitDialog(notice);
		assertEquals("软件升级", shadowOf(update).getTitle().toString());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idled so anything the click posted runs before the started activity is read.
		ShadowLooper.idleMainLooper();
		Uri opened = shadowOf(app).getNextStartedActivity().getData();
		assertTrue(opened.toString(), opened.toString().endsWith("/download/jrbt-upgrade.apk"));
	}

	/** A newer release on the backend, with the given APK file. */
	private static void offer(String apk) {
		// Changes the shared backend state in place; releaseFromDataFile resets the release before
		// the next test.
		BackendState.Release release = backend.state.release;
		release.version = "1.1";
		release.versionCode = "2";
		release.title = "白条 1.1";
		release.content = "修复问题\\n提升速度";
		release.apk = apk;
	}

	private static Dialog awaitDialog(Dialog previous) {
		// Waits for a dialog other than previous (null for the first), so a dialog already handled
		// is not taken again.
		Waiter.until(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
