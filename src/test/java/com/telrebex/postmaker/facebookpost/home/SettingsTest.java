/*
 * Exercises the settings-side screens. SettingActivity and MoreAppsActivity are opened from the
 * home screen's header buttons, while FeedbackActivity, HowToUseActivity and AboutUsActivity are
 * also built directly. Each launch is read through Screens.nextStarted. When a test continues on
 * the new screen, the intent is passed to open, which checks the target class and builds the
 * activity from that same intent. Failed calls are simulated by calling onResult with a null
 * result.
 */
package com.telrebex.postmaker.facebookpost.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.setting.AboutUsActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.setting.FeedbackActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.setting.HowToUseActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.setting.MoreAppsActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.setting.SettingActivity;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings, help, feedback, about and more apps, reached from the home screen's header buttons. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Started once for the class so the help topics, feedback and more apps calls are answered by
     * BackendStandIn.
     */
    @BeforeClass
    public static void startBackend() {
        BackendStandIn.start();
    }

    /**
     * The component is checked first so a wrong launch fails naming the classes rather than with
     * an odd error during setup.
     */
    private static <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void settingsOpensHelpFeedbackAndAbout() {
        PosterActivity home = Screens.startHome();
        home.findViewById(R.id.btnsetting).performClick();
        SettingActivity settings = open(SettingActivity.class, Screens.nextStarted(home));
        // rows and screens are parallel arrays: the row id at each index must start the class at
        // the same index.
        int[] rows = {R.id.txt_howtouse, R.id.txt_feedback, R.id.txt_aboutus};
        Class<?>[] screens = {HowToUseActivity.class, FeedbackActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Every click is on the same settings activity; nextStarted consumes each intent, so
            // each pass sees only its own launch.
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), Screens.nextStarted(settings).getComponent().getClassName());
        }
    }

    @Test
    public void feedbackIsSentAndAnswered() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edt_name)).setText("Ann");
        ((EditText) feedback.findViewById(R.id.edt_email)).setText("ann@example.org");
        ((EditText) feedback.findViewById(R.id.edt_feedback)).setText("The gradient tab could use more colours.");
        feedback.findViewById(R.id.btn_submit).performClick();
        // The reply is asynchronous, so the test waits for any toast. On success the sender is
        // thanked by name and the name field is cleared.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank you, Ann"));
        assertEquals("", ((EditText) feedback.findViewById(R.id.edt_name)).getText().toString());
    }

    @Test
    public void feedbackWithAnEmptyFieldIsNotSent() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edt_email)).setText("ann@example.org");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Submitting with the name and feedback empty never creates the progress dialog, so the
        // field stays null.
        assertNull(feedback.progressDialog);
    }

    @Test
    public void howToUseListsTheHelpTopicsAndOpensOne() {
        HowToUseActivity help = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        RecyclerView list = help.findViewById(R.id.rv_howtouse);
        Screens.waitFor(() -> Screens.count(list) > 0);
        // Three help topics are listed; row 0 opens the base_url address followed by
        // help/template.html.
        assertEquals(3, Screens.count(list));
        Screens.clickRow(list, 0, 0);
        assertEquals(help.getString(R.string.base_url) + "help/template.html", Screens.nextStarted(help).getDataString());
    }

    @Test
    public void howToUseReportsAFailedCall() {
        HowToUseActivity help = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        // A null result with code 1 is a failed call: the load_failed toast appears and the
        // progress dialog is closed.
        help.onResult(null, 1);
        assertEquals(help.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(!help.progressDialog.isShowing());
    }

    @Test
    public void howToUseLeftWhileLoadingClosesItsDialog() {
        ActivityController<HowToUseActivity> controller = Robolectric.buildActivity(HowToUseActivity.class).setup();
        HowToUseActivity help = controller.get();
        // Destroying the screen while its load is pending must close the progress dialog.
        controller.pause().stop().destroy();
        assertTrue(!help.progressDialog.isShowing());
        help.onResult(null, 1); // the reply arriving late
        // No toast may appear for a result that arrives after the screen is gone.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutRatesTheAppInTheStore() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The rate row opens a market details link built from the app's own package name.
        about.findViewById(R.id.lnr_rateus).performClick();
        assertEquals("market://details?id=" + about.getPackageName(), Screens.nextStarted(about).getDataString());
    }

    @Test
    public void moreAppsListsTheAppsAndOpensOne() {
        PosterActivity home = Screens.startHome();
        home.findViewById(R.id.btnrate).performClick();
        MoreAppsActivity more = open(MoreAppsActivity.class, Screens.nextStarted(home));
        RecyclerView list = more.findViewById(R.id.rv_apps);
        Screens.waitFor(() -> Screens.count(list) > 0);
        assertEquals(2, Screens.count(list));
        // Row 1 opens the store link for the package that row lists, example.cards.
        Screens.clickRow(list, 1, 0);
        assertEquals("market://details?id=example.cards", Screens.nextStarted(more).getDataString());
    }
}
