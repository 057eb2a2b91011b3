/*
 * Shows template cards in a RecyclerView. Each bind either fills a no-result message for a null
 * item, or sizes the poster to the template's width:height ratio, loads its sample image from the
 * stored base URL, and wires the tap and like handlers. Tapping serialises the TemplateItem to
 * JSON with Gson and opens it through PreferenceHelper as a premium or free template. The like
 * icon toggles a record in PosterDatabase. When a ValueCallback was given, unliking also removes
 * the card and reports an emptied list through that callback.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.bumptech.glide.RequestManager;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TemplateItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ImageLoader;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ValueCallback;
import com.google.gson.Gson;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public String baseUrl;
    /**
     * Holds liked templates; it is queried on every bind and toggled by the like icon.
     */
    public PosterDatabase database;
    public RequestManager glide;
    public List<TemplateItem> items;
    /**
     * Set only by the three-argument constructor. When it is present, unliking removes the card
     * from the list.
     */
    public ValueCallback listener;
    public PreferenceHelper prefs;
    /**
     * HTML shown in the no-result row; set only by the four-argument constructor.
     */
    public String searchKeyword;

    public static class CardHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout rootLayout;
        public FrameLayout adContainer;
        public RelativeLayout frameContainer;
        public RelativeLayout loadingContainer;
        public FrameLayout cardContainer;
        public ImageView likeIcon;
        public LinearLayout posterView;
        public ImageView poster;
        public ProgressBar progressBar;
        public ImageView premiumIcon;
        public TextView noResultText;

        public CardHolder(View view) {
            super(view);
            this.poster = view.findViewById(R.id.frontCard);
            this.progressBar = view.findViewById(R.id.progressBar);
            this.premiumIcon = view.findViewById(R.id.img_premium);
            this.posterView = view.findViewById(R.id.lnr_posterview);
            this.adContainer = view.findViewById(R.id.ad_layout);
            this.frameContainer = view.findViewById(R.id.frameLayout);
            this.loadingContainer = view.findViewById(R.id.loading_view);
            this.cardContainer = view.findViewById(R.id.card_view);
            this.rootLayout = view.findViewById(R.id.parentContsraint);
            this.likeIcon = view.findViewById(R.id.img_like);
            this.noResultText = view.findViewById(R.id.txt_search_no_result);
        }
    }

    public CardAdapter(Activity activity, List<TemplateItem> items) {
        this.activity = activity;
        this.items = items;
        prefs = new PreferenceHelper();
        glide = Glide.with(activity);
        this.database = new PosterDatabase(activity);
        this.baseUrl = prefs.getBaseUrl(activity);
    }

    public CardAdapter(Activity activity, List<TemplateItem> items, ValueCallback listener) {
        this.activity = activity;
        this.items = items;
        prefs = new PreferenceHelper(activity);
        database = new PosterDatabase(activity);
        baseUrl = prefs.getBaseUrl(activity);
        glide = Glide.with(activity);
        this.listener = listener;
    }

    public CardAdapter(Activity activity, List<TemplateItem> items, String searchKeyword, String link) {
        this.activity = activity;
        this.items = items;
        prefs = new PreferenceHelper(activity);
        baseUrl = prefs.getBaseUrl(activity);
        glide = Glide.with(activity);
        database = new PosterDatabase(activity);
        // no-result message with the searched text filled in
        this.searchKeyword = searchKeyword.replace("SEARCH KEYWORD", link);
    }

    private void onPosterClick(int position, View view) {
        // The whole item is serialised, so all of its fields travel to PreferenceHelper as one
        // JSON string.
        String json = new Gson().toJson(items.get(position));
        // An is_premium value of 1 chooses the premium path; any other value, including 0, opens
        // the template as free.
        if (items.get(position).getIs_premium() == 1) {
            PreferenceHelper.openPremiumTemplate(activity, json);
        } else {
            PreferenceHelper.openFreeTemplate(activity, json);
        }
    }

    private void onLikeClick(CardHolder holder, int position, View view) {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
        holder.likeIcon.startAnimation(anim);
        // The database, not the icon's current image, decides whether this tap unlikes or likes.
        if (database.isLiked(items.get(position).getId())) {
            database.removeLikes(items.get(position).getId());
            holder.likeIcon.setImageResource(R.drawable.ic_collection);
            Toast.makeText(activity, "Remove from collection.", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                // Removing the item shifts later positions down. notifyItemRangeChanged rebinds
                // those rows so their click lambdas, which captured the old positions, get the new
                // ones.
                items.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, items.size());
                if (items.size() == 0) {
                    // An emptied list is reported with an empty string and 0.
                    listener.onValueChanged("", 0);
                }
            }
        } else {
            database.insertLike(items.get(position));
            holder.likeIcon.setImageResource(R.drawable.ic_collection_select);
            Toast.makeText(activity, "Saved to collection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every listener is set again on each bind because holders are recycled and the lambdas
     * capture this bind's position.
     */
    public void bindPoster(CardHolder holder, int position){
        holder.premiumIcon.setVisibility(items.get(position).getIs_premium() == 1 ? View.VISIBLE : View.GONE);
        holder.posterView.setOnClickListener(view -> onPosterClick(position, view));
        // The image URL is the base URL with getSample_image appended directly.
        new ImageLoader(glide, holder.poster, holder.progressBar).load(baseUrl + items.get(position).getSample_image());

        // The icon is set from the stored like state, so a recycled holder does not keep another
        // item's icon.
        if (database.isLiked(items.get(position).getId())) {
            holder.likeIcon.setImageResource(R.drawable.ic_collection_select);
        } else {
            holder.likeIcon.setImageResource(R.drawable.ic_collection);
        }
        holder.likeIcon.setOnClickListener(view -> onLikeClick(holder, position, view));
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list.
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item marks the no-result row (type 1). onCreateViewHolder inflates the same
        // layout for both types, and onBindViewHolder tells them apart by checking for null.
        return items.get(position) == null ? 1 : 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final CardHolder cardViewHolder = (CardHolder) holder;
        if (items.get(position) == null) {
            cardViewHolder.posterView.setVisibility(View.GONE);
            cardViewHolder.noResultText.setVisibility(View.VISIBLE);
            // FROM_HTML_MODE_COMPACT needs API 24 (N); older devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cardViewHolder.noResultText.setText(Html.fromHtml(this.searchKeyword, Html.FROM_HTML_MODE_COMPACT));
            } else {
                cardViewHolder.noResultText.setText(Html.fromHtml(this.searchKeyword));
            }
        } else {
            // These visibilities are set explicitly on every non-null bind so the row shows the
            // card, whatever state a reused holder had.
            cardViewHolder.adContainer.setVisibility(View.GONE);
            cardViewHolder.cardContainer.setVisibility(View.VISIBLE);
            // For example, width 1080 and height 1350 give "1080:1350", which the ConstraintSet
            // applies as the poster's dimension ratio.
            String ratio = String.format("%d:%d", items.get(position).getWidth(), items.get(position).getHeight());
            final ConstraintSet constraintSet = new ConstraintSet();
            // Cloning copies the layout's current constraints, so only the poster's ratio changes
            // when the set is applied back.
            constraintSet.clone(cardViewHolder.rootLayout);
            constraintSet.setDimensionRatio(cardViewHolder.poster.getId(), ratio);
            constraintSet.applyTo(cardViewHolder.rootLayout);

            bindPoster(cardViewHolder, position);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_card_cat_img, parent, false));
    }
}
