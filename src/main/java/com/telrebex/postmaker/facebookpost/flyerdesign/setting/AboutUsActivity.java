package com.telrebex.postmaker.facebookpost.flyerdesign.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        Intent browserIntent;
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.lnr_contact) {
            // A SEND intent with type message/rfc822 limits the chooser to apps that handle email,
            // and the extras fill in the recipient and the subject.
            Intent emailIntent = new Intent("android.intent.action.SEND");
            emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{"support@app.example"});
            emailIntent.putExtra("android.intent.extra.SUBJECT", "Social Media Post Maker");
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(emailIntent, "Sent email"));
        } else if (id == R.id.lnr_rateus) {
            try {
                // The market scheme with the package name targets this app's own listing, and
                // setPackage pins the intent to the store app; startActivity throws if that app
                // can't handle it.
                Intent storeIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));
                storeIntent.setPackage("com.android.vending");
                startActivity(storeIntent);
            } catch (Exception e) {
                // Play Store app missing: open the store page in a browser instead.
                browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(browserIntent);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_aboutus);
        TextView versionText = findViewById(R.id.txt_version);
        versionText.setText("Version 1.7");
        TextView copyrightText = findViewById(R.id.txt_copyright);
        String year = new SimpleDateFormat("yyyy").format(new Date());
        copyrightText.setText(getString(R.string.copy_right) + " " + year);
    }
}
