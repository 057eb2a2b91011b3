/*
 * Helpers shared by the category tests. loadMainData fetches a reply through PosterRequester and
 * saves it under "main_data". It depends on waitFor, because the request's callback only arrives
 * while the main looper is advanced. row and count read a RecyclerView: row forces measure and
 * layout so holders exist, and count reports the adapter's size.
 */
package com.telrebex.postmaker.facebookpost.category;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Waiting on the stand-in, and "main_data" as SplashActivity stores it. */
final class CategoryTestSupport {
    private static final String APP_DATA = "tZI/iZJzorvJzH/N2QecBs0KC/vaBxXo39/CyP0y08dzcqGm1W2RD4lCze9mDMVp";

    static void loadMainData() {
        // A bare Activity, set up only to serve as the requester's host and as the Context for the
        // preference write.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the lambda hand the reply back; it stays null until the callback
        // fires.
        JSONObject[] reply = new JSONObject[1];
        new PosterRequester(host, (json, tag) -> reply[0] = json).request(APP_DATA, null, 1);
        waitFor(() -> reply[0] != null);
        // reply[0] is non-null here, since waitFor fails the test rather than returning without
        // it.
        PreferenceHelper.putString(host, "main_data", reply[0].toString());
    }

    static void waitFor(BooleanSupplier condition) {
        // The limit is wall-clock time; each pass also moves the main looper's clock by 50 ms, so
        // delayed posts run too.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // An exact 1080 by 20000 measure lays out many rows at once, so holders exist for
        // positions far down; a position that still doesn't fit gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static int count(RecyclerView list) {
        // -1 tells "no adapter yet" apart from an empty adapter's 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
