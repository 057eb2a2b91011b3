/*
 * Two waits the tests share. waitFor advances the main looper's clock in steps and sleeps briefly
 * so background work can finish, then reports whether the condition holds. awaitHttpRequests only
 * polls thread stacks. Neither throws on timeout, and an interrupt is rethrown as
 * IllegalStateException.
 */
package com.telrebex.postmaker.facebookpost;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The tests' one bounded wait: runs the main looper (its clock too) until the condition holds. */
public final class Looping {
    private Looping() {
    }

    /** Waits at most timeoutMs of real time, advancing the looper's clock stepMs at a time. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs, long stepMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The condition is checked once more after the loop, so a condition met on the last step
        // still returns true.
        return condition.getAsBoolean();
    }

    /**
     * Waits at most 10 seconds of real time, without running the looper, until no HTTP request of
     * the app's client is in flight, so none of a test's replies is posted to the next test.
     */
    public static void awaitHttpRequests() {
        long deadline = System.currentTimeMillis() + 10_000;
        // A request counts as in flight while any thread's stack holds a frame of
        // AsyncHttpRequest. The looper is not run here, so whatever those threads post stays
        // queued on it.
        while (Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals("com.loopj.android.http.AsyncHttpRequest")))
                && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
