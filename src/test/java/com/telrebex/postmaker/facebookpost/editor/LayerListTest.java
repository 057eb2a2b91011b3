/*
 * Drives the editor's layer panel under Robolectric through one scenario: a blank poster gets an
 * image sticker and then a text sticker from the sibling tests' helpers, the layer list is opened,
 * and its rows are used to lock, hide, reorder and select. Each action is checked against the
 * sticker view's own state rather than the row views. The steps depend on each other: the reorder
 * must come before the final tap, because that tap on row 1 is expected to select the text sticker
 * and open the text panel.
 */
package com.telrebex.postmaker.facebookpost.editor;

import com.telrebex.postmaker.facebookpost.StartIfNeededShadow;
import static com.telrebex.postmaker.facebookpost.editor.Editor.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.CreatePosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.stickers.ImageSticker;
import com.telrebex.postmaker.facebookpost.flyerdesign.stickers.TextSticker;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Job 4: the layer list (StickerListFragment): lock, hide, select, reorder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartIfNeededShadow.class)
public class LayerListTest {

    @Test
    public void layerListLocksHidesSelectsAndReorders() throws Exception {
        CreatePosterActivity editor = Editor.openBlank(0, 0);
        ImageSticker image = ImageLayerTest.addSticker(editor, Color.RED);
        TextSticker text = TextLayerTest.addText(editor, "Layer");

        click(editor, R.id.btn_layer);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_container).getVisibility());
        RecyclerView rows = editor.editorFragment.dragListView.getRecyclerView();
        // Rows are laid out asynchronously, so the test polls until the holder at position 1
        // exists; reading positions 0 or 1 before that would return null.
        Editor.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, rows.getAdapter().getItemCount());

        // Row 0 is bound to the image sticker, the first one added, so its lock and eye buttons
        // act on the image.
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(R.id.img_lock).performClick();
        assertTrue(image.isLocked());
        first.findViewById(R.id.img_eye).performClick();
        assertTrue(image.isHidden());
        // Hiding shows up as a sticker alpha of 0, not only as the hidden flag.
        assertEquals(0, image.getAlpha());

        // dropping the first row below the second (what DragListView reports at the end of a drag)
        DragListView.DragListListener listener = ReflectionHelpers.getField(editor.editorFragment.dragListView, "mDragListListener");
        // The listener is called directly with from 0 and to 1; both list slots are then checked,
        // so a real swap is proved and not just a removal.
        listener.onItemDragEnded(0, 1);
        assertSame(text, editor.stickerView.getStickers().get(0));
        assertSame(image, editor.stickerView.getStickers().get(1));

        // Tapping a row's touch area selects its sticker and closes the panel, which happens
        // later, so the test polls until the container is GONE.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.touch_rel).performClick();
        Editor.waitFor(() -> editor.findViewById(R.id.lay_container).getVisibility() == View.GONE);
        assertSame(text, editor.stickerView.getCurrentSticker());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_TextMain).getVisibility());
    }
}
