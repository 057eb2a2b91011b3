/*
 * Shows a list of overlay images loaded by Glide and marks at most one selected position with a
 * check view. setSelectedPosition moves that mark by redrawing every row.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;

/**
 * Overlay picker. Each int in overlays is passed to Glide's load(Integer), which treats it as a
 * resource id, not a colour value.
 */
public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.OverlayHolder> {
    public Context context;
    public int[] overlays;
    /**
     * Row index that shows the check view. Rows whose position differs hide it as INVISIBLE, which
     * keeps its space in the layout.
     */
    public int selectedPosition = 500;

    public static class OverlayHolder extends RecyclerView.ViewHolder  {
        public ImageView image;
        public ImageView checkView;
        public LinearLayout layout;

        public OverlayHolder(View v) {
            super(v);
            this.image = v.findViewById(R.id.item_image);
            this.checkView = v.findViewById(R.id.view_image);
            this.layout = v.findViewById(R.id.lay);
        }
    }

    public OverlayAdapter(Context context, int[] overlays) {
        this.context = context;
        this.overlays = overlays;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(OverlayHolder holder, int position) {
        // thumbnail(0.1f) first shows a copy at a tenth of the full size while the full image
        // loads.
        Glide.with(context).load(overlays[position]).thumbnail(0.1f).into(holder.image);
        // Visibility is set on every bind, so recycled holders never keep a stale check mark.
        holder.checkView.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    @NonNull
    public OverlayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_overlay_adapter, parent, false);
        OverlayHolder vh = new OverlayHolder(v);
        // Sets the parent RecyclerView's id to the view type, which equals the position, and makes
        // the parent not focusable in either mode.
        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return vh;
    }

    @Override
    public int getItemCount() {
        return overlays.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, and that value reaches
        // onCreateViewHolder as viewType.
        return position;
    }
}
