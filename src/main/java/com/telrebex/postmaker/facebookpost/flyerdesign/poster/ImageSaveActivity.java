/*
 * Loads the saved poster row in onCreate and decodes its image file at full size into the preview.
 * Share sends that file through the app's FileProvider, with read access granted to the chosen
 * app. Edit passes the same id on, and Home brings the existing PosterActivity to the front
 * instead of stacking a new one. Every way out finishes this screen.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterTemplate;

import java.io.File;

/**
 * Shows the poster just saved (the PosterDatabase row of the "myposterId" extra) with Share, Home
 * and Edit. Edit reopens the poster through RePosterEditViewActivity; Home and Back go to the home
 * screen.
 */
public class ImageSaveActivity extends AppCompatActivity {
    /**
     * 0 when the launching intent has no "myposterId" extra; poster is then null.
     */
    public int posterId;
    public PosterTemplate poster;

    private void onShareClick(View view) {
        if (poster == null) {
            return;
        }
        // FileProvider turns the app's file into a content Uri other apps can read. The authority
        // must match the provider declared in the manifest.
        Uri shareUri = FileProvider.getUriForFile(this, "com.telrebex.postmaker.facebookpost.fileprovider", new File(poster.getImagepath()));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Without this flag, the receiving app could not open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The shared text adds the app's store listing, built from the package name.
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    private void onHomeClick(View view) {
        Intent intent = new Intent(this, PosterActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes every screen above an existing PosterActivity and
        // hands it this intent through onNewIntent, so Back from home doesn't return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void onEditClick(View view) {
        Intent intent = new Intent(this, RePosterEditViewActivity.class);
        // The same int id is passed on, so RePosterEditViewActivity reads the same PosterDatabase
        // row.
        intent.putExtra("myposterId", posterId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        onHomeClick(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_save);
        posterId = getIntent().getIntExtra("myposterId", 0);
        poster = new PosterDatabase(this).getPoster(posterId);
        ImageView posterImage = findViewById(R.id.img_poster);
        if (poster != null) {
            // decodeFile returns null when the file is missing, which leaves the preview empty.
            posterImage.setImageBitmap(BitmapFactory.decodeFile(poster.getImagepath()));
        }
        findViewById(R.id.img_back).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.btn_share).setOnClickListener(this::onShareClick);
        findViewById(R.id.btn_home).setOnClickListener(this::onHomeClick);
        findViewById(R.id.btn_reedit).setOnClickListener(this::onEditClick);
    }
}
