/*
 * Drives the app as a launcher would. It finds the launcher activity through the package manager
 * and builds it with Robolectric. Then, screen by screen, it waits until the screen has started
 * the next one, prints its visible view tree, and builds the started activity from that intent.
 * The walk ends at the first screen that starts no app screen, and that screen must show at least
 * one filled list. BackendStandIn is started once for the class, before any screen can ask it for
 * data.
 */
package com.telrebex.postmaker.facebookpost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start command: starts the backend stand-in, launches the manifest's launcher activity and
 * follows the app from screen to screen (the splash, then the home tab), printing what each shows.
 * Run with "mvn -q test -Dtest=LaunchApp" or "mvn -q test-compile exec:exec@run-app".
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @BeforeClass
    public static void startBackend() {
        BackendStandIn.start();
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        say("application = " + app.getClass().getName());
        // The same main-launcher intent both resolves the activity and starts it, as a home screen
        // would.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertTrue("the manifest names no launcher activity", !launchers.isEmpty());
        // When several activities claim the launcher category, only the first match is followed.
        String launcher = launchers.get(0).activityInfo.name;
        say("launcher activity = " + launcher);

        // setup() takes the activity through create, start, post-create, resume and visible before
        // the loop inspects it.
        Activity screen = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
        while (screen != null) {
            // This is an effectively final copy for the lambda, because screen is reassigned at
            // the end of each pass.
            Activity current = screen;
            // A screen is shown once its next screen is started or, for the last one, once its
            // lists are filled from the stand-in.
            waitFor(() -> nextScreen(current) != null || hasRows(current.getWindow().getDecorView()));
            say("screen " + current.getClass().getSimpleName() + (current.isFinishing() ? " (finishing)" : "") + " shows:");
            print(current.getWindow().getDecorView(), "  ");
            Intent next = nextScreen(current);
            if (next == null) {
                assertTrue("the last screen shows no list rows", hasRows(current.getWindow().getDecorView()));
                break;
            }
            // Takes off the queue the intent that nextScreen only peeked at.
            shadowOf(current).getNextStartedActivity();
            say(current.getClass().getSimpleName() + " started " + next.getComponent().getClassName());
            // The next screen is built from the intent that was started, so its extras reach it as
            // they would on a device; the earlier screen is left as it is.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
    }

    /** The app screen the activity started, if any; system screens (a permission request) are told and skipped. */
    static Intent nextScreen(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // An intent with no component is an implicit request to the system. It is consumed and the
        // next one is examined, so a permission prompt does not end the walk.
        while (next != null && next.getComponent() == null) {
            say(activity.getClass().getSimpleName() + " asked the system: " + next.getAction());
            shadowOf(activity).getNextStartedActivity();
            next = shadowOf(activity).peekNextStartedActivity();
        }
        return next;
    }

    /** Runs the main looper, its clock too, until the condition holds, for at most 10 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        // Each pass sleeps 10 ms of real time, so background threads such as HTTP replies can
        // progress, then runs 20 ms of looper time for posted and delayed main-thread work. On
        // timeout the method returns quietly and leaves the caller's own check to fail.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static boolean hasRows(View view) {
        // Only a shown RecyclerView with at least one child view counts, so an empty or hidden
        // list never ends the wait.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasRows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The visible views: class, id and text. */
    static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids print by their resource entry name. An id with no resource entry makes the
                // lookup throw, and it prints as the raw number instead.
                line.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" id=").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are escaped so that each view stays on one output line.
            line.append(" text=\"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
        }
        say(line.toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    static void say(String text) {
        // The prefix marks the walk's lines apart from the test runner's own output.
        System.out.println("[launch] " + text);
    }
}
