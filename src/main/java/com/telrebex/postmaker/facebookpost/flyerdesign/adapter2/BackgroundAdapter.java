/*
 * Feeds a RecyclerView with one row per ShapeCropItem. Each row shows the item's thumbnail, loaded
 * from baseUrl plus its thumb path, over the one shared bitmap. The constructor resolves the base
 * URL and a Glide request manager once, and onBindViewHolder reuses them for every row. A row is
 * marked with the check image when its position equals selectedIndex.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapter2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.bumptech.glide.RequestManager;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ShapeCropItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ImageLoader;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {

    public String baseUrl;
    public Activity activity;
    public List<ShapeCropItem> items;
    public RequestManager requestManager;
    /**
     * Drawn into the main image of every row at bind time, so a replaced bitmap appears only once
     * rows are rebound.
     */
    public Bitmap bitmap;

    /**
     * Starts at 0, so the first row shows the check mark until the value changes and the rows are
     * rebound.
     */
    public int selectedIndex = 0;


    public BackgroundAdapter(Activity activity, List<ShapeCropItem> items, Bitmap bitmap) {
        this.activity = activity;
        this.items = items;
        this.bitmap = bitmap;
        this.baseUrl = new PreferenceHelper(activity).getBaseUrl(activity);
        this.requestManager = com.bumptech.glide.Glide.with(activity);

    }


    @Override
    public void onBindViewHolder(@NonNull BackgroundHolder holder, final int position) {
        new ImageLoader(requestManager, holder.shapeImage, holder.progressBar).load(baseUrl + items.get(position).getThumbUrl());
        // Hide the check first because holders are recycled; otherwise a view reused from the
        // selected row would keep its mark.
        holder.checkImage.setVisibility(View.GONE);
        holder.mainImage.setImageBitmap(this.bitmap);

        if (selectedIndex == position){
            holder.checkImage.setVisibility(View.VISIBLE);
        }

    }


    @NonNull
    @Override
    public BackgroundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BackgroundHolder(LayoutInflater.from(activity).
                inflate(R.layout.row_shape, parent, false));

    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the row_shape layout, so one constant view type is enough.
        return 1;

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows are inserted or removed before it.
        return position;
    }




    public static class BackgroundHolder extends RecyclerView.ViewHolder {

        public ImageView shapeImage, mainImage;
        public ProgressBar progressBar;
        public ImageView checkImage;
        public BackgroundHolder(View itemView) {
            super(itemView);

            this.shapeImage = itemView.findViewById(R.id.img_shape);
            this.mainImage = itemView.findViewById(R.id.img_main);
            this.progressBar = itemView.findViewById(R.id.progressBar);
            this.checkImage = itemView.findViewById(R.id.view_image);

        }
    }

}
