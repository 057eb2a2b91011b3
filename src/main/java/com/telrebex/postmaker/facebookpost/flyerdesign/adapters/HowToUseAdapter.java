/*
 * Lists help topics as rows that show only a title, and on a tap hands the topic's link to any app
 * that handles a view intent. The adapter keeps the list it is given without copying it, so a
 * caller that changes the list must notify the adapter itself.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterListResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import java.util.List;

/**
 * The help topics of HowToUseActivity; a topic opens its help page (the backend's page link_id).
 */
public class HowToUseAdapter extends RecyclerView.Adapter<HowToUseAdapter.Holder> {
    public final Activity activity;
    public final List<PosterListResponse.PosterItem> items;

    public HowToUseAdapter(Activity activity, List<PosterListResponse.PosterItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, because RecyclerView attaches rows
        // itself.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_howtouse, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PosterListResponse.PosterItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // Each bind replaces the listener with one that holds the item now shown, so a recycled
        // holder opens its current topic. The URL is built on every tap, not once at bind time.
        holder.itemView.setOnClickListener(view -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(new PreferenceHelper(activity).buildUrl(activity, item.getLink_id())))));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_title);
        }
    }
}
