package com.telrebex.postmaker.facebookpost.flyerdesign.network;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telrebex.postmaker.facebookpost.flyerdesign.i7.e;
import com.telrebex.postmaker.facebookpost.flyerdesign.j8.p;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.r7.q;

/**
 * Loads a URL into one ImageView and shows the progress bar until the image arrives.
 */
public class ImageLoader {
    public final ImageView imageView;
    public final ProgressBar progressBar;
    public com.telrebex.postmaker.facebookpost.flyerdesign.i8.i options;
    public com.telrebex.postmaker.facebookpost.flyerdesign.i7.i requestManager;

    public ImageLoader(com.telrebex.postmaker.facebookpost.flyerdesign.i7.i mRequestManager, ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;

        this.requestManager = mRequestManager;
        options = new com.telrebex.postmaker.facebookpost.flyerdesign.i8.i()
                .v(com.telrebex.postmaker.facebookpost.flyerdesign.r7.j.e).C0(e.IMMEDIATE);
    }

    public void load(String url) {
        // Shown even for a null url, which then loads nothing, so the bar stays visible.
        showProgress();
        if (url != null) {
            requestManager.r(url).w1(new com.telrebex.postmaker.facebookpost.flyerdesign.i8.h<Drawable>() {
                @Override
                public boolean b(@Nullable q e, Object model, p<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean c(Drawable resource, Object model, p<Drawable> target,
                        com.telrebex.postmaker.facebookpost.flyerdesign.o7.a dataSource, boolean isFirstResource) {
                    // The bar is hidden only here; the other listener callback leaves it as it is.
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            })
                    .u1(imageView);
        }
    }

    public final void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
