/*
 * Shows color swatches from a list of ColorItem, drawing each swatch at bind time as a 100x100
 * antialiased circle built from the item's rgb string. An entry whose rgb contains "00000000" gets
 * a separate no-color image in place of a swatch. setSelectedIndex records the chosen position and
 * rebinds every row, so only that row shows the check image. selectedIndex starts at -1, which
 * matches no row.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapter2;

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
    public int selectedIndex = -1;

    public final ArrayList<ColorItem> colors;
    public Activity activity;

    public ColorAdapter(Activity activity, ArrayList<ColorItem> colors){
        this.activity = activity;
        this.colors = colors;
    }

    /**
     * Builds a new bitmap on each call. A circle of radius 50 centered at (50,50) fills the
     * 100x100 square edge to edge and leaves the corners transparent; a translucent color gives a
     * translucent circle.
     */
    public Bitmap createCircleBitmap(int color) {
        Bitmap circleBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        circleBitmap.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, 100, 100);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        // Draw a circle on canvas
        canvas.drawCircle(50,50, 50, paint);

        // Redraw the bitmap onto its own canvas with SRC_IN
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(circleBitmap, rect, rect, paint);

        return circleBitmap;
    }


    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        // Reset both image views first because holders are recycled; a row reused from a no-color
        // entry would otherwise keep its swatch hidden.
        holder.noColorImage.setVisibility(View.GONE);
        holder.colorImage.setVisibility(View.VISIBLE);
        // A fully transparent entry shows the "no color" image instead of a swatch
        if  (colors.get(position).getRgb().contains("00000000")){
            holder.colorImage.setVisibility(View.GONE);
            holder.noColorImage.setVisibility(View.VISIBLE);
        }else{
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as one without a leading '#'; "#FF0000" yields a red circle.
            holder.colorImage.setImageBitmap(createCircleBitmap(Color.parseColor(colors.get(position).getRgb())));

        }

        holder.checkImage.setVisibility(View.INVISIBLE);
        if (selectedIndex == position){
            holder.checkImage.setVisibility(View.VISIBLE);
        }


    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.row_shape_color, parent, false);
        return new ColorHolder(itemView);
    }

    public void setSelectedIndex(int position){
        this.selectedIndex = position;
        // Rebinding all rows clears the old check and shows the new one, and it regenerates every
        // swatch bitmap along the way.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // colors must be non-null, because size() is called on it without a check.
        return colors.size();
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {
        public ImageView colorImage;
        public ImageView noColorImage;
        public ImageView checkImage;
        public ColorHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.item_image);
            noColorImage = itemView.findViewById(R.id.item_unimage);
            checkImage = itemView.findViewById(R.id.view_image);

        }
    }
}
