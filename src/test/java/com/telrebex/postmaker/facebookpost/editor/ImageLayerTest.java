/*
 * Drives the editor's image-layer flows end to end. Each picker button is clicked, then answer
 * checks which activity and request code the editor asked for and returns a one-colour PNG. The
 * layer's centre pixel then shows which picture landed where. Replace, crop and shape crop must
 * swap the picture of the current sticker instead of adding a layer, and a cancelled replace or
 * crop must leave the next pick as an add. The last test works the sticker panel: colour, hue,
 * opacity, rotation, zoom, duplicate and the delete handle.
 */
package com.telrebex.postmaker.facebookpost.editor;

import com.telrebex.postmaker.facebookpost.StartIfNeededShadow;
import static com.telrebex.postmaker.facebookpost.editor.Editor.answer;
import static com.telrebex.postmaker.facebookpost.editor.Editor.click;
import static com.telrebex.postmaker.facebookpost.editor.Editor.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.addlogo.AddLogoActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.crop.CropActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.BackgroundActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.CreatePosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.shapecrop.ShapeCropActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.ShapeStickerActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.StickerActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.TextArtStickerActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.stickers.ImageSticker;
import com.xiaopo.flying.sticker.Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: image layers from the pickers, and what the sticker panel does to them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartIfNeededShadow.class)
public class ImageLayerTest {

    /**
     * Every test picture is one colour, so the centre pixel identifies it; a 60 by 60 red picture
     * gives Color.RED at (30, 30).
     */
    static int colourOf(Sticker sticker) {
        Bitmap bitmap = ((BitmapDrawable) sticker.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static ImageSticker addSticker(CreatePosterActivity editor, int colour) throws Exception {
        click(editor, R.id.btnSticker);
        // The colour is in the file name, so each colour gets its own file.
        answer(editor, StickerActivity.class, 1011, Activity.RESULT_OK, new Intent().setData(picture("s" + colour + ".png", 60, 60, colour)));
        // The freshly added sticker is the current one.
        return (ImageSticker) editor.stickerView.getCurrentSticker();
    }

    @Test
    public void pickersAddReplaceAndCropImageLayersAndTheBackground() throws Exception {
        CreatePosterActivity editor = Editor.openBlank(600, 750);
        ImageSticker sticker = addSticker(editor, Color.RED);
        assertEquals(Color.RED, colourOf(sticker));

        click(editor, R.id.btnBackgroundImage);
        Intent asked = answer(editor, BackgroundActivity.class, 1010, Activity.RESULT_OK, new Intent().setData(picture("bg.png", 30, 40, Color.GREEN)));
        // The background picker is told the canvas width, 600 from openBlank.
        assertEquals(600, asked.getIntExtra("width", 0));
        // originalBitmap is now the 30 by 40 background picture.
        assertEquals(30, editor.originalBitmap.getWidth());

        // Made current so the replace below acts on this sticker.
        editor.stickerView.setCurrentSticker(sticker);
        click(editor, R.id.lay_sticker_replace);
        ShadowDialog.getLatestDialog().findViewById(R.id.lnr_shape).performClick();
        asked = answer(editor, ShapeStickerActivity.class, 1011, Activity.RESULT_OK, new Intent().setData(picture("blue.png", 60, 60, Color.BLUE)));
        assertTrue(asked.getBooleanExtra("isreplace", false));
        // A replace request carries isreplace and the sticker's current width.
        assertEquals(sticker.getCurrentWidth(), asked.getFloatExtra("width", 0), 0.01f);
        // Still one layer: the picture was swapped, not added.
        assertEquals(1, editor.stickerView.getStickerCount());
        assertEquals(Color.BLUE, colourOf(sticker));

        click(editor, R.id.lay_sticker_crop);
        click(editor, R.id.lnr_crop);
        asked = answer(editor, CropActivity.class, 69, Activity.RESULT_OK, new Intent().setData(picture("cyan.png", 50, 50, Color.CYAN)));
        // The crop request carries the sticker's picture as its data.
        assertNotNull(asked.getData());
        assertEquals(Color.CYAN, colourOf(sticker));

        click(editor, R.id.lnr_shapecrop);
        // Shape crop hands the bitmap over through the static PreferenceHelper.sharedBitmap, not
        // through the intent.
        assertNotNull(PreferenceHelper.sharedBitmap);
        answer(editor, ShapeCropActivity.class, 1016, Activity.RESULT_OK, new Intent().setData(picture("mag.png", 50, 50, Color.MAGENTA)));
        assertEquals(Color.MAGENTA, colourOf(sticker));
        assertEquals(1, editor.stickerView.getStickerCount());

        // Both permissions are granted before the two picker buttons below are clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        click(editor, R.id.btnAddImage);
        answer(editor, AddLogoActivity.class, 1011, Activity.RESULT_OK, new Intent().setData(picture("logo.png", 60, 60, Color.GRAY)));
        click(editor, R.id.btnTextArt);
        answer(editor, TextArtStickerActivity.class, 1011, Activity.RESULT_OK, new Intent().setData(picture("art.png", 60, 60, Color.DKGRAY)));
        // The swapped sticker plus the logo and the text art make three layers.
        assertEquals(3, editor.stickerView.getStickerCount());
    }

    @Test
    public void galleryPickInTheStickerPickerComesBackAsALayer() throws Exception {
        CreatePosterActivity editor = Editor.openBlank(600, 750);
        click(editor, R.id.btnSticker);
        // peek leaves the start queued, so answer can still pop it below.
        Intent asked = shadowOf(editor).peekNextStartedActivityForResult().intent;
        // Builds the real picker from the intent the editor sent.
        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class, asked).setup().get();
        assertTrue(picker.btn_gallery.isShown());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        picker.btn_gallery.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(1000, chooser.requestCode);
        // The gallery result makes the picker finish, and its result intent is what answer hands
        // back to the editor.
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture("y.png", 60, 60, Color.YELLOW)));
        assertTrue(picker.isFinishing());
        answer(editor, StickerActivity.class, 1011, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(Color.YELLOW, colourOf(editor.stickerView.getCurrentSticker()));
    }

