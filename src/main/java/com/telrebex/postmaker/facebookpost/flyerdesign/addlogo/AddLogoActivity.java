/*
 * Lets the user pick a logo image and returns a cropped version of it to the activity that started
 * this one. The pager shows four tabs: My Art, Gallery, Pixabay and Pexels. loadImage reuses a
 * file already saved under the given name, or downloads the URL on a serial AsyncTask and saves it
 * as PNG; either way the image goes to openCrop. openCrop starts CropActivity with request code
 * 69, and the cropped Uri is passed back through setResult. Camera and gallery picks are copied
 * into the ".AddLogo" folder and My Art is refreshed, with no crop step. progressDialog is shared
 * by loadImage, the task and openCrop, and only openCrop or a failed download dismisses it.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.addlogo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.UriUtils;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.crop.CropActivity;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.gallery.MyArtFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.gallery.TabPagerAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.shimmer.ShimmerTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddLogoActivity extends AppCompatActivity {
    public String albumPath;
    public Uri imageUri;
    public Bitmap downloadedBitmap;
    public PreferenceHelper storage;
    public TabLayout tabLayout;
    public ProgressDialog progressDialog;
    public ViewPager viewPager;
    /**
     * The request codes 101 (camera), 1000 (gallery) and 69 (crop) must stay distinct, because
     * onActivityResult tells results apart only by these codes.
     */
    public int cameraRequestCode = 101;
    public File cameraFile;
    public int galleryRequestCode = 1000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addlogo);
        this.storage = new PreferenceHelper();
        // Resolves the ".AddLogo" folder from PreferenceHelper; launchCamera later overwrites
        // albumPath with a path built from appDirectory.
        this.albumPath = this.storage.getFolderPath(this, ".AddLogo");
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddLogoActivity.this.onBackPressed();
            }
        });
        new AnalyticsTracker(this).logScreenView("AddlogoActivity");
        AdManager.loadShimmerBannerAd(this, (RelativeLayout) findViewById(R.id.lnr_adview), (ShimmerTextView) findViewById(R.id.txt_adload));
        this.viewPager = findViewById(R.id.viewpager);
        this.tabLayout = findViewById(R.id.tab_category);
        setupTabs();
    }

    public void setupTabs() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("My Art");
        titles.add("Gallery");
        titles.add("Pixabay");
        titles.add("Pexels");

        TabPagerAdapter adapter = new TabPagerAdapter(
                getSupportFragmentManager(),
                0,   // BEHAVIOR_SET_USER_VISIBLE_HINT (deprecated)
                titles
        );

        viewPager.setAdapter(adapter);
        // With autoRefresh set to false, the tabs are not rebuilt if the adapter's data changes
        // later.
        tabLayout.setupWithViewPager(viewPager, false);
    }

    /**
     * The folderPath/fileName pair acts as a cache key: if that file exists, the download is
     * skipped and the file goes straight to crop. The dialog is shown first so that it covers both
     * paths.
     */
    public void loadImage(String url, String folderPath, String fileName) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Please Wait...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        File imageFile = new File(folderPath, fileName);
        if (imageFile.exists()) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            openCrop(Uri.fromFile(imageFile));
            return;
        }
        DownloadImageTask downloadImageTask = new DownloadImageTask(url, folderPath, fileName);
        // doInBackground ignores its varargs and reads url, folderPath and fileName from the
        // task's fields instead.
        String[] params = null;
        // SERIAL_EXECUTOR runs the tasks one at a time, so two downloads never write
        // downloadedBitmap at once.
        downloadImageTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
    }

    public class DownloadImageTask extends AsyncTask<String, Void, Void> {
        public String fileName;
        public String folderPath;
        public String url;

        public DownloadImageTask(String url, String folderPath, String fileName) {
            this.url = url;
            this.folderPath = folderPath;
            this.fileName = fileName;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(String... params) {
            // The bitmap is stored on the activity rather than returned; onPostExecute reads it
            // back on the UI thread.
            AddLogoActivity.this.downloadedBitmap = AddLogoActivity.downloadImage(AddLogoActivity.this, this.url);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // On success the dialog stays open until openCrop dismisses it; on failure it is
            // dismissed here and a retry toast is shown.
            if (AddLogoActivity.this.downloadedBitmap != null) {
                String finalImagePath = AddLogoActivity.saveImage(AddLogoActivity.this, AddLogoActivity.this.downloadedBitmap, new File(this.folderPath), this.fileName);
                AddLogoActivity.this.openCrop(Uri.fromFile(new File(finalImagePath)));
                return;
            }
            AddLogoActivity.this.progressDialog.dismiss();
            Toast.makeText(AddLogoActivity.this.getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    public static Bitmap downloadImage(AddLogoActivity activity, String url) {
        return activity.downloadBitmap(url);
    }

    /**
     * Only an HTTP 200 response is decoded, and any other status gives null. decodeStream also
     * returns null for data it cannot decode. Exceptions are logged and give null, so every
     * failure reaches onPostExecute as a null bitmap.
     */
    private Bitmap downloadBitmap(String url) {
        InputStream in;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            if (urlConnection.getResponseCode() != 200 || (in = urlConnection.getInputStream()) == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            this.downloadedBitmap = bitmap;
            return bitmap;
        } catch (Exception e) {
            Log.d("URLCONNECTIONERROR", e.toString());
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            Log.w("ImageDownloader", "Error downloading image from " + url);
            return null;
        }
    }

    public static String saveImage(AddLogoActivity activity, Bitmap finalImage, File root, String fileName) {
        return activity.saveBitmap(finalImage, root, fileName);
    }

    /**
     * Creates the folder if it is missing and returns null only when mkdirs fails. Once the folder
     * exists, the absolute path is returned even if the write throws, because that exception is
     * only printed.
     */
    private String saveBitmap(Bitmap bitmap, File folder, String fileName) {
        File file = null;
        boolean status = true;
        if (!folder.exists()) {
            status = false | folder.mkdirs();
        }
        String path = null;
        if (status) {
            file = new File(folder, fileName);
            path = file.getAbsolutePath();
            try {
                OutputStream stream = new FileOutputStream(file);
                // PNG is lossless, so Android ignores the quality value 70 here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    public void openCrop(Uri uri) {
        Intent cropIntent;
        // Dismisses the dialog left open by loadImage or by the download task. It is set to null
        // so that a later call does not touch a closed dialog.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        if (uri != null) {
            // A replace (extra "isreplace") crops to the ratio of the layer it replaces, which the
            // editor put in PreferenceHelper.stickerWidth/stickerHeight.
            PreferenceHelper.isReplaceCrop = getIntent().getBooleanExtra("isreplace", false);
            cropIntent = new Intent(getApplicationContext(), CropActivity.class);
            cropIntent.setData(uri);
        } else {
            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            return;
        }
        // Request code 69 is the value onActivityResult matches to forward the crop result.
        startActivityIfNeeded(cropIntent, 69);
    }

    /**
     * mkdir creates only the last path segment and its result is not checked; the absolute path is
     * returned whether or not the folder now exists.
     */
    public String ensureDirectory(String folderPath) {
        File dir = new File(folderPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

    public void launchCamera() {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (!new File(this.albumPath).isDirectory()) {
            new File(this.albumPath).mkdir();
        }
        this.albumPath = this.storage.appDirectory + ".Addlogo";
        // Each capture uses the fixed name POST_IMAGE.jpg, so it overwrites the previous one. The
        // file is deleted after it has been copied successfully.
        this.cameraFile = new File(ensureDirectory(this.albumPath), "POST_IMAGE.jpg");
        // The camera app writes through a content Uri from FileProvider. The authority string must
        // match the FileProvider declared for the app, or getUriForFile throws.
        Uri photoUri = FileProvider.getUriForFile(this, "com.telrebex.postmaker.facebookpost.fileprovider", this.cameraFile);
        this.imageUri = photoUri;
        // "output" is the MediaStore.EXTRA_OUTPUT key: the camera writes the full image to that
        // Uri, which is why the camera result branch never reads the returned intent.
        cameraIntent.putExtra("output", photoUri);
        startActivityIfNeeded(cameraIntent, this.cameraRequestCode);
    }

    /**
     * Lets the user add a picture to My Art from the camera or the gallery.
     */
    public void showOptions() {
        // Item index 0 is Camera and 1 is Gallery, matching the order of the array.
        new AlertDialog.Builder(this).setTitle("Select Image").setItems(new CharSequence[]{"Camera", "Gallery"}, (dialog, which) -> {
            if (which == 0) {
                launchCamera();
            } else {
                pickImage();
            }
        }).show();
    }

    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityIfNeeded(Intent.createChooser(intent, "Select Image"), this.galleryRequestCode);
    }

    /**
     * Copies inChannel.size() bytes, starting at position 0, into dst. If src does not exist it
     * returns without throwing, so the caller still shows "Photo Added".
     */
    private void copyFile(File src, File dst) throws IOException {
        if (src.exists()) {
            FileChannel inChannel = new FileInputStream(src).getChannel();
            FileChannel outChannel = new FileOutputStream(dst).getChannel();
            if (outChannel != null && inChannel != null) {
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            }
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == this.galleryRequestCode && data != null) {
            Uri selectedImage = data.getData();
            // The picked content Uri is turned into a file path so that it can be copied with file
            // channels.
            String selectedImagePath = UriUtils.getFilePath(this, selectedImage);
            File sourceFile = new File(selectedImagePath);
            // The timestamp pattern has one-second resolution (14 digits), so two picks in the
            // same second get the same name and the second overwrites the first. The .png
            // extension is used whatever the source format is.
            File destFile = new File(this.storage.getFolderPath(this, ".AddLogo"), "AddLogo" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png");
            try {
                copyFile(sourceFile, destFile);
                Toast.makeText(getApplicationContext(), "Photo Added", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                return;
            }
        } else if (resultCode == RESULT_OK && requestCode == 69) {
            // Result of CropActivity: hand the cropped image back to the caller
            if (data == null || data.getData() == null) {
                return;
            }
            // Forwards CropActivity's Uri as this activity's result and closes the screen,
            // returning before the My Art refresh.
            Intent result = new Intent();
            result.setData(data.getData());
            setResult(RESULT_OK, result);
            finish();
            return;
        } else if (resultCode == RESULT_OK && requestCode == this.cameraRequestCode) {
            // Unlike the gallery branch, this branch runs the folder through ensureDirectory
            // before copying into it.
            File destFile = new File(ensureDirectory(this.storage.getFolderPath(this, ".AddLogo")), "AddLogo" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png");
            try {
                copyFile(this.cameraFile, destFile);
                Toast.makeText(getApplicationContext(), "Photo Added", Toast.LENGTH_LONG).show();
                this.cameraFile.delete();
            } catch (Exception e) {
                return;
            }
        } else {
            // Cancelled results and unknown request codes return here, so the refresh below runs
            // only after a gallery or camera copy that did not throw.
            return;
        }
        try {
            // Any exception from refresh is ignored, so a failed refresh leaves this activity
            // running.
            MyArtFragment.refresh();
        } catch (Exception e) {
        }
    }
}
