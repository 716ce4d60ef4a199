/*
 * Lets a test wait on background work: poll the condition, run queued main-looper tasks, sleep 20
 * ms between rounds, and fail after fifteen seconds.
 */
package com.velravik.ipc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waiting for the app's worker threads in tests. */
final class Waits {

	/** Runs the main looper until done holds, fifteen seconds at most. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Tasks posted just as done turned true still run here.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
