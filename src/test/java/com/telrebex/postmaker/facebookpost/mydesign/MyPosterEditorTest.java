/*
 * Opens the design from SavedPosters.save in MyPosterEditorActivity by its "myposterId" extra,
 * waits until its stickerView holds both layers, and saves with the same two clicks a user makes.
 * One test checks that the layers come back as they were saved and that saving replaces the old
 * poster row with one under a new id. The other test makes inserts into tbl_poster fail with an
 * SQLite trigger and checks that the old row, its layers and its files all remain.
 */
package com.telrebex.postmaker.facebookpost.mydesign;

import static com.telrebex.postmaker.facebookpost.mydesign.SavedPosters.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TextLayer;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.ImageSaveActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.MyPosterEditorActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.stickers.ImageSticker;
import com.telrebex.postmaker.facebookpost.flyerdesign.stickers.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/** Job 2: MyPosterEditorActivity, opened as RePosterEditViewActivity opens it, reopens and re-saves a design. */
@RunWith(RobolectricTestRunner.class)
public class MyPosterEditorTest {
    private PosterDatabase db;
    private int id;
    private MyPosterEditorActivity editor;

    @Before
    public void openSavedDesign() throws Exception {
        db = new PosterDatabase(RuntimeEnvironment.getApplication());
        id = SavedPosters.save(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPosterEditorActivity.class).putExtra("myposterId", id);
        editor = Robolectric.buildActivity(MyPosterEditorActivity.class, intent).setup().get();
        // stickerView is filled asynchronously, so the setup waits until it exists and holds 2
        // stickers: the image at index 0 and the text at index 1.
        waitFor(() -> editor.stickerView != null && editor.stickerView.getStickerCount() == 2);
    }

    /** Save button, then the format dialog's submit, as the user saves. */
    private void save() {
        // The second click goes to the latest dialog, which the first click opened.
        editor.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void reopensTheLayersAsSavedAndSavesThemBackInItsPlace() throws Exception {
        ImageSticker image = (ImageSticker) editor.stickerView.getStickers().get(0);
        TextSticker text = (TextSticker) editor.stickerView.getStickers().get(1);
        // Both layers come back hidden, and the text keeps bold and italic both as flags and in
        // its typeface style.
        assertTrue(image.isHidden() && text.isHidden());
        assertEquals("Hello", text.getText());
        assertTrue(text.isBold() && text.isItalic());
        assertEquals(Typeface.BOLD_ITALIC, text.getTypeface().getStyle());

        save();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageSaveActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isreedit", false));
        int newId = next.getIntExtra("myposterId", 0);
        // The save writes a new poster and removes the old one: the old id now reads null and the
        // table holds a single row.
        assertNull(db.getPoster(id));
        assertEquals(1, db.getPosters().size());
        assertEquals(1, db.getStickers(newId).get(0).getIsShow());
        TextLayer layer = db.getTextStickers(newId).get(0);
        assertEquals("Hello", layer.getText());
        // With each flag stored as 1, the product bold × italic × isShow is 1 × 1 × 1 = 1.
        assertEquals(1, layer.getBold() * layer.getItalic() * layer.getIsShow());
        // the default format is JPG: the saved image is JPEG
        try (InputStream in = new FileInputStream(db.getPoster(newId).getImagepath())) {
            // The first two bytes, FF and D8, are the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void aFailedSaveLosesNothing() {
        // The sticker path is read before the save attempt so the file can be checked afterwards.
        String sticker = db.getStickers(id).get(0).getFilepath();
        // the poster table refuses new rows, as a full disk would
        db.getWritableDatabase().execSQL("CREATE TRIGGER refuse BEFORE INSERT ON tbl_poster BEGIN SELECT RAISE(ABORT, 'full'); END");
        save();
        // The failure is reported with the toast "Please try again", so the test waits for that
        // text.
        waitFor(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));

        // After the failure no screen is started, and the original row, its one image layer, its
        // one text layer, the sticker file and the sample image all remain.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertNotNull(db.getPoster(id));
        assertEquals(1, db.getStickers(id).size());
        assertEquals(1, db.getTextStickers(id).size());
        assertTrue(new File(sticker).exists() && new File(db.getPoster(id).getSampleiImage()).exists());
    }
}
