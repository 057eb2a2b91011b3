/*
 * Shows the posters of one category: onCreate sets the layout and a banner ad, then initViews
 * wires the back button and schedules the fragment load. The load waits 50 ms on a short-lived
 * background thread and is then posted back to the UI thread, where the fragment transaction is
 * made.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.CategoryFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;

public class TabCategoryPosterActivity extends AppCompatActivity {

    public ProgressBar progressBar;
    public int position;
    public ImageView backButton;

    private void onBackClicked(View view) {
        finish();
    }

    private void loadFragmentOnMainThread() {
        runOnUiThread(this::loadFragment);
    }

    public void initViews() {
        try {
            progressBar = findViewById(R.id.progressBar);
            backButton = findViewById(R.id.img_back);
            backButton.setOnClickListener(this::onBackClicked);

            // The thread quits after its one hand-off, so each call to initViews creates and ends
            // its own thread.
            HandlerThread handlerthread = new HandlerThread("MyHandlerThread");
            handlerthread.start();
            Handler handler = new Handler(handlerthread.getLooper());
            handler.postDelayed(() -> {
                loadFragmentOnMainThread();
                handlerthread.quitSafely();
            }, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFragment() {
        try {
            // The "pos" extra picks the category, defaulting to 1 when absent; the field is set
            // back to 1 once the fragment has been created from it.
            position = getIntent().getIntExtra("pos", 1);
            new AnalyticsTracker(this).logScreenView("TabCategoryPosterActivity");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.framelayout, CategoryFragment.newInstance(position));
            transaction.commit();
            position = 1;
            // The progress bar is hidden only after commit; an exception above skips this and
            // leaves it showing.
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabcategoryposter);

        AdManager.loadShimmerBannerAd(this, findViewById(R.id.lnr_adview), findViewById(R.id.txt_adload));
        initViews();
    }
}
