/*
 * Drives the create tab in Robolectric. Each test opens the tab with the bottom bar's create
 * button and waits for CreateFragment to attach in frame_create_own. It then taps a size row and
 * accepts the rewarded-video prompt through watchVideo before anything else happens. Row 0 leads
 * to a custom size dialog whose width and height fields are checked on every press of its create
 * button, while the other rows go straight to CreatePosterActivity. The started intent is read
 * with Screens.nextStarted, which consumes it, so each test checks only the launch it caused.
 */
package com.telrebex.postmaker.facebookpost.home;

import static com.telrebex.postmaker.facebookpost.home.Screens.clickRow;
import static com.telrebex.postmaker.facebookpost.home.Screens.count;
import static com.telrebex.postmaker.facebookpost.home.Screens.fragment;
import static com.telrebex.postmaker.facebookpost.home.Screens.nextStarted;
import static com.telrebex.postmaker.facebookpost.home.Screens.startHome;
import static com.telrebex.postmaker.facebookpost.home.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.CreateFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.CreatePosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: the create tab's sizes, the rewarded-ad dialog, the custom size dialog, the blank canvas. */
@RunWith(RobolectricTestRunner.class)
public class CreateTabTest {

    /**
     * Runs once for the class, before any test builds an activity, so the screens' network calls
     * are answered by BackendStandIn.
     */
    @BeforeClass
    public static void backend() {
        BackendStandIn.start();
    }

    /**
     * Accepts the rewarded-ad dialog now showing by pressing its positive button, then runs the
     * looper until that dialog is replaced or closed. Callers rely on this wait so that their next
     * getLatestDialog returns the custom size dialog rather than the ad prompt.
     */
    private static void watchVideo() {
        AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Comparing by identity with the captured dialog covers both outcomes: a newer dialog
        // becoming the latest, or the same one closing with no successor.
        waitFor(() -> ShadowDialog.getLatestDialog() != ad || !ad.isShowing());
    }

    @Test
    public void customSizeIsCheckedThenABlankCanvasOfThatSizeOpens() {
        PosterActivity home = startHome();
        home.binding.bottomBarInclude.btnCreate.performClick();
        waitFor(() -> fragment(home, R.id.frame_create_own) != null);
        CreateFragment tab = fragment(home, R.id.frame_create_own);
        // Six built-in size rows; nullSizeEntryIsAnEmptyRow appends its extra entry at index 6,
        // just past them.
        assertEquals(6, count(tab.binding.recyclerView));

        // View id 0 makes clickRow tap the middle of the row; row 0 is the custom size entry.
        clickRow(tab.binding.recyclerView, 0, 0);
        watchVideo();
        AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText width = custom.findViewById(R.id.edt_width);
        EditText height = custom.findViewById(R.id.edt_height);
        // With both fields empty only the width error is checked, so width is validated first.
        custom.findViewById(R.id.btn_create).performClick();
        assertEquals("please enter width", String.valueOf(width.getError()));
        width.setText("600");
        // A height of only spaces counts as empty, as the error assertion below shows.
        height.setText("  ");
        custom.findViewById(R.id.btn_create).performClick();
        assertEquals("please enter height", String.valueOf(height.getError()));
        height.setText("499");
        // A height of 499 passes the empty check but the dialog stays open, so the value itself is
        // refused; 700 is then accepted and the dialog closes.
        custom.findViewById(R.id.btn_create).performClick();
        assertTrue(custom.isShowing());
        height.setText("700");
        custom.findViewById(R.id.btn_create).performClick();
        assertFalse(custom.isShowing());

        // The editor gets isposter false, a file Uri to the blank canvas, and the height as an int
        // extra. The file is decoded with inJustDecodeBounds, which reads only its size, to
        // confirm it is 600 pixels wide.
        Intent editor = nextStarted(home);
        assertEquals(CreatePosterActivity.class.getName(), editor.getComponent().getClassName());
        assertFalse(editor.getBooleanExtra("isposter", true));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(editor.getData().getPath(), size);
        assertEquals(600, size.outWidth);
        assertEquals(700, editor.getIntExtra("height", 0));
    }

    @Test
    public void listedSizeOpensItsCanvasAfterTheVideo() {
        PosterActivity home = startHome();
        home.binding.bottomBarInclude.btnCreate.performClick();
        waitFor(() -> fragment(home, R.id.frame_create_own) != null);
        CreateFragment tab = fragment(home, R.id.frame_create_own);

        clickRow(tab.binding.recyclerView, 2, 0); // Instagram Story
        watchVideo();

        Intent editor = nextStarted(home);
        // A listed size sends its dimensions, here 1080 by 1920, as width and height extras with
        // no custom dialog in between.
        assertEquals(1080, editor.getIntExtra("width", 0));
        assertEquals(1920, editor.getIntExtra("height", 0));
    }

    @Test
    public void customSizeTooLargeToAllocateOpensNothing() {
        PosterActivity home = startHome();
        home.binding.bottomBarInclude.btnCreate.performClick();
        waitFor(() -> fragment(home, R.id.frame_create_own) != null);
        CreateFragment tab = fragment(home, R.id.frame_create_own);

        clickRow(tab.binding.recyclerView, 0, 0);
        watchVideo();
        AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.edt_width)).setText("50000");
        ((EditText) custom.findViewById(R.id.edt_height)).setText("50000");
        // Earlier launches are cleared so the null check below can only reflect this click.
        shadowOf(home).clearNextStartedActivities();
        custom.findViewById(R.id.btn_create).performClick();

        // A 50000 by 50000 canvas closes the dialog yet starts nothing, so a failed bitmap
        // allocation ends without opening the editor.
        assertFalse(custom.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void nullSizeEntryIsAnEmptyRow() {
        PosterActivity home = startHome();
        home.binding.bottomBarInclude.btnCreate.performClick();
        waitFor(() -> fragment(home, R.id.frame_create_own) != null);
        CreateFragment tab = fragment(home, R.id.frame_create_own);

        // Null goes straight into the adapter's backing list and is announced at index 6,
        // exercising the row binding for a missing entry.
        tab.customData.getData().add(null);
        tab.binding.recyclerView.getAdapter().notifyItemInserted(6);
        tab.binding.recyclerView.scrollToPosition(6);
        // scrollToPosition only requests a layout; the wait lets the new row be bound before it is
        // read.
        waitFor(() -> tab.binding.recyclerView.findViewHolderForAdapterPosition(6) != null);
        View row = tab.binding.recyclerView.findViewHolderForAdapterPosition(6).itemView;
        // A null entry binds with its size label hidden instead of failing.
        assertEquals(View.GONE, row.findViewById(R.id.txt_size).getVisibility());
    }
}
