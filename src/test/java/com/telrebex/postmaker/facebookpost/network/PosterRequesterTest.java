/*
 * Runs PosterRequester from a bare activity against the backend that BackendStandIn starts, and
 * records what its callback receives. request polls for up to ten seconds, sleeping 10 ms and
 * draining the main looper on each round, until the callback fires. The fields result and called
 * carry the callback's values back to the test.
 */
package com.telrebex.postmaker.facebookpost.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** PosterRequester against the backend stand-in: lists arrive decrypted, a failed call gives null. */
@RunWith(RobolectricTestRunner.class)
public class PosterRequesterTest {
    /**
     * The one-element array lets the lambda store the JSON it receives, and called tells a null
     * result apart from no call at all.
     */
    private final JSONObject[] result = new JSONObject[1];
    private boolean called;

    @BeforeClass
    public static void startBackend() {
        BackendStandIn.start();
    }

    private void request(String token, HashMap<String, String> params) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PosterRequester(activity, (json, id) -> { result[0] = json; called = true; }).request(token, params, 1);
        long deadline = System.currentTimeMillis() + 10_000;
        // If the deadline passes with no call, the method returns without error and the test's own
        // assertions fail.
        while (!called && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void categoryPostersArriveDecrypted() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", "12");
        request("wgB5e0TELq+Y4skzNSklkXrq3FO1rNHjJw/SGpqvzaFygWs7DKc31xD551fcE6N+", params);
        // The data is checked after decryption: status 1, two posters, and the first has id
        // "1201".
        assertEquals(1, result[0].getInt("status"));
        JSONArray data = result[0].getJSONArray("data");
        assertEquals(2, data.length());
        assertEquals("1201", data.getJSONObject(0).getString("id"));
    }

    @Test
    public void aFailedCallGivesNull() throws Exception {
        // With an unknown token and null params the callback still fires, and it receives null.
        request("no-such-call", null);
        assertEquals(true, called);
        assertNull(result[0]);
    }
}
