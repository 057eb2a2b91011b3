/*
 * Writes values through both the instance form and the static form of PreferenceHelper from one
 * activity. It reads them back from a second activity through every form, including the
 * no-argument constructor, which shows that all forms share one store.
 */
package com.telrebex.postmaker.facebookpost.network;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every form the screens use reads and writes one store. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {
    @Test
    public void valueWrittenBySplashIsReadByTheOtherScreens() {
        // create() alone is enough, because the helper only needs a context.
        Activity splash = Robolectric.buildActivity(Activity.class).create().get();
        // SplashActivity.onResult: prefs.putString("main_data", ...); checkAppState: static putString
        new PreferenceHelper(splash).putString("main_data", "{\"status\":1}");
        // The static write is read back below with the three-argument getString, whose last
        // argument is a default of "".
        PreferenceHelper.putString(splash, "isShowFirstTime", "1");

        Activity home = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals("{\"status\":1}", new PreferenceHelper(home).getString("main_data")); // PosterActivity
        assertEquals("{\"status\":1}", PreferenceHelper.getString(home, "main_data"));      // HomeFragment
        assertEquals("1", PreferenceHelper.getString(home, "isShowFirstTime", ""));          // PosterActivity back
        // The no-argument helper reads the same value without being given any context.
        assertEquals("{\"status\":1}", new PreferenceHelper().getString("main_data"));       // no-arg helpers
        // an absent key reads "" (callers compare with "")
        assertEquals("", new PreferenceHelper(home).getString("search_tag"));
    }
}
