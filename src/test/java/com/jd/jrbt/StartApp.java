/*
 * Walks the app from launch the way a device would, with the main looper advanced by hand so
 * delayed posts run only when the code idles it. Around each test, startStandIns and stopStandIns
 * bring up and tear down the local servers that StandIns starts. start() builds each activity from
 * the intent the previous one started, lets server replies land through awaitAnswers(), and prints
 * each screen with show(). signIn() runs last and only acts when a login system property is given.
 */
package com.jd.jrbt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.jrbt.main.ui.MainActivity;
import com.jd.jrbt.main.ui.SplashActivity;
import com.selroza.library.account.login.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.StandIns;

/**
 * Launcher example: plays the host's part. Robolectric creates the real Application, then this
 * starts the stand-in servers (stubs/server), launches SplashActivity, lets the splash delay pass,
 * follows the activity it starts and prints what the user sees, with any dialog showing over it.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Assigned in startStandIns and stopped in stopStandIns, once per test.
	 */
	private StandInServer server;

	@Before
	public void startStandIns() throws Exception {
		server = StandIns.start();
	}

	@After
	public void stopStandIns() {
		server.stop();
	}

	@Test
	public void start() {
		// setup() drives create, start and resume, so the splash's delayed start is posted but not
		// yet run.
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(activity);
		// Advancing the paused main looper by 2 seconds lets the splash delay fire, as StartTest
		// also relies on.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Each pass builds the started activity from its own intent, so extras reach it as they
		// would on a device.
		while (next != null) {
			activity = Robolectric.buildActivity(classOf(next), next).setup().get();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// Waits before printing, so a dialog raised by a server reply shows together with its
			// screen.
			awaitAnswers();
			show(activity);
			next = shadowOf(activity).getNextStartedActivity();
		}
		// Runs once the chain of started activities ends.
		signIn();
	}

	/**
	 * With -Dlogin=account:password (accounts in stubs/data/login-users.txt), then signs in as a
	 * user would on the login screen the relogin dialog opens, and shows the screen it leads to.
	 */
	private static void signIn() {
		// Split at the first colon, so "a:b:c" gives account "a" and password "b:c"; a value
		// without a colon makes substring(0, -1) throw.
		String login = System.getProperty("login");
		if (login == null) {
			return;
		}
		// The target_contxt extra names the activity LoginActivity opens after a successful login,
		// as LoginActivityTest checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("target_contxt", MainActivity.class.getName());
		Activity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		show(activity);
		((EditText) activity.findViewById(R.id.logon_account)).setText(login.substring(0, login.indexOf(':')));
		((EditText) activity.findViewById(R.id.logon_password)).setText(login.substring(login.indexOf(':') + 1));
		// Counted before the click, so the wait below ends on this attempt's toast even if its
		// text matches an earlier one.
		int toasts = ShadowToast.shownToastCount();
		activity.findViewById(R.id.logon_btn_logon).performClick();
		// The reply comes from another thread; Waiter idles the main looper every 20 ms and fails
		// after 10 seconds.
		Waiter.until(() -> ShadowToast.shownToastCount() > toasts);
		System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		// Only one further screen is shown; activities it starts in turn are not followed.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			show(Robolectric.buildActivity(classOf(next), next).setup().get());
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// getComponent() is null for an intent without an explicit component, which would
			// throw here.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the stand-ins' answers arrive: up to 3 s, less once a dialog shows. */
	private static void awaitAnswers() {
		// Polls every 20 ms, idling the main looper each time, and returns quietly if interrupted.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end && ShadowDialog.getLatestDialog() == null) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static void show(Activity activity) {
		System.out.println("== showing: " + activity.getClass().getSimpleName());
		// findViewById gives null when this screen's layout lacks the view, so each block prints
		// only what the screen has.
		TextView title = (TextView) activity.findViewById(R.id.title_tv);
		if (title != null) {
			System.out.println("   title: " + title.getText());
		}
		android.webkit.WebView web = (android.webkit.WebView) activity.findViewById(R.id.webview);
		if (web != null) {
			System.out.println("   page: " + shadowOf(web).getLastLoadedUrl());
			// The progress bar and error panel are expected in any layout that has the web view.
			android.widget.ProgressBar pb = (android.widget.ProgressBar) activity.findViewById(R.id.pb);
			System.out.println("   web view shown: " + web.isShown() + ", progress bar: "
					+ (pb.isShown() ? pb.getProgress() + "%" : "hidden") + ", error message shown: "
					+ activity.findViewById(R.id.ll_error_msg).isShown());
		}
		// The latest dialog may belong to an earlier screen, so a dismissed one is skipped through
		// isShowing().
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("   dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
	}

	private static void printTexts(View view) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A non-empty TextView is printed; indenting after each newline keeps multi-line text
		// aligned.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("      " + ((TextView) view).getText().toString().replace("\n", "\n      "));
		} else if (view instanceof ViewGroup) {
			// Depth-first in child order, so texts print in the order of the view tree.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
