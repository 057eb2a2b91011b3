/*
 * Builds the pages of a help pager, each showing a web page loaded from a URL plus a fixed title
 * and description. The three titles and descriptions are filled in the constructor and matched to
 * pages by index, while the page count comes from the list passed in. Each page view is created on
 * demand, added to the pager, and removed again when the pager destroys it.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.DynamicHeightWebview;

import java.util.ArrayList;
import java.util.List;

public class HelpPagerAdapter extends PagerAdapter {
    public final Activity activity;
    public LayoutInflater inflater;
    /**
     * Page names, turned into URLs through PreferenceHelper.buildUrl. This list must have no more
     * than three entries, because instantiateItem reads titles and descriptions at the same index.
     */
    public List<String> pages;
    public ArrayList<String> titles;
    public ArrayList<String> descriptions;
    public PreferenceHelper storage;

    public HelpPagerAdapter(Activity activity, List<String> pages) {
        this.titles = new ArrayList<>();
        this.descriptions = new ArrayList<>();
        this.activity = activity;
        this.pages = pages;
        this.storage = new PreferenceHelper();
        this.titles.add("Add custom text to your flyer");
        this.titles.add("Add your own image and stickers");
        this.titles.add("Save your custom flyer");
        this.descriptions.add("Click Text, then use custom text with built in features like size, text style, colors, fonts to adjust your text in your flyer.");
        this.descriptions.add("Click the Replace button, then add your own images from the built in Backgrounds, Stickers, Shapes and Textarts or from Gallery to beautify your flyer.");
        this.descriptions.add("Click the download button, then select your appropriate format like PNG or PDF and quality like standard or HD and save it.");
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, since the view is added to the pager explicitly afterwards.
        View rootView = this.inflater.inflate(R.layout.row_alert_help, null);
        DynamicHeightWebview helpImage = rootView.findViewById(R.id.img_help);
        final ProgressBar progBar=rootView.findViewById(R.id.progressBar);
        // A ratio of 1.0 keeps the web view square.
        helpImage.setHeightRatio(1.0d);
        // Overview mode together with a wide viewport zooms the page out to fit the view's width.
        helpImage.getSettings().setLoadWithOverviewMode(true);
        helpImage.getSettings().setUseWideViewPort(true);
        helpImage.loadUrl(this.storage.buildUrl(this.activity, this.pages.get(position)));
        // Cached content is used when present, and the network only when nothing is cached.
        helpImage.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        helpImage.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner once the page has finished loading.
                progBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes every link navigation, so the view stays on the help
                // page.
                return true;
            }
        });
        ((TextView) rootView.findViewById(R.id.txt_inform)).setText(this.titles.get(position));
        ((TextView) rootView.findViewById(R.id.txt_inform_des)).setText(this.descriptions.get(position));
        ((ViewPager) container).addView(rootView, 0);
        // The view itself serves as the page key. That is why isViewFromObject compares by
        // identity and destroyItem can cast the object back to a View.
        return rootView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
