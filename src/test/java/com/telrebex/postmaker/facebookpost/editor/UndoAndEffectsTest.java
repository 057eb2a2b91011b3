/*
 * Checks the editor's undo and redo history, the background blur and overlay effects, and the
 * colour picker round trip. The undo test moves a text sticker with raw touch presses, then steps
 * back and forth through the history by comparing the sticker's left corner. The effects test
 * compares background bitmaps by identity, then loads an overlay that is fetched over the network,
 * which is why the backend starts once for the class. The picker test takes the editor's started
 * intent, runs the picker on it, and delivers the picker's result back to the editor.
 */
package com.telrebex.postmaker.facebookpost.editor;

import com.telrebex.postmaker.facebookpost.StartIfNeededShadow;
import static com.telrebex.postmaker.facebookpost.editor.Editor.answer;
import static com.telrebex.postmaker.facebookpost.editor.Editor.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.CreatePosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PickColorActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.stickers.TextSticker;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Job 5: undo and redo, the background blur, the overlay effects and the colour picker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartIfNeededShadow.class)
public class UndoAndEffectsTest {

    @BeforeClass
    public static void startBackend() {
        // Started once for the class; the overlay download in the effects test needs it.
        BackendStandIn.start();
    }

    /**
     * Sends a raw down and then an up 10 ms later at (1, 1), not performClick, so buttons that
     * react to touch events move the sticker exactly one step per call.
     */
    static void press(CreatePosterActivity editor, int id) {
        View button = editor.findViewById(id);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static float left(TextSticker text) {
        // The sticker's x position is taken from the first value of its corner, using the helper
        // from the image tests.
        return ImageLayerTest.corner(text)[0];
    }

    @Test
    public void undoAndRedoStepThroughTheChangesInOrder() throws Exception {
        CreatePosterActivity editor = Editor.openBlank(0, 0);
        TextSticker text = TextLayerTest.addText(editor, "Step");
        float x0 = left(text);
        press(editor, R.id.btnRight);
        float x1 = left(text);
        press(editor, R.id.btnRight);
        float x2 = left(text);
        assertTrue(x0 < x1 && x1 < x2);

        // History after the two presses is add, move, move. Undo goes back to x1, undo again to
        // x0, redo to x1. Two more undos reach x0 and then undo the add itself, leaving no
        // stickers.
        click(editor, R.id.btn_undo);
        assertEquals(x1, left(text), 0.01f);
        click(editor, R.id.btn_undo);
        assertEquals(x0, left(text), 0.01f);
        click(editor, R.id.btn_redo);
        assertEquals(x1, left(text), 0.01f);
        click(editor, R.id.btn_undo);
        click(editor, R.id.btn_undo);
        assertEquals(0, editor.stickerView.getStickerCount());
        click(editor, R.id.btn_redo);
        // Redo brings back the same instance at x0, not a copy.
        assertSame(text, editor.stickerView.getStickers().get(0));
        assertEquals(x0, left(text), 0.01f);
    }

    @Test
    public void blurAndOverlayChangeTheBackground() throws Exception {
        CreatePosterActivity editor = Editor.openBlank(0, 0);
        // Kept so blur and undo can be checked by object identity.
        Bitmap original = editor.originalBitmap;
        RecyclerView effects = editor.findViewById(R.id.overlay_recylr);
        click(editor, R.id.btnBlur);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_blur).getVisibility());
        SeekBar blur = editor.findViewById(R.id.sk_blur_opacity);
        // Start and stop tracking wrap setProgress, the way a user drag does; the background is
        // compared only after tracking stops.
        editor.onStartTrackingTouch(blur);
        blur.setProgress(40);
        editor.onStopTrackingTouch(blur);
        assertNotSame(original, ((BitmapDrawable) editor.backgroundImage.getDrawable()).getBitmap());
        click(editor, R.id.btn_undo);
        // Undo restores the very same original bitmap and resets the blur bar to 0.
        assertSame(original, ((BitmapDrawable) editor.backgroundImage.getDrawable()).getBitmap());
        assertEquals(0, blur.getProgress());

        click(editor, R.id.btnEffect);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_effects).getVisibility());
        Editor.tap(effects, 2);
        ImageView overlay = editor.findViewById(R.id.trans_img);
        // The overlay at position 2 is downloaded and loaded asynchronously, so the test polls for
        // it to appear and then checks that o2.jpg was cached in the bgeffects folder.
        Editor.waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        File cached = new File(new PreferenceHelper(editor).getFolderPath(editor, "bgeffects"), "o2.jpg");
        assertTrue(cached.length() > 0);
        ((SeekBar) editor.findViewById(R.id.sk_overlay_opacity)).setProgress(30);
        // Overlay opacity progress 30 maps to a view alpha of 0.3.
        assertEquals(0.3f, overlay.getAlpha(), 0.001f);
        Editor.tap(effects, 0);
        // Position 0 removes the overlay, hiding its view.
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void colourPickedFromTheCanvasColoursTheText() throws Exception {
        CreatePosterActivity editor = Editor.openBlank(0, 0);
        TextSticker text = TextLayerTest.addText(editor, "Pick");
        click(editor, R.id.lay_colors_control);
        click(editor, R.id.btnpickcolor);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The request code is checked, and the same started intent is reused below to route the
        // result back to the editor.
        assertEquals(1012, started.requestCode);

        // the picker, as the editor starts it: the canvas (blue background) in sharedBitmap
        PickColorActivity picker = Robolectric.buildActivity(PickColorActivity.class, started.intent).setup().get();
        Editor.waitFor(() -> picker.pickImage.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // The touch lands at x = 2, halfway down the image, and is expected to pick a colour and
        // finish the picker with RESULT_OK.
        picker.pickImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, picker.pickImage.getHeight() / 2f, 0));
        picker.pickImage.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 2, picker.pickImage.getHeight() / 2f, 0));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Delivers the picker's result to the editor as a finished activity result; the text
        // colour changes and the text stays selected.
        shadowOf(editor).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(0xFF2288CC, text.getTextColor());
        assertSame(text, editor.stickerView.getCurrentSticker());
    }
}
