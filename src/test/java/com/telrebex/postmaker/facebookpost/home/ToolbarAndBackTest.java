/*
 * Checks PosterActivity's header buttons, its back key handling, the notification permission
 * request and its app-open ads, with the home screen started through the Screens helpers against
 * the running backend. Clicks go through the activity's view binding, and the screen each click
 * opens is read with nextStarted. The back test follows currentTab and the visibility of container
 * and frameCategory. The ad test keeps an ActivityController so it can stop and restart the same
 * activity, and watches the appOpenAd field of App.appOpenManager.
 */
package com.telrebex.postmaker.facebookpost.home;

import static com.telrebex.postmaker.facebookpost.home.Screens.nextStarted;
import static com.telrebex.postmaker.facebookpost.home.Screens.startHome;
import static com.telrebex.postmaker.facebookpost.home.Screens.startHomeController;
import static com.telrebex.postmaker.facebookpost.home.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.PosterCategoryFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AppOpenManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.App;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.setting.MoreAppsActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.setting.SettingActivity;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 7: the header buttons, the back key, the notifications permission and the app-open ads. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarAndBackTest {

    @BeforeClass
    public static void backend() {
        BackendStandIn.start();
    }

    @Test
    public void headerButtonsOpenSettingsAndMoreApps() {
        PosterActivity home = startHome();
        // Opening home requests exactly one permission, POST_NOTIFICATIONS, before any button is
        // touched.
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);

        home.binding.btnSetting.performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // btnSetting and the toolbar's settingButton both lead to SettingActivity; btnRate opens
        // MoreAppsActivity.
        home.binding.toolbarInclude.settingButton.performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        home.binding.btnRate.performClick();
        assertEquals(MoreAppsActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void backReturnsToHomeThenLeavesTheApp() {
        PosterActivity home = startHome();
        home.binding.bottomBarInclude.btnCategory.performClick();
        // The category tab loads PosterCategoryFragment into frame_category through a fragment
        // transaction, so the test waits for it before checking that container is hidden.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_category) instanceof PosterCategoryFragment);
        assertEquals(View.GONE, home.binding.container.getVisibility());

        home.onBackPressed();
        // The first back from the category tab switches to tab 1, shows container again and hides
        // frameCategory, without finishing the activity.
        assertEquals(1, home.currentTab);
        assertEquals(View.VISIBLE, home.binding.container.getVisibility());
        assertEquals(View.GONE, home.binding.frameCategory.getVisibility());
        assertFalse(home.isFinishing());

        home.onBackPressed(); // the first back on home ever stays
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void everyReturnToTheAppShowsAnAppOpenAd() {
        ActivityController<PosterActivity> home = startHomeController();
        AppOpenManager ads = ((App) home.get().getApplication()).appOpenManager;
        leaveAndReturn(home); // nothing loaded yet: this return loads one
        // Loading happens asynchronously, so the test polls until an ad object is stored.
        waitFor(() -> ads.appOpenAd != null);

        // Two rounds show that each return uses up the loaded ad and stores a different instance;
        // assertNotSame compares by identity, not by content.
        for (int i = 0; i < 2; i++) {
            AppOpenAd loaded = ads.appOpenAd;
            leaveAndReturn(home); // shown (the stand-in closes it at once), then the next one loads
            waitFor(() -> ads.appOpenAd != null && ads.appOpenAd != loaded);
            assertNotSame(loaded, ads.appOpenAd);
        }
    }

    /**
     * Moves the activity to the background and back the way the process lifecycle sees it: pause
     * and stop, a second of looper time, then restart and resume.
     */
    private static void leaveAndReturn(ActivityController<PosterActivity> home) {
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the process lifecycle's ON_STOP delay
        home.restart().resume(); // restart: onRestart, then onStart once
        // The final idle runs the work queued by the return, such as showing the ad and starting
        // the next load.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
