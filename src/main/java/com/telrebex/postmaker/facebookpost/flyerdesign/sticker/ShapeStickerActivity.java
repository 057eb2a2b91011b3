/*
 * Lets the user pick a shape image and hands its URI back to the caller as this activity's result.
 * On create it reads the replace flag and the target size from the intent. loadJsonData then uses
 * either the category JSON cached under "bgCategory" or a fresh request, whose reply arrives in
 * onResult and is cached. Either way, loadCategoriesDelayed waits one second and then, on the UI
 * thread, setCategoryAdapter builds the tabs from the shapeCategory list. A gallery pick or a
 * finished download goes through loadImage, which either starts CropActivity in replace mode or
 * returns the URI at once; the crop reply comes back through onActivityResult.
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
import com.telrebex.postmaker.facebookpost.flyerdesign.model.Category;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.tabs.ShapeCategoryAdapter;
import androidx.annotation.NonNull;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import com.telrebex.postmaker.facebookpost.flyerdesign.downloader.FileDownloader;
import com.telrebex.postmaker.facebookpost.flyerdesign.listeners.DownloadCallback;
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
 * Shows shape categories as tabs and returns one image URI to the caller through
 * setResult(RESULT_OK, ...). When "isreplace" is set, the image passes through CropActivity
 * first, using request code 69.
 */
