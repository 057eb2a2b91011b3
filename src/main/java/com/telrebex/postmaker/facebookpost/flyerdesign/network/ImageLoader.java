/*
 * Loads an image URL into an ImageView through a Glide RequestManager while a ProgressBar shows
 * progress. The constructor builds the request options once, with automatic disk caching and
 * immediate priority, and every load call reuses them.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.network;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.Target;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.engine.GlideException;

public class ImageLoader {
    public final ImageView imageView;
    public final ProgressBar progressBar;
    public com.bumptech.glide.request.RequestOptions options;
    public com.bumptech.glide.RequestManager requestManager;

    public ImageLoader(com.bumptech.glide.RequestManager requestManager, ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;

        this.requestManager = requestManager;
        options = new com.bumptech.glide.request.RequestOptions()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC).priority(Priority.IMMEDIATE);
    }

    public void load(String url) {
        // The bar is shown before the null check, so a null url leaves it visible with nothing
        // loaded.
        showProgress();
        if (url != null) {
            requestManager.load(url).apply(options).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide; the bar is not hidden
                    // here, so it stays visible after a failed load.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                        com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    // The bar is hidden first; returning false then lets Glide still place the
                    // drawable into imageView.
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            })
                    .into(imageView);
        }
    }

    public final void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
