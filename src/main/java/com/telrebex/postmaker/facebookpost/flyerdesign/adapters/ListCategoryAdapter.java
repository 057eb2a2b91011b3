/*
 * Lists poster categories with the row_list_category layout and reports a tapped row's position to
 * the ValueCallback with an empty string. applyBackground turns a colour string into a
 * left-to-right linear gradient. Its corners are rounded with a radius read once from the _10sdp
 * dimension.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterCategory;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ValueCallback;

import java.util.List;

public class ListCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Pixel size of R.dimen._10sdp, used as the corner radius of every gradient that
     * applyBackground builds.
     */
    public int borderRadius;
    public Activity activity;
    public List<PosterCategory> categories;
    public ValueCallback listener;

    public static class ListCategoryHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView nameText;

        public ListCategoryHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.txt_category);
            this.layout = view.findViewById(R.id.layItem);
        }
    }

    public ListCategoryAdapter(Activity activity, List<PosterCategory> categories, ValueCallback listener) {
        this.activity = activity;
        this.categories = categories;
        this.listener = listener;
        this.borderRadius = activity.getResources().getDimensionPixelSize(R.dimen._10sdp);
    }

    private void onItemClick(int position, View view) {
        // There is no null check here, so a listener must be passed to the constructor.
        listener.onValueChanged("", position);
    }

    // "start_end" gives a two-colour gradient; anything else falls back to the default red gradient
    public void applyBackground(String color, LinearLayout layout) {
        try {
            if (color.contains("_")) {
                // Only the first two parts are used: "#112233_#445566_#778899" yields a gradient
                // from #112233 to #445566.
                String[] colors = color.split("_");
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(colors[0]), Color.parseColor(colors[1])});
                gradientDrawable.setCornerRadius(borderRadius);
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                layout.setBackground(gradientDrawable);
                return;
            }
            GradientDrawable fallbackGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#bb1100"), Color.parseColor("#aabb1100")});
            fallbackGradient.setCornerRadius(borderRadius);
            fallbackGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            layout.setBackground(fallbackGradient);
        } catch (Exception e) {
            GradientDrawable fallbackGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#bb1100"), Color.parseColor("#aabb1100")});
            fallbackGradient.setCornerRadius(borderRadius);
            fallbackGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            layout.setBackground(fallbackGradient);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ListCategoryHolder) holder).nameText.setText(categories.get(position).getName());
        // The lambda captures this bind's position and is set again on each bind.
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_category, parent, false));
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list.
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Null categories get type 1 and others get 0, but onCreateViewHolder inflates the same
        // row for both.
        return categories.get(position) == null ? 1 : 0;
    }
}