public class ShapeStickerActivity extends AppCompatActivity implements JsonCallback {
    /**
     * Rebuilt on every loadJsonData call. onResult also writes the cached reply through it, which
     * works because fetchCategories is only reached from loadJsonData.
     */
    public PreferenceHelper appHelper;
    public ImageView btn_gallery;
    /**
     * Progress dialog created by downloadFile; loadImage or a download error dismisses it and sets
     * it back to null.
     */
    public ProgressDialog dialog;
    public ImageView img_back;
    /**
     * Read from the "isreplace" extra, default false. When true, the gallery button is shown and
     * any chosen image is cropped before being returned.
     */
    public boolean isReplace;
    public ProgressBar progressBar;
    public LinearLayout ln_refresh;
    public TabLayout tab_category;
    public ViewPager viewpager;
    /**
     * Parsed category data. setCategoryAdapter inserts a Search entry at index 0 of its
     * shapeCategory list before passing the whole object to the adapter as JSON.
     */
    public CategoryResponse categories;
    /**
     * Target size from the "width" and "height" extras, 0 when absent; in replace mode it reaches
     * CropActivity through PreferenceHelper statics rather than extras.
     */
    public float width, height;
    /**
     * Request code for the gallery chooser; it differs from 69, which onActivityResult treats as
     * the crop reply.
     */
    public int galleryRequestCode = 1000;

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sticker);
        AdManager.loadShimmerBannerAd(this, (RelativeLayout) findViewById(R.id.lnr_adview), (ShimmerTextView) findViewById(R.id.txt_adload));
        ((TextView) findViewById(R.id.txt_title)).setText(getString(R.string.shape));
        progressBar = findViewById(R.id.progressBar);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShapeStickerActivity.this.finish();
            }
        });
        isReplace = getIntent().getBooleanExtra("isreplace", false);
        width = getIntent().getFloatExtra("width", 0);
        height = getIntent().getFloatExtra("height", 0);
        btn_gallery = findViewById(R.id.btn_gallery);
        // The button is only ever made visible here; outside replace mode this code leaves its
        // layout visibility unchanged.
        if (isReplace) {
            btn_gallery.setVisibility(View.VISIBLE);
        }
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Gallery access is requested first, and the chooser opens only from the
                // permission callback.
                PreferenceHelper.requestGalleryPermission(ShapeStickerActivity.this, result -> ShapeStickerActivity.this.startGalleryIntent());
            }
        });
        tab_category = findViewById(R.id.tab_category);
        viewpager = findViewById(R.id.viewpager);
        // Must run before loadJsonData, because the offline branch there shows ln_refresh, which
        // is looked up in setupRefreshButton.
        setupRefreshButton();
        loadJsonData();
    }

    public void setupRefreshButton() {
        ln_refresh = findViewById(R.id.lnr_refresh);
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShapeStickerActivity.this.loadJsonData();
            }
        });
    }

    /**
     * Picks the data source. If isRootOrVpn reports true, it shows an alert and loads nothing. If
     * offline, it shows the retry panel. Otherwise it uses the cached JSON or fetches from the
     * network. The refresh button calls it again, so it can run many times.
     */
    public void loadJsonData() {
        appHelper = new PreferenceHelper(this);
        if (appHelper.isRootOrVpn(this)) {
            appHelper.showAlert(this, getString(R.string.msg_alert_root_vpn));
        } else if (!PreferenceHelper.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.GONE);
            ln_refresh.setVisibility(View.VISIBLE);
        } else {
            // The same "bgCategory" key is read and written by both category screens; an empty
            // string leads straight to a network fetch.
            String json = appHelper.getString("bgCategory");
            if (json.equals("")) {
                fetchCategories();
                return;
            }
            CategoryResponse categoryResponse = new Gson().fromJson(json, CategoryResponse.class);
            categories = categoryResponse;
            // The stored copy is reused only when its shapeCategory list is non-empty; otherwise
            // the data is fetched again.
            if (categoryResponse.getShapeCategory() != null && categories.getShapeCategory().size() > 0) {
                loadCategoriesDelayed();
            } else {
                fetchCategories();
            }
        }
    }

    /**
     * Shows the spinner and hides the retry panel, then starts the request with this activity as
     * the JsonCallback, so the reply arrives in onResult.
     */
    public void fetchCategories() {
        progressBar.setVisibility(View.VISIBLE);
        ln_refresh.setVisibility(View.GONE);
        new PosterRequester(this, this).request("jUp+hrkJOy9U4uBcrihyWHJgbFoigPmj9ZwQ0r8/eGA=", null, 1);
    }

    /**
     * A null reply, a "status" other than 1, or any exception while reading or parsing shows the
     * retry panel instead of tabs. On success the raw JSON is stored under "bgCategory" before
     * parsing, so a later loadJsonData can skip the network.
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
            try {
                progressBar.setVisibility(View.GONE);
                ln_refresh.setVisibility(View.VISIBLE);
            } catch (Exception e2) {
                e2.printStackTrace();
                progressBar.setVisibility(View.GONE);
                ln_refresh.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on the UI thread. Position 0 becomes the Search tab, so each fetched category moves one
     * position right. For example, with fetched categories A and B, the tabs read Search, A, B at
     * positions 0, 1, 2.
     */
    private void setCategoryAdapter() {
        Category category = new Category();
        category.setName("Search");
        categories.getShapeCategory().add(0, category);
        ShapeCategoryAdapter shapeCategoryAdapter = new ShapeCategoryAdapter(getSupportFragmentManager(), 0, new Gson().toJson(categories));
        viewpager.setAdapter(shapeCategoryAdapter);
        // With autoRefresh set to false, the tabs are not rebuilt when the adapter's data changes.
        // The loop then sets each tab's text to the category name at the same index, which relies
        // on the tab count equalling the list size.
        tab_category.setupWithViewPager(viewpager, false);
        for (int i = 0; i < categories.getShapeCategory().size(); i++) {
            tab_category.getTabAt(i).setText(categories.getShapeCategory().get(i).getName());
        }
        tab_category.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Waits 1000 ms on a new background HandlerThread, posts setCategoryAdapter to the UI thread,
     * then quits that thread; quitSafely lets work already queued finish. The spinner stays
     * visible during the wait, and each call starts its own thread.
     */
    public void loadCategoriesDelayed() {
        progressBar.setVisibility(View.VISIBLE);
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        new Handler(handlerThread.getLooper()).postDelayed(new Runnable() {
            public void run() {
                ShapeStickerActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ShapeStickerActivity.this.setCategoryAdapter();
                    }
                });
                handlerThread.quitSafely();
            }
        }, 1000);
    }

    /**
     * Opens a system chooser for any image type through GET_CONTENT; the chosen URI returns to
     * onActivityResult under galleryRequestCode.
     */
    public void startGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityIfNeeded(Intent.createChooser(intent, "Select Image"), this.galleryRequestCode);
    }

    /**
     * Switches page without animation; positions count the inserted Search tab as 0.
     */
    public void setPagerItem(int position) {
        viewpager.setCurrentItem(position, false);
    }

    /**
     * Handles two replies. Code 69 comes from CropActivity, and its URI is passed on to the
     * caller. galleryRequestCode carries the chosen URI to loadImage. A cancelled result or a null
     * intent is ignored, so the screen stays open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && intent != null && requestCode == 69) {
            // every third picked image shows an interstitial before returning
            PreferenceHelper.adCounter++;
            // The counter is a static in PreferenceHelper shared with loadImage. For example, at 2
            // this call makes it 3 and resets it to 0, and the result is only set once the
            // interstitial's callback runs.
            if (PreferenceHelper.adCounter == 3) {
                PreferenceHelper.adCounter = 0;
                AdManager.showInterstitial(this, () -> {
                    Intent result = new Intent();
                    result.setData(intent.getData());
                    ShapeStickerActivity.this.setResult(RESULT_OK, result);
                    ShapeStickerActivity.this.finish();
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
     * Dismisses any leftover download dialog first. In replace mode it hands off to CropActivity
     * with code 69 and does not count toward the ad here; the count happens when the crop reply
     * arrives. Otherwise it returns the URI directly under the same every-third interstitial rule.
     * Exceptions are printed and the screen stays open.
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
            // Size and the crop flag are stored in PreferenceHelper statics before CropActivity
            // starts; only the URI travels in the intent.
            if (isReplace) {
                PreferenceHelper.stickerHeight = height;
                PreferenceHelper.stickerWidth = width;
                PreferenceHelper.isReplaceCrop = true;
                Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                intent.setData(uri);
                startActivityIfNeeded(intent, 69);
                return;
            }
            // At most one count per returned image: this path and the code-69 path in
            // onActivityResult never both run for the same pick.
            PreferenceHelper.adCounter++;
            if (PreferenceHelper.adCounter == 3) {
                PreferenceHelper.adCounter = 0;
                AdManager.showInterstitial(this, () -> {
                    Intent intent = new Intent();
                    intent.setData(uri);
                    ShapeStickerActivity.this.setResult(RESULT_OK, intent);
                    ShapeStickerActivity.this.finish();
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
     * Shows a non-cancelable dialog and downloads url to dirPath/fileName. On completion it passes
     * a file URI for that same path to loadImage, which dismisses the dialog. On error it only
     * closes the dialog, and nothing is returned to the caller.
     */
    public void downloadFile(String url, final String dirPath, final String fileName) {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please Wait...");
        dialog.setCancelable(false);
        this.dialog.show();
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
                loadImage(Uri.fromFile(new File(dirPath, fileName)));
            }
        });
    }


}
