package com.telrebex.postmaker.facebookpost.home;

import static com.telrebex.postmaker.facebookpost.home.Screens.clickRow;
import static com.telrebex.postmaker.facebookpost.home.Screens.count;
import static com.telrebex.postmaker.facebookpost.home.Screens.fragment;
import static com.telrebex.postmaker.facebookpost.home.Screens.startHome;
import static com.telrebex.postmaker.facebookpost.home.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.CategoryTabFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.HomeFragment2;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.MyCollectionFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.MyDesignFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterTemplate;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the my design tab: the saved posters and the liked templates. */
@RunWith(RobolectricTestRunner.class)
public class MyDesignTabTest {

    @BeforeClass
    public static void backend() {
        BackendStandIn.start();
    }

    @Test
    public void savedPostersAndLikedTemplatesAreListed() {
        PosterActivity home = startHome();
        HomeFragment2 homeTab = fragment(home, R.id.frame_home);
        clickRow(homeTab.binding.recyclerPoster, 0, R.id.img_like);
        PosterTemplate saved = new PosterTemplate();
        saved.setWidth(1080);
        saved.setHeight(1080);
        saved.setSampleiImage(home.getFilesDir() + "/saved.png");
        saved.setImagepath(home.getFilesDir() + "/saved.png");
        new PosterDatabase(home).insertPoster(saved);

        home.binding.bottomBarInclude.btnMyDesign.performClick();
        waitFor(() -> fragment(home, R.id.frame_mydesign) != null);
        CategoryTabFragment tabs = fragment(home, R.id.frame_mydesign);
        waitFor(() -> tabs.binding.tabLayout.getTabCount() == 2);
        assertEquals("My Design", tabs.binding.tabLayout.getTabAt(0).getText());

        waitFor(() -> page(tabs, 0) instanceof MyDesignFragment && count(((MyDesignFragment) page(tabs, 0)).binding.recyclerView) == 1);
        assertEquals(View.GONE, ((MyDesignFragment) page(tabs, 0)).binding.lnrContent.getVisibility());

        tabs.binding.viewPager.setCurrentItem(1);
        waitFor(() -> page(tabs, 1) instanceof MyCollectionFragment && count(((MyCollectionFragment) page(tabs, 1)).binding.recyclerView) == 1);
        assertEquals("1101", ((MyCollectionFragment) page(tabs, 1)).collectionItems.get(0).getId());
    }

    private static Fragment page(CategoryTabFragment tabs, int position) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (position == 0 ? f instanceof MyDesignFragment : f instanceof MyCollectionFragment) {
                return f;
            }
        }
        return null;
    }
}
