package com.jd.jrbt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jd.jrbt.main.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Launcher example: plays the host's part. Robolectric creates the real Application, then this
 * launches SplashActivity, lets the splash delay pass, follows the activity it starts and prints
 * what the user sees. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(activity);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(activity).getNextStartedActivity();
		while (next != null) {
			activity = Robolectric.buildActivity(classOf(next), next).setup().get();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			show(activity);
			next = shadowOf(activity).getNextStartedActivity();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void show(Activity activity) {
		System.out.println("== showing: " + activity.getClass().getSimpleName());
		TextView title = (TextView) activity.findViewById(R.id.title_tv);
		if (title != null) {
			System.out.println("   title: " + title.getText());
		}
		android.webkit.WebView web = (android.webkit.WebView) activity.findViewById(R.id.webview);
		if (web != null) {
			System.out.println("   page: " + shadowOf(web).getLastLoadedUrl());
		}
	}
}
