/*
 * Lets the user pick a sticker image and returns its URI to the caller as this activity's result.
 * onCreate reads the replace flag and target size from the intent and creates the shared
 * PreferenceHelper. loadJsonData then chooses the "bgCategory" cache or a network request answered
 * in onResult. After a one-second wait on a background thread, setCategoryAdapter builds tabs from
 * the stickerCategory list. Chosen or downloaded images go through loadImage, which either starts
 * CropActivity in replace mode or returns the URI; the crop reply comes back through
 * onActivityResult.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.crop.CropActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.listeners.DownloadCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.Category;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.tabs.StickerCategoryAdapter;
import androidx.annotation.NonNull;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import com.telrebex.postmaker.facebookpost.flyerdesign.downloader.FileDownloader;
import com.telrebex.postmaker.facebookpost.flyerdesign.errors.DownloadError;
import com.google.gson.Gson;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.shimmer.ShimmerTextView;

import java.io.File;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Shows sticker categories as tabs and returns one image URI to the caller through
 * setResult(RESULT_OK, ...). When "isreplace" is set, the image passes through CropActivity
 * first, using request code 69.
 */
public class StickerActivity extends AppCompatActivity implements JsonCallback {
    /**
     * Created once in onCreate before loadJsonData, which depends on it; onResult also stores the
     * fetched reply through it.
     */
    public PreferenceHelper appHelper;
    public ImageView btn_gallery;
    /**
     * Progress dialog created by downloadFile; set back to null whenever loadImage or a download
     * error dismisses it.
     */
    public ProgressDialog dialog;
    public ImageView img_back;
    /**
     * From the "isreplace" extra, default false; when true, images are sent to CropActivity before
     * being returned.
     */
    public boolean isReplace;
    public ProgressBar progressBar;
    public LinearLayout ln_refresh;
    public TabLayout tab_category;
    public ViewPager viewpager;
    /**
     * Parsed response. setCategoryAdapter inserts a Search entry at index 0 of its stickerCategory
     * list before serialising it for the adapter.
     */
    public CategoryResponse categories;
    /**
     * Extras "width" and "height", 0 when absent; used only in replace mode, through
     * PreferenceHelper statics.
     */
    public float width, height;
    /**
     * Gallery request code, kept apart from 69, the crop reply code in onActivityResult.
     */
    public int galleryRequestCode = 1000;

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sticker);
        appHelper = new PreferenceHelper(this);
        AdManager.loadShimmerBannerAd(this, (RelativeLayout) findViewById(R.id.lnr_adview), (ShimmerTextView) findViewById(R.id.txt_adload));
        isReplace = getIntent().getBooleanExtra("isreplace", false);
        width = getIntent().getFloatExtra("width", 0);
        height = getIntent().getFloatExtra("height", 0);
        btn_gallery = findViewById(R.id.btn_gallery);
        // The listener is attached whatever isReplace holds, and this code never changes the
        // button's visibility.
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PreferenceHelper.requestGalleryPermission(StickerActivity.this, result -> StickerActivity.this.startGalleryIntent());
            }
        });
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StickerActivity.this.finish();
            }
        });
        tab_category = findViewById(R.id.tab_category);
        viewpager = findViewById(R.id.viewpager);
        progressBar = findViewById(R.id.progressBar);
        // Must precede loadJsonData, whose offline branch shows ln_refresh, which is looked up
        // here.
        setupRefreshButton();
        loadJsonData();
    }

    public void setupRefreshButton() {
        ln_refresh = findViewById(R.id.lnr_refresh);
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StickerActivity.this.loadJsonData();
            }
        });
    }

    /**
     * If isRootOrVpn reports true, shows an alert and stops. If offline, shows the retry panel.
     * Otherwise uses the cached JSON or starts a fetch. The refresh button reruns it.
     */
    public void loadJsonData() {
        if (appHelper.isRootOrVpn(this)) {
            appHelper.showAlert(this, getString(R.string.msg_alert_root_vpn));
        } else if (!PreferenceHelper.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.GONE);
            ln_refresh.setVisibility(View.VISIBLE);
        } else {
            // The "bgCategory" key is shared with the shape screen; an empty value goes straight
            // to a fetch.
            String json = appHelper.getString("bgCategory");
            if (json.equals("")) {
                fetchCategories();
                return;
            }
            CategoryResponse categoryResponse = new Gson().fromJson(json, CategoryResponse.class);
            categories = categoryResponse;
            // A cached reply that lacks sticker data triggers a fresh fetch instead of an empty
            // tab list.
            if (categoryResponse.getStickerCategory() != null && categories.getStickerCategory().size() > 0) {
                loadCategoriesDelayed();
            } else {
                fetchCategories();
            }
        }
    }
    /**
     * Shows the spinner, hides the retry panel and starts the request with this activity as
     * callback, so the reply lands in onResult.
     */
    public void fetchCategories() {
        progressBar.setVisibility(View.VISIBLE);
        ln_refresh.setVisibility(View.GONE);
        new PosterRequester(this, this).request("jUp+hrkJOy9U4uBcrihyWHJgbFoigPmj9ZwQ0r8/eGA=", null, 1);

    }


    /**
     * A null reply, any "status" other than 1, or a parse exception falls back to the retry panel.
     * A good reply is cached raw under "bgCategory" before parsing, so the next loadJsonData can
     * reuse it.
     */
    @Override
    public void onResult(JSONObject jsonObject, int code) {
        try {
            if (jsonObject == null || jsonObject.getInt("status") != 1) {
                progressBar.setVisibility(View.GONE);
                ln_refresh.setVisibility(View.VISIBLE);
                return;
            }
            appHelper.putString("bgCategory", jsonObject.toString());
            categories = new Gson().fromJson(jsonObject.toString(), CategoryResponse.class);
            loadCategoriesDelayed();
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            ln_refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run on the UI thread. Search takes position 0, so the fetched categories A and B end up
     * at positions 1 and 2. Tab titles come from whatever the pager adapter supplies to
     * setupWithViewPager.
     */
    private void setCategoryAdapter() {
        Category category = new Category();
        category.setName("Search");
        categories.getStickerCategory().add(0, category);
        StickerCategoryAdapter stickerCategoryAdapter = new StickerCategoryAdapter(getSupportFragmentManager(), 0, new Gson().toJson(categories));
        viewpager.setAdapter(stickerCategoryAdapter);
        tab_category.setupWithViewPager(viewpager, false);
        tab_category.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Keeps the spinner up, waits 1000 ms on a new HandlerThread, posts setCategoryAdapter to the
     * UI thread and then quits the thread with quitSafely. Each call creates a separate thread.
     */
    public void loadCategoriesDelayed() {
        progressBar.setVisibility(View.VISIBLE);
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        new Handler(handlerThread.getLooper()).postDelayed(new Runnable() {
            public void run() {
                StickerActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        StickerActivity.this.setCategoryAdapter();
                    }
                });
                handlerThread.quitSafely();
            }
        }, 1000);
    }

    /**
     * Opens a chooser for any image through GET_CONTENT; the result returns under
     * galleryRequestCode.
     */
    public void startGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityIfNeeded(Intent.createChooser(intent, "Select Image"), this.galleryRequestCode);
    }

    /**
     * Changes page without animation; position 0 is the inserted Search tab.
     */
    public void setPagerItem(int position) {
        viewpager.setCurrentItem(position, false);
    }

    /**
     * Code 69 means CropActivity finished, and its URI goes back to the caller; galleryRequestCode
     * sends the chosen URI to loadImage. Cancelled results and null intents are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && intent != null && requestCode == 69) {
            // every third picked image shows an interstitial before returning
            PreferenceHelper.adCounter++;
            // The shared static counter also moves in loadImage. For example, at 2 it becomes 3
            // and is reset to 0, and the result is set only in the interstitial callback.
            if (PreferenceHelper.adCounter == 3) {
                PreferenceHelper.adCounter = 0;
                AdManager.showInterstitial(this, () -> {
                    Intent result = new Intent();
                    result.setData(intent.getData());
                    StickerActivity.this.setResult(RESULT_OK, result);
                    StickerActivity.this.finish();
                });
                return;
            }
            Intent result = new Intent();
            result.setData(intent.getData());
            setResult(RESULT_OK, result);
            finish();
        } else if (resultCode == RESULT_OK && intent != null && requestCode == this.galleryRequestCode) {
            loadImage(intent.getData());
        }
    }

    /**
     * Dismisses any open download dialog, then either starts CropActivity with code 69 in replace
     * mode, deferring the ad count to the crop reply, or returns the URI with the every-third
     * interstitial rule. Exceptions are printed and the activity stays open.
     */
    public final void loadImage(final Uri uri) {
        try {
            Glide.with(this).load(uri).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(@androidx.annotation.Nullable @Nullable Drawable drawable) {
                }

                @Override
                public void onResourceReady(@NonNull Drawable drawable, @androidx.annotation.Nullable @Nullable Transition<? super Drawable> transition) {
                }
            });
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // Width, height and the crop flag reach CropActivity through PreferenceHelper statics;
            // the intent carries only the URI.
            if (isReplace) {
                PreferenceHelper.stickerHeight = height;
                PreferenceHelper.stickerWidth = width;
                PreferenceHelper.isReplaceCrop = true;
                Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                intent.setData(uri);
                startActivityIfNeeded(intent, 69);
                return;
            }
            PreferenceHelper.adCounter++;
            if (PreferenceHelper.adCounter == 3) {
                PreferenceHelper.adCounter = 0;
                AdManager.showInterstitial(this, () -> {
                    Intent intent = new Intent();
                    intent.setData(uri);
                    StickerActivity.this.setResult(RESULT_OK, intent);
                    StickerActivity.this.finish();
                });
                return;
            }
            Intent result = new Intent();
            result.setData(uri);
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog while downloading url to dirPath/fileName. Success hands the
     * file URI to loadImage, which closes the dialog; an error closes it without returning
     * anything.
     */
    public void downloadFile(String url, final String dirPath, final String fileName) {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please Wait...");
        dialog.setCancelable(false);
        dialog.show();
        FileDownloader.download(url, dirPath, fileName).build().start(new DownloadCallback() {
            @Override
            public void onError(DownloadError error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void onDownloadComplete() {
                // Rebuilds the path from the same dirPath and fileName given to the downloader, so
                // the URI points at the downloaded file.
                loadImage(Uri.fromFile(new File(dirPath, fileName)));
            }
        });
    }



}
