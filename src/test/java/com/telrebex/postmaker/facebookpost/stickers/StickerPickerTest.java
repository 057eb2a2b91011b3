package com.telrebex.postmaker.facebookpost.stickers;

import com.telrebex.postmaker.facebookpost.StartIfNeededShadow;
import static com.telrebex.postmaker.facebookpost.stickers.Pickers.count;
import static com.telrebex.postmaker.facebookpost.stickers.Pickers.tap;
import static com.telrebex.postmaker.facebookpost.stickers.Pickers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.crop.CropActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragment.CropFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.BackgroundSearchFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.ShapeFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.StickerFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.ShapeStickerActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.StickerActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.TextArtStickerActivity;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Job 1: the sticker, shape and text-art pickers, opened with the intents the editors send (request 1011). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartIfNeededShadow.class)
public class StickerPickerTest {

    @BeforeClass
    public static void backend() {
        BackendStandIn.start();
    }

    /**
     * Returns as soon as the pager has an adapter, which means the categories have loaded. The
     * pages' own lists may still be filling.
     */
    private static StickerActivity openStickers() {
        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class, new Intent()).setup().get();
        waitFor(() -> picker.viewpager.getAdapter() != null);
        return picker;
    }

    /**
     * Finds a pager page by the tag FragmentPagerAdapter gives it, android:switcher:<pager
     * id>:<position>. The result is null until that page has been created. Because the cast is
     * unchecked, a wrong T only fails where the caller assigns the result.
     */
    private static <T> T page(Activity activity, int position) {
        @SuppressWarnings("unchecked")
        T fragment = (T) ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return fragment;
    }

    @Test
    public void pickedStickerIsReturnedAndEveryThirdPickShowsTheInterstitial() {
        // adCounter is a static that keeps its value across visits. Starting it at 1 means the
        // first pick moves it to 2 and the second pick, the third one counted, brings it back to
        // 0.
        PreferenceHelper.adCounter = 1;
        StickerActivity picker = openStickers();
        // There are four pages and Emoji is at index 1. Page 0 is the search page that
        // searchTabJumpsToTheChosenCategory uses.
        assertEquals(4, picker.viewpager.getAdapter().getCount());
        assertEquals("Emoji", String.valueOf(picker.tab_category.getTabAt(1).getText()));
        picker.tab_category.getTabAt(1).select();
        StickerFragment emoji = page(picker, 1);
        // Selecting the tab creates the page. The wait covers its three stickers arriving from the
        // backend.
        waitFor(() -> count(emoji.gridRecycler) == 3);
        tap(emoji.gridRecycler, 1);
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri data = shadowOf(picker).getResultIntent().getData();
        // A non-empty file in the .Stickers folder shows that the sticker was saved to disk before
        // the result was set.
        assertTrue(new File(data.getPath()).length() > 0);
        assertEquals(".Stickers", new File(data.getPath()).getParentFile().getName());
        assertEquals(2, PreferenceHelper.adCounter);

        // second visit: the category's list comes from the cache; one tap is one pick
        StickerActivity again = openStickers();
        again.tab_category.getTabAt(1).select();
        StickerFragment cached = page(again, 1);
        waitFor(() -> count(cached.gridRecycler) == 3);
        tap(cached.gridRecycler, 0);
        // The dialog count is taken before waiting for the finish, and it covers both visits in
        // this test.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        waitFor(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // This pick is the third one counted, so the counter drops from 2 to 0.
        assertEquals(0, PreferenceHelper.adCounter);
    }

    @Test
    public void replacedShapeGoesThroughTheCropAtTheLayerRatio() {
        // Replace mode with a 300 x 150 layer, a 2:1 ratio that the crop has to keep.
        Intent intent = new Intent().putExtra("isreplace", true).putExtra("width", 300f).putExtra("height", 150f);
        ShapeStickerActivity picker = Robolectric.buildActivity(ShapeStickerActivity.class, intent).setup().get();
        // The gallery button is expected to be visible in replace mode.
        assertEquals(View.VISIBLE, picker.btn_gallery.getVisibility());
        waitFor(() -> picker.viewpager.getAdapter() != null);
        assertEquals("Basic", String.valueOf(picker.tab_category.getTabAt(1).getText()));
        picker.tab_category.getTabAt(1).select();
        ShapeFragment basic = page(picker, 1);
        waitFor(() -> count(basic.recyclerView) == 3);
        tap(basic.recyclerView, 0);
        // In replace mode a tapped shape does not finish the picker; it starts CropActivity for
        // result with request code 69.
        waitFor(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(69, started.requestCode);
        assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());

        // INTERNET is granted before the crop screen is built from the same intent the picker
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
        CropFragment fragment = (CropFragment) crop.getSupportFragmentManager().findFragmentById(R.id.crop_container);
        waitFor(() -> fragment.cropImageView.getImageBitmap() != null);
        // The standard button is expected to be hidden in this replace crop.
        assertEquals(View.GONE, fragment.buttonStandard.getVisibility());
        fragment.buttonDone.performClick();
        waitFor(crop::isFinishing);
        Intent cropped = shadowOf(crop).getResultIntent();
        android.graphics.Bitmap out = android.graphics.BitmapFactory.decodeFile(cropped.getData().getPath());
        // Width over height must be 2 within 0.02: 600x300 passes, while 600x290 (2.07) fails.
        assertEquals(2f, (float) out.getWidth() / out.getHeight(), 0.02f);
        // A replace leaves replaceAsNewSticker false.
        assertFalse(PreferenceHelper.replaceAsNewSticker);

        // Delivers the crop's result to the picker as if the picker had come back from it. The
        // picker must then pass the same Uri on as its own result.
        shadowOf(picker).receiveResult(started.intent, Activity.RESULT_OK, cropped);
        waitFor(picker::isFinishing);
        assertEquals(cropped.getData(), shadowOf(picker).getResultIntent().getData());
    }

    @Test
    public void textArtGalleryPickInReplaceModeGoesToTheCrop() {
        // a cache written by the background picker, without text-art categories: fetched again
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "bgCategory",
                "{\"status\":1,\"bg_category\":[{\"id\":\"21\",\"name\":\"Nature\"}]}");
        // Replace mode with a square 100 x 100 layer. The width shows up later in
        // PreferenceHelper.stickerWidth.
        Intent intent = new Intent().putExtra("isreplace", true).putExtra("width", 100f).putExtra("height", 100f);
        TextArtStickerActivity picker = Robolectric.buildActivity(TextArtStickerActivity.class, intent).setup().get();
        waitFor(() -> picker.viewPager.getAdapter() != null);
        // Three pages, with Offers at index 2, show that the text-art categories were fetched even
        // though a bgCategory cache was present.
        assertEquals(3, picker.viewPager.getAdapter().getCount());
        assertEquals("Offers", String.valueOf(picker.tabLayout.getTabAt(2).getText()));

        picker.galleryButton.performClick();
        waitFor(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        // The gallery button starts a chooser with request code 1000, and its result is handed
        // straight back below.
        assertEquals(1000, chooser.requestCode);
        Uri picked = Uri.parse("file:///sdcard/picked.png");
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // No wait is needed: the next started activity is read right after the result is
        // delivered.
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        // The crop receives the picked Uri as its data, and the replace flag and the layer width
        // are left in the PreferenceHelper statics.
        assertEquals(picked, crop.intent.getData());
        assertTrue(PreferenceHelper.isReplaceCrop);
        assertEquals(100f, PreferenceHelper.stickerWidth, 0f);
    }

    @Test
    public void searchTabJumpsToTheChosenCategory() {
        StickerActivity picker = openStickers();
        BackgroundSearchFragment search = page(picker, 0);
        // Before any text is typed, the search page lists all three categories.
        waitFor(() -> count(search.binding.searchRecycler) == 3);
        // Setting the text filters the list straight away, with no wait, and leaves a single
        // match.
        search.binding.searchView.setText("arr");
        assertEquals(1, count(search.binding.searchRecycler));
        waitFor(() -> search.binding.searchRecycler.findViewHolderForAdapterPosition(0) != null);
        search.binding.searchRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the match moves the pager to that category's page, index 3.
        assertEquals(3, picker.viewpager.getCurrentItem());
    }

    @Test
    public void offlineShowsTheRefreshPanelUntilARetryLoads() {
        // The active network is saved and then cleared, so the activity sees no connection when it
        // is built. The saved network is restored before the retry.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class, new Intent()).setup().get();
        // When the activity is set up offline, the refresh panel is shown.
        assertEquals(View.VISIBLE, picker.ln_refresh.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, Refresh loads the four categories and hides the panel.
        picker.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> picker.viewpager.getAdapter() != null);
        assertEquals(View.GONE, picker.ln_refresh.getVisibility());
        assertEquals(4, picker.viewpager.getAdapter().getCount());
    }

    @Test
    public void failedDownloadTakesThePleaseWaitDialogDown() {
        StickerActivity picker = openStickers();
        // Asks for a path the backend does not have, saved into the .Stickers folder as temp.png,
        // so the download fails.
        picker.downloadFile(RuntimeEnvironment.getApplication().getString(R.string.base_url) + "uploads/none/missing.bin",
                new PreferenceHelper(picker).getFolderPath(picker, ".Stickers"), "temp.png");
        assertTrue(picker.dialog.isShowing());
        // Kept in a local variable so the wait keeps watching this same dialog object.
        android.app.ProgressDialog dialog = picker.dialog;
        waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        // The failure only closes the dialog; the picker stays open.
        assertFalse(picker.isFinishing());
    }
}
