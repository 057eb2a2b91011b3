/*
 * Exercises the template preview, its discover list and the saved-poster screen against
 * BackendStandIn, which is started once for the class, with "main_data" reloaded before every
 * test. Each preview test writes the "template" preference, builds PosterEditViewActivity, and
 * advances the main looper with waitFor until its downloads finish. Assertions read the activity's
 * exposed fields (bottomBar, downloadComplete, filePath, refreshLayout) and the intents recorded
 * on its shadow. Connectivity is switched through the shadow ConnectivityManager. The saved-poster
 * tests insert PosterDatabase rows directly instead of going through the editor.
 */
package com.telrebex.postmaker.facebookpost.category;

import static com.telrebex.postmaker.facebookpost.category.CategoryTestSupport.count;
import static com.telrebex.postmaker.facebookpost.category.CategoryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterTemplate;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.CreatePosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.DiscoverPosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.MyPosterEditorActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterEditViewActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.RePosterEditViewActivity;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The template preview, its discover list and the saved-poster view, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PosterPreviewTest {
    /**
     * Started once for the whole class; every test below talks to the same running server.
     */
    @BeforeClass
    public static void startBackend() {
        BackendStandIn.start();
    }

    /**
     * Runs before every test, so each activity built below finds "main_data" already stored.
     */
    @Before
    public void loadMainData() {
        CategoryTestSupport.loadMainData();
    }

    /** As CardAdapter stores it before opening the preview. */
    private static PosterEditViewActivity preview(String id) {
        // The id goes into both "id" and the sample path; for example "1103" gives
        // "poster/sample/1103_300x157.png". Width 1200 and height 628 are what the card ratio
        // check expects as "1200:628".
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "template", "{\"id\":\"" + id
                + "\",\"width\":1200,\"height\":628,\"is_premium\":0,\"sample_image\":\"poster/sample/" + id + "_300x157.png\"}");
        // setup() takes the activity through create, start and resume, so its download is under
        // way on return, but callers must still advance the looper to see it finish.
        return Robolectric.buildActivity(PosterEditViewActivity.class).setup().get();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a WIFI NetworkInfo whose detailed state and connected flag both follow the
        // argument, so false makes the device look offline.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online
                ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online));
    }

    @Test
    public void previewDownloadsThePosterThenOpensTheEditor() {
        PosterEditViewActivity activity = preview("1103");
        // Both are needed: the bar can show before every file is on disk, and only
        // downloadComplete says all of them are.
        waitFor(() -> activity.bottomBar.getVisibility() == View.VISIBLE && activity.downloadComplete);
        File background = new File(activity.filePath);
        assertTrue(background.getPath().endsWith(".Images/temp.png") && background.length() > 0);
        // Loading 1103 leaves two files in the .Stickers folder.
        assertEquals(2, new File(new PreferenceHelper(activity).getFolderPath(activity, ".Stickers")).list().length);
        assertEquals("1200:628", ((ConstraintLayout.LayoutParams) activity.findViewById(R.id.card_view).getLayoutParams()).dimensionRatio);

        // The click hands off to the editor: isposter true, the same background path, and the
        // poster JSON saved under "poster".
        activity.bottomBar.performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePosterActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("isposter", false));
        assertEquals(activity.filePath, editor.getStringExtra("filepath"));
        assertTrue(new PreferenceHelper(activity).getString("poster").contains("Flash Offer"));
    }

    @Test
    public void previewLikesAndOpensDiscover() {
        PosterEditViewActivity activity = preview("1101");
        PosterDatabase database = new PosterDatabase(activity);
        // The like button toggles: the first click stores the like and the second removes it.
        activity.findViewById(R.id.img_like).performClick();
        assertTrue(database.isLiked("1101"));
        activity.findViewById(R.id.img_like).performClick();
        assertFalse(database.isLiked("1101"));

        activity.discoverLayout.performClick();
        Intent discover = shadowOf(activity).getNextStartedActivity();
        assertEquals("1101", discover.getStringExtra("posterId"));
        // Built from the recorded intent, so the list gets the "posterId" extra.
        DiscoverPosterActivity list = Robolectric.buildActivity(DiscoverPosterActivity.class, discover).setup().get();
        // the stand-in's first featured page holds 1101, 1102, 1201, 1301; 1101 itself is left out
        assertEquals(3, count(list.recyclerView));
    }

    @Test
    public void previewOfflineOrFailedShowsRetry() {
        // Switched off before building, so the refresh layout shows during setup without any
        // looper work.
        setOnline(false);
        PosterEditViewActivity activity = preview("1103");
        assertEquals(View.VISIBLE, activity.refreshLayout.getVisibility());
        assertEquals(View.GONE, activity.posterView.getVisibility());
        // Back online, the refresh button retries the same download.
        setOnline(true);
        activity.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> activity.downloadComplete);
        assertEquals(View.GONE, activity.refreshLayout.getVisibility());

        // The server holds nothing for this id, so the failed download shows the refresh layout
        // and keeps the bottom bar hidden.
        PosterEditViewActivity missing = preview("0000");
        waitFor(() -> missing.refreshLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, missing.bottomBar.getVisibility());
    }

    @Test
    public void posterWithoutStickersOrBackgroundIsReadyAtOnce() {
        PosterEditViewActivity activity = preview("1103");
        waitFor(() -> activity.downloadComplete);
        // An empty background image and an empty sticker list leave nothing to download, so
        // downloadComplete is true on return without advancing the looper.
        activity.loadPosterJson("{\"backgroundInfo\":{\"backgroundImage\":\"\",\"backgroundColor\":\"#FFFFFF\"},"
                + "\"stickerInfo\":[],\"textInfo\":[],\"width\":100,\"height\":100}");
        assertTrue(activity.downloadComplete);
        activity.bottomBar.performClick();
        assertEquals(CreatePosterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewIsNotReadyBeforeItsStickersAreOnDisk() throws Exception {
        PosterEditViewActivity activity = preview("1103");
        // one main-thread task at a time, up to the background's download callback
        long end = System.currentTimeMillis() + 20000;
        while (activity.filePath.isEmpty() && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertFalse(activity.filePath.isEmpty());
        // The background is on disk but the stickers are not, so the preview must not yet count as
        // ready.
        assertFalse(activity.downloadComplete);
        // Drains the remaining downloads before the test ends.
        waitFor(() -> activity.downloadComplete);
    }

    @Test
    public void savedPosterWithoutItsImagesSharesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        PosterTemplate poster = new PosterTemplate();
        // Both paths point at a file that is never created.
        poster.setSampleiImage(new File(context.getFilesDir(), "gone.png").getPath());
        poster.setImagepath(new File(context.getFilesDir(), "gone.png").getPath());
        poster.setWidth(40);
        poster.setHeight(50);
        // insertPoster returns a long row id; it is narrowed to int because the extra below is put
        // as an int and read back with getIntExtra.
        int id = (int) new PosterDatabase(context).insertPoster(poster);

        Intent intent = new Intent(context, RePosterEditViewActivity.class).putExtra("myposterId", id);
        RePosterEditViewActivity activity = Robolectric.buildActivity(RePosterEditViewActivity.class, intent).setup().get();
        activity.shareLayout.performClick();
        // With the image missing, the share click starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedPosterOpensItsEditorAndSharesAContentUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = new File(context.getFilesDir(), "saved.png");
        // A real 40 by 50 PNG, so the share has a file to point at.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PosterTemplate poster = new PosterTemplate();
        poster.setSampleiImage(image.getPath());
        poster.setImagepath(image.getPath());
        poster.setWidth(40);
        poster.setHeight(50);
        int id = (int) new PosterDatabase(context).insertPoster(poster);

        Intent intent = new Intent(context, RePosterEditViewActivity.class).putExtra("myposterId", id);
        RePosterEditViewActivity activity = Robolectric.buildActivity(RePosterEditViewActivity.class, intent).setup().get();
        activity.shareLayout.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the send intent in EXTRA_INTENT; that inner intent's stream must use
        // the content scheme.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());

        activity.bottomBar.performClick();
        // The bottom bar opens MyPosterEditorActivity with the same row id.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPosterEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(id, editor.getIntExtra("myposterId", 0));
    }
}
