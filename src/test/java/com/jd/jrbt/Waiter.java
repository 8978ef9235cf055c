package com.jd.jrbt;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, for answers that arrive from other threads. */
public class Waiter {

	public static void until(BooleanSupplier condition) {
		// Ten seconds of wall-clock time. The looper is idled between checks, so callbacks that
		// worker threads post to the main thread get to run.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
