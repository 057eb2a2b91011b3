/*
 * Shows the stickers of a StickerView as draggable rows, one per Integer-and-Sticker pair, with
 * image stickers loaded through Glide and every other sticker drawn as text. Each row's lock and
 * eye icons flip that sticker's locked and hidden flags and push the change to the StickerView.
 * Tapping the row makes the sticker current and slides away the hint panel that
 * StickerListFragment keeps in a static field. Rows are recycled, so every bind resets the icons
 * and listeners from the sticker's own state.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.layers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.stickers.ImageSticker;
import com.telrebex.postmaker.facebookpost.flyerdesign.stickers.TextSticker;
import android.util.Pair;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.AutoResizeTextView;
import com.woxthebox.draglistview.DragItemAdapter;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.Sticker;

import java.util.List;

/**
 * Drag-and-drop list of the StickerView's stickers. Each item is paired with an Integer that getUniqueItemId()
 * returns as the item's id.
 */
public class StickerListAdapter
        extends DragItemAdapter<Pair<Integer, Sticker>,
        StickerListAdapter.StickerViewHolder> {
    /**
     * Layout inflated for every row; it must contain image1, img_lock, text, touch_rel and
     * img_eye, because the view holder looks them up and binding uses them without null checks.
     */
    public int layoutResId;
    /**
     * Passed to every view holder as the id of its drag handle view.
     */
    public int touchViewId;
    public boolean dragOnLongPress;
    public Activity activity;
    public StickerView stickerView;

    /**
     * Every view holder receives touchViewId and dragOnLongPress. The list is handed to setItemList()
     * exactly as given.
     */
    public StickerListAdapter(Activity activity, List<Pair<Integer, Sticker>> list, int layoutResId, int touchViewId, boolean dragOnLongPress, StickerView stickerView) {
        this.layoutResId = layoutResId;
        this.touchViewId = touchViewId;
        this.activity = activity;
        this.dragOnLongPress = dragOnLongPress;
        this.stickerView = stickerView;
        this.setItemList(list);
    }

    /**
     * Inner rather than static so its constructor can read touchViewId and dragOnLongPress from
     * the enclosing adapter.
     */
    public class StickerViewHolder extends DragItemAdapter.ViewHolder {


         public ImageView mainImage;
         public ImageView lockImage;
         public AutoResizeTextView textView;
         public RelativeLayout touchLayout;
         public ImageView eyeImage;

        public StickerViewHolder(View itemView) {
            super(itemView, touchViewId, dragOnLongPress);
            mainImage = itemView.findViewById(R.id.image1);
            lockImage = itemView.findViewById(R.id.img_lock);
            textView = itemView.findViewById(R.id.text);
            touchLayout = itemView.findViewById(R.id.touch_rel);
            eyeImage = itemView.findViewById(R.id.img_eye);
        }
    }

    /**
     * The sticker flag and the lock icon change together so the row keeps matching isLocked(). The
     * StickerView is then passed the updated sticker. view is unused.
     */
    private void toggleLock(Sticker sticker, StickerViewHolder viewHolder, View view) {
        if (sticker.isLocked()) {
            sticker.setLocked(false);
            viewHolder.lockImage.setImageResource(R.drawable.ic_unlock);
        } else {
            sticker.setLocked(true);
            viewHolder.lockImage.setImageResource(R.drawable.ic_lock);
        }
        this.stickerView.refreshLock(sticker);
    }

    /**
     * Works like toggleLock for the isHidden() flag. The eye icon shows "visible" when the flag is
     * cleared. The canvas is invalidated afterwards so the change is redrawn.
     */
    private void toggleVisibility(Sticker sticker, StickerViewHolder viewHolder, View view) {
        if (sticker.isHidden()) {
            sticker.setHidden(false);
            viewHolder.eyeImage.setImageResource(R.drawable.ic_baseline_visibility);
            // Alpha is kept in step with the flag: fully opaque when shown and fully transparent
            // when hidden.
            sticker.setAlpha(255);
        } else {
            sticker.setHidden(true);
            viewHolder.eyeImage.setImageResource(R.drawable.ic_baseline_visibility_off);
            sticker.setAlpha(0);
        }
        // Clears whichever sticker is current, whether or not it is this one.
        this.stickerView.clearCurrentSticker();
        this.stickerView.invalidate();
    }


    /**
     * Run by selectSticker 200 ms after the slide starts, which is the slide's duration, so the
     * panel leaves the layout only once it has slid out.
     */
    public static void hideHintView() {
        StickerListFragment.hintLayout.setVisibility(View.GONE);
    }


    private void selectSticker(Sticker sticker, View view) {
        // Slide the hint panel out to the left, then hide it once the animation is done
        if (StickerListFragment.hintLayout.getVisibility() == View.VISIBLE) {
            // Shifting left by the panel's right edge moves it wholly past the parent's left side;
            // a panel spanning 0 to 300 px ends up at -300 to 0.
            float translationX = -StickerListFragment.hintLayout.getRight();
            StickerListFragment.hintLayout.animate().translationX(translationX).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
            // The delay equals the animation duration, and the Handler posts to the looper of the
            // clicking thread.
            new Handler().postDelayed(StickerListAdapter::hideHintView, 200);
        }
        this.stickerView.setCurrentSticker(sticker);
    }

    /**
     * Ids come from the pair's Integer rather than the position, so an item keeps its id as rows
     * move; the fragment numbers the pairs by sticker index. A null or empty list yields 0, and
     * any other out-of-range position throws.
     */
    @Override
    public long getUniqueItemId(int position) {
        List<Pair<Integer, Sticker>> items = this.mItemList;
        return (items == null || items.isEmpty()) ? 0 : items.get(position).first;
    }

    @Override
    @NonNull
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        // Lets DragItemAdapter bind its own drag state for the row before the sticker views are
        // filled.
        super.onBindViewHolder(holder, position);
        final Sticker sticker = this.mItemList.get(position).second;
        if (sticker != null) {

            // Each icon is reset to its default before the flag is checked, because a recycled row
            // could still show another sticker's state.
            holder.lockImage.setImageResource(R.drawable.ic_unlock);
            if (sticker.isLocked()) {
                holder.lockImage.setImageResource(R.drawable.ic_lock);
            }
            holder.eyeImage.setImageResource(R.drawable.ic_baseline_visibility);
            if (sticker.isHidden()) {
                holder.eyeImage.setImageResource(R.drawable.ic_baseline_visibility_off);
            }
            // Any sticker that is not an ImageSticker is cast to TextSticker, so a different
            // Sticker subclass would throw ClassCastException.
            if (sticker instanceof ImageSticker) {

                Glide.with(activity).load(sticker.getDrawable()).into(holder.mainImage);
                holder.textView.setVisibility(View.GONE);
                holder.mainImage.setVisibility(View.VISIBLE);

            } else {
                final TextSticker textSticker = (TextSticker) sticker;
                holder.textView.setVisibility(View.VISIBLE);
                holder.mainImage.setVisibility(View.GONE);
                // With null text, the view keeps whatever text and typeface the recycled row last
                // had.
                if (textSticker.getText() != null) {
                    holder.textView.setText(textSticker.getText());
                    holder.textView.setTypeface(textSticker.getTypeface());
                    holder.textView.setTextColor(Color.WHITE);
                }
            }


            // Listeners are replaced on every bind, so each one captures the sticker and holder
            // now at this position.
            holder.lockImage.setOnClickListener(v -> toggleLock(sticker, holder, v));
            holder.eyeImage.setOnClickListener(v -> toggleVisibility(sticker, holder, v));
            holder.touchLayout.setOnClickListener(v -> selectSticker(sticker, v));
        }
    }


}
