/*
 * Exercises the gesture lock end to end under Robolectric: setting a pattern, locking after time
 * in the background, unlocking, counting wrong tries and the error screen that follows. Each test
 * starts logged in as PIN, stores its starting GestureData with openGesture and drives activities
 * with touches from draw. It then inspects AppConfig, the login state and the next started
 * activity. awayFor simulates time in the background by pairing the reported process importance
 * with lifecycle calls and the shadow clock. Patterns are stored as salted hashes of their point
 * digits, so points 0, 1, 2, 5 become "0125".
 */
package com.selroza.library.common.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jd.jrbt.R;
import com.jd.jrbt.Waiter;
import com.jd.jrbt.main.ui.MainActivity;
import com.selroza.library.account.login.LoginManager;
import com.selroza.library.account.login.bean.LoginInfo;
import com.selroza.library.account.login.bean.UserInfo;
import com.selroza.library.account.login.ui.LoginActivity;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.AppPathConfig;
import com.selroza.library.config.RunningEnvironment;
import com.selroza.library.tools.SerializeUtil;
import com.selroza.library.tools.crypto.Md5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

/** 手势密码：设置、后台超时锁定、解锁、错误锁定（System.currentTimeMillis 随 SystemClock 走） */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.selroza.library.common.gesture")
public class GestureTest {

	/**
	 * Login pin under which every gesture record in these tests is stored and read.
	 */
	private static final String PIN = "gesture_user";
	private static final int ERROR_COLOR = 0xFFF44336; // guessturecircle_error

	/**
	 * Runs before each test, putting the pin into both AppConfig and RunningEnvironment; the
	 * forget test calls it again to log back in after the flow has cleared it.
	 */
	@Before
	public void login() {
		LoginInfo info = new LoginInfo();
		info.jdPin = PIN;
		AppConfig.setLoginInfo(info);
		RunningEnvironment.sLoginInfo = AppConfig.getLoginInfo();
		RunningEnvironment.startTime = 0L;
	}

	/** 在九宫格上依次划过这些点（0-8）后抬起 */
	private static void draw(View view, int... points) {
		// All events share this time as both down time and event time; only the action and
		// position change.
		long t = SystemClock.uptimeMillis();
		float cell = view.getWidth() / 3f;
		// Runs points.length + 1 times: DOWN on the first point, MOVE on each later point, then UP
		// repeated on the last one. So 0, 1, 2, 5 gives DOWN 0, MOVE 1, MOVE 2, MOVE 5, UP 5. At
		// least one point is needed, since an empty array would index points[-1].
		for (int i = 0; i <= points.length; i++) {
			int p = points[Math.min(i, points.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Point p lies in column p % 3 and row p / 3 and is touched at the centre of its cell;
			// in a 480 px wide view, point 5 is at (400, 240).
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell * (p % 3 + 0.5f), cell * (p / 3 + 0.5f), 0));
		}
	}

	private static int colorAt(View view, int point) {
		// Renders the view into a bitmap and samples the centre of the given point with the same
		// cell arithmetic as draw, using the width as the cell size on both axes.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		float cell = view.getWidth() / 3f;
		return bitmap.getPixel((int) (cell * (point % 3 + 0.5f)), (int) (cell * (point / 3 + 0.5f)));
	}

	/** 界面画出一次（提示九宫格在首次绘制时才取得尺寸） */
	private static <T extends Activity> T shown(T activity) {
		activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		return activity;
	}

	/**
	 * Persists the state the lock screens start from: the salted hash of the pattern string with a
	 * null salt, the open state and the given wrong count.
	 */
	private static GestureData openGesture(String pattern, int wrongTimes) {
		GestureData data = new GestureData();
		data.mGesture = Md5.md5Salted(pattern, null);
		data.mGestureState = GestureData.GESTURE_OPEN;
		data.mGestureWrongTimes = wrongTimes;
		AppConfig.setGestureData(PIN, data);
		return data;
	}

	/**
	 * Replaces the shadow ActivityManager's process list with one entry for this app, so anything
	 * reading the running processes sees only this importance.
	 */
	private static void appImportance(int importance) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = RuntimeEnvironment.getApplication().getPackageName();
		process.importance = importance;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	/** 切到后台，过一段时间后回到前台 */
	private static void awayFor(ActivityController<?> controller, Duration duration) {
		// Importance drops before stop and rises again before restart, so the stop happens while
		// the app counts as backgrounded and the restart while it is in front. The time advanced
		// in between is the time away.
		appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		controller.pause().stop();
		ShadowSystemClock.advanceBy(duration);
		appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		controller.restart();
	}

