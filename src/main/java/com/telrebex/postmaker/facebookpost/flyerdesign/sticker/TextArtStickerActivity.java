/*
 * Shows text-art sticker categories as tabs and returns a chosen image URI to the calling activity
 * as its result. On start it parses categories from a JSON string cached in preferences or
 * requests them from the server, then after a delay adds a Search tab and builds the pager. In
 * replace mode a gallery button opens an image chooser after an ad, and the picked image goes to
 * CropActivity with the sticker size stored in static PreferenceHelper fields before the crop
 * result is passed back. Results advance a static counter shared across instances, so every third
 * one waits for an interstitial ad before finishing.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.sticker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.crop.CropActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.listeners.DownloadCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.Category;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.tabs.TextArtCategoryAdapter;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.errors.DownloadError;
import com.google.gson.Gson;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telrebex.postmaker.facebookpost.flyerdesign.downloader.FileDownloader;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.shimmer.ShimmerTextView;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class TextArtStickerActivity extends AppCompatActivity implements JsonCallback {
    public ViewPager viewPager;
    /**
     * Read from the "isreplace" extra; when true the gallery button is shown and a selected image
     * is sent to CropActivity instead of being returned directly.
     */
    public boolean isReplace;
    public ImageView backButton;
    public TabLayout tabLayout;
    public PreferenceHelper appHelper;
    public ImageView galleryButton;
    /**
     * Sticker size from the "width" and "height" extras, 0 when absent; copied into
     * PreferenceHelper just before cropping.
     */
    public float width, height;
    public ProgressBar progressBar;
    /**
     * Request code of the image chooser; onActivityResult tells it apart from the crop request
     * code 69.
     */
    public int galleryRequestCode = 1000;
    /**
     * Non-null only while a download started by downloadFile is running; it is set back to null on
     * dismissal, so the isShowing checks elsewhere skip it.
     */
    public ProgressDialog progressDialog;
    public LinearLayout refreshLayout;
    /**
     * Parsed categories from the cache or the server; populateCategories inserts a Search entry
     * into this object's list in place.
     */
    public CategoryResponse categoryResponse;

    /**
     * Passed to PreferenceHelper.showAd as the gallery button's callback; requestCode is ignored
     * and the chooser is opened each time.
     */
    private void onAdClosed(int requestCode) {
        openImageChooser();
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Request code 69 is the crop started by handleSelectedImage in replace mode, so this
        // branch forwards the cropped image URI to the caller.
        if (resultCode == RESULT_OK && resultData != null && requestCode == 69) {
            // Every third result is returned after an interstitial
            PreferenceHelper.adCounter++;
            // adCounter is a static field, so the count carries over between activity
            // instances. If it was 2 before this result, the ad is shown and the count resets to
            // 0.
            if (PreferenceHelper.adCounter == 3) {
                PreferenceHelper.adCounter = 0;
                AdManager.showInterstitial(this, () -> returnResult(resultData));
            } else {
                // Below the threshold the result goes back at once, copying only the data URI from
                // the crop result.
                Intent intent = new Intent();
                intent.setData(resultData.getData());
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (resultCode == RESULT_OK && resultData != null && requestCode == this.galleryRequestCode) {
            handleSelectedImage(resultData.getData());
        }
    }

    /**
     * Passed to AdManager.showInterstitial as its callback; builds a fresh result intent holding
     * only the data URI and closes the activity.
     */
    private void returnResult(Intent intent) {
        Intent resultIntent = new Intent();
        resultIntent.setData(intent.getData());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void onGalleryClicked(View view) {
        PreferenceHelper.showAd(this, this::onAdClosed);
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sticker);
        // Loads a banner into lnr_adview, with txt_adload given as the shimmer text view.
        AdManager.loadShimmerBannerAd(this, (RelativeLayout) findViewById(R.id.lnr_adview), (ShimmerTextView) findViewById(R.id.txt_adload));

        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(this::onBackClicked);
        progressBar = findViewById(R.id.progressBar);
        isReplace = getIntent().getBooleanExtra("isreplace", false);
        width = getIntent().getFloatExtra("width", 0f);
        height = getIntent().getFloatExtra("height", 0f);

        galleryButton = findViewById(R.id.btn_gallery);
        // Must run before checkNetworkAndLoad, which shows refreshLayout on failure and needs the
        // field already assigned.
        setupRefreshButton();
        // Only replace mode changes the gallery button's visibility; otherwise it keeps whatever
        // the layout sets.
        if (isReplace) {
            galleryButton.setVisibility(View.VISIBLE);
        }
        galleryButton.setOnClickListener(this::onGalleryClicked);
        tabLayout = findViewById(R.id.tab_category);
        viewPager = findViewById(R.id.viewpager);

        TextView titleView = findViewById(R.id.txt_title);
        titleView.setText(getString(R.string.text_art));

        // Loading is posted 100 ms later on the main looper, so onCreate returns first; appHelper
        // is only created in checkNetworkAndLoad, so it is null until then.
        new Handler().postDelayed(this::checkNetworkAndLoad, 100);
    }

    @Override
    public void onResult(JSONObject response, int requestId) {
        try {
            if (response != null && response.getInt("status") == 1) {
                appHelper.putString("bgCategory", response.toString());
                this.categoryResponse = new Gson().fromJson(response.toString(), CategoryResponse.class);
                loadCategoriesDelayed();
            } else {
                progressBar.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads url into dirPath/fileName, then passes the saved file through handleSelectedImage
     * as if it had been picked from the gallery.
     */
    public void downloadFile(String url, String dirPath, String fileName) {
        // The dialog cannot be cancelled. handleSelectedImage dismisses it once the downloaded
        // file is handed over, onError when the download fails.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        FileDownloader.download(url, dirPath, fileName).build().start(new DownloadCallback() {
            @Override
            public void onError(DownloadError downloadError) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            @Override
            public void onDownloadComplete() {
                File file = new File(dirPath, fileName);
                try {
                    // createNewFile makes an empty file only when none exists; if it throws, the
                    // stack trace is printed and the image is not handed over.
                    file.createNewFile();
                    TextArtStickerActivity.processImage(TextArtStickerActivity.this, Uri.fromFile(file));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static forwarder to handleSelectedImage, called from the download callback with the activity
     * instance passed in.
     */
    public static void processImage(TextArtStickerActivity textArtStickerActivity, Uri uri) {
        textArtStickerActivity.handleSelectedImage(uri);
    }

    public void fetchCategories() {
        progressBar.setVisibility(View.VISIBLE);
        // Request id 1 is sent along with this activity as the JsonCallback whose onResult handles
        // the reply.
        new PosterRequester(this, this).request("jUp+hrkJOy9U4uBcrihyWHJgbFoigPmj9ZwQ0r8/eGA=", null, 1);
    }

    /**
     * Also run by the refresh button, so each call creates a new PreferenceHelper for appHelper.
     */
    public void checkNetworkAndLoad() {
        appHelper = new PreferenceHelper(this);

        // When isRootOrVpn returns true only an alert is shown and no categories load.
        if (appHelper.isRootOrVpn(this)) {
            appHelper.showAlert(this, getString(R.string.msg_alert_root_vpn));
        } else if (!PreferenceHelper.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            // Use the cached response when it holds categories, else fetch again
            String cachedJson = appHelper.getString("bgCategory");
            // An empty string from getString means nothing is cached; a cached response with a
            // null or empty text-art list also triggers a fresh request.
            if (!cachedJson.equals("")) {
                this.categoryResponse = new Gson().fromJson(cachedJson, CategoryResponse.class);
                if (categoryResponse.getTextartCategory() == null || categoryResponse.getTextartCategory().size() <= 0) {
                    fetchCategories();
                } else {
                    loadCategoriesDelayed();
                }
            } else {
                fetchCategories();
            }
        }
    }

    public void openImageChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        // The result comes back under galleryRequestCode (1000), and onActivityResult hands it to
        // handleSelectedImage.
        startActivityIfNeeded(Intent.createChooser(intent, "Select Image"), galleryRequestCode);
    }

    public void selectTab(int position) {
        // Passing false switches the page without the scroll animation.
        viewPager.setCurrentItem(position, false);
    }

    public void loadCategoriesDelayed() {
        progressBar.setVisibility(View.VISIBLE);
        // Each call starts its own background thread, which waits 1 s, posts populateCategories to
        // the UI thread and then quits; quitSafely lets the already dispatched work finish.
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        new Handler(handlerThread.getLooper()).postDelayed(() -> {
            runOnUiThread(this::populateCategories);
            handlerThread.quitSafely();
        }, 1000);
    }

    private void populateCategories() {
        // A search tab goes first
        Category category = new Category();
        category.setName("Search");
        // The list is changed in place, so both the JSON passed to the adapter and the tab titles
        // have Search at index 0, with the server categories shifted up by one.
        categoryResponse.getTextartCategory().add(0, category);
        String categoryJson = new Gson().toJson(this.categoryResponse);
        TextArtCategoryAdapter textArtCategoryAdapter = new TextArtCategoryAdapter(getSupportFragmentManager(), 0, categoryJson);
        viewPager.setAdapter(textArtCategoryAdapter);
        // With autoRefresh false the tabs are built once from the adapter, and the loop below
        // titles tab i with category i.
        tabLayout.setupWithViewPager(viewPager, false);
        for (int i = 0; i < categoryResponse.getTextartCategory().size(); i++) {
            tabLayout.getTabAt(i).setText(categoryResponse.getTextartCategory().get(i).getName());
        }
        tabLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void setupRefreshButton() {
        refreshLayout = findViewById(R.id.lnr_refresh);
        // Wires the refresh button to rerun checkNetworkAndLoad after a failed or offline load.
        findViewById(R.id.btn_refresh).setOnClickListener(this::onRefreshClicked);
    }

    private void onRefreshClicked(View view) {
        checkNetworkAndLoad();
    }

    /**
     * Hands a picked or downloaded image onward. In replace mode it stores the sticker size and a
     * replace flag in static PreferenceHelper fields and opens CropActivity under request code 69;
     * otherwise it returns the URI to the caller. Any exception is printed and the activity stays
     * open.
     */
    public final void handleSelectedImage(Uri uri) {
        try {
            // The target ignores the loaded drawable; only the URI itself is passed on below.
            Glide.with(this).load(uri).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(@androidx.annotation.Nullable @Nullable Drawable drawable) {
                }

                @Override
                public void onResourceReady(@NonNull Drawable drawable, @androidx.annotation.Nullable @Nullable Transition<? super Drawable> transition) {
                }
            });
            // Closes the download dialog, if one is showing, before leaving the activity or
            // opening the crop screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (isReplace) {
                PreferenceHelper.stickerHeight = height;
                PreferenceHelper.stickerWidth = width;
                PreferenceHelper.isReplaceCrop = true;
                Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                intent.setData(uri);
                startActivityIfNeeded(intent, 69);
            } else {
                // Every third result is returned after an interstitial
                PreferenceHelper.adCounter++;
                // Shares adCounter with onActivityResult, so crop results and direct picks advance
                // the same count; at 2 this pick makes it 3, resets it to 0 and shows the ad.
                if (PreferenceHelper.adCounter == 3) {
                    PreferenceHelper.adCounter = 0;
                    AdManager.showInterstitial(this, () -> returnImageUri(uri));
                } else {
                    Intent intent = new Intent();
                    intent.setData(uri);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to AdManager.showInterstitial in handleSelectedImage; returns the URI as the result
     * and closes the activity.
     */
    private void returnImageUri(Uri uri) {
        Intent intent = new Intent();
        intent.setData(uri);
        setResult(RESULT_OK, intent);
        finish();
    }
}
