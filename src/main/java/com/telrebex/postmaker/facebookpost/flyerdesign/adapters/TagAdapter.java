/*
 * Shows tag strings as rows with one selected index. A tap stores the index, reports the tag text
 * and index to the ValueCallback, then rebinds every row so the old highlight clears and the new
 * one is drawn. The selection lives only in selectedPosition. If tags is replaced and the index is
 * left past the end, no row matches it and none is highlighted.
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
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ValueCallback;

import java.util.ArrayList;

/**
 * Shows a category's tags as a strip. Exactly one tag is highlighted, starting with the first; a
 * tap reports the tag and its position.
 */
public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index of the highlighted tag. It starts at 0 so the first tag already looks selected before
     * any tap.
     */
    public int selectedPosition = 0;
    public Activity activity;
    public ArrayList<String> tags;
    public ValueCallback listener;

    public TagAdapter(Activity activity, ArrayList<String> tags, ValueCallback listener) {
        this.activity = activity;
        this.tags = tags;
        this.listener = listener;
    }

    /**
     * The listener runs after selectedPosition is updated, so it already sees the new index. The
     * whole list is notified because both the old and the new selected rows must rebind.
     */
    private void onItemClick(int position, View v) {
        this.selectedPosition = position;
        this.listener.onValueChanged(this.tags.get(position), position);
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.tags.size();
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TagViewHolder tagHolder = (TagViewHolder) holder;
        tagHolder.tagText.setText(this.tags.get(position));
        // The position is captured at bind time; the full rebind after each tap keeps it matched
        // to the row.
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
        // Every row is first reset to the unselected look, because a recycled holder may still
        // carry the selected background from another position.
        tagHolder.itemLayout.setBackgroundResource(R.drawable.search_tag_bg_unselect);
        tagHolder.tagText.setTextColor(this.activity.getResources().getColor(R.color.colorPrimary));
        if (selectedPosition == position) {
            tagHolder.itemLayout.setBackgroundResource(R.drawable.search_tag_bg);
            tagHolder.tagText.setTextColor(this.activity.getResources().getColor(R.color.white));
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_seach_category, parent, false));
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagText;
        public LinearLayout itemLayout;

        public TagViewHolder(View itemView) {
            super(itemView);
            this.tagText = itemView.findViewById(R.id.txt_category);
            this.itemLayout = itemView.findViewById(R.id.layItem);
        }
    }
}
