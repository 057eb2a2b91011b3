/*
 * Binds Pixabay hits into the cards of a staggered grid. Each card loads the web-size preview
 * through ImageLoader with a shared Glide request manager and passes the image's width-to-height
 * ratio to its card view. A tap hands the large image URL, a target folder and a file name to the
 * hosting activity. The adapter binds the same list the fragment passes in and keeps appending to,
 * so the fragment's notifyDataSetChanged calls bring new pages in.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.gallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.addlogo.AddLogoActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.base.BaseRecyclerAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.base.ItemClickListener;
import com.bumptech.glide.RequestManager;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ImageLoader;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.BackgroundActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.MyCardView;

import java.io.File;
import java.util.List;

public class PixabayImageAdapter extends BaseRecyclerAdapter<PixabayImage, RecyclerView.ViewHolder> {
    public Activity activity;
    public PreferenceHelper prefs;
    public List<PixabayImage> items;
    public RequestManager requestManager;

    public PixabayImageAdapter(@NonNull Activity activity, @NonNull List<PixabayImage> items, @NonNull ItemClickListener listener) {
        super(activity, items, listener);
        this.activity = activity;
        this.prefs = new PreferenceHelper();
        this.items = items;
        // One Glide request manager, tied to the activity, is shared by every ImageLoader this
        // adapter creates.
        this.requestManager = com.bumptech.glide.Glide.with(this.activity);
    }

    @Override
    public void updateItems(List<PixabayImage> items) {
        super.updateItems(items);
    }

    /**
     * Returns the path as a string whether or not the folder could be made. mkdirs gives false
     * both when the folder already exists and when creation fails, and the second call simply
     * tries once more.
     */
    public String ensureDirectory(String path) {
        File directory = new File(path);
        if (!directory.mkdirs()) {
            directory.mkdirs();
        }

        return directory.toString();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PixabayImage item) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ImageLoader imageLoader = new ImageLoader(this.requestManager, viewHolder.imageView, viewHolder.progressBar);
        imageLoader.load(this.items.get(position).getWebformatUrl());
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity's type picks the action, and any other host ignores the tap.
                // Both branches pass the large image URL, the .images folder under the helper's
                // folder path, and a file name derived from that URL.
                if (PixabayImageAdapter.this.activity instanceof BackgroundActivity) {
                    ((BackgroundActivity) PixabayImageAdapter.this.activity).startDownload(PixabayImageAdapter.this.items.get(position).getLargeImageUrl(), PixabayImageAdapter.this.ensureDirectory(PixabayImageAdapter.this.prefs.getFolderPath(PixabayImageAdapter.this.activity, ".images")), PreferenceHelper.getFileNameFromUrl(PixabayImageAdapter.this.items.get(position).getLargeImageUrl()));
                } else if (PixabayImageAdapter.this.activity instanceof AddLogoActivity) {
                    ((AddLogoActivity) PixabayImageAdapter.this.activity).loadImage(PixabayImageAdapter.this.items.get(position).getLargeImageUrl(), PixabayImageAdapter.this.ensureDirectory(PixabayImageAdapter.this.prefs.getFolderPath(PixabayImageAdapter.this.activity, ".images")), PreferenceHelper.getFileNameFromUrl(PixabayImageAdapter.this.items.get(position).getLargeImageUrl()));
                }

            }
        });
        // This is float division, so a 640 by 426 image gives about 1.50 rather than the integer
        // 1.
        float ratio = (float) item.getImageWidth() / (float) item.getImageHeight();
        viewHolder.cardView.setCollageViewRatio(ratio);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // The base adapter may supply its own holder; when it returns null, a row_pixabuyimage row
        // wrapped in this ViewHolder is used, which is the type onBindViewHolder casts to.
        return holder == null ? new ViewHolder(inflater.inflate(R.layout.row_pixabuyimage, parent, false)) : holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView imageView;
        public ProgressBar progressBar;
        public MyCardView cardView;

        public ViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.img_pixabuy);
            this.progressBar = view.findViewById(R.id.progressBar);
            this.cardView = view.findViewById(R.id.frame_mycardview);
        }
    }
}
