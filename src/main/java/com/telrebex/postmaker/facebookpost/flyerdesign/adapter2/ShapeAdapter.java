/*
 * Displays shape thumbnails from a list of ImageUrls. For each row, the image view and progress
 * bar go to ImageLoader together with baseUrl plus the item's thumb path. The base URL and Glide
 * request manager are fetched once in the constructor and shared by all binds. Selection is only
 * shown, not handled here: a row shows its check image when its position equals selectedIndex,
 * which callers set directly, and at -1 no row is marked.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.bumptech.glide.RequestManager;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageUrls;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ImageLoader;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import java.util.List;

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeHolder> {

    public String baseUrl;
    public Activity activity;
    public List<ImageUrls> items;
    /**
     * Tied to the activity, so Glide pauses and clears its requests along with the activity's
     * lifecycle.
     */
    public RequestManager requestManager;

    public int selectedIndex = -1;


    public ShapeAdapter(Activity activity, List<ImageUrls> items) {
        this.activity = activity;
        this.items = items;
        this.baseUrl = new PreferenceHelper(activity).getBaseUrl(activity);
        this.requestManager = com.bumptech.glide.Glide.with(activity);

    }


    @Override
    public void onBindViewHolder(@NonNull ShapeHolder holder, final int position) {
        new ImageLoader(requestManager, holder.shapeImage, holder.progressBar).load(baseUrl + items.get(position).getThumbUrl());
        // INVISIBLE rather than GONE keeps the check's layout space, so a row keeps the same size
        // whether or not it is selected.
        holder.checkImage.setVisibility(View.INVISIBLE);
        if (selectedIndex == position){
            holder.checkImage.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public ShapeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShapeHolder(LayoutInflater.from(activity).
                inflate(R.layout.row_shape, parent, false));

    }

    @Override
    public int getItemViewType(int position) {
        return 1;

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }




    public static class ShapeHolder extends RecyclerView.ViewHolder {

        public ImageView shapeImage;
        public ProgressBar progressBar;
        public ImageView checkImage;
        public ShapeHolder(View itemView) {
            super(itemView);

            this.shapeImage = itemView.findViewById(R.id.img_shape);
            this.progressBar = itemView.findViewById(R.id.progressBar);
            this.checkImage = itemView.findViewById(R.id.view_image);

        }
    }

}
