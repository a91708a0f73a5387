/*
 * Lets real network threads and the paused Robolectric main looper take turns: each 20 ms real
 * sleep is followed by advancing the looper clock 20 ms, so Volley's posted callbacks get to run.
 */
package com.fenrebex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part in tests and the start: Volley's answers reach the app through the main looper. */
public final class Host {
    /** Runs the main looper, its clock going with real time, until the condition holds or the time is up. */
    public static void until(long millis, BooleanSupplier condition) throws InterruptedException {
        // Returns quietly on timeout, so callers must assert afterwards; a condition that is never
        // true simply waits the whole time.
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
