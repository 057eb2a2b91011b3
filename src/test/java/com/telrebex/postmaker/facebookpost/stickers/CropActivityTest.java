/*
 * Starts CropActivity with a picture Uri from Pickers.picture as the intent data and drives the
 * CropFragment placed in crop_container. open waits for the bitmap to load. done clicks
 * buttonDone, waits for the activity to finish and decodes the file named by the result Uri. Some
 * tests set static fields of PreferenceHelper before opening, since the screen reads those rather
 * than extras. The others cover the mode buttons, the flips, a file that is not a picture,
 * recreation and back.
 */
package com.telrebex.postmaker.facebookpost.stickers;

import static com.telrebex.postmaker.facebookpost.stickers.Pickers.picture;
import static com.telrebex.postmaker.facebookpost.stickers.Pickers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.crop.CropActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragment.CropFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Job 2: the crop screen, started with the data Uri and the static flags its callers set. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    private CropActivity crop;
    private CropFragment fragment;

    @Before
    public void permission() {
        // INTERNET is granted to the application before every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /**
     * The picture is written to the cache directory at the requested size, and the fragment is
     * looked up by its container id.
     */
    private void open(int width, int height) throws Exception {
        Uri source = picture(RuntimeEnvironment.getApplication().getCacheDir(), width, height);
        crop = Robolectric.buildActivity(CropActivity.class, new Intent().setData(source)).setup().get();
        fragment = (CropFragment) crop.getSupportFragmentManager().findFragmentById(R.id.crop_container);
        waitFor(() -> fragment.cropImageView.getImageBitmap() != null);
    }

    /**
     * Requires RESULT_OK and a result Uri whose path names a decodable image file.
     */
    private Bitmap done() {
        fragment.buttonDone.performClick();
        waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getData().getPath());
    }

    @Test
    public void backgroundCropKeepsThePosterRatioWithTheModeBarHidden() throws Exception {
        // as BackgroundActivity sets them for a background
        PreferenceHelper.stickerWidth = 1080;
        // A 1080:1920 ratio is 0.5625 on a 400x400 picture: the height is held at 400, so the
        // width is 400 × 1080 / 1920 = 225.
        PreferenceHelper.stickerHeight = 1920;
        PreferenceHelper.isBackgroundCrop = true;
        open(400, 400);
        // For a background crop the mode bar tabBar is hidden.
        assertEquals(View.GONE, fragment.tabBar.getVisibility());
        Bitmap out = done();
        assertEquals(225, out.getWidth());
        assertEquals(400, out.getHeight());
        // The flag is cleared after the crop, so the next caller starts without it.
        assertFalse(PreferenceHelper.isBackgroundCrop);
    }

    @Test
    public void eachModeButtonSetsItsRatio() throws Exception {
        // as PosterActivity starts it: no flags, every mode on offer
        open(400, 200);
        assertEquals(View.VISIBLE, fragment.tabBar.getVisibility());
        assertEquals(View.VISIBLE, fragment.buttonStandard.getVisibility());
        // Each button is paired with its expected width-to-height ratio. buttonCustom gives 7/5,
        // buttonFitImage gives 2 because the picture is 400x200, and buttonCircle gives 1. The
        // ratios are compared within 0.01, and the button's resource name labels any failure.
        Object[][] modes = {{R.id.button1_1, 1f}, {R.id.button3_4, 0.75f}, {R.id.button4_3, 4 / 3f},
                {R.id.button9_16, 9 / 16f}, {R.id.button16_9, 16 / 9f}, {R.id.buttonCustom, 7 / 5f},
                {R.id.buttonFitImage, 2f}, {R.id.buttonCircle, 1f}};
        for (Object[] mode : modes) {
            crop.findViewById((Integer) mode[0]).performClick();
            RectF frame = fragment.cropImageView.getActualCropRect();
            assertEquals(crop.getResources().getResourceEntryName((Integer) mode[0]),
                    (Float) mode[1], frame.width() / frame.height(), 0.01f);
        }
    }

    @Test
    public void horizontalFlipMirrorsLeftAndRightAndKeepsTheCrop() throws Exception {
        open(400, 200); // left half red, right half blue
        // On the 400x200 picture the 1:1 mode gives a 200x200 crop, as the size asserts below
        // show.
        fragment.button1x1.performClick();
        crop.findViewById(R.id.buttonflipHOrizontal).performClick();
        Bitmap out = done();
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());
        // After the flip, pixel 10 near the left edge is blue (ARGB FF0000FF) and pixel 190 near
        // the right edge is red, so the colours have swapped sides.
        assertEquals(0xFF0000FF, out.getPixel(10, 100));
        assertEquals(0xFFFF0000, out.getPixel(190, 100));
        // another mode than the one it opened with: a replaced layer keeps the picture's size
        assertTrue(PreferenceHelper.replaceAsNewSticker);
    }

    @Test
    public void failedCropTakesTheSpinnerDown() throws Exception {
        File note = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        // A text file in the cache directory gives a data Uri that cannot be decoded as a picture.
        Files.write(note.toPath(), "not a picture".getBytes());
        crop = Robolectric.buildActivity(CropActivity.class, new Intent().setData(Uri.fromFile(note))).setup().get();
        fragment = (CropFragment) crop.getSupportFragmentManager().findFragmentById(R.id.crop_container);
        fragment.buttonDone.performClick();
        // The test waits for a dialog that was shown and then dismissed, and the activity must not
        // finish.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(crop.isFinishing());
    }

    @Test
    public void turningTheScreenShowsThePictureAgain() throws Exception {
        Uri source = picture(RuntimeEnvironment.getApplication().getCacheDir(), 400, 200);
        // The controller is kept so that the same screen can be recreated.
        ActivityController<CropActivity> screen = Robolectric.buildActivity(CropActivity.class, new Intent().setData(source)).setup();
        fragment = (CropFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.crop_container);
        waitFor(() -> fragment.cropImageView.getImageBitmap() != null);
        // recreate() destroys and rebuilds the activity, so the fragment is looked up again
        // instead of reusing the reference from the destroyed instance.
        crop = screen.recreate().get();
        fragment = (CropFragment) crop.getSupportFragmentManager().findFragmentById(R.id.crop_container);
        waitFor(() -> fragment.cropImageView.getImageBitmap() != null);
        assertNotNull(fragment.cropImageView.getImageBitmap());
        // After recreation the result still spans the full 400-pixel width of the picture.
        assertEquals(400, done().getWidth());
    }

    @Test
    public void flipBeforeThePictureHasLoadedLeavesTheScreenOpen() throws Exception {
        File note = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        Files.write(note.toPath(), "not a picture".getBytes());
        crop = Robolectric.buildActivity(CropActivity.class, new Intent().setData(Uri.fromFile(note))).setup().get();
        fragment = (CropFragment) crop.getSupportFragmentManager().findFragmentById(R.id.crop_container);
        // Both flips are pressed while no bitmap has loaded; the bitmap stays null and the screen
        // stays open.
        crop.findViewById(R.id.buttonflipHOrizontal).performClick();
        crop.findViewById(R.id.buttonflipVertically).performClick();
        assertNull(fragment.cropImageView.getImageBitmap());
        assertFalse(crop.isFinishing());
    }

    @Test
    public void backCancelsTheCrop() throws Exception {
        open(100, 100);
        // img_back finishes the activity with RESULT_CANCELED and no result intent.
        crop.findViewById(R.id.img_back).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertNull(shadowOf(crop).getResultIntent());
    }
}
