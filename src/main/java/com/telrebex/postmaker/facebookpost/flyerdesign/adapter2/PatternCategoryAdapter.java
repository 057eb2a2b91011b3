/*
 * Lists pattern categories. Each row shows the category name and a banner image that Glide loads
 * from baseUrl plus the category's banner path. The base URL is read once in the constructor and
 * reused for every bind, and rows carry no selection state.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PatternCategory;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import java.util.List;

public class PatternCategoryAdapter extends RecyclerView.Adapter<PatternCategoryAdapter.CategoryHolder> {


    public String baseUrl;
    public Activity activity;
    public List<PatternCategory> categories;



    public PatternCategoryAdapter(Activity activity, List<PatternCategory> categories) {
        this.activity = activity;
        this.categories = categories;
        this.baseUrl = new PreferenceHelper(activity).getBaseUrl(activity);

    }




    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, final int position) {
       holder.nameText.setText(categories.get(position).getName());
        // Glide's into() on the view replaces any request still pending from the holder's previous
        // row, so a recycled row does not end up showing a stale banner.
        com.bumptech.glide.Glide.with(activity).load(baseUrl + categories.get(position).getBannerImage()).into(holder.categoryImage);
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(activity).inflate(R.layout.row_pattern_cate, parent, false));

    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout, so one constant view type is enough.
        return 1;

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (categories == null) ? 0 : categories.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the list is unchanged.
        return position;
    }




    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView categoryImage;

        public CategoryHolder(View itemView) {
            super(itemView);

            this.nameText = itemView.findViewById(R.id.grid_text);
            this.categoryImage = itemView.findViewById(R.id.img_cate);

        }
    }

}
