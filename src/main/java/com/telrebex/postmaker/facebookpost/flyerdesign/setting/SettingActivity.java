/*
 * Settings screen: the back arrow closes it, and onClick opens the help, feedback or about screen
 * for the row whose view it is given.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telrebex.postmaker.facebookpost.R;

/**
 * Opened by the home screen's settings buttons: the way to the help, feedback and about screens.
 */
public class SettingActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        // Finishing returns to whichever screen started this one.
        findViewById(R.id.img_back).setOnClickListener(view -> finish());
    }

    /**
     * Nothing in this class registers it as a listener, so it runs only when called with the
     * tapped view; an id other than the three rows does nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txt_howtouse) {
            startActivity(new Intent(this, HowToUseActivity.class));
        } else if (id == R.id.txt_feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (id == R.id.txt_aboutus) {
            startActivity(new Intent(this, AboutUsActivity.class));
        }
    }
}
