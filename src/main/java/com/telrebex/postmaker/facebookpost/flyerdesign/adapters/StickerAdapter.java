/*
 * Displays a grid of sticker thumbnails fetched by URL, each paired with a progress bar. The base
 * URL and the Glide RequestManager are obtained once in the constructor and shared by every bind.
 * Each bind joins the base URL with the item's relative thumbnail path and hands the result, with
 * the holder's image and progress views, to an ImageLoader.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageThumb;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ImageLoader;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    public ArrayList<ImageThumb> items;
    public Activity activity;

    /**
     * Read once, so a base URL changed in preferences after construction is not picked up by this
     * adapter.
     */
    public String baseUrl;
    /**
     * Created with Glide.with(activity), so its requests follow that activity's lifecycle.
     */
    public RequestManager requestManager;
    public PreferenceHelper storage;

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ProgressBar progressBar;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.thumbnail =  itemView.findViewById(R.id.img_bg);
            this.progressBar =  itemView.findViewById(R.id.progressBar);
        }
    }

    public StickerAdapter(Activity activity, ArrayList<ImageThumb> items) {
        this.activity = activity;
        this.items = items;
        storage = new PreferenceHelper();
        requestManager = com.bumptech.glide.Glide.with(activity);
        baseUrl = storage.getBaseUrl(activity);
    }

    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        if (this.items.get(position) == null) {
            return 1;
        }
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerViewHolder vh = (StickerViewHolder) holder;
        // A new ImageLoader is built for each bind from the shared RequestManager and this
        // holder's own views.
        ImageLoader imageLoader = new ImageLoader(requestManager, vh.thumbnail, vh.progressBar);
        // The URL is a plain concatenation, so the base must end with a separator when the path
        // lacks one. A base of "host/stickers/" and a thumb of "a.png" give "host/stickers/a.png".
        imageLoader.load(baseUrl + items.get(position).getThumb_url());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_sticker, parent, false);

        return new StickerViewHolder(itemView);
    }
}
