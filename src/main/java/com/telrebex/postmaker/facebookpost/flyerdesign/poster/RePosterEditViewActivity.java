/*
 * Shows one saved poster, read from the database by the "myposterId" intent extra, in a preview
 * sized to its width:height ratio. showPoster is the only place that loads posterItem and attaches
 * the editor and share click handlers, so sharing always works from the record it loaded. The
 * bottom bar reopens that poster in the editor and closes this screen. Sharing writes the image
 * into MediaStore and sends the resulting Uri through the system chooser.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.bumptech.glide.request.RequestOptions;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterTemplate;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class RePosterEditViewActivity extends AppCompatActivity {
    public PreferenceHelper storage;

    public ImageView frontCardImage;
    public LinearLayout bottomBar, shareLayout;
    public ImageView backButton;
    public PosterDatabase collection;
    public ProgressBar imageProgress;

    /**
     * Database key of the shown poster; 0 when the extra is missing.
     */
    public int posterId;
    public PosterTemplate posterItem;

    /**
     * Content Uri from the most recent share, parsed from the string returned by MediaStore.
     */
    public Uri shareUri;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Passes the same id on to the editor and finishes, so going back from the editor skips this
     * screen.
     */
    private void openEditor(View view) {
        Intent intent = new Intent(RePosterEditViewActivity.this, MyPosterEditorActivity.class);
        intent.putExtra("myposterId", posterId);

        startActivity(intent);
        finish();

    }


    /**
     * Shares the saved image file if it still exists, else the sample image file: it is decoded
     * and inserted into MediaStore, and the content Uri returned by that insert is what gets shared.
     * A sample image that cannot be decoded shares nothing.
     * The text adds a store link built from this app's package name.
     */
    private void shareImage(View view) {
        // Holds the string that insertImage returns, which becomes the shared Uri.
        String bitmapPath = "";
        Bitmap bitmap;
        // A poster with no saved image path falls back to its sample image, just as one whose
        // saved file was deleted does.
        if (posterItem.getImagepath() != null) {
            if (new File(posterItem.getImagepath()).exists()) {
                bitmap = BitmapFactory.decodeFile(posterItem.getImagepath());
                bitmapPath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
            } else {
                bitmap = BitmapFactory.decodeFile(posterItem.getSampleiImage());
                if (bitmap == null) {
                    return;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                bitmapPath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
            }
        } else {
            bitmap = BitmapFactory.decodeFile(posterItem.getSampleiImage());
            if (bitmap == null) {
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            bitmapPath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
        }
        shareUri = Uri.parse(bitmapPath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type is always PNG, whichever file the bitmap came from.
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + "\n" +
                "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n" + "Try now for free");
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Loads the record, sets the preview's ratio from its width and height (for example 1080 by
     * 1080 gives "1080:1080"), loads the sample image and attaches the two click handlers.
     */
    public void showPoster() {
        posterItem = collection.getPoster(posterId);
        String aspectRatio = String.format("%d:%d", posterItem.getWidth(),
                posterItem.getHeight());
        ConstraintLayout constraintLayout = findViewById(R.id.parentContsraint);
        androidx.constraintlayout.widget.ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.setDimensionRatio(frontCardImage.getId(), aspectRatio);
        constraintSet.applyTo(constraintLayout);
        // A local sample file is loaded with Glide's disk and memory caches skipped, so a file
        // rewritten at the same path shows its new content; any other source uses default caching.
        if (new File(posterItem.getSampleiImage()).exists()) {
            RequestOptions imageOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            com.bumptech.glide.Glide.with(this).load(posterItem.getSampleiImage()).apply(imageOptions).into(frontCardImage);
        } else {
            com.bumptech.glide.Glide.with(this).load(posterItem.getSampleiImage()).into(frontCardImage);

        }
        bottomBar = findViewById(R.id.rel_bottom);
        bottomBar.setOnClickListener(view -> openEditor(view));
        shareLayout = findViewById(R.id.lnr_share);
        shareLayout.setOnClickListener(view -> shareImage(view));
    }

    /**
     * On a successful result with data, the id is read again from this activity's launch intent,
     * not from the result, and the poster is reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && intent != null) {
            posterId = getIntent().getIntExtra("myposterId", 0);
            showPoster();
        }
    }

    /**
     * The collection and posterId must be set before showPoster, which reads both.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_repostereditview);
        new AnalyticsTracker(this).logScreenView("RePosterEditViewActivity");
        AdManager.loadShimmerBannerAd(this, findViewById(R.id.lnr_adview), findViewById(R.id.txt_adload));
        AdManager.loadInterstitial(this);
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(view -> onBackClicked(view));
        storage = new PreferenceHelper();
        frontCardImage = findViewById(R.id.frontCard);
        imageProgress = findViewById(R.id.progressBar);
        imageProgress.setVisibility(View.GONE);
        collection = new PosterDatabase(this);
        posterId = getIntent().getIntExtra("myposterId", 0);
        showPoster();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up button closes this screen.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
