/*
 * Runs the LaunchApp class through JUnitCore and prints each failure's message and stack trace to
 * standard output with LaunchApp's prefix. It exits with status 0 on success and 1 otherwise.
 */
package com.telrebex.postmaker.facebookpost;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's main class (pom execution run-app): runs LaunchApp and exits with its result.
 */
public class RunApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[launch] FAILED: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        // Robolectric leaves non-daemon threads behind: exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
