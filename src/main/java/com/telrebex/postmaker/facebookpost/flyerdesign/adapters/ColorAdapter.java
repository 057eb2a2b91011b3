/*
 * Shows a palette of colour swatches. The rgb string of each non-null ColorItem is parsed with
 * Color.parseColor and drawn as a circle bitmap, while a null entry shows the empty image instead.
 * A new bitmap is created on every bind.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ColorItem;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
    public Activity activity;
    public final ArrayList<ColorItem> colors;
    /**
     * Stored by setSelectedColor, which also redraws every row; -1 is the starting value.
     */
    public int selectedColor = -1;

    public class ColorHolder extends RecyclerView.ViewHolder {
        public ImageView colorImage;
        public ImageView emptyImage;

        public ColorHolder(View v) {
            super(v);
            this.colorImage = v.findViewById(R.id.item_image);
            this.emptyImage = v.findViewById(R.id.item_unimage);
        }
    }

    public ColorAdapter(Activity activity, ArrayList<ColorItem> colors) {
        this.activity = activity;
        this.colors = colors;
    }

    /**
     * Builds a 100x100 ARGB_8888 bitmap cleared to transparent and fills a circle of radius 50
     * centred at (50,50). The circle touches all four edges, and the corners stay transparent.
     */
    public Bitmap createColorCircle(int color) {
        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, 100, 100);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(50, 50, 50, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);
        return bmp;
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        // Both images are reset first because a recycled holder may still be showing the other
        // one.
        holder.emptyImage.setVisibility(View.GONE);
        holder.colorImage.setVisibility(View.VISIBLE);
        if (colors.get(position) == null) {
            holder.colorImage.setVisibility(View.GONE);
            holder.emptyImage.setVisibility(View.VISIBLE);
            return;
        }
        // Color.parseColor throws IllegalArgumentException for strings it cannot read, such as one
        // without a leading #, and nothing here catches it.
        holder.colorImage.setImageBitmap(createColorCircle(Color.parseColor(colors.get(position).getRgb())));
    }

    @Override
    @NonNull
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_color, parent, false);
        return new ColorHolder(v);
    }

    public void setSelectedColor(int i) {
        selectedColor = i;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
