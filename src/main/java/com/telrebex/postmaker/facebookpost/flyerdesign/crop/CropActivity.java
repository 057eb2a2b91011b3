/*
 * Turns the caller's static crop flags into CropFragment's ratio settings, once, on first
 * creation, then clears the flags and hosts the fragment until it reports back through
 * onCropResult. The PreferenceHelper statics are the only channel between the caller, this
 * activity and the fragment. So the caller must set the flags before starting the activity, and
 * the ratio fields must be written before the fragment is added.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.crop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragment.CropFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

/**
 * Crops the picture in the starting intent's data with CropFragment and returns the cropped PNG's
 * Uri as RESULT_OK data; back returns RESULT_CANCELED. The caller's settings arrive in
 * PreferenceHelper's statics: a background crop (isBackgroundCrop) is held to stickerWidth x
 * stickerHeight with the mode bar hidden, a replace crop (isReplaceCrop) starts at that ratio with
 * the other modes on offer, and without either every mode is free to choose.
 */
public class CropActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // A recreated activity gets its retained fragment back, which already used the flags.
        if (savedInstanceState == null) {
            if (PreferenceHelper.isBackgroundCrop) {
                // If both flags are set, the background crop wins. This class never sets
                // fixedRatioMode or customRatioMode back to false.
                PreferenceHelper.fixedRatioMode = true;
            } else if (PreferenceHelper.isReplaceCrop) {
                PreferenceHelper.customRatioMode = true;
            }
            // The sticker size becomes the ratio in every mode, the free crop too. For example, a
            // 300 x 200 layer gives a 300:200 ratio.
            PreferenceHelper.ratioX = PreferenceHelper.stickerWidth;
            PreferenceHelper.ratioY = PreferenceHelper.stickerHeight;
            // One crop each: a later caller that sets nothing gets the free crop.
            PreferenceHelper.isBackgroundCrop = false;
            PreferenceHelper.isReplaceCrop = false;
            getSupportFragmentManager().beginTransaction().add(R.id.crop_container, CropFragment.newInstance()).commit();
        }
    }

    /**
     * Called by CropFragment with the saved crop. When the user picked another crop mode than the
     * one the screen opened with, a replaced layer takes the cropped picture's own size.
     */
    public void onCropResult(Uri uri) {
        // Copies the fragment's cropModeChanged flag into replaceAsNewSticker before finishing,
        // for the caller to read with the result.
        PreferenceHelper.replaceAsNewSticker = PreferenceHelper.cropModeChanged;
        Intent intent = new Intent();
        intent.setData(uri);
        setResult(RESULT_OK, intent);
        finish();
    }
}
