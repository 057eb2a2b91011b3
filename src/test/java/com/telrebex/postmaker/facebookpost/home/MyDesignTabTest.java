/*
 * Covers the my design tab, a CategoryTabFragment in frame_mydesign whose pager holds a
 * MyDesignFragment and a MyCollectionFragment. The first test creates the data both pages read: a
 * liked template through the home tab's heart and a poster inserted into PosterDatabase. It then
 * opens the tab and waits for each page to list exactly one item. The second test hosts both
 * fragments in a bare AppCompatActivity and removes them before their delayed loads fire. A
 * temporary default uncaught exception handler gathers any exception thrown on any thread.
 */
package com.telrebex.postmaker.facebookpost.home;

import static com.telrebex.postmaker.facebookpost.home.Screens.clickRow;
import static com.telrebex.postmaker.facebookpost.home.Screens.count;
import static com.telrebex.postmaker.facebookpost.home.Screens.fragment;
import static com.telrebex.postmaker.facebookpost.home.Screens.startHome;
import static com.telrebex.postmaker.facebookpost.home.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.CategoryTabFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.HomeTabFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.MyCollectionFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.MyDesignFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterTemplate;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 6: the my design tab: the saved posters and the liked templates. */
@RunWith(RobolectricTestRunner.class)
public class MyDesignTabTest {

    /**
     * Started once for the class because startHome loads the home tab from BackendStandIn.
     */
    @BeforeClass
    public static void backend() {
        BackendStandIn.start();
    }

    @Test
    public void savedPostersAndLikedTemplatesAreListed() {
        PosterActivity home = startHome();
        HomeTabFragment homeTab = fragment(home, R.id.frame_home);
        // Liking row 0, template 1101, is what the collection page later lists.
        clickRow(homeTab.binding.recyclerPoster, 0, R.id.img_like);
        // The saved poster only needs its size and two paths here; this test never writes a file
        // at saved.png.
        PosterTemplate saved = new PosterTemplate();
        saved.setWidth(1080);
        saved.setHeight(1080);
        saved.setSampleiImage(home.getFilesDir() + "/saved.png");
        saved.setImagepath(home.getFilesDir() + "/saved.png");
        new PosterDatabase(home).insertPoster(saved);

        home.binding.bottomBarInclude.btnMyDesign.performClick();
        waitFor(() -> fragment(home, R.id.frame_mydesign) != null);
        CategoryTabFragment tabs = fragment(home, R.id.frame_mydesign);
        // The two tabs are added after the fragment attaches, so the test waits for both before
        // reading the first label.
        waitFor(() -> tabs.binding.tabLayout.getTabCount() == 2);
        assertEquals("My Design", tabs.binding.tabLayout.getTabAt(0).getText());

        // Pages are found by type through page(). The wait needs the page to exist and its list to
        // hold the one saved poster.
        waitFor(() -> page(tabs, 0) instanceof MyDesignFragment && count(((MyDesignFragment) page(tabs, 0)).binding.recyclerView) == 1);
        // lnrContent is gone once at least one poster is listed.
        assertEquals(View.GONE, ((MyDesignFragment) page(tabs, 0)).binding.lnrContent.getVisibility());

        // The collection page may not exist until it is selected, so it is selected before being
        // looked up.
        tabs.binding.viewPager.setCurrentItem(1);
        waitFor(() -> page(tabs, 1) instanceof MyCollectionFragment && count(((MyCollectionFragment) page(tabs, 1)).binding.recyclerView) == 1);
        assertEquals("1101", ((MyCollectionFragment) page(tabs, 1)).collectionItems.get(0).getId());
    }

    @Test
    public void leavingBeforeTheDelayedLoadsRunCrashesNothing() throws Exception {
        // An exception on a background thread would not fail the test by itself, so such
        // exceptions are gathered in a thread-safe list and asserted empty once the handler is
        // restored.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Threads that already exist are recorded so that only threads started during the test
            // are joined later.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // designsChanged is a static field, so this value carries into later code in the same
            // JVM.
            PreferenceHelper.designsChanged = true;
            MyDesignFragment design = new MyDesignFragment();
            MyCollectionFragment collection = new MyCollectionFragment();
            // commitNow attaches both fragments synchronously, so their bindings exist on the next
            // line.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, design)
                    .add(android.R.id.content, collection).commitNow();
            // the collection's reload comes back to the main thread without the clock moving
            long end = System.currentTimeMillis() + 10_000;
            // The main looper is idled in real time for up to ten seconds because the reply
            // arrives from another thread; sleeping lets it post back.
            while (collection.binding.progressBar.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(View.GONE, collection.binding.progressBar.getVisibility());
            // Removing both fragments before their delays pass makes those callbacks run after the
            // tabs are gone, which is the case under test.
            host.getSupportFragmentManager().beginTransaction().remove(design).remove(collection).commitNow();

            // the 100 ms delays pass after both tabs are gone
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // HandlerThreads started during the test are joined, each for up to five seconds, so
            // their work and any crash it reports finish before the assertion.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && thread instanceof HandlerThread) {
                    thread.join(5_000);
                }
            }
        } finally {
            // Restoring the previous handler in finally keeps later tests from writing into this
            // list.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    /**
     * Position 0 means the MyDesignFragment and any other position the MyCollectionFragment;
     * returns null until that page has been created in the child fragment manager.
     */
    private static Fragment page(CategoryTabFragment tabs, int position) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (position == 0 ? f instanceof MyDesignFragment : f instanceof MyCollectionFragment) {
                return f;
            }
        }
        return null;
    }
}
