/*
 * Lets the user choose a background image, crop it, and then either open a poster editor or return
 * the image to the caller. On create it loads background categories from a cached JSON string or a
 * server request, adds four fixed tabs in front and builds a ViewPager of category pages. Images
 * come from the gallery, a solid colour or a URL download. Gallery and downloaded images pass
 * through CropActivity under request code 1032. A cropped or colour image goes to
 * loadBackgroundImage, which records resultUri and shows an interstitial whose onDone callback
 * leads to openPosterOrReturn. The mode flags and the width and height read from the intent decide
 * how cropping is set up and where the result goes.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.crop.CropActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.downloader.FileDownloader;
import com.telrebex.postmaker.facebookpost.flyerdesign.errors.DownloadError;
import com.bumptech.glide.request.Request;
import com.google.gson.Gson;
import com.telrebex.postmaker.facebookpost.flyerdesign.listeners.DownloadCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.Category;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.SimpleCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.tabs.BackgroundCategoryAdapter;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class BackgroundActivity extends AppCompatActivity implements JsonCallback, SimpleCallback {

    public TabLayout categoryTabs;
    public PreferenceHelper helper;
    /**
     * Static, so all instances of this activity share it, and each onCreate replaces it.
     */
    public static ViewPager viewPager;
    public ImageView backButton;
    public AppCompatImageView galleryButton,colorButton;
    /**
     * Request code for the gallery chooser; onActivityResult matches it and sends the picked image
     * to cropping.
     */
    public int imagePickRequestCode = 1000;
    /**
     * Read from the intent extras "IsStart" and "isreplace". startCrop checks isStartMode first,
     * so start mode wins when both are true.
     */
    public boolean isStartMode,isReplaceMode;
    /**
     * Target size from the intent, 840 high by 650 wide by default. It is passed to cropping and
     * used as the size of solid colour bitmaps.
     */
    public int height,width;
    /**
     * Parsed category data; setupCategoryTabs changes it in place.
     */
    public CategoryResponse backgroundData;
    public ProgressBar progressBar;
    /**
     * The chosen background, set by loadBackgroundImage and passed on by openPosterOrReturn.
     */
    public Uri resultUri;
    public LinearLayout refreshLayout;
    /**
     * Written by downloadBitmap on the worker thread and read by onPostExecute on the UI thread.
     */
    public Bitmap downloadedBitmap;
    /**
     * Set by startDownload before any download begins; onPostExecute reads them to know where to
     * save.
     */
    public String saveDirectory,saveFileName;
    /**
     * Non-cancelable dialog shown during a download. It is set to null once dismissed, so later
     * null checks skip it.
     */
    public ProgressDialog progressDialog;

    // Downloads the image in the background and passes the saved file on to cropping
    public class DownloadImageTask extends AsyncTask<String, Void, Void> {
        public String url;

        public DownloadImageTask( String url) {
            this.url = url;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(String... urls) {
            // Uses the url field from the constructor, not the urls argument, which startDownload
            // passes as null.
            downloadedBitmap = downloadBitmap(url);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // A null bitmap means the request, the HTTP status or decoding failed, and a null
            // filename means the save folder could not be made. Either way the dialog is closed
            // and the user is asked to retry.
            String filename = downloadedBitmap!=null ? saveDownloadedBitmap(downloadedBitmap,new File(saveDirectory),saveFileName) : null;
            // On success the dialog stays open here, because startCrop dismisses it.
            if (filename!=null){
                // Cropping activity call for actual image
                startCrop(Uri.fromFile(new File(filename)));
            } else {
            // Handle failed download
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            Toast.makeText(getApplicationContext(),"Please try again",Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Method to download the image as a Bitmap
    public final Bitmap downloadBitmap(String url) {
        // Stays null unless the server answers 200 and the stream decodes; any exception is logged
        // and also gives null.
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            // Create a URL object from the image URL
            URL imageUrl = new URL(url);
            // Open a connection to the server
            connection = (HttpURLConnection) imageUrl.openConnection();
            // Check the HTTP response code
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Get the input stream from the connection
                InputStream inputStream = connection.getInputStream();
                // Decode the input stream to a Bitmap
                if (inputStream != null) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    // Also sets the shared field, which doInBackground then sets again to the same
                    // value.
                    downloadedBitmap = bitmap;
                }
            }
        } catch (Exception e) {
            Log.d("URL CONNECTION ERROR", e.toString());
            // Log an error message
            Log.w("ImageDownloader", "Error downloading image from " + url);
        } finally {
            // Disconnect the connection
            if (connection != null) {
                // The finally block disconnects on success, on a non-200 answer and after an
                // exception.
                connection.disconnect();
            }
        }
        return bitmap;
    }
    /**
     * Writes the bitmap as PNG into storageDir/filename and returns the absolute path; PNG is
     * lossless, so the quality value 100 has no effect. It returns null only when the folder is
     * missing and mkdirs fails. Once the folder exists, the path is returned even if writing
     * throws, because the exception is only printed.
     */
    public final String saveDownloadedBitmap(Bitmap downloadedBitmap, File storageDir, String filename) {
        String imagePath = null;

        // Create the storage directory if it doesn't exist
        if (!storageDir.exists()) {
            boolean dirCreated = storageDir.mkdirs();
            if (!dirCreated) {
                // Failed to create directory
                return null;
            }
        }

        // Create a new image file
        File outputFile = new File(storageDir, filename);
        imagePath = outputFile.getAbsolutePath();

        try {
            // Write the downloaded bitmap to the new image file
            OutputStream outputStream = new FileOutputStream(outputFile);
            downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            // Image saved successfully
        } catch (Exception e) {
            // Handle the error
            e.printStackTrace();
        }

        return imagePath;
    }
    /**
     * Shows a blocking dialog, records the save location, then chooses a downloader by URL. Both
     * download paths end in startCrop with a file URI on success, and startCrop dismisses the
     * dialog. On failure both paths dismiss the dialog, but only the HttpURLConnection path shows
     * a toast.
     */
    public void startDownload(String url, String saveDirectory,String saveFileName) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        this.saveDirectory = saveDirectory;
        this.saveFileName = saveFileName;
        // A URL that contains the text pixabay is fetched with HttpURLConnection, decoded and
        // saved again as PNG. Any other URL goes to FileDownloader, whose completion callback then
        // opens the file at saveDirectory/saveFileName.
        if (url.contains("pixabay")){
            // AsyncTask to run the download task
            new DownloadImageTask( url).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (String[]) null);
        }else
        FileDownloader.download(url, saveDirectory, saveFileName)
                .build()
                .start(new DownloadCallback() {
                    @Override
                    public void onDownloadComplete() {
                        // Uses the captured method parameters, not the fields, although both hold
                        // the same values at this point.
                        final File completeFile = new File(saveDirectory, saveFileName);
                        startCrop(Uri.fromFile(completeFile));
                    }

                    @Override
                    public void onError(DownloadError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                });
    }
    /**
     * requestCode is ignored, so every granted permission opens the picker.
     */
    private void onPermissionGranted(int requestCode) {
        openImagePicker();
    }
    public void openImagePicker(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser's result comes back under imagePickRequestCode, and onActivityResult sends
        // it to startCrop.
        startActivityIfNeeded(Intent.createChooser(intent, "Select Image"), imagePickRequestCode);
    }


    /**
     * Puts four fixed categories, Search, Pixabay, Pattern and Gradient, at indices 0 to 3 ahead
     * of the loaded ones, clears the sticker, shape and textart lists, and hands the adapter the
     * data as JSON. It inserts into the list in place, so each call needs freshly parsed
     * backgroundData; both paths that lead here parse it just before. Example: 5 server categories
     * give 9 tabs, with the server ones at indices 4 to 8.
     */
    private void setupCategoryTabs() {
        Category category = new Category();
       category.setName("Search");
       backgroundData.getBgCategory().add(0,category);
        category = new Category();
        category.setName("Pixabay");
        backgroundData.getBgCategory().add(1,category);
        category = new Category();
        category.setName("Pattern");
        backgroundData.getBgCategory().add(2,category);
        category = new Category();
        category.setName("Gradient");
        backgroundData.getBgCategory().add(3,category);
        // Gson omits null fields by default, so these lists are left out of the JSON given to the
        // adapter.
        backgroundData.setStickerCategory(null);
        backgroundData.setShapeCategory(null);
        backgroundData.setTextartCategory(null);

        BackgroundCategoryAdapter categoryAdapter =
                new BackgroundCategoryAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT, new Gson().toJson(backgroundData));
        viewPager.setAdapter(categoryAdapter);
        // The loop below then overwrites each tab title with the category name, so tab i shows
        // list index i. getTabAt relies on the adapter having one page per category.
        categoryTabs.setupWithViewPager(viewPager, false);
        categoryTabs.setVisibility(View.VISIBLE);
        for (int i = 0; i < backgroundData.getBgCategory().size(); i++)
            categoryTabs.getTabAt(i).setText(backgroundData.getBgCategory().get(i).getName());

        progressBar.setVisibility(View.GONE);
    }

    private void populateCategoriesOnUiThread() {
        // Tab and view changes must run on the main thread, but scheduleCategorySetup calls this
        // from a background handler thread.
        runOnUiThread(this::setupCategoryTabs);
    }


    // Interfaces
    public void selectPage(int position){
        // Jumps straight to the page, without the scroll animation.
        viewPager.setCurrentItem(position,false);
    }
    /**
     * Dismisses any download dialog, then opens CropActivity with the URI under request code 1032;
     * onActivityResult passes its result to loadBackgroundImage. Crop settings travel in static
     * PreferenceHelper fields. Replace mode sets the size and isReplaceCrop, the default mode sets
     * the size and isBackgroundCrop, and start mode sets none of them. A null URI only closes the
     * dialog, and exceptions are printed.
     */
    public void startCrop(Uri uri) {
        try {
            if (progressDialog!=null&&progressDialog.isShowing()){
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (uri!=null) {
                Intent cropIntent;
                if (isStartMode) {
                    cropIntent = new Intent(getApplicationContext(), CropActivity.class);
                    cropIntent.setData(uri);
                } else if (isReplaceMode){
                    PreferenceHelper.stickerWidth = width;
                    PreferenceHelper.stickerHeight = height;
                    PreferenceHelper.isBackgroundCrop = false;
                    PreferenceHelper.isReplaceCrop = true;
                    cropIntent = new Intent(getApplicationContext(), CropActivity.class);
                    cropIntent.setData(uri);
                } else {
                    PreferenceHelper.stickerWidth = width;
                    PreferenceHelper.stickerHeight = height;
                    PreferenceHelper.isBackgroundCrop = true;
                    cropIntent = new Intent(getApplicationContext(), CropActivity.class);
                    cropIntent.setData(uri);
                }
                startActivityIfNeeded(cropIntent,1032);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // Helper functions
    private void onRefreshClick(View v){
        loadCategories();
    }
    /**
     * The reply comes back to onResult with request code 1. The spinner stays visible until
     * onResult hides it or setupCategoryTabs runs.
     */
    public void fetchBackgroundCategories(){
        progressBar.setVisibility(View.VISIBLE);
        PosterRequester posterRequester = new PosterRequester(this, this);
        posterRequester.request("jUp+hrkJOy9U4uBcrihyWHJgbFoigPmj9ZwQ0r8/eGA=", null, 1);
    }
    /**
     * Waits 100 ms on a new HandlerThread, then hands tab setup to the UI thread. The thread quits
     * once that task has run, so each call creates and ends its own thread.
     */
    public void scheduleCategorySetup(){
        progressBar.setVisibility(View.VISIBLE);
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.postDelayed(() -> {
            populateCategoriesOnUiThread();
            handlerThread.quitSafely();
        },100);
    }
    /**
     * Decides where category data comes from. On a rooted device or a VPN it shows an alert and
     * leaves the spinner visible. Without a network it shows the refresh layout. Otherwise it uses
     * the JSON cached under bgCategory when that has at least one category, and asks the server
     * when it does not.
     */
    public void loadCategories(){
        progressBar.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        if (helper.isRootOrVpn(this))
            helper.showAlert(this, getString(R.string.msg_alert_root_vpn));
        else if (!PreferenceHelper.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            String jsonBg = helper.getString("bgCategory");
            // The empty-string check comes first, so Gson parses only a stored value. The
            // assignment inside the condition leaves backgroundData set for scheduleCategorySetup.
            if (!jsonBg.equals("")
                    && (backgroundData = new Gson().fromJson(jsonBg, CategoryResponse.class))
                    .getBgCategory() != null
                    && backgroundData.getBgCategory().size() > 0) {
                scheduleCategorySetup();
            } else {
                fetchBackgroundCategories();
            }
        }
    }

    private void onBackClick(View v){
    finish();
    }
    private void onColorClick(View v){
        openColorPicker();
    }
    private void onGalleryClick(View v){
        PreferenceHelper.requestGalleryPermission(this, this::onPermissionGranted);
    }
    public void openColorPicker(){
        com.azeesoft.lib.colorpicker.ColorPickerDialog colorPicker = com.azeesoft.lib.colorpicker.ColorPickerDialog.createColorPickerDialog(this);
        colorPicker.hideOpacityBar();
        colorPicker.setInitialColor(Color.BLACK);
        colorPicker.setOnColorPickedListener((color, colorStr) -> onColorSelected(color,colorStr));
        colorPicker.show();
    }
    private void onColorSelected(int color, String colorStr) {
        createColorBackground(color);
    }
    /**
     * Fills a width by height ARGB_8888 bitmap with the colour (650 by 840 by default), saves it
     * as bg_temp.png in the .Images folder and loads it straight as the background, skipping
     * cropping. Every colour overwrites the same file. If writing fails, the error is printed and
     * nothing is loaded.
     */
    public void createColorBackground(int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        String path = ensureDirectory(helper.getFolderPath(this, ".Images"));
        File file = new File(path, "bg_temp.png");
        OutputStream fOutputStream;
        Uri uri;
        try {
            fOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            fOutputStream.flush();
            fOutputStream.close();
            uri = Uri.fromFile(file);
            loadBackgroundImage(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mkdir creates only the last folder and its result is ignored, so the absolute path is
     * returned either way.
     */
    public String ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * Must run before loadCategories, which uses refreshLayout.
     */
    public void bindViews(){
        refreshLayout = findViewById(R.id.lnr_refresh);
        Button button = findViewById(R.id.btn_refresh);
        button.setOnClickListener(this::onRefreshClick);
    }
    // Navigation functions
    public void openPosterOrReturn() {
    try {
            if (isStartMode) {
                Intent intent = new Intent(this, CreatePosterActivity.class);
                intent.putExtra("isposter", false);
                intent.setData(resultUri);
                startActivity(intent);
            } else {
                Intent returnIntent = new Intent();
                returnIntent.setData(resultUri);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        } catch (Exception ignored){
        }
    }


    // Override interfaces
    @Override
    public void onDone() {
        // Reached through the callback that loadBackgroundImage passes to
        // AdManager.showInterstitial.
        openPosterOrReturn();
    }
    @Override
    public void onResult(JSONObject result, int resultCode) {
        try {
            if (result != null && result.getInt("status") == 1) {
                helper.putString("bgCategory", result.toString());
                backgroundData = new Gson().fromJson(result.toString(), CategoryResponse.class);
                scheduleCategorySetup();
            } else {
                progressBar.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1032 is a finished crop, which is loaded as the background. Codes 2121 and 2020 and
        // the picker's code carry source images, which are sent to cropping. Results without
        // RESULT_OK or without data are dropped.
        if (resultCode == RESULT_OK && requestCode == 1032 && data!=null) {
            loadBackgroundImage(data.getData());
        } else if ((resultCode == RESULT_OK && data != null && requestCode == 2121) || (resultCode == RESULT_OK && data != null && requestCode == 2020) || (resultCode == RESULT_OK && data != null && requestCode == imagePickRequestCode)){
            startCrop(data.getData());
        }

    }
    /**
     * Records uri as the result and shows an interstitial with this activity as the callback;
     * onDone then calls openPosterOrReturn. A null uri does nothing, and exceptions are swallowed.
     */
    public final void loadBackgroundImage(Uri uri) {
        if (uri != null) {
            try{
                this.resultUri = uri;
                Glide.with(this)
                        .load(uri)
                        .into(new Target<Drawable>() {
                            @Override
                            public void getSize(@NonNull SizeReadyCallback cb) {
                            }

                            @Override
                            public void setRequest(@androidx.annotation.Nullable Request request) {
                            }

                            @Override
                            public void removeCallback(@NonNull SizeReadyCallback cb) {
                            }

                            @androidx.annotation.Nullable
                            @Override
                            public Request getRequest() {
                                return null;
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onStop() {
                            }

                            @Override
                            public void onLoadStarted(@androidx.annotation.Nullable @Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onLoadFailed(@androidx.annotation.Nullable @Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @androidx.annotation.Nullable @Nullable Transition<? super Drawable> transition) {
                            }

                            @Override
                            public void onLoadCleared(@androidx.annotation.Nullable @Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onDestroy() {
                            }
                        });
                AdManager.showInterstitial(this, this);
            } catch (Exception ignored) {
            }
        }
    }
    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        helper = new PreferenceHelper(this);
        AdManager.loadInterstitial(this);
        AdManager.loadShimmerBannerAd(this,findViewById(R.id.lnr_adview),findViewById(R.id.txt_adload));
        isStartMode = getIntent().getBooleanExtra("IsStart", false);
        isReplaceMode = getIntent().getBooleanExtra("isreplace", false);
        // When the caller passes no size, the defaults 840 and 650 are used.
        height = getIntent().getIntExtra("height", 840);
        width = getIntent().getIntExtra("width", 650);
        galleryButton = findViewById(R.id.btn_gallery);
        galleryButton.setOnClickListener(this::onGalleryClick);
        colorButton = findViewById(R.id.btn_color);
        colorButton.setOnClickListener(this::onColorClick);
        progressBar = findViewById(R.id.progressBar);
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(this::onBackClick);
        categoryTabs = findViewById(R.id.tab_category);
        viewPager = findViewById(R.id.viewpager);
        // bindViews has to come before loadCategories, because loadCategories hides refreshLayout.
        bindViews();
        loadCategories();
    }


}