	private static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void setSavesTheRepeatedPatternThenOpensTheTarget() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureSetActivity.class);
		intent.putExtra("target_contxt", MainActivity.class.getName());
		// not drawn yet: the tip grid takes its size when the first pattern is shown on it
		GestureSetActivity set = Robolectric.buildActivity(GestureSetActivity.class, intent).setup().get();
		// Back is ignored on the set screen, so it stays open.
		set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(set.isFinishing());

		// A first drawing of four points is only held for confirmation: the tip asks for a redraw
		// and nothing is saved yet.
		draw(set.passwordView, 0, 1, 2, 5);
		assertEquals(set.getString(R.string.security_gesture_password_redraw), text(set, R.id.tip));
		assertEquals(GestureData.GESTURE_NOT_SET, AppConfig.getGestureData(PIN).mGestureState);

		// Drawing the same points again confirms the pattern. It is saved as open with zero wrong
		// tries, the class named in the target extra starts and the screen finishes.
		draw(set.passwordView, 0, 1, 2, 5);
		GestureData saved = AppConfig.getGestureData(PIN);
		assertEquals(GestureData.GESTURE_OPEN, saved.mGestureState);
		assertEquals(Md5.md5Salted("0125", null), saved.mGesture);
		assertEquals(0, saved.mGestureWrongTimes);
		assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertTrue(set.isFinishing());
	}

	@Test
	public void setRejectsShortAndDifferentPatternsAndResetStartsOver() {
		GestureSetActivity set = shown(Robolectric.buildActivity(GestureSetActivity.class).setup().get());
		// Three points are rejected as too short, while the four-point drawings below are taken.
		draw(set.passwordView, 0, 1, 2);
		assertEquals(set.getString(R.string.security_gesture_password_tooshort), text(set, R.id.tip));

		draw(set.passwordView, 0, 1, 2, 5);
		// This drawing differs from the held one, so the tip animates and its last point, 8, is
		// painted in the error colour.
		draw(set.passwordView, 0, 4, 8, 7);
		assertEquals(set.getString(R.string.security_gesture_password_different), text(set, R.id.tip));
		assertNotNull(set.tipText.getAnimation());
		assertEquals(ERROR_COLOR, colorAt(set.passwordView, 8));
		assertEquals(GestureData.GESTURE_NOT_SET, AppConfig.getGestureData(PIN).mGestureState);

		// Cancel drops the held first drawing, so the next drawing counts as a new first one and
		// only asks for a redraw.
		set.findViewById(R.id.cancle).performClick();
		assertEquals(set.getString(R.string.security_gesture_password_draw), text(set, R.id.tip));
		draw(set.passwordView, 0, 4, 8, 7);
		assertEquals(set.getString(R.string.security_gesture_password_redraw), text(set, R.id.tip));
		assertFalse(set.isFinishing());
	}

	@Test
	public void returnAfterMoreThanTwoMinutesInTheBackgroundShowsTheLock() {
		openGesture("0125", 0);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// 121 s is past the two-minute limit, so on return the lock screen starts with CLEAR_TASK
		// set.
		awayFor(main, Duration.ofSeconds(121));
		Intent lock = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(GestureLockActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		// 修改手势时（设置界面）切到后台也锁定，并关闭设置界面
		ActivityController<GestureSetActivity> set = Robolectric.buildActivity(GestureSetActivity.class).setup();
		// The set screen also starts the lock screen on return, and it finishes itself as well.
		awayFor(set, Duration.ofMinutes(5));
		assertEquals(GestureLockActivity.class.getName(), shadowOf(set.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(set.get().isFinishing());
	}

	@Test
	public void returnWithinTwoMinutesOrSwitchingScreensDoesNotLock() {
		openGesture("0125", 0);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// 119 s stays within the limit, so nothing is started.
		awayFor(main, Duration.ofSeconds(119));
		assertNull(shadowOf(main.get()).getNextStartedActivity());

		// 应用仍在前台（切换到本应用的其他界面）时不计时
		main.pause().stop();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		main.restart();
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void unlockShowsTheCachedHeadAndOpensTheMainPage() throws Exception {
		// Two wrong tries are already stored, so the tip shows the remaining 3 of 5.
		openGesture("0125", 2);
		File head = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		Files.copy(Paths.get("src/main/res/drawable/icon.png"), head.toPath());
		UserInfo user = new UserInfo();
		user.imageUrl = "file://" + head.getPath();
		// The cache file is named by the MD5 of the user-info URL followed by the pin, which is
		// where the lock screen finds the cached user.
		SerializeUtil.save(user, AppPathConfig.ALL_DATA_CACHE_PATH(RuntimeEnvironment.getApplication())
				+ Md5.md5(LoginManager.userInfoBtUrl + PIN));
		// 无网络：只用缓存的用户信息，不发请求
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);

		GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
		assertEquals(lock.getString(R.string.gesture_password_error, 3), text(lock, R.id.txt_tip));
		ImageView headView = (ImageView) lock.findViewById(R.id.user_head);
		int headWidth = BitmapFactory.decodeFile(head.getPath()).getWidth(); // 默认头像宽64
		// The head loads asynchronously; waiting until the shown bitmap has the cached file's
		// width shows that it came from the cache and not from the default head.
		Waiter.until(() -> ((BitmapDrawable) headView.getDrawable()).getBitmap().getWidth() == headWidth);

		// The correct pattern shows a toast, resets the wrong count to 0, starts the main page and
		// finishes the lock screen.
		draw(lock.passwordView, 0, 1, 2, 5);
		assertTrue(ShadowToast.showedToast("解锁成功"));
		assertEquals(0, AppConfig.getGestureData(PIN).mGestureWrongTimes);
		assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void wrongPatternCountsShakesAndMarksTheView() {
		openGesture("0125", 0);
		GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
		// Differs from 0125 only in its last point, so it counts as wrong.
		draw(lock.passwordView, 0, 1, 2, 4);
		// One wrong try leaves 4 of 5, shown in the tip; the screen stays open and starts nothing.
		assertEquals(lock.getString(R.string.gesture_password_error, 4), text(lock, R.id.txt_tip));
		assertNotNull(lock.tipText.getAnimation());
		assertEquals(ERROR_COLOR, colorAt(lock.passwordView, 4));
		assertEquals(1, AppConfig.getGestureData(PIN).mGestureWrongTimes);
		assertFalse(lock.isFinishing());
		assertNull(shadowOf(lock).getNextStartedActivity());
	}

	@Test
	public void fifthWrongPatternClosesTheGestureAndLogsOut() {
		// Four wrong tries are stored, so this wrong drawing is the fifth.
		openGesture("0125", 4);
		GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
		draw(lock.passwordView, 8, 7, 6, 3);

		// The fifth miss closes the gesture, clears the count and logs out, blanking the pin in
		// both AppConfig and RunningEnvironment, then hands over to the error screen.
		GestureData closed = AppConfig.getGestureData(PIN);
		assertEquals(GestureData.GESTURE_CLOSED, closed.mGestureState);
		assertEquals(0, closed.mGestureWrongTimes);
		assertEquals("", AppConfig.getLoginInfo().jdPin);
		assertEquals("", RunningEnvironment.sLoginInfo.jdPin);
		assertTrue(lock.isFinishing());
		Intent error = shadowOf(lock).getNextStartedActivity();
		assertEquals(GestureErrorActivity.class.getName(), error.getComponent().getClassName());

		GestureErrorActivity dialog = Robolectric.buildActivity(GestureErrorActivity.class, error).setup().get();
		// With no type extra the error screen offers only OK, which leads to login; with type
		// forget it shows cancel as well.
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dialog.isFinishing());
		error.putExtra(GestureErrorActivity.EXTRA_TYPE, "forget");
		dialog = Robolectric.buildActivity(GestureErrorActivity.class, error).setup().get();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
	}

	@Test
	public void forgetSignsInAgainWithTheGestureClosedAndSwitchAccountKeepsIt() {
		openGesture("0125", 2);
		GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
		// The forget link starts the error screen with type forget.
		lock.findViewById(R.id.txt_forget_gesture).performClick();
		Intent forget = shadowOf(lock).getNextStartedActivity();
		assertEquals("forget", forget.getStringExtra(GestureErrorActivity.EXTRA_TYPE));
		GestureErrorActivity dialog = Robolectric.buildActivity(GestureErrorActivity.class, forget).setup().get();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());

		// Confirming closes the gesture and logs out, as five misses do, and starts login with the
		// main page as target_contxt; the lock screen and the error screen both finish.
		dialog.findViewById(R.id.btn_ok).performClick();
		GestureData closed = AppConfig.getGestureData(PIN);
		assertEquals(GestureData.GESTURE_CLOSED, closed.mGestureState);
		assertEquals(0, closed.mGestureWrongTimes);
		assertEquals("", AppConfig.getLoginInfo().jdPin);
		assertEquals("", RunningEnvironment.sLoginInfo.jdPin);
		Intent login = shadowOf(dialog).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), login.getStringExtra("target_contxt"));
		assertTrue(lock.isFinishing());
		assertTrue(dialog.isFinishing());

		// Logs back in and reopens the gesture to show how switching account differs: it logs out
		// and starts login but leaves the gesture open.
		login();
		openGesture("0125", 0);
		lock = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
		lock.findViewById(R.id.txt_change_account).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		assertEquals(GestureData.GESTURE_OPEN, AppConfig.getGestureData(PIN).mGestureState);
		assertEquals("", AppConfig.getLoginInfo().jdPin);
		assertTrue(lock.isFinishing());
	}
}
