/*
 * Binds a list of ImageUrls to a RecyclerView of thumbnails. Each row is inflated from
 * row_gradient and filled by ImageLoader with the base URL plus the item's thumb path. The base
 * URL is read once in the constructor and reused for every bind, so this adapter keeps the value
 * it saw when it was created.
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
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageUrls;
import androidx.annotation.NonNull;
import com.bumptech.glide.RequestManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ImageLoader;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import java.util.List;

public class GradientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public String baseUrl;
    public List<ImageUrls> items;
    public PreferenceHelper preferences;
    public RequestManager requestManager;

    public static class GradientViewHolder extends RecyclerView.ViewHolder {
        public ImageView backgroundImage;
        public ProgressBar progressBar;

        public GradientViewHolder(View view) {
            super(view);
            this.backgroundImage = view.findViewById(R.id.img_bg);
            this.progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public GradientAdapter(Activity activity, List<ImageUrls> list) {
        this.activity = activity;
        this.items = list;
        this.preferences = new PreferenceHelper();
        this.baseUrl = this.preferences.getBaseUrl(activity);
        this.requestManager = Glide.with(activity);
    }

    @Override
    public int getItemCount() {
        List<ImageUrls> list = this.items;
        // A null list counts as empty, giving zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow positions rather than items.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Null items report view type 1 and all others 0, but onCreateViewHolder inflates the same
        // row whatever the type.
        return this.items.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GradientViewHolder viewHolder = (GradientViewHolder) holder;
        // A new ImageLoader per bind pairs the shared RequestManager with this holder's image and
        // progress bar.
        ImageLoader imageLoader = new ImageLoader(this.requestManager, viewHolder.backgroundImage, viewHolder.progressBar);
        imageLoader.load(this.baseUrl + this.items.get(position).getThumbUrl());
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, so RecyclerView adds the row itself.
        return new GradientViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.row_gradient, parent, false));
    }
}
