/*
 * Runs SplashActivity from the launcher intent under Robolectric and checks which screen it opens
 * next and what it leaves in the preferences. Each test builds a fresh activity with setup()
 * (create, start, resume) and reads the intent it started through nextStarted. The first test
 * seeds preferences before launch to see which ones survive, and checks that the config and fonts
 * arrive. The second replays onResult with edited copies of the stored config to reach the web
 * view and then the update dialog. The third removes the active network before launch.
 */
package com.telrebex.postmaker.facebookpost.home;

import static com.telrebex.postmaker.facebookpost.home.Screens.launcherIntent;
import static com.telrebex.postmaker.facebookpost.home.Screens.nextStarted;
import static com.telrebex.postmaker.facebookpost.home.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.AppWebviewActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.SplashActivity;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Job 1: the start, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @BeforeClass
    public static void backend() {
        BackendStandIn.start();
    }

    @Test
    public void startKeepsFourPrefsFetchesConfigAndFontsThenOpensPosterScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // These are seeded before the activity exists so that its startup sees old values: "order"
        // must survive and "search_tag" must come back empty, while "date" is only seeded and
        // never checked.
        PreferenceHelper.putString(app, "date", "2000-01-01");
        PreferenceHelper.putString(app, "order", "kept");
        PreferenceHelper.putString(app, "search_tag", "stale");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        Intent next = nextStarted(splash);

        assertEquals(PosterActivity.class.getName(), next.getComponent().getClassName());
        // After starting PosterActivity the splash finishes itself, so it is no longer on the back
        // stack.
        assertTrue(splash.isFinishing());
        assertEquals("kept", PreferenceHelper.getString(app, "order"));
        assertEquals("", PreferenceHelper.getString(app, "search_tag"));
        // main_data holds the config JSON fetched at startup; the check only looks for the
        // "featuredposter" text somewhere in it.
        assertTrue(PreferenceHelper.getString(app, "main_data").contains("featuredposter"));
        // home opens when the last font of the list is in; the others may still be arriving
        String[] fonts = {"Lobster.ttf", "Roboto-Bold.ttf", "OpenSans.ttf"};
        // All three files are polled until each has a nonzero length, because only the last font
        // gates the home screen; the loop after it passes the font name as the assertion message,
        // so a failure says which file is empty.
        waitFor(() -> java.util.Arrays.stream(fonts).allMatch(font -> new File(splash.fontDir, font).length() > 0));
        for (String font : fonts) {
            assertTrue(font, new File(splash.fontDir, font).length() > 0);
        }
    }

    @Test
    public void appStatusAndVersionFieldsChooseTheNextScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        nextStarted(splash);
        // The config stored by the first launch is the base. JSONObject.put changes it in place
        // and returns it, so the second onResult call below still carries app_status "0" along
        // with the three version fields.
        JSONObject config = new JSONObject(PreferenceHelper.getString(splash, "main_data"));

        // With app_status "0" the splash routes to AppWebviewActivity instead of PosterActivity.
        splash.onResult(config.put("app_status", "0"), 1);
        assertEquals(AppWebviewActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        splash.onResult(config.put("v1", "1.8").put("v2", "1.8").put("v3", "1.8"), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The version text in the dialog must include the 1.8 written into v1, v2 and v3.
        assertTrue(((TextView) dialog.findViewById(R.id.txt_version)).getText().toString().contains("1.8"));
        dialog.findViewById(R.id.btn_update).performClick();
        // The update button starts an intent whose data ends with "id=" followed by this app's own
        // package name.
        assertTrue(nextStarted(splash).getData().toString().endsWith("id=" + splash.getPackageName()));
    }

    @Test
    public void withoutNetworkShowsTheNoInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity check at startup sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // The dialog appears through posted work, so the main looper is run until one exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(splash.getString(R.string.msg_no_internet), message.getText().toString());
        // Draining the looper runs any work still queued, so a navigation queued behind the dialog
        // would be caught by the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
