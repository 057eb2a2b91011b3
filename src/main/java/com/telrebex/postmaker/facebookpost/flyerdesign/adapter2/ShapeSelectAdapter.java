/*
 * Shows shape thumbnails from a list of ImageThumb and lets the user pick one by tapping its
 * image. A tap stores the position as selectedIndex and rebinds every row, so only the chosen row
 * shows its check image. It then reports the item's image URL and position through the
 * ValueCallback. Thumbnails go through ImageLoader with baseUrl plus each item's thumb path, and
 * the base URL and Glide manager are set up once in the constructor.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapter2;

import android.annotation.SuppressLint;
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
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageThumb;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ImageLoader;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ValueCallback;

import java.util.List;

public class ShapeSelectAdapter  extends RecyclerView.Adapter<ShapeSelectAdapter.ShapeSelectHolder> {

    public String baseUrl;
    public Activity activity;
    public List<ImageThumb> items;
    public RequestManager requestManager;
    public ValueCallback listener;

    public int selectedIndex = -1;


    public ShapeSelectAdapter(Activity activity, List<ImageThumb> items, ValueCallback listener) {
        this.activity = activity;
        this.items = items;
        PreferenceHelper preferenceHelper =  new PreferenceHelper(this.activity);
        this.listener = listener;
        this.baseUrl =  preferenceHelper.getBaseUrl(this.activity);
        this.requestManager = com.bumptech.glide.Glide.with(activity);
    }

    /**
     * When onValueChanged runs, selectedIndex already holds the new position and a redraw has been
     * requested. listener must be non-null, since it is called without a check.
     */
    private void selectItem(int position, View view) {
        this.selectedIndex = position;
        this.notifyDataSetChanged();
        this.listener.onValueChanged(items.get(position).getImage_url(), position);
    }


    @Override
    public void onBindViewHolder(@NonNull ShapeSelectHolder holder, @SuppressLint({"RecyclerView"}) final int position) {

        (new ImageLoader(this.requestManager, holder.shapeImage, holder.progressBar)).load(this.baseUrl + this.items.get(position).getThumb_url());
        // The lambda captures the position this row was bound with; each rebind installs a new
        // listener, replacing the one a recycled holder carried.
        holder.shapeImage.setOnClickListener(view -> {
            this.selectItem(position, view);
        });

        // Reset before the check below, because a recycled holder may still show the mark from an
        // earlier row.
        holder.checkImage.setVisibility(View.INVISIBLE);
        if (selectedIndex == position){
            holder.checkImage.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public ShapeSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShapeSelectHolder(LayoutInflater.from(this.activity).inflate(R.layout.row_shape, parent, false));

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




    public static class ShapeSelectHolder extends RecyclerView.ViewHolder {

        public ImageView shapeImage;
        public ProgressBar progressBar;
        public ImageView checkImage;
        public ShapeSelectHolder(View itemView) {
            super(itemView);

            this.shapeImage = itemView.findViewById(R.id.img_shape);
            this.progressBar = itemView.findViewById(R.id.progressBar);
            this.checkImage = itemView.findViewById(R.id.view_image);

        }
    }

}
