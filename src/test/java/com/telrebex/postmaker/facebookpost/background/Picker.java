/*
 * Test helpers that open the background picker as the editors do and drive it the way a user
 * would. All waiting goes through waitFor, which hands the condition to Looping.waitFor and fails
 * with "timed out" when that returns false. Starts made with startActivityIfNeeded are read from
 * the static ShadowStartIfNeeded.started list: open clears it, and nextStarted takes the oldest
 * entry. Lists are tapped with raw touch events, and tab pages are found by their fragment tags
 * once their views exist.
 */
package com.telrebex.postmaker.facebookpost.background;

import com.telrebex.postmaker.facebookpost.Looping;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.BackgroundActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Opens the background picker as the editors do and drives it the way the user does. */
final class Picker {
    private Picker() {
    }

    /** CreatePosterActivity.onBackgroundButtonClick: the poster's size; isreplace for a layer. */
    static Intent editorIntent(int width, int height) {
        // Only the size extras are set here; callers add isreplace or IsStart themselves.
        return new Intent(RuntimeEnvironment.getApplication(), BackgroundActivity.class)
                .putExtra("height", height).putExtra("width", width);
    }

    static BackgroundActivity open(Intent intent) {
        // The static record outlives each test, so it is cleared here before this screen can start
        // anything.
        ShadowStartIfNeeded.started.clear();
        return Robolectric.buildActivity(BackgroundActivity.class, intent).setup().get();
    }

    /** Opens the picker and waits for its tabs. */
    static BackgroundActivity openWithTabs(Intent intent) {
        BackgroundActivity activity = open(intent);
        TabLayout tabs = activity.findViewById(R.id.tab_category);
        // The tab strip becomes visible only once the categories have loaded.
        waitFor(() -> tabs.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Idles the main looper (advancing the clock) until done, for the network and disk work. */
    static void waitFor(BooleanSupplier done) {
        assertTrue("timed out", Looping.waitFor(done, 15_000, 50));
    }

    /** Lets the screen run on for a while (to see that nothing more happens). */
    static void idle(int millis) {
        // The end time is fixed once, before waiting, and the looper keeps running until the clock
        // passes it.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Selects a tab and returns its page's fragment once its view exists. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(BackgroundActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tab_category)).getTabAt(position).select();
        Fragment[] page = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Pager pages carry tags that end in ":" plus the position; a non-null view skips
                // pages whose views were destroyed.
                if (f.getView() != null && f.getTag() != null && f.getTag().endsWith(":" + position)) {
                    page[0] = f;
                }
            }
            return page[0] != null;
        });
        // The cast is unchecked, so asking for the wrong fragment type fails only where the caller
        // uses the result.
        return (T) page[0];
    }

    /** Waits until the list shows at least count rows. */
    static void waitForRows(RecyclerView list, int count) {
        // The row at count - 1 must also be laid out, so that tapRow can find it by position.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count
                && list.getLayoutManager().findViewByPosition(count - 1) != null);
    }

    /** A finger tap on a row (the lists listen for item touches, not clicks). */
    static void tapRow(RecyclerView list, int position) {
        // This is null when the row is not laid out, so callers wait with waitForRows first.
        View row = list.getLayoutManager().findViewByPosition(position);
        // getX and getY are relative to the list, so the tap lands at the row's centre in the
        // list's own coordinates.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event uses the same down time and comes 40 ms later, forming one short tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The next screen the picker starts for a result (it uses startActivityIfNeeded). */
    static Intent nextStarted() {
        waitFor(() -> !ShadowStartIfNeeded.started.isEmpty());
        // The oldest start is removed first, so successive calls return starts in the order they
        // were made.
        return ShadowStartIfNeeded.started.remove(0);
    }
}
