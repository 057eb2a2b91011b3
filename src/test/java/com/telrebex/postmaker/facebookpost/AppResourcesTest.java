/*
 * Checks under Robolectric that the application object is an App and that the app's string and
 * colour resources resolve to their expected values. Passing shows that the app's R class and
 * merged resources are on the test classpath.
 */
package com.telrebex.postmaker.facebookpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own R and resources APK load under Robolectric, with the manifest's application. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
    @Test
    public void appResourcesAndApplicationLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertEquals("Poster Maker", app.getString(R.string.app_name));
        assertEquals(0xFF2288CC, app.getColor(R.color.colorPrimary));
    }
}
