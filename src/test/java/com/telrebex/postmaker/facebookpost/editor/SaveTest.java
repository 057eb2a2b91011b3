/*
 * Covers the editor's save flow and its exit guard. The first test saves a 300 x 400 poster as HD
 * PNG, then checks the written file, the database rows, and the saved-poster screen's share,
 * re-edit and home buttons. Every later step depends on the poster id carried in the "myposterId"
 * extra. The second test checks the back-press order: an open panel closes first, then a confirm
 * dialog appears, and only "yes" quits, clears the editing flag and writes nothing.
 */
package com.telrebex.postmaker.facebookpost.editor;

import com.telrebex.postmaker.facebookpost.StartIfNeededShadow;
import static com.telrebex.postmaker.facebookpost.editor.Editor.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterTemplate;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TextLayer;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.CreatePosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.ImageSaveActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.RePosterEditViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 6: the save (file, rows, the saved-poster screen) and leaving without saving. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartIfNeededShadow.class)
public class SaveTest {

    @Test
    public void saveWritesTheImageAndTheRowsThenShowsTheSavedPoster() throws Exception {
        // The canvas size chosen here is the base for the HD check: 300 x 400 doubled gives the
        // 600 x 800 asserted on the saved file.
        CreatePosterActivity editor = Editor.openBlank(300, 400);
        ImageLayerTest.addSticker(editor, Color.RED);
        TextLayerTest.addText(editor, "Saved text");

        click(editor, R.id.btn_save);
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options instanceof AlertDialog);
        // PNG and HD are both picked before submit, so the file's extension and its doubled size
        // both come from these choices.
        options.findViewById(R.id.txt_png).performClick();
        options.findViewById(R.id.txt_hd).performClick();
        options.findViewById(R.id.btn_submit).performClick();
        // The save finishes asynchronously, so the test polls until the editor has queued its next
        // activity.
        Editor.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageSaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // The default 0 makes a missing extra fail the database lookups below instead of throwing.
        int id = next.getIntExtra("myposterId", 0);
        PosterDatabase database = new PosterDatabase(editor);
        PosterTemplate poster = database.getPoster(id);
        assertTrue(poster.getImagepath().endsWith(".png"));
        Bitmap image = BitmapFactory.decodeFile(poster.getImagepath());
        assertEquals(600, image.getWidth()); // HD: twice the chosen 300 x 400
        assertEquals(800, image.getHeight());
        // The stored save width stays at the chosen 300, not the 600 of the HD output.
        assertEquals(300, poster.getSavewidth());
        // One image sticker row and one text row are expected, matching the two layers added
        // above, and the text keeps its default black colour.
        assertEquals(1, database.getStickers(id).size());
        List<TextLayer> texts = database.getTextStickers(id);
        assertEquals("Saved text", texts.get(0).getText());
        assertEquals(Color.BLACK, texts.get(0).getColor());

        ImageSaveActivity saved = Robolectric.buildActivity(ImageSaveActivity.class, next).setup().get();
        // The saved screen shows the written file itself: its bitmap is 600 wide, as in the HD
        // output.
        assertEquals(600, ((android.graphics.drawable.BitmapDrawable) ((ImageView) saved.findViewById(R.id.img_poster)).getDrawable()).getBitmap().getWidth());
        click(saved, R.id.btn_share);
        // Share starts a chooser, so the ACTION_SEND intent is read from its EXTRA_INTENT, and the
        // image goes out as a content URI, not a file path.
        Intent share = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        click(saved, R.id.btn_reedit);
        Intent reedit = shadowOf(saved).getNextStartedActivity();
        assertEquals(RePosterEditViewActivity.class.getName(), reedit.getComponent().getClassName());
        // Re-edit must pass the same poster id back, so the editor reopens the poster that was
        // just saved.
        assertEquals(id, reedit.getIntExtra("myposterId", 0));
        click(saved, R.id.btn_home);
        assertEquals(PosterActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingClosesAPanelFirstThenAsksBeforeQuitting() throws Exception {
        CreatePosterActivity editor = Editor.openBlank(0, 0);
        // The flag is set by hand so the quit path can be seen to clear it.
        PreferenceHelper.isEditing = true;
        click(editor, R.id.btnEffect);
        // The first back press only closes the effects panel opened above; the editor stays open.
        editor.onBackPressed();
        assertEquals(android.view.View.GONE, editor.findViewById(R.id.lay_effects).getVisibility());

        editor.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_no).performClick();
        assertFalse(ask.isShowing());
        // "No" dismisses the dialog and keeps the editor running.
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(editor.isFinishing());
        assertFalse(PreferenceHelper.isEditing);
        // Quitting through "yes" leaves no poster rows in the database.
        assertEquals(0, new PosterDatabase(editor).getPosters().size());
    }
}
