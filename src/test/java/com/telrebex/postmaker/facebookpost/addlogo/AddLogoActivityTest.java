/*
 * Opens AddLogoActivity under Robolectric, walks its four tabs and checks each way a picture
 * reaches the editor: from My Art files, from the image search page served by BackendStandIn, or
 * from the camera or the gallery. A pick always goes to CropActivity for a result, and the crop's
 * answer comes back as this screen's result just before it finishes. StartIfNeededShadow makes the
 * screen's startActivityIfNeeded calls show up as started-for-result intents. Each test ends by
 * waiting for in-flight HTTP requests, so no reply lands in the next test.
 */
package com.telrebex.postmaker.facebookpost.addlogo;

import com.telrebex.postmaker.facebookpost.Looping;
import com.telrebex.postmaker.facebookpost.StartIfNeededShadow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.addlogo.AddLogoActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.crop.CropActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.gallery.MyArtFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.gallery.PatternImageFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.gallery.PixabayFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.gallery.PixabayImageFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.gallery.TabPagerAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** The add-a-picture screen, started as the editors start it (request 1011). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartIfNeededShadow.class)
public class AddLogoActivityTest {
    /**
     * The screen that open made; the helpers below use it, so they are valid only after open has
     * run.
     */
    private AddLogoActivity screen;

    @BeforeClass
    public static void backend() {
        BackendStandIn.start();
    }

    @After
    public void noRequestOutlivesTheTest() {
        Looping.awaitHttpRequests();
    }

    /**
     * Runs before each test, after that test's application exists, so the helper is made for the
     * current application.
     */
    @Before
    public void app() {
        // the app's first screens make the PreferenceHelper that later no-arg ones use
        new PreferenceHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Fails the test with "timed out" after 10 seconds of real time, advancing the looper 20 ms
     * per step.
     */
    static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", Looping.waitFor(condition, 10_000, 20));
    }

    private AddLogoActivity open(Intent intent) {
        // setClass adds the component and keeps the extras the caller put in the intent.
        intent.setClass(RuntimeEnvironment.getApplication(), AddLogoActivity.class);
        screen = Robolectric.buildActivity(AddLogoActivity.class, intent).setup().visible().get();
        return screen;
    }

    private File myArt() {
        // Resolves the My Art folder through the same PreferenceHelper call the screen uses, with
        // the ".AddLogo" name.
        return new File(new PreferenceHelper().getFolderPath(screen, ".AddLogo"));
    }

    private static void png(File file) throws IOException {
        // Parent folders are made first, so files can go into app folders that the screen has not
        // created yet.
        file.getParentFile().mkdirs();
        // A real 40×30 PNG, so the code under test can decode it as it would a picture.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Selects the tab and returns its page's fragment. */
    private Fragment page(int position) {
        ((TabLayout) screen.findViewById(R.id.tab_category)).getTabAt(position).select();
        // Idling runs the page switch that the tab selection posted, so the ViewPager has added
        // the page's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // Looks the page up by the tag FragmentPagerAdapter gives its pages,
        // android:switcher:<pager id>:<position>.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private static int count(RecyclerView list) {
        // Returns 0 while the fragment has not yet set an adapter, so waits can poll the list from
        // the start.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The crop the screen starts for a picked picture; the crop's result goes back to the editor. */
    private void cropAndReturn(Uri picked) {
        // The crop must be the very next intent started for a result; this takes it off the queue.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(69, crop.requestCode);
        // The crop receives the picked file's Uri as its data, and the check below requires that
        // this file exists.
        assertEquals(picked, crop.intent.getData());
        assertTrue(new File(picked.getPath()).isFile());
        // The cropped file is never written; only its Uri travels back as the crop's result.
        Uri cropped = Uri.fromFile(new File(screen.getCacheDir(), "scv.png"));
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(cropped));
        // Answering the crop makes the screen finish at once, with RESULT_OK and the cropped Uri
        // as its own result.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(cropped, shadowOf(screen).getResultIntent().getData());
    }

    private void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks a row of the latest AlertDialog's list by position; the idle then runs whatever
        // the click posted.
        dialog.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsShowThePageOfTheirTitle() {
        open(new Intent());
        TabLayout tabs = screen.findViewById(R.id.tab_category);
        TabPagerAdapter adapter = (TabPagerAdapter) ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter();
        Class<?>[] pages = {MyArtFragment.class, PatternImageFragment.class, PixabayImageFragment.class, PixabayFragment.class};
        String[] titles = {"My Art", "Gallery", "Pixabay", "Pexels"};
        // Pages are checked by class through the adapter, so the check does not need any page to
        // be shown.
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertEquals(pages[i], adapter.getItem(i).getClass());
        }
    }

