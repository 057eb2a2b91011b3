package com.telrebex.postmaker.facebookpost.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telrebex.postmaker.facebookpost.category.CategoryTestSupport.count;
import static com.telrebex.postmaker.facebookpost.category.CategoryTestSupport.row;
import static com.telrebex.postmaker.facebookpost.category.CategoryTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.CategoryFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.HomeFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.PosterFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.CategoryPosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.TabCategoryPosterActivity;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The category screens against the backend stand-in (categories 11 Sale, 12 Birthday, 13, 14). */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {
    @BeforeClass
    public static void startBackend() {
        BackendStandIn.start();
    }

    @Before
    public void loadMainData() {
        CategoryTestSupport.loadMainData();
    }

    private static CategoryFragment categoryFragment(TabCategoryPosterActivity activity) {
        // The tab screen holds its CategoryFragment in framelayout; this is null until the
        // fragment has been added.
        return (CategoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    private static PosterFragment page(CategoryFragment tabs, int category) {
        // Pages are matched by their position field, which counts categories from 0, while
        // Featured takes tab 0; this returns null until the page exists.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof PosterFragment && ((PosterFragment) f).position == category) return (PosterFragment) f;
        }
        return null;
    }

    private static TabCategoryPosterActivity openTabs(int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabCategoryPosterActivity.class);
        // "pos" selects the tab the screen opens on.
        intent.putExtra("pos", pos);
        return Robolectric.buildActivity(TabCategoryPosterActivity.class, intent).setup().get();
    }

    @Test
    public void tabScreenShowsFeaturedThenACategoryFetchedWithItsTagFilter() {
        TabCategoryPosterActivity activity = openTabs(0);
        // Five tabs: Featured plus the four categories.
        waitFor(() -> categoryFragment(activity) != null && categoryFragment(activity).tabLayout.getTabCount() == 5);
        CategoryFragment tabs = categoryFragment(activity);
        assertEquals("Featured", tabs.tabLayout.getTabAt(0).getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        waitFor(() -> tabs.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment));

        TabLayout.Tab birthday = tabs.tabLayout.getTabAt(2);
        assertEquals("Birthday", birthday.getText().toString());
        birthday.select();
        // Birthday is tab 2 but poster position 1; two templates mean its reply has been fetched
        // and cached under "12".
        waitFor(() -> page(tabs, 1) != null && count(page(tabs, 1).binding.tagRecycler) == 2);
        PosterFragment poster = page(tabs, 1);
        assertTrue(new PreferenceHelper(activity).getString("12").contains("1202"));

        // tags: All, birthday, party, wishes, invitation
        assertEquals(5, count(poster.binding.bgRecycler));
        // The last tag narrows the page to one template, 1202, and tapping "All" brings both back.
        row(poster.binding.bgRecycler, 4).itemView.performClick();
        waitFor(() -> count(poster.binding.tagRecycler) == 1);
        assertEquals("1202", poster.adapter.items.get(0).getId());
        row(poster.binding.bgRecycler, 0).itemView.performClick();
        waitFor(() -> count(poster.binding.tagRecycler) == 2);
    }

    @Test
    public void cachedCategoryIsShownWithoutARequest() {
        // A reply cached under "13" should be shown on the page for position 2 without asking the
        // server.
        new PreferenceHelper(RuntimeEnvironment.getApplication()).putString("13",
                "{\"status\":1,\"data\":[{\"id\":\"777\",\"width\":1,\"height\":1,\"is_premium\":0,"
                        + "\"sample_image\":\"x.png\",\"search_text\":\"a#b\"},{\"id\":\"778\",\"width\":1,\"height\":1}]}");
        TabCategoryPosterActivity activity = openTabs(3);
        waitFor(() -> categoryFragment(activity) != null && page(categoryFragment(activity), 2) != null
                && count(page(categoryFragment(activity), 2).binding.tagRecycler) == 2);
        PosterFragment poster = page(categoryFragment(activity), 2);
        // The first template is the cached 777, so the page came from preferences.
        assertEquals("777", poster.adapter.items.get(0).getId());
        // two tags besides "All" fill the strip; a template without search_text matches no tag
        assertEquals(3, count(poster.binding.bgRecycler));
        // The first tag keeps only 777, since 778 has no search_text to match.
        row(poster.binding.bgRecycler, 1).itemView.performClick();
        waitFor(() -> count(poster.binding.tagRecycler) == 1);
    }

    @Test
    public void failedCategoryCallShowsTheErrorPanelAndRetries() throws Exception {
        PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());
        JSONObject mainData = new JSONObject(prefs.getString("main_data"));
        mainData.getJSONArray("poster_category").getJSONObject(0).put("id", "99");
        prefs.putString("main_data", mainData.toString());
        TabCategoryPosterActivity activity = openTabs(1);
        waitFor(() -> categoryFragment(activity) != null && page(categoryFragment(activity), 0) != null
                && page(categoryFragment(activity), 0).binding.layoutError.lnrRefresh.getVisibility() == View.VISIBLE);
        PosterFragment poster = page(categoryFragment(activity), 0);
        // A failed load leaves the template list without any adapter.
        assertNull(poster.binding.tagRecycler.getAdapter());

        poster.binding.layoutError.btnRefresh.performClick();
        // The click hides the panel and shows progress at once, before the retry's reply arrives.
        assertEquals(View.GONE, poster.binding.layoutError.lnrRefresh.getVisibility());
        assertEquals(View.VISIBLE, poster.binding.progressBar.getVisibility());
        // The retry fails the same way, so the panel comes back.
        waitFor(() -> poster.binding.layoutError.lnrRefresh.getVisibility() == View.VISIBLE);
    }

    private static CategoryPosterActivity openCategory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryPosterActivity.class);
        // Opens the promo screen for category 11 with its display name.
        intent.putExtra("categoryId", "11");
        intent.putExtra("name", "Sale");
        return Robolectric.buildActivity(CategoryPosterActivity.class, intent).setup().get();
    }

    @Test
    public void promoCategoryScreenFetchesThenReadsItsCache() {
        CategoryPosterActivity first = openCategory();
        assertEquals("Sale", ((android.widget.TextView) first.findViewById(R.id.txt_search)).getText().toString());
        waitFor(() -> count(first.recyclerView) == 3);
        assertEquals(View.GONE, first.progressBar.getVisibility());

        // the reply is cached under the category id, so the next visit shows it at once
        CategoryPosterActivity second = openCategory();
        // No wait is needed here: the cached reply fills the list during setup.
        assertEquals(3, count(second.recyclerView));
        assertEquals(View.GONE, second.progressBar.getVisibility());
    }

    @Test
    public void templateCardShowsBadgeTogglesLikeAndOpensThePreview() {
        CategoryPosterActivity activity = openCategory();
        waitFor(() -> count(activity.recyclerView) == 3);
        RecyclerView.ViewHolder free = row(activity.recyclerView, 0);
        RecyclerView.ViewHolder premium = row(activity.recyclerView, 1);
        assertEquals(View.GONE, free.itemView.findViewById(R.id.img_premium).getVisibility());
        assertEquals(View.VISIBLE, premium.itemView.findViewById(R.id.img_premium).getVisibility());

        PosterDatabase database = new PosterDatabase(activity);
        free.itemView.findViewById(R.id.img_like).performClick();
        // Each tap on the heart flips the like stored in PosterDatabase for 1101.
        assertTrue(database.isLiked("1101"));
        free.itemView.findViewById(R.id.img_like).performClick();
        assertTrue(!database.isLiked("1101"));

        free.itemView.findViewById(R.id.lnr_posterview).performClick();
        // A free template starts the preview straight away, so the start is read at once without
        // waiting.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertNotNull(preview);
        assertTrue(preview.getComponent().getClassName().endsWith(".poster.PosterEditViewActivity"));
        assertTrue(new PreferenceHelper(activity).getString("template").contains("\"id\":\"1101\""));

        // a premium template opens once the rewarded ad (loaded at start, as SplashActivity does) rewards
        AdManager.loadRewarded(activity);
        // Idling lets the ad load finish before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        premium.itemView.findViewById(R.id.lnr_posterview).performClick();
        // The premium start comes only after the ad's reward callback, so the test waits for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith(".poster.PosterEditViewActivity"));
        assertTrue(new PreferenceHelper(activity).getString("template").contains("\"id\":\"1102\""));
    }

    private static long liveThreads(String name) {
        // Counts threads by exact name; a thread that has ended no longer counts.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().equals(name)).count();
    }

    @Test
    public void tabScreenLeavesNoLooperThreadRunning() {
        // The count taken before opening keeps threads from earlier tests from failing this one.
        long before = liveThreads("Category Fragment");
        TabCategoryPosterActivity activity = openTabs(0);
        waitFor(() -> categoryFragment(activity) != null && categoryFragment(activity).tabLayout.getTabCount() == 5);
        // The screen's looper thread must be gone once the tabs have loaded.
        waitFor(() -> liveThreads("Category Fragment") <= before);
    }

    @Test
    public void featuredPageThatFailsOrComesBackEmptyLeavesPagingOn() throws Exception {
        TabCategoryPosterActivity activity = openTabs(0);
        // The featured page must have its adapter before onResult can be given replies.
        waitFor(() -> categoryFragment(activity) != null && categoryFragment(activity).getChildFragmentManager().getFragments()
                .stream().anyMatch(f -> f instanceof HomeFragment && ((HomeFragment) f).adapter != null));
        HomeFragment featured = (HomeFragment) categoryFragment(activity).getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof HomeFragment).findFirst().get();

        // a next page was asked for (loadMore sets the flag) and the request failed
        featured.loading = true;
        featured.onResult(null, 100);
        assertTrue(featured.canLoadMore());

        // a next page came back without templates
        featured.loading = true;
        // The reply has no template array, yet more pages may still be requested.
        featured.onResult(new JSONObject("{\"status\":1,\"msg\":\"\",\"is_finished\":0,\"f_next_page\":\"2\"}"), 100);
        assertTrue(featured.canLoadMore());
    }

    @Test
    public void premiumTemplateWithNoAdLoadedAsksToTryAgain() {
        CategoryPosterActivity activity = openCategory();
        waitFor(() -> count(activity.recyclerView) == 3);
        // With both ad slots cleared, the premium tap has no ad to show, so it must toast and
        // start nothing.
        AdManager.rewardedAd = null;
        AdManager.rewardedInterstitialAd = null;
        row(activity.recyclerView, 1).itemView.findViewById(R.id.lnr_posterview).performClick();
        assertEquals(activity.getString(R.string.ad_not_load_try_again), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
