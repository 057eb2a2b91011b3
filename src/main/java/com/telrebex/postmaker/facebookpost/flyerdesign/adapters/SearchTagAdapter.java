/*
 * Shows poster category tags as a single-choice list, where the selected tag uses a filled
 * background and white text. A tap stores the position, notifies the ValueCallback with it, then
 * refreshes all rows so only one stays highlighted. The selection starts at 0, so the first tag
 * appears selected before any tap.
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
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterCategory;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ValueCallback;

import java.util.List;

public class SearchTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index of the highlighted tag. It is not checked against the list size, so a value past the
     * end highlights no row.
     */
    public int selectedPosition = 0;
    public Activity activity;
    public List<PosterCategory> items;

    public PreferenceHelper storage;
    public ValueCallback listener;

    public SearchTagAdapter(Activity activity, List<PosterCategory> catyList, ValueCallback listener) {
        this.activity = activity;
        this.items = catyList;
        this.storage = new PreferenceHelper(activity);
        this.listener = listener;

    }

    /**
     * The listener is told before the refresh, so it sees the new position while the rows still
     * show the old highlight. The string argument is always empty.
     */
    private void onItemClick(int position, View v) {
        this.selectedPosition = position;
        this.listener.onValueChanged("", position);
        notifyDataSetChanged();

    }

    public int getItemCount() {
        return this.items.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        if (this.items.get(position) == null) {
            return 1;
        }
        return 0;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SearchTagViewHolder) holder).categoryText.setText(this.items.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SearchTagAdapter.this.onItemClick(position, view);
            }
        });
        ((SearchTagViewHolder) holder).itemLayout.setBackgroundResource(R.drawable.search_tag_bg_unselect);
        ((SearchTagViewHolder) holder).categoryText.setTextColor(this.activity.getResources().getColor(R.color.colorPrimary));
        // Every bind first applies the unselected style above, since a recycled holder would
        // otherwise keep an earlier highlight. Only the row matching selectedPosition is then
        // restyled. Example: after a tap on position 3, rows 0 to 2 and 4 onwards get the
        // unselected background and primary-coloured text, and row 3 gets the filled background
        // with white text.
        if (selectedPosition == position) {
            ((SearchTagViewHolder) holder).itemLayout.setBackgroundResource(R.drawable.search_tag_bg);
            ((SearchTagViewHolder) holder).categoryText.setTextColor(this.activity.getResources().getColor(R.color.white));
        }

    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchTagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_seach_category, parent, false));
    }

    public static class SearchTagViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryText;
        public LinearLayout itemLayout;

        public SearchTagViewHolder(View itemView) {
            super(itemView);
            this.categoryText = itemView.findViewById(R.id.txt_category);
            this.itemLayout = itemView.findViewById(R.id.layItem);
        }
    }

}
