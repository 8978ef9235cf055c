/*
 * Shows a full-screen splash image, then after delayMillis hands off to MainActivity through
 * SplashToMainRunnable.
 */
package com.jd.jrbt.main.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.jd.jrbt.R;
import com.selroza.library.base.BaseActivity;

public class SplashActivity extends BaseActivity {

	private ImageView splashView;

	private final int delayMillis = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		splashView = (ImageView) findViewById(R.id.splash_iv);

		splashView.setImageDrawable(getResources().getDrawable(
				R.drawable.splash));

		// The Handler is created on the main thread in onCreate, so the runnable runs there about
		// 2000 ms later.
		new Handler().postDelayed(new SplashToMainRunnable(this), delayMillis);

	}

}
