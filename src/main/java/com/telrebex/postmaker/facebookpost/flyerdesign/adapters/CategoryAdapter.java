/*
 * Lists poster category names. A tap on a row reports its position to the supplied ValueCallback
 * with an empty string, and the caller maps that position back to a category.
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
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterCategory;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ValueCallback;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public List<PosterCategory> categories;
    public ValueCallback listener;

    public static class CategoryHolder extends RecyclerView.ViewHolder  {
        public LinearLayout layout;
        public TextView nameText;

        public CategoryHolder(View v) {
            super(v);
            this.nameText = v.findViewById(R.id.txt_category);
            layout = v.findViewById(R.id.layItem);
        }
    }

    public CategoryAdapter(Activity activity, List<PosterCategory> categories, ValueCallback listener) {
        this.activity = activity;
        this.categories = categories;
        this.listener = listener;
    }

    private void onItemClick(int position, View view) {
        // The listener is called without a null check, so the constructor must receive one.
        listener.onValueChanged("", position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CategoryHolder) holder).nameText.setText(categories.get(position).getName());
        // The click lambda captures this bind's position and is replaced on every bind as holders
        // are reused.
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false));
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
        // Each position is its own view type. onCreateViewHolder ignores the type and inflates
        // row_category for every row.
        return position;
    }
}
