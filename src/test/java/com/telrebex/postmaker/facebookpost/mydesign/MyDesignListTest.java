/*
 * Saves one design through SavedPosters.save, lists the posters from PosterDatabase in a
 * PosterCardAdapter inside a bare AppCompatActivity, and clicks views on the first card. click
 * performs the click, drains the main looper and returns the intent that was started, if any. The
 * tests then compare intents, database rows and files on disk. Duplicate and delete both confirm
 * through the latest dialog and wait for the adapter count to change. The last test shows that the
 * list only shrinks once the main looper runs.
 */
package com.telrebex.postmaker.facebookpost.mydesign;

import static com.telrebex.postmaker.facebookpost.mydesign.SavedPosters.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.PosterCardAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterTemplate;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.StickerItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.ImageSaveActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.RePosterEditViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Set;

/** Job 1: the My Design list (PosterCardAdapter, as MyDesignFragment builds it) and its card menu. */
@RunWith(RobolectricTestRunner.class)
public class MyDesignListTest {
    private AppCompatActivity activity;
    private PosterDatabase db;
    private RecyclerView list;
    /**
     * The poster id returned by SavedPosters.save; every test acts on this row.
     */
    private int id;

    @Before
    public void listOneDesign() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        db = new PosterDatabase(activity);
        id = SavedPosters.save(activity);
        list = new RecyclerView(activity);
        // The RecyclerView gets a layout manager and becomes the content view so that it lays out
        // its rows; the setup then waits for the view holder at position 0.
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(new PosterCardAdapter(activity, db.getPosters()));
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
    }

    /**
     * Always clicks inside the row at position 0. getNextStartedActivity removes the intent it
     * returns, so each started intent is read once, and null comes back when the click started
     * nothing.
     */
    private Intent click(int viewId) {
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void cardAndMenuOpenTheirScreensAndShareTheSavedImage() throws Exception {
        Intent card = click(R.id.lnr_posterview);
        assertEquals(RePosterEditViewActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(id, card.getIntExtra("myposterId", 0));
        Intent preview = click(R.id.action_preview);
        assertEquals(ImageSaveActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(id, preview.getIntExtra("myposterId", 0));
        assertEquals(RePosterEditViewActivity.class.getName(), click(R.id.action_reedit).getComponent().getClassName());

        // The share action starts a chooser, so the actual send intent is carried in its
        // EXTRA_INTENT extra.
        Intent send = click(R.id.action_share).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through the app's file provider authority, and reading the Uri
        // through the content resolver must give exactly the bytes of the saved image file.
        assertEquals("com.telrebex.postmaker.facebookpost.fileprovider", stream.getAuthority());
        byte[] saved = Files.readAllBytes(new File(db.getPoster(id).getImagepath()).toPath());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(saved, readAll(in));
        }
    }

    @Test
    public void duplicateCopiesThePosterAndEveryLayerUnderANewId() {
        click(R.id.action_duplicate);
        // The duplicate confirmation dialog also uses btnDelete as its confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // After duplication there are exactly two posters, so the one whose id differs from the
        // original is the copy.
        PosterTemplate copy = null;
        for (PosterTemplate p : db.getPosters()) {
            if (p.getId() != id) {
                copy = p;
            }
        }
        // The copy gets its own sample image and sticker file paths, while the text, the isShow
        // value of 1 (the layers hidden in SavedPosters.save) and the matrix are carried over
        // unchanged.
        assertNotEquals(db.getPoster(id).getSampleiImage(), copy.getSampleiImage());
        assertEquals(1, db.getTextStickers(copy.getId()).size());
        assertEquals("Hello", db.getTextStickers(copy.getId()).get(0).getText());
        StickerItem image = db.getStickers(copy.getId()).get(0);
        assertNotEquals(db.getStickers(id).get(0).getFilepath(), image.getFilepath());
        assertEquals(1, image.getIsShow());
        assertEquals(db.getStickers(id).get(0).getMatrix(), image.getMatrix());
    }

    @Test
    public void deleteRemovesTheRowsAndTheFiles() {
        // The file paths are read before deleting, because the rows that hold them are gone
        // afterwards.
        PosterTemplate poster = db.getPoster(id);
        String sticker = db.getStickers(id).get(0).getFilepath();
        click(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);

        assertNull(db.getPoster(id));
        assertEquals(0, db.getStickers(id).size() + db.getTextStickers(id).size());
        // The sticker file, the background image and the sample image must all be gone from disk.
        assertFalse(new File(sticker).exists() || new File(poster.getBgImage()).exists() || new File(poster.getSampleiImage()).exists());
    }

    @Test
    public void deleteShrinksTheListOnlyOnTheMainThread() throws Exception {
        // A snapshot of the threads taken before the delete, so that the join below waits only on
        // workers this delete started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        click(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        // the worker's database and file work, while the main thread runs nothing
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only new threads named "MyHandlerThread" are joined, each for at most 20 seconds.
            if (!before.contains(thread) && thread.getName().equals("MyHandlerThread")) {
                thread.join(20_000);
            }
        }
        // The worker has finished but the main looper has not run, so the adapter still counts 1;
        // the removal from the list is posted to the main thread, and the idle call brings the
        // count to 0.
        assertEquals(1, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Copies the stream in 8192-byte chunks until read returns -1, then returns all the bytes
     * read.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
