/*
 * Shared helpers for the home tests. startHome builds SplashActivity from a launcher intent, takes
 * the intent it starts, and tears the splash down. It then builds PosterActivity from that intent
 * and waits until the home tab's poster list has rows. Every wait goes through waitFor, which
 * drives the main looper under a ten-second limit, and clickRow and nextStarted build on it.
 * nextStarted removes the intent it returns, so each launch can be read only once.
 */
package com.telrebex.postmaker.facebookpost.home;

import com.telrebex.postmaker.facebookpost.Looping;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

import java.util.function.BooleanSupplier;

/** The home tests' way in: the app from its launcher activity, against the backend stand-in. */
final class Screens {

    /** Runs the main looper (its clock too) until the condition holds, for at most 10 seconds. */
    static void waitFor(BooleanSupplier condition) {
        Looping.waitFor(condition, 10_000, 20);
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The activity the given one starts next (waits for it). */
    static Intent nextStarted(Activity activity) {
        // peek leaves the intent queued while waiting; get then removes it, so a second call waits
        // for a later launch.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(activity.getClass().getSimpleName() + " started nothing", next);
        return next;
    }

    /** Splash, then the screen it opens with the intent it sends, its home tab filled. */
    static PosterActivity startHome() {
        return startHomeController().get();
    }

    static ActivityController<PosterActivity> startHomeController() {
        // The toolbar's blinking button repeats its fade forever; Robolectric's own runner for view
        // animations would spin on it. Real view animations only advance when views are drawn.
        ShadowView.setUseRealViewAnimations(true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        // The intent the splash screen sends is reused as is, so the home screen gets the extras
        // the splash screen gave it.
        Intent next = nextStarted(splash.get());
        // The splash is taken through pause, stop and destroy so its lifecycle ends before the
        // home activity is built.
        splash.pause().stop().destroy(); // it has finished itself
        ActivityController<PosterActivity> home = Robolectric.buildActivity(PosterActivity.class, next).setup();
        // startHome returns only once the home tab's rv_poster adapter has rows, so tests can act
        // on the featured templates at once.
        waitFor(() -> count(home.get().findViewById(com.telrebex.postmaker.facebookpost.R.id.frame_home)
                .findViewById(com.telrebex.postmaker.facebookpost.R.id.rv_poster)) > 0);
        return home;
    }

    /**
     * The unchecked cast means a wrong target type fails at the caller's assignment. The result is
     * null while no fragment is attached to the frame.
     */
    static <T extends Fragment> T fragment(PosterActivity activity, int frameId) {
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentById(frameId);
        return fragment;
    }

    /**
     * Takes a View so findViewById results pass straight in, but the view must be a RecyclerView;
     * a list without an adapter counts as zero rows.
     */
    static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Lays the list out at the row and clicks the row's view with the id, or taps the row for 0. */
    static void clickRow(RecyclerView list, int position, int viewId) {
        // An off-screen row has no view holder, so the list is scrolled and laid out first.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        if (viewId != 0) {
            row.findViewById(viewId).performClick();
        } else {
            // With id 0 a down and up pair is sent to the RecyclerView at the row's centre, in the
            // list's coordinates, so the list's own touch handling decides which row was hit.
            long t = SystemClock.uptimeMillis();
            float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Idling afterwards runs whatever the click posted to the main thread before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
