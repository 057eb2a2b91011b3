/*
 * Renders a list of template sizes as preview cards, each with a name, an optional ratio label, a
 * background drawable or colour, and a preview image whose height follows the item's display
 * ratio. onBindViewHolder first resets the recycled views, then picks one label style by name and
 * image, then one preview source, and last sets the height ratio. Null entries get view type 1 and
 * are left as the reset made them. The activity supplies resources, the package name for drawable
 * lookup and the Glide context.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TemplateSize;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.DimensUtils;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.DynamicHeightImageView;

import java.util.ArrayList;

public class CustomDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    public ArrayList<TemplateSize> items;
    public Activity activity;

    public CustomDataAdapter(Activity activity, ArrayList<TemplateSize> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 1 marks a null entry. onCreateViewHolder ignores the type, so both kinds share the same
     * row layout and holder.
     */
    public int getItemViewType(int position) {
        if (this.items.get(position) == null) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CustomDataViewHolder.
        CustomDataViewHolder viewHolder = (CustomDataViewHolder) holder;
        TemplateSize item = items.get(position);

        // Reset visibility states
        viewHolder.sizeText.setVisibility(View.GONE);
        // Holders are recycled, so the views toggled below are reset first. Otherwise a previous
        // row's ratio label, image or text colour would carry over.
        viewHolder.backgroundImage.setVisibility(View.GONE);
        viewHolder.backgroundImage1.setVisibility(View.GONE);
        viewHolder.nameText.setTextColor(Color.BLACK);
        viewHolder.sizeText.setTextColor(Color.BLACK);
        // A null entry (view type 1) has nothing to show, so its row stays as just reset.
        if (item == null) {
            return;
        }

        // Set name text
        viewHolder.nameText.setText(item.getName());
        // The text size comes from the _10sdp dimension in pixels, converted by
        // DimensUtils.toTextSize.
        viewHolder.nameText.setTextSize(DimensUtils.toTextSize(activity, activity.getResources().getDimension(R.dimen._10sdp)));

        // Special case for "Snapchat Geofilter"
        if (item.getName().contains("Snapchat Geofilter") && item.getImage() != null) {
            int imageResId = activity.getResources().getIdentifier(item.getImage(), "drawable", activity.getPackageName());
            Glide.with(activity).load(imageResId).into(viewHolder.backgroundImage1);

            viewHolder.backgroundImage1.setVisibility(View.VISIBLE);
            viewHolder.nameText.setTextColor(Color.BLACK);
            viewHolder.sizeText.setTextColor(Color.BLACK);
            viewHolder.sizeText.setText(item.getRatio());
            viewHolder.sizeText.setVisibility(View.VISIBLE);
        }
        // General image case
        else if (item.getImage() != null && !item.getImage().equals("")) {
            viewHolder.backgroundImage1.setVisibility(View.GONE);
            viewHolder.backgroundImage.setVisibility(View.VISIBLE);

            int imageResId = activity.getResources().getIdentifier(item.getImage(), "drawable", activity.getPackageName());
            Glide.with(activity).load(imageResId).into(viewHolder.backgroundImage);

            viewHolder.sizeText.setText(item.getRatio());
            viewHolder.sizeText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setTextColor(Color.WHITE);
            viewHolder.sizeText.setTextColor(Color.WHITE);

            // A ratio of "any" hides the label because there is no fixed size to show. getRatio
            // must be non-null here.
            if (item.getRatio().equals("any")) {
                viewHolder.sizeText.setVisibility(View.GONE);
            }
        }
        // Business card case
        else if (item.getName().equalsIgnoreCase("Business Card")) {
            viewHolder.sizeText.setText(item.getRatio());
            viewHolder.sizeText.setVisibility(View.VISIBLE);
        }
        // Default case
        else {
            viewHolder.nameText.setTextSize(DimensUtils.toTextSize(activity, activity.getResources().getDimension(R.dimen._10sdp)));
        }

        // Reset background and image
        viewHolder.backImage.setBackground(null);
        // The preview is cleared first so that a recycled holder does not show the previous row's
        // preview. This matters while the new one loads, or when no branch below sets one.
        viewHolder.backImage.setImageBitmap(null);

        // Raw preview resources based on name
        if (item.getName().equals("Instagram Story")) {
            Glide.with(activity)
                    .load(R.raw.insta_story)
                    .into(viewHolder.backImage);
        } else if (item.getName().equals("Instagram Square")) {
            viewHolder.backImage.setBackground(null);
            Glide.with(activity)
                    .load(R.raw.insta_square)
                    .into(viewHolder.backImage);
        } else if (item.getName().equals("Instagram Portrait")) {
            viewHolder.backImage.setBackground(null);
            Glide.with(activity)
                    .load(R.raw.insta_portrait)
                    .into(viewHolder.backImage);
        } else {
            if (item.getColor() != null && !item.getColor().equals("")) {
                viewHolder.backImage.setBackground(null);
                // The colour string must be in a form Color.parseColor accepts, such as "#RRGGBB"
                // or a named colour, or the call throws IllegalArgumentException. It tints both
                // the preview and the data layout behind the text.
                viewHolder.backImage.setBackgroundColor(Color.parseColor(item.getColor()));
                viewHolder.dataLayout.setBackgroundColor(Color.parseColor(item.getColor()));
            }
        }

        // Calculate and set height ratio
        String[] ratios = item.getShowratio().split(":");
        float heightRatio = Float.parseFloat(ratios[1]) / Float.parseFloat(ratios[0]);
        viewHolder.backImage.setHeightRatio(heightRatio);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate item layout
        View view = LayoutInflater.from(activity).inflate(R.layout.row_customdata, parent, false);
        return new CustomDataViewHolder(view);
    }

    public class CustomDataViewHolder extends RecyclerView.ViewHolder {

        public ImageView backgroundImage1;
        public RelativeLayout dataLayout;
        public ConstraintLayout parentLayout;
        public TextView sizeText;
        public TextView nameText;
        public ImageView backgroundImage;
        public DynamicHeightImageView backImage;

        public CustomDataViewHolder(View itemView) {
            super(itemView);

            // Initialize views
            this.backgroundImage = itemView.findViewById(R.id.img_bg);
            this.backgroundImage1 = itemView.findViewById(R.id.img_bg1);
            this.dataLayout = itemView.findViewById(R.id.rel_data);
            this.parentLayout = itemView.findViewById(R.id.parentContsraint);
            this.backImage = itemView.findViewById(R.id.img_back);
            this.nameText = itemView.findViewById(R.id.txt_name);
            this.sizeText = itemView.findViewById(R.id.txt_size);
        }
    }
}
