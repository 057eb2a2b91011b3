/*
 * Lists category names as tappable rows and reports the tapped position to a ValueCallback. Taps
 * carry only the position, so the listener must look the category up in its own copy of the list.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.Category;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ValueCallback;

import java.util.List;

public class SearchCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Category> items;
    public Activity activity;
    public ValueCallback listener;

    public static class SearchCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryText;
        public LinearLayout itemLayout;

        public SearchCategoryViewHolder(View itemView) {
            super(itemView);
            this.categoryText = itemView.findViewById(R.id.txt_category);
            this.itemLayout = itemView.findViewById(R.id.layItem);
        }
    }

    public SearchCategoryAdapter(Activity activity, List<Category> categoryList, ValueCallback listener) {
        this.activity = activity;
        this.items = categoryList;
        this.listener = listener;
    }

    private void onItemClick(int position, View v) {
        // The string argument is always empty here; the position is the only information passed.
        this.listener.onValueChanged("", position);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 1 marks a null entry, but both types use the same holder. onBindViewHolder calls
     * getName on the item, so entries must be non-null when bound.
     */
    public int getItemViewType(int position) {
        if (this.items.get(position) == null) {
            return 1;
        }
        return 0;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SearchCategoryViewHolder) holder).categoryText.setText(this.items.get(position).getName());
        // A new listener replaces the old one on each bind, so a recycled row never reports its
        // previous item's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SearchCategoryAdapter.this.onItemClick(position, view);
            }
        });
    }


    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchCategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_cate, parent, false));
    }
}
