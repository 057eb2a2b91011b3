/*
 * Feeds a RecyclerView of background thumbnails. The constructor reads a base URL from
 * PreferenceHelper once. Each bind appends the item's thumbnail path to that URL and hands the
 * result, with the row's image and progress views, to a new ImageLoader. Rows come from the
 * row_background layout, and a null list counts as empty.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrebex.postmaker.facebookpost.R;
import com.bumptech.glide.RequestManager;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageThumb;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ImageLoader;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {
    public Activity activity;
    public ArrayList<ImageThumb> items;
    public String baseUrl;
    public PreferenceHelper prefs;
    public RequestManager glide;

    public static class BackgroundHolder extends RecyclerView.ViewHolder  {
        public ImageView image;
        public ProgressBar progress;

        public BackgroundHolder(View v) {
            super(v);
            this.image = v.findViewById(R.id.img_bg);
            this.progress = v.findViewById(R.id.progressbar);
        }
    }

    public BackgroundAdapter(Activity activity, ArrayList<ImageThumb> items) {
        this.activity = activity;
        this.items = items;
        prefs = new PreferenceHelper(activity);
        // Resolved once at construction, so a base URL changed later is not seen by this adapter.
        baseUrl = prefs.getBaseUrl(this.activity);
        // One Glide RequestManager tied to the activity is shared by every row's ImageLoader.
        glide = Glide.with(activity);
    }

    @Override
    public void onBindViewHolder(BackgroundHolder holder, int position) {
        // The two strings are joined as they are, so base "B/" and thumb "bg/1.png" give
        // "B/bg/1.png". No separator is added, so one of them must supply the slash.
        new ImageLoader(glide, holder.image, holder.progress).load(baseUrl + items.get(position).getThumb_url());
    }

    @Override
    @NonNull
    public BackgroundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BackgroundHolder(LayoutInflater.from(activity).inflate(R.layout.row_background, parent, false));
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Null items get type 1 and others get 0. onCreateViewHolder ignores the type, so both
        // kinds use the same layout.
        return items.get(position) == null ? 1 : 0;
    }
}
