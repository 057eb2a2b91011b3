/*
 * Shows each search entry's English string as a row label with only its first letter upper-cased.
 * The adapter holds the caller's list, inflates one row layout per holder and rewrites the label
 * on every bind. It attaches no click handling.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.SearchResponse;
import androidx.annotation.NonNull;

import java.util.List;

public class CapitalizedTextAdapter extends RecyclerView.Adapter<CapitalizedTextAdapter.CapitalizedTextViewHolder> {
    /**
     * Label of the row bound most recently. Binding order follows scrolling, so this need not be
     * the row on screen or the last one in the list.
     */
    public String lastLabel;
    public final List<SearchResponse.SearchEntry> items;

    public CapitalizedTextAdapter(List<SearchResponse.SearchEntry> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull CapitalizedTextViewHolder holder, int position) {
        // The English string must have at least one character, because substring(0, 1) throws on
        // an empty one. Example: "BIRTHDAY" becomes "B" plus "irthday", giving "Birthday".
        String firstLetter = items.get(position).getEnglishStr().substring(0, 1).toUpperCase();
        String restOfString = items.get(position).getEnglishStr().substring(1).toLowerCase();
        lastLabel = firstLetter + restOfString;
        holder.categoryText.setText(lastLabel);
    }

    @NonNull
    @Override
    public CapitalizedTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_search_cate, parent, false);
        return new CapitalizedTextViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CapitalizedTextViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryText;
        public LinearLayout itemLayout;

        public CapitalizedTextViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryText = itemView.findViewById(R.id.txt_category);
            itemLayout = itemView.findViewById(R.id.layItem);
        }
    }
}
