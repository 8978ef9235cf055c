/*
 * Runs library helpers under Robolectric and checks each one's result. The helpers are the
 * analytics settings applied at application start, the corner cut of the lock screen's head
 * picture, channel lookup from the APK with its per-version cache, AES decryption, and
 * CommonDialog with one and with two buttons. The channel test points the application's sourceDir
 * at small zip files built in a temporary folder. Between steps it clears ChannelUtil's cached
 * field by reflection, so each lookup starts from the APK and preferences, not from memory.
 */
package com.selroza.library.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jd.jrbt.JRBTApplication;
import com.jd.jrbt.R;
import com.selroza.library.tools.dialog.CommonDialog;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import jd.wjlogin_sdk.util.AesCipher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Library tools that the app's screens don't call yet, each run through to its result. */
@RunWith(RobolectricTestRunner.class)
public class LibraryToolsTest {

	/**
	 * Holds the zip files built by apkWithEntry; JUnit deletes them after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void applicationStartsAnalyticsWithChannelKeyAndSettings() {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(app, StatService.startedContext);
		assertEquals("YOUR_APP_KEY", StatService.startedAppKey);
		assertEquals(JRBTApplication.channel, StatConfig.installChannel);
		assertEquals("YOUR_APP_KEY", StatConfig.appKey);
		assertTrue(StatConfig.enableStatService);
		// At most 20 sessions a day, and a session timeout of 30 * 1000 ms, which is 30 s.
		assertEquals(20, StatConfig.maxDaySessionNumbers);
		assertEquals(30 * 1000, StatConfig.sessionTimoutMillis);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void lockScreenHeadPictureIsCutAtItsCornerRadii() {
		View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_gesture_password, null);
		RoundAngleImageView head = (RoundAngleImageView) root.findViewById(R.id.user_head);
		// Lays the view out at exactly 64 x 64 px, so the corner paths have fixed coordinates.
		head.measure(View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
		head.layout(0, 0, 64, 64);
		Bitmap out = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		head.draw(new Canvas(out));
		// rWidth = rHeight = 32dp (32 px at the default density): each corner cut reaches the middle of an edge
		String drawn = shadowOf(out).getDescription();
		assertTrue(drawn, drawn.contains("Path [Point(0.0,32.0,MOVE_TO), Point(0.0,0.0,LINE_TO), Point(32.0,0.0,LINE_TO)]"));
		assertTrue(drawn, drawn.contains("Path [Point(32.0,64.0,MOVE_TO), Point(64.0,64.0,LINE_TO), Point(64.0,32.0,LINE_TO)]"));
	}

	@Test
	public void channelComesFromTheApkAndIsKeptPerVersionCode() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try {
			// An APK whose entry is META-INF/ChannelName_app_store yields app_store.
			app.getApplicationInfo().sourceDir = apkWithEntry("META-INF/ChannelName_app_store");
			assertEquals("app_store", ChannelUtil.getChannel(app, ChannelUtil.channelKey, "DEMO"));

			forgetCachedChannel();
			app.getApplicationInfo().sourceDir = apkWithEntry("META-INF/ChannelName_web");
			// The APK now names web, but the channel kept for the same version code wins.
			assertEquals("app_store", ChannelUtil.getChannel(app, ChannelUtil.channelKey, "DEMO"));

			forgetCachedChannel();
			// A new version code makes the kept value stale, so the APK is read again and web
			// comes back.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
			assertEquals("web", ChannelUtil.getChannel(app, ChannelUtil.channelKey, "DEMO"));

			forgetCachedChannel();
			app.getApplicationInfo().sourceDir = apkWithEntry("META-INF/MANIFEST.MF");
			// With no channel entry and no kept value, the default DEMO is returned.
			PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
			assertEquals("DEMO", ChannelUtil.getChannel(app, ChannelUtil.channelKey, "DEMO"));
		} finally {
			// Clears the static cache so no other test sees a channel set here.
			forgetCachedChannel();
		}
	}

	@Test
	public void aesCipherDecryptsWithTheKeyDerivedFromThePassword() throws Exception {
		// made with openssl enc -aes-128-cbc from key and iv of SHA-1 EVP_BytesToKey (5 rounds, the cipher's salt)
		byte[] data = Base64.getDecoder().decode("l2XsXT2JUOk6cSC4f0hdXasG8ULRxlDoRypPDlUpawY=");
		assertEquals("用户信息 user=alice", new String(AesCipher.decrypt(data, "device-key-0123"), "UTF-8"));
	}

	@Test
	public void commonDialogWithOneAndWithTwoButtons() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] clicked = new String[1];

		CommonDialog one = new CommonDialog(activity);
		one.setTitle("提示");
		one.setMessage("已是最新版本");
		one.setOkButton("知道了", v -> clicked[0] = "ok");
		one.show();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", text(shown, R.id.dialog_title));
		assertEquals("已是最新版本", text(shown, R.id.dialog_message));
		assertEquals("知道了", text(shown, R.id.dialog_ok));
		assertEquals(View.GONE, shown.findViewById(R.id.dialog_cancle).getVisibility());
		// A full back press, down then up, leaves the dialog showing.
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shown.isShowing());
		shown.findViewById(R.id.dialog_ok).performClick();
		assertEquals("ok", clicked[0]);
		one.dismiss();
		assertFalse(shown.isShowing());

		CommonDialog two = new CommonDialog(activity);
		// Only a message is set: it appears in the title view and the message view is hidden.
		two.setMessage("确定退出吗");
		two.setOkButton("退出", v -> clicked[0] = "ok");
		two.setCancelButton("取消", v -> clicked[0] = "cancel");
		two.show();
		shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗", text(shown, R.id.dialog_title));
		assertEquals(View.GONE, shown.findViewById(R.id.dialog_message).getVisibility());
		// Setting a cancel button also shows view_cancle.
		assertEquals(View.VISIBLE, shown.findViewById(R.id.view_cancle).getVisibility());
		shown.findViewById(R.id.dialog_cancle).performClick();
		assertEquals("cancel", clicked[0]);
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Writes a zip with one empty entry of this name and returns its path for use as sourceDir.
	 */
	private String apkWithEntry(String name) throws Exception {
		File apk = folder.newFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry(name));
			zip.closeEntry();
		}
		return apk.getPath();
	}

	/**
	 * Sets ChannelUtil's private static cachedChannel to null through reflection.
	 */
	private static void forgetCachedChannel() throws Exception {
		Field cached = ChannelUtil.class.getDeclaredField("cachedChannel");
		cached.setAccessible(true);
		cached.set(null, null);
	}
}
