/*
 * Opens the home screen, switches to the category tab, filters its list and taps a row, then
 * checks which screen starts. The waits cover the fragment being attached and the list filling
 * from the backend before the filter is applied. The last assertion checks the tab index passed in
 * the "pos" extra.
 */
package com.telrebex.postmaker.facebookpost.home;

import static com.telrebex.postmaker.facebookpost.home.Screens.clickRow;
import static com.telrebex.postmaker.facebookpost.home.Screens.count;
import static com.telrebex.postmaker.facebookpost.home.Screens.fragment;
import static com.telrebex.postmaker.facebookpost.home.Screens.nextStarted;
import static com.telrebex.postmaker.facebookpost.home.Screens.startHome;
import static com.telrebex.postmaker.facebookpost.home.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.PosterCategoryFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.TabCategoryPosterActivity;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the category tab, its filter, and a tap into the tabbed category screen. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest {

    @BeforeClass
    public static void backend() {
        // The category list is loaded from the backend, which must be running before the home
        // screen starts.
        BackendStandIn.start();
    }

    @Test
    public void filteredCategoryOpensItsTabInTheFullList() {
        PosterActivity home = startHome();
        home.binding.bottomBarInclude.btnCategory.performClick();
        // The fragment is attached after the bottom-bar click, so the test polls for it and then
        // for all 4 rows from the backend.
        waitFor(() -> fragment(home, R.id.frame_category) != null);
        PosterCategoryFragment tab = fragment(home, R.id.frame_category);
        waitFor(() -> count(tab.binding.categoryList) == 4);

        tab.binding.searchView.setText("quo");
        // Filtering with "quo" leaves a single row, so the tap below can only hit that category.
        assertEquals(1, count(tab.binding.categoryList));
        clickRow(tab.binding.categoryList, 0, 0);

        Intent next = nextStarted(home);
        assertEquals(TabCategoryPosterActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing extra fail instead of matching a real tab.
        assertEquals(3, next.getIntExtra("pos", -1)); // "Quotes" is the third category: tab 3
    }
}
