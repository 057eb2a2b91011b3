package com.telrebex.postmaker.facebookpost.background;

import static com.telrebex.postmaker.facebookpost.background.Picker.editorIntent;
import static com.telrebex.postmaker.facebookpost.background.Picker.nextStarted;
import static com.telrebex.postmaker.facebookpost.background.Picker.open;
import static com.telrebex.postmaker.facebookpost.background.Picker.openWithTabs;
import static com.telrebex.postmaker.facebookpost.background.Picker.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telrebex.postmaker.facebookpost.Looping;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.crop.CropActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.BackgroundFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.BackgroundActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.CreatePosterActivity;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The picker as the editors open it (request 1010/1011 with the poster's or layer's size). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStartIfNeeded.class)
public class BackgroundActivityTest {
    /**
     * The Robolectric application, shared by the preferences, the connectivity service and the
     * file paths used below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        BackendStandIn.start();
    }

    @After
    public void noRequestOutlivesTheTest() {
        // Blocks until every HTTP request begun by the test has ended, so a late reply cannot
        // change state seen by the next test.
        Looping.awaitHttpRequests();
    }

    @Test
    public void tabsAreTheFourFixedOnesThenTheServerCategories() {
        BackgroundActivity activity = openWithTabs(editorIntent(600, 800));
        // The four fixed tabs always come first, then the server categories in reply order, giving
        // seven titles in all.
        assertEquals(List.of("Search", "Pixabay", "Pattern", "Gradient", "Nature", "Abstract", "Paper"), titles(activity));
        // The category reply is also cached under "bgCategory", which is what the next test relies
        // on.
        assertTrue(new PreferenceHelper(app).getString("bgCategory").contains("Abstract"));
    }

    @Test
    public void cachedCategoriesAreShownWithoutAsking() {
        // With a cached "bgCategory" reply, only its one category follows the fixed tabs, so the
        // server's three never appear.
        new PreferenceHelper(app).putString("bgCategory", "{\"status\":1,\"bg_category\":[{\"id\":\"22\",\"name\":\"Saved\"}]}");
        assertEquals(List.of("Search", "Pixabay", "Pattern", "Gradient", "Saved"), titles(openWithTabs(editorIntent(600, 800))));
    }

    @Test
    public void offlineShowsRefreshThatLoadsTheTabs() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The online network info is saved before it is cleared, so it can be restored before the
        // refresh click.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network makes the picker show the refresh panel instead of loading tabs.
        network.setActiveNetworkInfo(null);
        BackgroundActivity activity = open(editorIntent(600, 800));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnr_refresh).getVisibility());
        network.setActiveNetworkInfo(online);
        activity.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> titles(activity).size() == 7);
        assertEquals(View.GONE, activity.findViewById(R.id.lnr_refresh).getVisibility());
    }

    @Test
    public void categoryBackgroundIsDownloadedCroppedAndReturned() {
        BackgroundActivity activity = openWithTabs(editorIntent(600, 800));
        // Position 4 is the first tab after Search, Pixabay, Pattern and Gradient, so it is the
        // first server category.
        BackgroundFragment page = Picker.tab(activity, 4);
        RecyclerView list = page.getView().findViewById(R.id.rv_bg);
        Picker.waitForRows(list, 3);
        // A touch tap rather than performClick, because the lists react to item touches.
        Picker.tapRow(list, 0);
        Intent crop = nextStarted();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        File picked = new File(crop.getData().getPath());
        // The download is always saved as bg_temp.png, and that file is handed to crop through the
        // intent data.
        assertEquals("bg_temp.png", picked.getName());
        assertEquals(720, decode(picked).getWidth());
        // The crop screen reads its mode and target size from these static fields, set from the
        // 600x800 extras before it starts.
        assertTrue(PreferenceHelper.isBackgroundCrop);
        assertEquals(600, (int) PreferenceHelper.stickerWidth);
        assertEquals(800, (int) PreferenceHelper.stickerHeight);

        Uri cropped = Uri.fromFile(new File(app.getCacheDir(), "cropped.png"));
        // The cropped.png file is never written by the test; the picker is only expected to pass
        // this uri back as its own OK result for request 1032.
        activity.onActivityResult(1032, Activity.RESULT_OK, new Intent().setData(cropped));
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(cropped, shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void aCachedCategoryStartsOneCropPerTap() {
        // The reply is cached under the key "21", which the test expects to be the id of the
        // category at tab 4, so the page can fill from the cache without a request.
        new PreferenceHelper(app).putString("21", "{\"data\":[{\"image_url\":\"bg/21_sky_720x720.png\",\"thumb_url\":\"bg/21_sky_120x120.png\"}]}");
        BackgroundActivity activity = openWithTabs(editorIntent(600, 800));
        RecyclerView list = Picker.tab(activity, 4).getView().findViewById(R.id.rv_bg);
        Picker.waitForRows(list, 1);
        Picker.tapRow(list, 0);
        nextStarted();
        // After the one expected crop start, half a second of idling must bring no second start
        // and leave no progress dialog.
        Picker.idle(500);
        assertTrue(ShadowStartIfNeeded.started.isEmpty());
        assertNull(activity.progressDialog);
    }

    @Test
    public void searchPickWhoseFolderCannotBeMadeAsksToRetry() throws IOException {
        BackgroundActivity activity = open(editorIntent(600, 800));
        // A plain file stands where a folder is needed, so the ".images" folder under it can never
        // be made.
        File plainFile = new File(app.getFilesDir(), "plain");
        assertTrue(plainFile.createNewFile());
        // The arguments are a source URL, a target folder and a file name, the same shape a search
        // pick uses.
        activity.startDownload("https://pixabay.com/img/7_40x40.png", new File(plainFile, ".images").getPath(), "bg_temp.png");
        // A cleared progressDialog marks the download attempt as finished, whether it worked or
        // not.
        waitFor(() -> activity.progressDialog == null);
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowStartIfNeeded.started.isEmpty());
    }

    @Test
    public void galleryImageIsCroppedForTheLayer() {
        // The permission is granted before the click so that the gallery button reaches the
        // chooser.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // With isreplace the crop must be flagged as a replace crop for a 300x200 layer, not as a
        // background crop.
        BackgroundActivity activity = open(editorIntent(300, 200).putExtra("isreplace", true));
        activity.findViewById(R.id.btn_gallery).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery uri comes back under request 1000 and must reach crop unchanged.
        activity.onActivityResult(1000, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = nextStarted();
        assertEquals(picked, crop.getData());
        assertTrue(PreferenceHelper.isReplaceCrop);
        assertFalse(PreferenceHelper.isBackgroundCrop);
        assertEquals(300, (int) PreferenceHelper.stickerWidth);
        assertEquals(200, (int) PreferenceHelper.stickerHeight);
    }

    @Test
    public void pickedColourBecomesAnImageOfThePosterSize() {
        BackgroundActivity activity = open(editorIntent(60, 80));
        pickGreen(activity);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The colour image is written to a file and returned as the result uri, so it is read back
        // from disk.
        Bitmap image = decode(new File(shadowOf(activity).getResultIntent().getData().getPath()));
        assertEquals(60, image.getWidth());
        assertEquals(80, image.getHeight());
        // The centre pixel of the 60x80 image is at (30, 40), and it must be exactly the picked
        // green.
        assertEquals(Color.GREEN, image.getPixel(30, 40));
    }

    @Test
    public void startModeOpensTheEditorWithTheImage() {
        // IsStart makes the picker open the editor itself with the new image instead of returning
        // a result.
        BackgroundActivity activity = open(editorIntent(60, 80).putExtra("IsStart", true));
        pickGreen(activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePosterActivity.class.getName(), editor.getComponent().getClassName());
        // The default is true, so an editor intent without the extra fails this check.
        assertFalse(editor.getBooleanExtra("isposter", true));
        assertEquals("bg_temp.png", new File(editor.getData().getPath()).getName());
    }

    @Test
    public void theEditorShowsThePickedBackground() throws IOException {
        File start = new File(app.getFilesDir(), "start.png");
        // A blank 60x80 PNG becomes the editor's starting background, matching its width and
        // height extras.
        try (FileOutputStream out = new FileOutputStream(start)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CreatePosterActivity editor = Robolectric.buildActivity(CreatePosterActivity.class, new Intent(app, CreatePosterActivity.class)
                .putExtra("isposter", false).putExtra("width", 60).putExtra("height", 80).setData(Uri.fromFile(start))).setup().get();
        // The editor sets its background button and listener only after its own startup work, so
        // the test waits for both.
        waitFor(() -> editor.backgroundButton != null && editor.backgroundButton.hasOnClickListeners());
        // Starts made during the editor's setup are dropped, so nextStarted returns the picker
        // intent from the button.
        ShadowStartIfNeeded.started.clear();
        editor.backgroundButton.performClick();
        BackgroundActivity activity = open(nextStarted());
        pickGreen(activity);
        waitFor(activity::isFinishing);
        // The picker's result is handed back as request 1010, the way the editor receives it,
        // before the shown bitmap is read.
        editor.onActivityResult(1010, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.background_img)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(Color.GREEN, shown.getPixel(30, 40));
    }

    private static Bitmap decode(File file) {
        try {
            // The file is read whole and decoded from bytes; an I/O failure becomes an
            // AssertionError, so the test fails with the cause.
            byte[] bytes = Files.readAllBytes(file.toPath());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> titles(BackgroundActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_category);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a tab without text into "null" instead of throwing.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** The colour button, then hue 120 at full saturation and brightness, then OK. */
    private static void pickGreen(BackgroundActivity activity) {
        activity.findViewById(R.id.btn_color).performClick();
        List<View> views = new ArrayList<>();
        // The colour dialog's whole view tree is gathered, and its seek bars and OK button are
        // then found by type and text.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        List<SeekBar> bars = new ArrayList<>();
        for (View v : views) {
            if (v instanceof SeekBar) {
                bars.add((SeekBar) v);
            }
        }
        // This relies on the bars coming in tree order as hue, saturation and brightness.
        bars.get(0).setProgress(120);
        bars.get(1).setProgress(100);
        bars.get(2).setProgress(100);
        for (View v : views) {
            // Every button whose text equals "OK" is clicked; contentEquals compares any
            // CharSequence the button returns.
            if (v instanceof Button && "OK".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
    }

    private static void collect(View view, List<View> out) {
        // A depth-first walk that adds each parent before its children.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
