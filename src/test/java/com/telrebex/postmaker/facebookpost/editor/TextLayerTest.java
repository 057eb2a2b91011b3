/*
 * Tests text layers: adding through the text dialog, refusing blank input, re-editing the same
 * sticker, and styling it from the text panel. The two static helpers drive the dialog that is
 * currently showing, and the other test classes reuse them to add text. The styling test copies a
 * font file into the app's fonts folder before the editor opens, so the font list includes it. It
 * then walks the font, colour, style, spacing, opacity, rotation and zoom controls, checking each
 * result on the sticker.
 */
package com.telrebex.postmaker.facebookpost.editor;

import static com.telrebex.postmaker.facebookpost.editor.Editor.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.view.View;
import android.widget.SeekBar;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.CreatePosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.stickers.TextSticker;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.FitEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Job 2: text layers, added through the dialog and styled with the text panel. */
@RunWith(RobolectricTestRunner.class)
public class TextLayerTest {

    /** Types the text into the add/edit dialog and presses Add; returns the dialog. */
    static Dialog typeText(String text) {
        // Acts on whichever dialog was opened last, so the caller must open the add or edit dialog
        // first; the dialog is returned so callers can check whether it closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((FitEditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(text);
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        return dialog;
    }

    /**
     * The new sticker becomes the current one, so it is read back from the sticker view instead of
     * searched for.
     */
    static TextSticker addText(CreatePosterActivity editor, String text) {
        click(editor, R.id.btnAddText);
        typeText(text);
        return (TextSticker) editor.stickerView.getCurrentSticker();
    }

    @Test
    public void emptyTextIsRefusedThenTextIsAddedAndEdited() throws Exception {
        CreatePosterActivity editor = Editor.openBlank(0, 0);
        click(editor, R.id.btnAddText);
        // Text made only of spaces is refused: a toast is shown, the dialog stays open, and no
        // sticker is added.
        Dialog dialog = typeText("   ");
        assertEquals("Please enter text here.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, editor.stickerView.getStickerCount());

        // The same dialog is still showing, so typing again reuses it and this time the sticker is
        // added.
        typeText("Hello");
        assertFalse(dialog.isShowing());
        TextSticker text = (TextSticker) editor.stickerView.getCurrentSticker();
        assertEquals("Hello", text.getText());
        // A new text layer defaults to black, size 30 and centred.
        assertEquals(Color.BLACK, text.getTextColor());
        assertEquals(30, text.getTextSize(), 0);
        assertEquals(Layout.Alignment.ALIGN_CENTER, text.getTextAlign());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_TextMain).getVisibility());

        click(editor, R.id.lay_edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog is pre-filled with the current text.
        assertEquals("Hello", ((FitEditText) edit.findViewById(R.id.auto_fit_edit_text)).getText().toString());
        typeText("Hello world");
        // Editing changes the existing sticker in place; the count stays at 1.
        assertEquals(1, editor.stickerView.getStickerCount());
        assertEquals("Hello world", text.getText());
    }

    @Test
    public void textPanelSetsFontColourStyleSpacingOpacityAndAngle() throws Exception {
        // The font goes into the folder the app reads fonts from, and it is copied before
        // openBlank, so the font list is built with it present. The test expects this font at
        // position 1.
        File font = new File(new PreferenceHelper(RuntimeEnvironment.getApplication())
                .getFolderPath(RuntimeEnvironment.getApplication(), "fonts"), "Serif.ttf");
        font.getParentFile().mkdirs();
        // Files.copy throws if the target already exists, so this relies on a fresh folder for
        // each run.
        Files.copy(Editor.FONT.toPath(), font.toPath());
        CreatePosterActivity editor = Editor.openBlank(0, 0);
        TextSticker text = addText(editor, "hello world");

        click(editor, R.id.lay_fonts_control);
        Editor.waitFor(() -> editor.fontList.findViewHolderForAdapterPosition(1) != null);
        editor.fontList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_text).performClick();
        assertEquals(font.getAbsolutePath(), text.getFontName());

        click(editor, R.id.lay_colors_control);
        Editor.tap(editor.findViewById(R.id.rvTextColor), 5);
        assertEquals(Color.parseColor("#F44336"), text.getTextColor());

        click(editor, R.id.lay_text_style_control);
        click(editor, R.id.btnBoldFont);
        click(editor, R.id.btnItalicFont);
        click(editor, R.id.btnUnderlineFont);
        assertTrue(text.isBold() && text.isItalic() && text.isUnderline());
        assertEquals(Typeface.BOLD_ITALIC, text.getTypeface().getStyle());
        // The capitals button toggles: first press gives "HELLO WORLD", second gives "Hello World
        // " with a trailing space, as asserted.
        click(editor, R.id.btnCapitalFont);
        assertEquals("HELLO WORLD", text.getText());
        click(editor, R.id.btnCapitalFont);
        assertEquals("Hello World ", text.getText());
        click(editor, R.id.btnRightFont);
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, text.getTextAlign());

        ((SeekBar) editor.findViewById(R.id.seekLetterSpacing)).setProgress(50);
        assertEquals(1f, text.getLetterSpacing(), 0.001f);
        ((SeekBar) editor.findViewById(R.id.seekLineSpacing)).setProgress(20);
        assertEquals(20, text.getLineSpacingValue(), 0);
        ((SeekBar) editor.findViewById(R.id.seekBar2)).setProgress(128);
        assertEquals(128, text.getAlpha());
        ((SeekBar) editor.findViewById(R.id.seekBar_text_rotation)).setProgress(210);
        assertEquals(30, text.getCurrentAngle(), 0.5f);
        float width = text.getCurrentWidth();
        click(editor, R.id.lay_text_zoom);
        SeekBar zoom = editor.findViewById(R.id.seekBar_text_zoom);
        // The listener is called directly with fromUser true; progress 51 is expected to scale the
        // current width by 1.05, and the sticker stays selected afterwards.
        editor.onProgressChanged(zoom, 51, true);
        assertEquals(width * 1.05f, text.getCurrentWidth(), 0.5f);
        assertSame(text, editor.stickerView.getCurrentSticker());
    }
}
