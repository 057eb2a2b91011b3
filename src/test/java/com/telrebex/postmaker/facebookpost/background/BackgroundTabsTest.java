package com.telrebex.postmaker.facebookpost.background;

import static com.telrebex.postmaker.facebookpost.background.Picker.editorIntent;
import static com.telrebex.postmaker.facebookpost.background.Picker.nextStarted;
import static com.telrebex.postmaker.facebookpost.background.Picker.openWithTabs;
import static com.telrebex.postmaker.facebookpost.background.Picker.tab;
import static com.telrebex.postmaker.facebookpost.background.Picker.waitFor;
import static com.telrebex.postmaker.facebookpost.background.Picker.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telrebex.postmaker.facebookpost.Looping;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.BackgroundSearchFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.GradientFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.gallery.PatternImageFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.gallery.PixabayFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.gallery.PixabayImageAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.BackgroundActivity;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The search, image-search, pattern and gradient tabs of the picker, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStartIfNeeded.class)
public class BackgroundTabsTest {
    @BeforeClass
    public static void startBackend() {
        BackendStandIn.start();
    }

    @After
    public void noRequestOutlivesTheTest() {
        // Waits out every HTTP request begun by the test, so no reply lands in the next test.
        Looping.awaitHttpRequests();
    }

    @Test
    public void searchFiltersCategoriesAndJumpsToTheChosenOne() {
        BackgroundActivity activity = openWithTabs(editorIntent(600, 800));
        BackgroundSearchFragment search = tab(activity, 0);
        // "ABS" is expected to match only the Abstract category, so the filtered list has one row.
        search.binding.searchView.setText("ABS");
        RecyclerView rows = search.binding.searchRecycler;
        waitForRows(rows, 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking Abstract jumps the pager to index 5: four fixed tabs, Nature at 4, then
        // Abstract.
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void gradientIsDownloadedAndCropped() {
        BackgroundActivity activity = openWithTabs(editorIntent(600, 800));
        GradientFragment page = tab(activity, 3);
        RecyclerView list = page.getView().findViewById(R.id.rv_gradient);
        waitForRows(list, 3);
        // The second gradient row is tapped; its file keeps the name it was served under and must
        // not be empty.
        Picker.tapRow(list, 1);
        File picked = new File(nextStarted().getData().getPath());
        assertEquals("ocean_512x512.png", picked.getName());
        assertTrue(picked.length() > 0);
    }

    @Test
    public void patternsStopPagingPastTheLastPageRefreshAndATapIsCropped() {
        BackgroundActivity activity = openWithTabs(editorIntent(600, 800));
        PatternImageFragment page = tab(activity, 2);
        waitForRows(page.imageGrid, 2);
        // The idle gives paging time to ask for more; page staying at 2 with two images shows it
        // stopped past the last page.
        Picker.idle(1500);
        assertEquals(2, page.page);
        assertEquals(2, page.images.size());
        page.getView().findViewById(R.id.btn_refresh).performClick();
        Picker.idle(1500);
        // After a refresh the same two images remain, so the reload replaced the list instead of
        // adding to it.
        assertEquals(2, page.images.size());

        ((PixabayImageAdapter.ViewHolder) page.imageGrid.findViewHolderForAdapterPosition(0)).imageView.performClick();
        Intent crop = nextStarted();
        // The first pattern is downloaded under its own file name before crop starts.
        assertEquals("1005_512x512.png", new File(crop.getData().getPath()).getName());
    }

    @Test
    public void imageSearchPagesAndRefreshReloadsWithoutDuplicates() {
        BackgroundActivity activity = openWithTabs(editorIntent(600, 800));
        PixabayFragment page = tab(activity, 1);
        // The default image list loads six images before any search.
        waitFor(() -> page.images.size() == 6);
        page.searchView.setText("nature");
        // The IME search action runs the search; the results appear in searchRecycler while the
        // default list is hidden.
        page.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> page.searchImages.size() == 2 && page.searchRecycler.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.recyclerView.getVisibility());
        Picker.idle(1000);
        // After idling, the search has moved on to page 2 and stopped there.
        assertEquals(2, page.searchPage);

        page.getView().findViewById(R.id.btn_refresh).performClick();
        Picker.idle(1500);
        // A refresh during a search reloads the search results, still two with no duplicates, and
        // keeps the search list showing.
        assertEquals(2, page.searchImages.size());
        assertEquals(View.VISIBLE, page.searchRecycler.getVisibility());
        assertEquals(View.GONE, page.recyclerView.getVisibility());
    }

    @Test
    public void imagesShowOnceWhenTheirPageIsBuiltAgain() {
        BackgroundActivity activity = openWithTabs(editorIntent(600, 800));
        PixabayFragment page = tab(activity, 1);
        waitFor(() -> page.images.size() == 6);
        Picker.idle(1000);
        View first = page.getView();
        tab(activity, 2);
        tab(activity, 3); // a page two away from the current one loses its view
        // Going back gives the same fragment object, but with a new view because its old one was
        // destroyed.
        assertEquals(page, tab(activity, 1));
        assertTrue(first != page.getView());
        Picker.idle(1500);
        // After the rebuilt view loads, the list still holds six images, not twelve.
        assertEquals(6, page.images.size());
    }
}