    @Test
    public void aCancelledReplaceOrCropDoesNotTurnTheNextAddIntoAReplace() throws Exception {
        // A zero size is passed because none of these checks depend on the save size.
        CreatePosterActivity editor = Editor.openBlank(0, 0);
        ImageSticker sticker = addSticker(editor, Color.RED);
        click(editor, R.id.lay_sticker_replace);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing the dialog abandons the replace, so the next pick must add a layer.
        dialog.findViewById(R.id.img_close).performClick();
        ImageSticker added = addSticker(editor, Color.BLUE);

        click(editor, R.id.lay_sticker_crop);
        click(editor, R.id.lnr_crop);
        answer(editor, CropActivity.class, 69, Activity.RESULT_CANCELED, null);
        click(editor, R.id.btnShapes);
        // After the cancelled crop, this shape pick must also be added rather than replace the
        // current sticker.
        answer(editor, ShapeStickerActivity.class, 1011, Activity.RESULT_OK, new Intent().setData(picture("g.png", 60, 60, Color.GREEN)));

        // Red, blue and green layers, with the first two unchanged.
        assertEquals(3, editor.stickerView.getStickerCount());
        assertEquals(Color.RED, colourOf(sticker));
        assertEquals(Color.BLUE, colourOf(added));
    }

    @Test
    public void stickerPanelColoursFadesTurnsZoomsCopiesAndDeletes() throws Exception {
        CreatePosterActivity editor = Editor.openBlank(0, 0);
        // White, so a tint leaves exactly the chosen colour at the centre.
        ImageSticker sticker = addSticker(editor, Color.WHITE);
        Bitmap original = ((BitmapDrawable) sticker.getDrawable()).getBitmap();

        click(editor, R.id.lay_sticker_color);
        Editor.tap(editor.findViewById(R.id.rvStickerColor), 6); // after the "none" entry: #F44336
        assertEquals(Color.parseColor("#F44336"), colourOf(sticker));
        Editor.tap(editor.findViewById(R.id.rvStickerColor), 0);
        // Position 0 puts back the original bitmap object itself, not a copy.
        assertSame(original, ((BitmapDrawable) sticker.getDrawable()).getBitmap());
        click(editor, R.id.lay_sticker_hue);
        assertTrue(editor.isStickerHueMode);

        click(editor, R.id.lay_sticker_opacity);
        ((SeekBar) editor.findViewById(R.id.alpha_seekBar)).setProgress(100);
        // Progress 100 is expected to give alpha 100.
        assertEquals(100, sticker.getAlpha());
        click(editor, R.id.lay_sticker_rotation);
        ((SeekBar) editor.findViewById(R.id.seekBar_rotation)).setProgress(225);
        // Progress 225 is expected to give a 45-degree angle.
        assertEquals(45, sticker.getCurrentAngle(), 0.5f);

        SeekBar zoom = editor.findViewById(R.id.seekBar_zoom);
        click(editor, R.id.lay_sticker_Zoom);
        float width = sticker.getCurrentWidth();
        zoom.setProgress(80);
        // Called directly with fromUser true, since a SeekBar reports setProgress as a change not
        // made by the user.
        editor.onProgressChanged(zoom, 80, true);
        // Progress 80 is expected to widen the sticker by a factor of 1.05.
        assertEquals(width * 1.05f, sticker.getCurrentWidth(), 0.5f);
        // reopening the tab puts the bar back to 50 without zooming the sticker
        click(editor, R.id.lay_sticker_control);
        click(editor, R.id.lay_sticker_Zoom);
        assertEquals(width * 1.05f, sticker.getCurrentWidth(), 0.5f);

        click(editor, R.id.btn_duplicate);
        // The duplicate goes in at index 1, after the original.
        Sticker copy = editor.stickerView.getStickers().get(1);
        assertNotSame(sticker, copy);
        float[] at = corner(sticker);
        // The copy sits 10 pixels to the right of the original.
        assertEquals(at[0] + 10, corner(copy)[0], 0.5f);

        // the copy is current: its delete handle sits on its top-left corner
        float[] handle = corner(copy);
        long t = SystemClock.uptimeMillis();
        editor.stickerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, handle[0], handle[1], 0));
        editor.stickerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, handle[0], handle[1], 0));
        // The tap removes only the copy, leaving the original as the one layer.
        assertEquals(1, editor.stickerView.getStickerCount());
        assertSame(sticker, editor.stickerView.getStickers().get(0));
    }

    static float[] corner(Sticker sticker) {
        // The sticker's local origin, mapped through its matrix, is its top-left corner on the
        // view.
        float[] point = {0, 0};
        sticker.getMatrix().mapPoints(point);
        return point;
    }
}
