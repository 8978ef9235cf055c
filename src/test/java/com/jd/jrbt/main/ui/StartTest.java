/*
 * Checks the launch path. The real Application class is created, and the splash shows its image
 * but starts nothing until the main looper advances 2 seconds. It then starts MainActivity and
 * finishes. A MainActivity built from that intent loads the portal page.
 */
package com.jd.jrbt.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.jd.jrbt.JRBTApplication;
import com.jd.jrbt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsItsImageThenOpensTheMainPage() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof JRBTApplication);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNotNull(((ImageView) splash.findViewById(R.id.splash_iv)).getDrawable());
		// getNextStartedActivity consumes the intent, so the later call sees only what the delay
		// started.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("https://portal.example/", shadowOf(main.webView).getLastLoadedUrl());
	}
}