    @Test
    public void myArtPictureIsCroppedToTheReplacedLayerAndReturned() throws IOException {
        // MyPosterEditorActivity's replace: isreplace plus the layer's size in PreferenceHelper
        PreferenceHelper.stickerWidth = 300;
        PreferenceHelper.stickerHeight = 200;
        open(new Intent().putExtra("isreplace", true));
        // Two files, the older dated a minute back, so the order of the list is known.
        File older = new File(myArt(), "AddLogo1.png"), newer = new File(myArt(), "AddLogo2.png");
        png(older);
        png(newer);
        older.setLastModified(System.currentTimeMillis() - 60_000);
        RecyclerView list = page(0).getView().findViewById(R.id.rv_image);
        // refresh is called after both files exist, so the list is loaded with them.
        MyArtFragment.refresh();
        // Waiting for the view holder at position 1 means both rows are laid out, not only
        // counted.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, count(list));
        // Position 0 is expected to hold the newer file, which is why cropAndReturn below expects
        // AddLogo2.png.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_pixabuy).performClick();
        // The replace flag is already set in PreferenceHelper when the crop starts.
        assertTrue(PreferenceHelper.isReplaceCrop);
        cropAndReturn(Uri.fromFile(newer));
    }

    @Test
    public void deleteRemovesTheFileAfterTheConfirmation() throws IOException {
        open(new Intent());
        File art = new File(myArt(), "AddLogo1.png");
        png(art);
        RecyclerView list = page(0).getView().findViewById(R.id.rv_image);
        MyArtFragment.refresh();
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The delete icon only opens a confirmation dialog; the file is still there until
        // btnDelete is clicked.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(art.exists());
        confirm.findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(art.exists());
        // Once the only file is gone, the list is empty and the no-image view shows.
        assertEquals(0, count(list));
        assertEquals(View.VISIBLE, page(0).getView().findViewById(R.id.img_noimage).getVisibility());
    }

    @Test
    public void imageSearchPagesAndAPickIsDownloadedCroppedAndReturned() {
        open(new Intent());
        // Page 2 is the image search page, whose paging state the test reads through page and
        // response.
        PixabayImageFragment fragment = (PixabayImageFragment) page(2);
        View page = fragment.getView();
        RecyclerView browse = page.findViewById(R.id.rv_image), found = page.findViewById(R.id.rv_search_image);
        // Waits for the first page of browse results, at least four rows.
        waitFor(() -> count(browse) >= 4);
        // Scrolling to the last row makes the fragment ask for the next page.
        browse.scrollToPosition(count(browse) - 1);
        waitFor(() -> fragment.page == 2);   // the end of the list asks for the next page
        // The second page comes back with no hits.
        waitFor(() -> fragment.response.getHits().isEmpty());
        // A further real second of waiting, with the looper running, gives the fragment time to
        // ask for a third page. The assert that follows shows it does not.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(2, fragment.page);   // an empty page ends the paging
        EditText search = page.findViewById(R.id.search_view);
        search.setText("heart");
        // Runs the search the way the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(found) == 1 && found.findViewHolderForAdapterPosition(0) != null);
        // During a search the browse list is hidden, and the results show in their own list.
        assertEquals(View.GONE, browse.getVisibility());
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_pixabuy).performClick();
        // The pick is downloaded before the crop starts, so the crop can only appear after the
        // download reply; hence the wait.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // The downloaded picture is saved in the ".images" folder under the name given here, and
        // the crop's data must be that file.
        cropAndReturn(Uri.fromFile(new File(new PreferenceHelper().getFolderPath(screen, ".images"), "2002_600x540.png")));
    }

    @Test
    public void aSearchWithNoHitsShowsAnEmptyResultNotTheErrorPanel() {
        open(new Intent());
        View page = page(2).getView();
        RecyclerView found = page.findViewById(R.id.rv_search_image);
        // Waiting for the browse list first lets the first request finish before the search is
        // sent.
        waitFor(() -> count(page.findViewById(R.id.rv_image)) >= 4);
        EditText search = page.findViewById(R.id.search_view);
        search.setText("nothingmatches");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> found.getVisibility() == View.VISIBLE);
        // The search list is shown but empty, and the lnr_refresh panel stays gone, so no hits is
        // not treated as an error.
        assertEquals(0, count(found));
        assertEquals(View.GONE, page.findViewById(R.id.lnr_refresh).getVisibility());
    }

    @Test
    public void cameraAndGalleryPicturesJoinMyArt() throws Exception {
        open(new Intent());
        View page = page(0).getView();
        RecyclerView list = page.findViewById(R.id.rv_image);
        // lnr_more opens the source dialog; row 0 starts the camera and row 1 the gallery chooser.
        page.findViewById(R.id.lnr_more).performClick();
        choose(0);   // Camera
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        png(screen.cameraFile);   // what the camera app writes to EXTRA_OUTPUT
        // RESULT_OK with no data, since the picture was written to cameraFile; reaching a count of
        // 1 shows the screen reads that file itself.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> count(list) == 1);
        Thread.sleep(1100);   // My Art names its files by the second (real clock)

        page.findViewById(R.id.lnr_more).performClick();
        choose(1);   // Gallery
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        // The gallery is reached through a chooser intent, and its answer carries the picked
        // file's Uri as data.
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        File picked = new File(screen.getCacheDir(), "picked.png");
        png(picked);
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A count of 2 shows the gallery picture was saved as a second file beside the camera one.
        waitFor(() -> count(list) == 2);
    }
}
