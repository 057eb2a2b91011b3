/*
 * Shows promo banners in a ViewPager, one inflated page per PromoLink, and turns a tap on a page
 * into navigation. instantiateItem builds each page, loads its banner through ImageLoader from the
 * stored base URL joined with the item's banner path, and wires the tap to openAdLink. destroyItem
 * removes the same view again. The page view itself serves as the page's key object, which is why
 * isViewFromObject compares by identity.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ImageLoader;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PromoLink;
import com.bumptech.glide.RequestManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.CategoryPosterActivity;

import java.util.List;

public class AdsPagerAdapter extends PagerAdapter {

    public final Activity activity;
    public List<PromoLink> items;
    public PreferenceHelper preferences;
    public RequestManager requestManager;

    public AdsPagerAdapter(Activity activity, List<PromoLink> list) {
        this.activity = activity;
        this.items = list;
        this.preferences = new PreferenceHelper(activity);
        // One Glide RequestManager, tied to the activity, is shared by every page's ImageLoader.
        this.requestManager = Glide.with(activity);
    }

    // Link type 1 opens the store listing of a package, any other type opens a poster category.
    private void openAdLink(int position, View parentView) {
        if (this.items.get(position).getLink_type().intValue() != 1) {
            Intent intent = new Intent(this.activity, CategoryPosterActivity.class);
            intent.putExtra("categoryId", this.items.get(position).getCategory_id());
            intent.putExtra("name", this.items.get(position).getName());
            this.activity.startActivity(intent);
        } else {
            try {
                // The market scheme goes to the store app pinned by setPackage below; if no
                // activity handles it, startActivity throws ActivityNotFoundException and the
                // catch opens the web details page instead.
                Uri launchUri = Uri.parse("market://details?id=" + this.items.get(position).getPkg_name());
                Intent openStoreIntent = new Intent(Intent.ACTION_VIEW, launchUri);
                openStoreIntent.setPackage("com.android.vending");
                this.activity.startActivity(openStoreIntent);
            } catch (ActivityNotFoundException e) {
                // This fallback intent sets no package, so the system picks any activity able to
                // handle the web link.
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + this.items.get(position).getPkg_name())));
            }
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container explicitly further
        // down.
        View pageView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_ads, container, false);
        ImageView imageView = pageView.findViewById(R.id.img_ads);
        ProgressBar progressBar = pageView.findViewById(R.id.progressBar);
        new ImageLoader(this.requestManager, imageView, progressBar).load(this.preferences.getBaseUrl(this.activity) + this.items.get(position).getBanner_image());

        // The position is captured when the page is built, and the item is looked up again in
        // items at tap time.
        pageView.setOnClickListener(view -> openAdLink(position, view));

        ((ViewPager) container).addView(pageView, 0);

        return pageView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // True only for the exact view returned by instantiateItem for that page.
        return view == object;
    }
}
