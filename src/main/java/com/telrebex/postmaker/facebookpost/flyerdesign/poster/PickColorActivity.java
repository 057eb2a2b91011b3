/*
 * Shows the shared bitmap in an ImageView and turns a tap's view coordinates into a bitmap pixel
 * to read a colour. The data travels through static fields rather than the Intent. The editor must
 * therefore set sharedBitmap before starting this screen and read pickedColor after RESULT_OK.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

/**
 * Eyedropper over the canvas the editor hands over in PreferenceHelper.sharedBitmap. Tapping the
 * picture stores the colour under the finger in PreferenceHelper.pickedColor and returns
 * RESULT_OK with an empty Intent, which is how the editors read it (request 1012). Back returns
 * RESULT_CANCELED.
 */
public class PickColorActivity extends AppCompatActivity {
    public ImageView pickImage;

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * The touch point is mapped back through the ImageView's matrix to a pixel of the bitmap;
     * points beside the picture take the nearest edge pixel.
     */
    private boolean onImageTouch(View view, MotionEvent event) {
        Bitmap bitmap = PreferenceHelper.sharedBitmap;
        // Only the finger lifting picks a colour, so a drag chooses the point where it ends.
        // Returning true for every event, including ACTION_DOWN, keeps ACTION_UP events coming.
        if (event.getAction() == MotionEvent.ACTION_UP && bitmap != null) {
            Matrix inverse = new Matrix();
            pickImage.getImageMatrix().invert(inverse);
            // The image matrix works in content coordinates, so padding comes off first. For
            // example, with a matrix scale of 0.5, no offset and no padding, a tap at (100, 40)
            // maps to pixel (200, 80).
            float[] point = {event.getX() - pickImage.getPaddingLeft(), event.getY() - pickImage.getPaddingTop()};
            inverse.mapPoints(point);
            int x = Math.max(0, Math.min(bitmap.getWidth() - 1, (int) point[0]));
            int y = Math.max(0, Math.min(bitmap.getHeight() - 1, (int) point[1]));
            PreferenceHelper.pickedColor = bitmap.getPixel(x, y);
            // The empty Intent carries nothing; callers check only the result code.
            setResult(RESULT_OK, new Intent());
            finish();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_color);
        pickImage = findViewById(R.id.img_pick);
        pickImage.setImageBitmap(PreferenceHelper.sharedBitmap);
        pickImage.setOnTouchListener(this::onImageTouch);
        findViewById(R.id.img_back).setOnClickListener(this::onBackClick);
    }
}
