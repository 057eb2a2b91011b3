/*
 * Shows poster categories as tabs, with a leading "Featured" tab, and opens the category passed in
 * the "pos" extra. The data comes from the JSON string saved under "main_data" in
 * PreferenceHelper, which is parsed into HomeResponse with Gson. A HandlerThread waits 100 ms and
 * then posts populateTabs back to the UI thread, where all view work runs. populateTabs sets the
 * current page and then posts selectStartTab, which shifts the selection past the "Featured" tab.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import androidx.annotation.Nullable;
import com.google.gson.Gson;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.HomeResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.tabs.TabPagerAdapter;

import java.util.ArrayList;

public class CategoryPosterWithTabActivity extends AppCompatActivity {
    /**
     * The list is static, so every instance shares it. populateTabs clears and refills it each
     * time, and the adapter receives this same list object.
     */
    public static ArrayList<String> titles = new ArrayList<>();
    public ImageView btnBack;
    public HomeResponse data;
    public int idSelectedCategory = 0;
    public String main_data;
    public ProgressBar progrss;
    public PreferenceHelper storage;
    public ViewPager viewPager;
    public TabLayout tabs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categoryposterwithtabs);
        this.progrss = findViewById(R.id.progrss);
        this.tabs = findViewById(R.id.tab_category);
        this.viewPager = findViewById(R.id.viewpager);
        this.viewPager.setOffscreenPageLimit(1);
        findViewById(R.id.btn_setting).setVisibility(View.GONE);
        this.storage = new PreferenceHelper();
        // "pos" is an index into the poster category list and defaults to 0; selectStartTab adds 1
        // to it to get the tab index.
        this.idSelectedCategory = getIntent().getIntExtra("pos", 0);
        this.btnBack = findViewById(R.id.img_back);
        this.btnBack.setVisibility(View.VISIBLE);
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CategoryPosterWithTabActivity.this.onBackClicked(view);
            }
        });
        AdManager.loadShimmerBannerAd(this, findViewById(R.id.lnr_adview), findViewById(R.id.txt_adload));
        loadInBackground();
    }

    /**
     * The background thread only waits out the 100 ms delay. The Runnable hands straight back to
     * the UI thread through postLoadData, so parsing and view setup both run on the main thread.
     */
    public void loadInBackground() {
        HandlerThread handlerThread = new HandlerThread("category_poster");
        handlerThread.start();
        new Handler(handlerThread.getLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                CategoryPosterWithTabActivity.this.postLoadData();
            }
        }, 100);
    }

    private void postLoadData() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                CategoryPosterWithTabActivity.this.populateTabs();
            }
        });
    }

    private void onBackClicked(View v) {
        finish();
    }

    public void populateTabs() {
        this.main_data = PreferenceHelper.getString(this, "main_data");
        new AnalyticsTracker(this).logScreenView("Category Poster");
        titles.clear();
        titles.add("Featured");
        // This expects "main_data" to have been saved earlier as JSON that can be parsed into
        // HomeResponse.
        this.data = new Gson().fromJson(this.main_data, HomeResponse.class);
        // Category i becomes title i+1, because "Featured" already holds index 0.
        for (int i = 0; i < this.data.getPosterCategory().size(); i++) {
            titles.add(this.data.getPosterCategory().get(i).getName());
        }
        TabPagerAdapter postersPagerAdapter = new TabPagerAdapter(
                getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT,
                titles
        );

        this.viewPager.setAdapter(postersPagerAdapter);
        // With autoRefresh set to true, the tabs are rebuilt whenever the adapter's data set
        // changes.
        this.tabs.setupWithViewPager(this.viewPager, true);

        for (int i = 0; i < titles.size(); i++) {
            this.tabs.getTabAt(i).setText(titles.get(i));
        }
        this.tabs.setVisibility(View.VISIBLE);
        this.progrss.setVisibility(View.GONE);
        // The page jumps to idSelectedCategory without animation; the posted selectStartTab then
        // moves it one tab further.
        this.viewPager.setCurrentItem(this.idSelectedCategory, false);
        this.tabs.post(new Runnable() {
            @Override
            public final void run() {
                CategoryPosterWithTabActivity.this.selectStartTab();
            }
        });
    }

    // The first tab is "Featured", so the category tab sits one position further
    private void selectStartTab() {
        // For example, pos 2 selects tab 3, which is the third category. An index past the last
        // tab returns null, and the selection is left unchanged.
        TabLayout.Tab tab = this.tabs.getTabAt(this.idSelectedCategory + 1);
        if (tab != null) {
            tab.select();
        }
    }
}
