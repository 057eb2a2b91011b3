/*
 * Checks the home tab that startHome reaches through the splash screen. The areas covered are
 * paging of the featured templates, the category strip and the promo pager, the like toggle stored
 * in PosterDatabase, and opening free and premium templates in the editor. The last test checks
 * how HomeTabFragment keeps paging after a failed or empty page. Each test reads the fragment from
 * frame_home and acts through the Screens helpers, which scroll, click and idle the main looper.
 * It then checks either the fragment's fields or the intent the home activity started. Ids and
 * counts such as 1101, 1302 and the four featured templates are what BackendStandIn serves.
 */
package com.telrebex.postmaker.facebookpost.home;

import static com.telrebex.postmaker.facebookpost.home.Screens.clickRow;
import static com.telrebex.postmaker.facebookpost.home.Screens.count;
import static com.telrebex.postmaker.facebookpost.home.Screens.fragment;
import static com.telrebex.postmaker.facebookpost.home.Screens.nextStarted;
import static com.telrebex.postmaker.facebookpost.home.Screens.startHome;
import static com.telrebex.postmaker.facebookpost.home.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.HomeTabFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.CategoryPosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterEditViewActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.TabCategoryPosterActivity;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the home tab, reached from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Runs once before the tests so the launcher flow in startHome gets its data from
     * BackendStandIn.
     */
    @BeforeClass
    public static void backend() {
        BackendStandIn.start();
    }

    @Test
    public void featuredTemplatesPageInOnScrollToTheEnd() {
        PosterActivity home = startHome();
        HomeTabFragment tab = fragment(home, R.id.frame_home);
        // The first page holds four featured templates.
        assertEquals(4, tab.featuredPosters.size());

        // Bringing the last of the four into view is what asks for the next page; the wait covers
        // the asynchronous reply.
        tab.binding.recyclerPoster.scrollToPosition(3);
        waitFor(() -> tab.featuredPosters.size() > 4);

        // Index 4 is the first template of the next page, and the adapter then reports seven rows.
        assertEquals("1302", tab.featuredPosters.get(4).getId());
        assertEquals(7, count(tab.binding.recyclerPoster));
    }

    @Test
    public void categoryStripAndPromoPagesOpenTheirScreens() {
        PosterActivity home = startHome();
        HomeTabFragment tab = fragment(home, R.id.frame_home);

        // Strip row 1 opens TabCategoryPosterActivity with a pos extra of 2.
        clickRow(tab.binding.recyclerCategory, 1, 0);
        Intent tabs = nextStarted(home);
        assertEquals(TabCategoryPosterActivity.class.getName(), tabs.getComponent().getClassName());
        assertEquals(2, tabs.getIntExtra("pos", -1));

        // Jumping without smooth scrolling and waiting for the layout request to clear fixes the
        // children's positions before they are compared.
        home.binding.pagerAdvertise.setCurrentItem(0, false);
        waitFor(() -> !home.binding.pagerAdvertise.isLayoutRequested());
        // ViewPager children are not kept in page order, so the visible page is the child whose
        // left edge equals the pager's scroll offset.
        for (int i = 0; i < home.binding.pagerAdvertise.getChildCount(); i++) {
            // the page on screen: the first banner, "Sale" (link type 2, category 11)
            if (home.binding.pagerAdvertise.getChildAt(i).getLeft() == home.binding.pagerAdvertise.getScrollX()) {
                home.binding.pagerAdvertise.getChildAt(i).performClick();
            }
        }
        Intent category = nextStarted(home);
        assertEquals(CategoryPosterActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Sale", category.getStringExtra("name"));
        assertEquals("11", category.getStringExtra("categoryId"));
    }

    @Test
    public void likeTogglesTheTemplateInTheCollection() {
        PosterActivity home = startHome();
        HomeTabFragment tab = fragment(home, R.id.frame_home);
        // A separate PosterDatabase on the same context reads what the like button wrote.
        PosterDatabase db = new PosterDatabase(home);

        // The same heart clicked twice toggles: the first click saves the template with a toast
        // and a liked record, the second removes both.
        clickRow(tab.binding.recyclerPoster, 0, R.id.img_like);
        assertEquals("Saved to collection.", ShadowToast.getTextOfLatestToast());
        assertTrue(db.isLiked("1101"));

        clickRow(tab.binding.recyclerPoster, 0, R.id.img_like);
        assertEquals("Remove from collection.", ShadowToast.getTextOfLatestToast());
        assertFalse(db.isLiked("1101"));
    }

    @Test
    public void freeAndPremiumTemplatesOpenTheEditorWithTheirJson() {
        PosterActivity home = startHome();
        HomeTabFragment tab = fragment(home, R.id.frame_home);

        // Opening a template stores its JSON under the template preference and starts
        // PosterEditViewActivity; the check looks for the serialized id field.
        clickRow(tab.binding.recyclerPoster, 0, R.id.lnr_posterview);
        assertEquals(PosterEditViewActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(PreferenceHelper.getString(home, "template").contains("\"id\":\"1101\""));

        // 1102 is premium: the rewarded ad (the stand-in earns it at once) comes first
        clickRow(tab.binding.recyclerPoster, 1, R.id.lnr_posterview);
        assertEquals(PosterEditViewActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(PreferenceHelper.getString(home, "template").contains("\"id\":\"1102\""));
    }

    @Test
    public void failedOrEmptyPageLeavesPagingOn() throws Exception {
        PosterActivity home = startHome();
        HomeTabFragment tab = fragment(home, R.id.frame_home);

        // a next page was asked for (loadMore sets the flag) and the request failed
        tab.isLoading = true;
        // isLoading is set by hand because onResult is called directly. A null result with code
        // 100 must still leave canLoadMore true.
        tab.onResult(null, 100);
        assertTrue(tab.canLoadMore());

        // a next page came back without templates
        tab.isLoading = true;
        // A reply with status 1, is_finished 0 and no templates is taken as an empty page, and
        // paging stays available.
        tab.onResult(new JSONObject("{\"status\":1,\"msg\":\"\",\"is_finished\":0,\"f_next_page\":\"2\"}"), 100);
        assertTrue(tab.canLoadMore());

        // After both bad results a real scroll still fetches the next page, so neither left the
        // fragment stuck in loading.
        tab.binding.recyclerPoster.scrollToPosition(3);
        waitFor(() -> tab.featuredPosters.size() > 4);
        assertEquals("1302", tab.featuredPosters.get(4).getId());
    }
}
