/*
 * Checks what CreatePosterActivity builds from each way it is started. From the preview, it reads
 * a stored "poster" JSON plus sticker and font files already on disk. From the Create tab, it
 * starts from a blank picture and a chosen size. The first test places those files with
 * PreferenceHelper, opens the editor, and waits for both layers. It then compares sizes and
 * positions in canvas units, where every template value is multiplied by canvasWidth / 1080, the
 * template width.
 */
package com.telrebex.postmaker.facebookpost.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.view.View;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.CreatePosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.stickers.ImageSticker;
import com.telrebex.postmaker.facebookpost.flyerdesign.stickers.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Job 1: the canvas, from each way the editor is started. */
@RunWith(RobolectricTestRunner.class)
public class CanvasTest {

    @Test
    public void templateFromThePreviewIsFittedWithItsBackgroundAndLayers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceHelper storage = new PreferenceHelper(app);
        // what the preview screen leaves behind: the sticker and the font files, the template text
        File stickers = new File(storage.getFolderPath(app, ".Stickers"));
        File fonts = new File(storage.getFolderPath(app, "fonts"));
        stickers.mkdirs();
        fonts.mkdirs();
        // The JSON names "uploads/sticker/star.png", and the test relies on the editor finding it
        // by file name in the .Stickers folder.
        Files.copy(new File(Editor.picture("star.png", 40, 40, Color.YELLOW).getPath()).toPath(), new File(stickers, "star.png").toPath());
        File font = new File(fonts, "MyFont.ttf");
        Files.copy(Editor.FONT.toPath(), font.toPath());
        storage.putString("poster", "{\"width\":1080,\"height\":1350,"
                + "\"backgroundInfo\":{\"backgroundColor\":\"#E53935\",\"backgroundImage\":\"\"},"
                + "\"stickerInfo\":[{\"stickerImage\":\"uploads/sticker/star.png\",\"xPos\":108,\"yPos\":270,\"width\":216,\"height\":270,\"angle\":0}],"
                + "\"textInfo\":[{\"text\":\"MEGA SALE\",\"color\":\"#FFFFFF\",\"size\":80,\"alignment\":3,\"isBold\":1,\"isItalic\":0,"
                + "\"isUnderLine\":1,\"angle\":0,\"xPos\":54,\"yPos\":675,\"fontPath\":\"fonts/My Font.ttf\"}]}");

        // An empty filepath means no background picture, so the background comes from
        // backgroundColor alone.
        CreatePosterActivity editor = Editor.open(new Intent().putExtra("isposter", true).putExtra("filepath", ""));
        // Two layers are expected, the image sticker first and the text sticker second, as the
        // indexes below assume.
        Editor.waitFor(() -> editor.stickerView.getStickerCount() == 2);

        // The canvas keeps the template's 1080:1350 shape, a ratio of 0.8, whatever its pixel
        // size.
        assertEquals(1080f / 1350f, editor.canvasWidth / editor.canvasHeight, 0.01f);
        assertEquals(1080, editor.saveWidth);
        assertEquals(0xFFE53935, ((ColorDrawable) editor.backgroundImage.getBackground()).getColor());
        // For example, a 540-wide canvas gives scale 0.5, so the sticker's width 216 becomes 108
        // and its xPos 108 becomes 54.
        float scale = editor.canvasWidth / 1080;
        ImageSticker image = (ImageSticker) editor.stickerView.getStickers().get(0);
        assertEquals(216 * scale, image.getWidth(), 2);
        float[] topLeft = {0, 0};
        // Mapping the origin through the sticker's matrix gives its top-left corner on the canvas.
        image.getMatrix().mapPoints(topLeft);
        assertEquals(108 * scale, topLeft[0], 2);
        TextSticker text = (TextSticker) editor.stickerView.getStickers().get(1);
        assertEquals("MEGA SALE", text.getText());
        assertEquals(Color.WHITE, text.getTextColor());
        assertEquals(80 * scale, text.getTextSize(), 0.5f);
        // The test expects alignment 3 to become ALIGN_OPPOSITE, and isBold 1 and isUnderLine 1 to
        // set both flags.
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, text.getTextAlign());
        assertTrue(text.isUnderline() && text.isBold());
        // the font the preview downloaded (it looks names up without their spaces), in bold
        assertEquals(font.getAbsolutePath(), text.getFontName());
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lnr_main_bottombar).getVisibility());
    }

    @Test
    public void blankCanvasFromTheCreateTabTakesThePictureAndTheChosenSize() throws Exception {
        // The picture is 200 by 250 while the chosen size is 1080 by 1350: the sticker view takes
        // the picture's pixel size, and the save size takes the extras.
        CreatePosterActivity editor = Editor.openBlank(1080, 1350);
        assertEquals(200, editor.stickerView.getLayoutParams().width);
        assertEquals(250, editor.stickerView.getLayoutParams().height);
        assertEquals(1080, editor.saveWidth);
        assertEquals(1350, editor.saveHeight);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btnBlur).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.progressBar).getVisibility());
    }
}
