/*
 * Tests the search tab, opened from the bottom bar, and the toolbar search field that feeds it.
 * openSearch waits until SearchFragment has a binding and its tag list has rows. Tests then search
 * by tapping a tag or by sending IME_ACTION_SEARCH to the toolbar field. They check the result
 * list, the category chips, paging through listPosters, and the error panel with its retry button.
 * The network is switched off and back on through the shadow ConnectivityManager within a single
 * test. Tag counts, page sizes and matches are what BackendStandIn returns.
 */
package com.telrebex.postmaker.facebookpost.home;

import static com.telrebex.postmaker.facebookpost.home.Screens.clickRow;
import static com.telrebex.postmaker.facebookpost.home.Screens.count;
import static com.telrebex.postmaker.facebookpost.home.Screens.fragment;
import static com.telrebex.postmaker.facebookpost.home.Screens.startHome;
import static com.telrebex.postmaker.facebookpost.home.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.SearchFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the search tab and the toolbar search field. */
@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {

    /**
     * Started once for the class; every search here goes to BackendStandIn.
     */
    @BeforeClass
    public static void backend() {
        BackendStandIn.start();
    }

    /**
     * Opens the tab and returns only after the tag list is filled, so callers can tap a tag at
     * once.
     */
    private static SearchFragment openSearch(PosterActivity home) {
        home.binding.bottomBarInclude.btnSearch.performClick();
        waitFor(() -> fragment(home, R.id.frame_search) != null);
        SearchFragment tab = fragment(home, R.id.frame_search);
        // binding is checked for null because the fragment can be found before its view exists.
        waitFor(() -> tab.binding != null && count(tab.binding.rvSearchtag) > 0);
        return tab;
    }

    @Test
    public void tagTapSearchesAndChipsSwitchToACategory() {
        PosterActivity home = startHome();
        SearchFragment tab = openSearch(home);
        assertEquals(5, count(tab.binding.rvSearchtag)); // the stand-in's tags that find something

        clickRow(tab.binding.rvSearchtag, 1, 0); // "birthday"
        waitFor(() -> count(tab.binding.rvPoster) > 0);
        // A tag tap also writes the tag's text into the toolbar field.
        assertEquals("birthday", home.binding.toolbarInclude.searchView.getText().toString());
        assertEquals(2, count(tab.binding.rvPoster));
        assertEquals(2, count(tab.binding.rvCate)); // "All" and the one category found

        // Chip 1 is the one category found; choosing it swaps the plain result list for the
        // per-category list.
        clickRow(tab.binding.rvCate, 1, 0);
        waitFor(() -> count(tab.binding.rvPosterCate) > 0);
        assertEquals(View.VISIBLE, tab.binding.rvPosterCate.getVisibility());
        assertEquals(View.GONE, tab.binding.rvPoster.getVisibility());

        // Chip 0, All, brings back the full result list.
        clickRow(tab.binding.rvCate, 0, 0);
        assertEquals(View.VISIBLE, tab.binding.rvPoster.getVisibility());
        assertEquals(View.GONE, tab.binding.rvPosterCate.getVisibility());
    }

    @Test
    public void toolbarSearchPagesAndOffersPopularTemplatesWhenNothingMatches() {
        PosterActivity home = startHome();
        SearchFragment tab = openSearch(home);
        TextView field = home.binding.toolbarInclude.searchView;

        // An empty field gets an error message and no search runs.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter text here", String.valueOf(field.getError()));

        field.setText("e"); // every template: pages of 3
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(tab.binding.rvPoster) > 0);
        // Results come three per page; bringing row 2 into view fetches the next page, giving six.
        assertEquals(3, tab.listPosters.size());
        tab.binding.rvPoster.scrollToPosition(2);
        waitFor(() -> tab.listPosters.size() > 3);
        assertEquals(6, tab.listPosters.size());

        field.setText("zzz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // When nothing matches, listPosters holds a single null entry, which is shown as the
        // no-result row.
        waitFor(() -> tab.listPosters.size() > 0 && tab.listPosters.get(0) == null);
        // clickRow is used to lay out row 0 before reading its note, which quotes the query in
        // single quotes.
        clickRow(tab.binding.rvPoster, 0, R.id.txt_search_no_result);
        TextView note = tab.binding.rvPoster.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_search_no_result);
        assertTrue(note.getText().toString().contains("'zzz'"));
    }

    @Test
    public void offlineOrFailedSearchShowsTheErrorPanelAndRetryRecovers() {
        PosterActivity home = startHome();
        SearchFragment tab = openSearch(home);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network is kept for later and then cleared so the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        clickRow(tab.binding.rvSearchtag, 0, 0);
        // Offline, the search never reaches the backend: the error panel shows and no adapter is
        // set on the result list.
        assertEquals(View.VISIBLE, tab.binding.layoutError.lnrRefresh.getVisibility());
        assertNull(tab.binding.rvPoster.getAdapter());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, retry hides the panel and shows the results.
        tab.binding.layoutError.btnRefresh.performClick();
        waitFor(() -> count(tab.binding.rvPoster) > 0);
        assertEquals(View.GONE, tab.binding.layoutError.lnrRefresh.getVisibility());
        assertEquals(View.VISIBLE, tab.binding.rvPoster.getVisibility());

        TextView field = home.binding.toolbarInclude.searchView;
        field.setText("  "); // the stand-in refuses a blank search (status 0)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A refused search also opens the error panel and hides the result list.
        waitFor(() -> tab.binding.layoutError.lnrRefresh.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.binding.rvPoster.getVisibility());
    }

    @Test
    public void failedNextPageStillLetsTheRetriedSearchPage() {
        PosterActivity home = startHome();
        SearchFragment tab = openSearch(home);
        TextView field = home.binding.toolbarInclude.searchView;
        field.setText("e"); // every template: pages of 3
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(tab.binding.rvPoster) > 0);

        // the next page was asked for (loadMore sets the flag) and the request failed
        tab.isLoading = true;
        // onResult is called directly with a null result and code 1, as a failed request would
        // report it, and the error panel opens.
        tab.onResult(null, 1);
        assertEquals(View.VISIBLE, tab.binding.layoutError.lnrRefresh.getVisibility());

        // Retry runs the search again; a later scroll still fetches a second page, so the failure
        // did not leave paging blocked.
        tab.binding.layoutError.btnRefresh.performClick();
        waitFor(() -> tab.binding.rvPoster.getVisibility() == View.VISIBLE && count(tab.binding.rvPoster) > 0);
        tab.binding.rvPoster.scrollToPosition(2);
        waitFor(() -> tab.listPosters.size() > 3);
        assertEquals(6, tab.listPosters.size());
    }
}
