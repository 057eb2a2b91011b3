/*
 * Lists saved posters from a local database as cards and handles each card's actions: open in the
 * editor, preview, re-edit, share, duplicate and delete. onBindViewHolder sizes each card by the
 * poster's width:height ratio, loads its sample image, and routes the floating toolbar's menu
 * choices. Delete and duplicate each ask for confirmation first. startDeleteTask or startDuplicate
 * then shows a blocking ProgressDialog and runs the database and file work on a new HandlerThread.
 * When that work ends it posts back to the UI thread, which dismisses the dialog and updates items
 * with matching notify calls.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.bumptech.glide.Priority;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.StickerItem;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ImageLoader;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterTemplate;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TextLayer;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.ImageSaveActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.RePosterEditViewActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.floating.FloatingToolbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PosterCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * Used both on the worker threads (delete, duplicate) and on the UI thread (getPosters in
     * onDuplicateFinished).
     */
    public PosterDatabase dbHelper;
    /**
     * stickers and textLayers are scratch lists, overwritten by every delete or duplicate.
     */
    public ArrayList<StickerItem> stickers;
    /**
     * Rows in display order. refreshAfterDelete removes from this list in place, while
     * onDuplicateFinished replaces it with a fresh read from the database.
     */
    public List<PosterTemplate> items;
    public PreferenceHelper preferences;
    public RequestManager requestManager;
    /**
     * Only the latest run's dialog is kept, since each start replaces this reference.
     * dismissProgress checks it for null before use.
     */
    public ProgressDialog progressDialog;
    public RequestOptions imageOptions;
    public ArrayList<TextLayer> textLayers;

    public static class PosterCardViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout adContainer;
        public RelativeLayout loadingView;
        public RelativeLayout contentContainer;
        public FrameLayout cardView;
        public LinearLayout posterContainer;
        public ConstraintLayout parentLayout;
        public FloatingToolbar toolbar;
        public ImageView frontImage, moreIcon, premiumIcon, likeIcon;
        public ProgressBar progressBar, progressIndicator;

        public PosterCardViewHolder(View view) {
            super(view);
            this.likeIcon = view.findViewById(R.id.img_like);
            this.frontImage = view.findViewById(R.id.frontCard);
            this.progressBar = view.findViewById(R.id.progressBar);
            this.premiumIcon = view.findViewById(R.id.img_premium);
            this.posterContainer = view.findViewById(R.id.lnr_posterview);
            this.progressIndicator = view.findViewById(R.id.progress);
            this.moreIcon = view.findViewById(R.id.img_more);
            this.toolbar = view.findViewById(R.id.floatingToolbar);
            this.adContainer = view.findViewById(R.id.ad_layout);
            this.contentContainer = view.findViewById(R.id.frameLayout);
            this.loadingView = view.findViewById(R.id.loading_view);
            this.cardView = view.findViewById(R.id.card_view);
            this.parentLayout = view.findViewById(R.id.parentContsraint);
        }
    }

    public PosterCardAdapter(Activity activity, List<PosterTemplate> list) {
        this.activity = activity;
        this.items = list;
        this.dbHelper = new PosterDatabase(activity);
        this.preferences = new PreferenceHelper();
        this.imageOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).priority(Priority.IMMEDIATE);
        this.requestManager = Glide.with(activity);
    }

    // Runs on a background thread: removes the poster, its stickers, text layers and image files.
    private void deletePoster(int posterId, int position) {
        // The poster row goes first. Its stickers and text layers are then looked up by the same
        // posterId and removed row by row.
        this.dbHelper.deletePoster(posterId);
        this.stickers = this.dbHelper.getStickers(posterId);
        for (int index = 0; index < this.stickers.size(); index++) {
            // A sticker with no file path still has its row deleted; only the file step is
            // skipped.
            if (this.stickers.get(index).getFilepath() != null) {
                File stickerFile = new File(this.stickers.get(index).getFilepath());
                if (stickerFile.exists()) {
                    stickerFile.delete();
                }
            }
            this.dbHelper.deleteSticker(this.stickers.get(index).getId());
        }
        this.textLayers = this.dbHelper.getTextStickers(posterId);
        int index = 0;
        // Same row-by-row removal as the sticker loop, ended by the explicit break. No files are
        // removed for text layers.
        while (true) {
            if (index >= textLayers.size()) break;
            this.dbHelper.deleteTextSticker(this.textLayers.get(index).getId());
            index++;
        }
        // Both image paths are read here; the item leaves the list later, in refreshAfterDelete.
        String samplePath = this.items.get(position).getSampleiImage();
        String bgImage = this.items.get(position).getBgImage();
        // Each image path is checked for null and existence on its own, so a missing sample does
        // not stop the background from being removed.
        if (samplePath != null && new File(samplePath).exists()) {
            new File(samplePath).delete();
        }
        if (bgImage != null && new File(bgImage).exists()) {
            new File(bgImage).delete();
        }
        // This runs on the HandlerThread, whose Looper lets the Toast be created off the main
        // thread.
        Toast.makeText(this.activity, "Delete Successfully", Toast.LENGTH_LONG).show();
        // The list and the views must change on the main thread, together with their notification.
        this.activity.runOnUiThread(() -> refreshAfterDelete(position));
    }

    /**
     * Cancel handler for the delete dialog. The clicked view is not used.
     */
    public static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The confirm dialog is closed before startDeleteTask opens its progress dialog.
     */
    private void onDeleteConfirmed(AlertDialog dialog, int posterId, int position, View view) {
        dialog.dismiss();
        startDeleteTask(posterId, position);
    }

    // Runs on a background thread: copies the poster with its stickers and text layers.
    private void duplicatePoster(PosterTemplate posterTemplate, int position) {
        // The paths returned by copyImage become the template's new background and sample paths
        // below.
        String bgPath = PreferenceHelper.copyImage(this.activity, posterTemplate.getBgImage());
        String samplePath = PreferenceHelper.copyImage(this.activity, posterTemplate.getSampleiImage());
        try {
            // The passed template is changed in place. Its sample path and its image path both
            // take the copied sample's path, and its background takes the copied background's
            // path.
            posterTemplate.setSampleiImage(samplePath);
            posterTemplate.setBgImage(bgPath);
            posterTemplate.setImagepath(samplePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // posterTemplate.getId() is not changed, so the lookups below still read the source
        // poster's children. Each child is then re-inserted under this new id, narrowed from long
        // to int.
        int newPosterId = (int) this.dbHelper.insertPoster(posterTemplate);
        this.stickers = this.dbHelper.getStickers(posterTemplate.getId());
        for (int index = 0; index < this.stickers.size(); index++) {
            this.stickers.get(index).setPosterId(newPosterId);
            this.dbHelper.insertSticker(this.stickers.get(index));
        }
        this.textLayers = this.dbHelper.getTextStickers(posterTemplate.getId());
        for (int index = 0; index < this.textLayers.size(); index++) {
            this.textLayers.get(index).setKEY_POSTER_ID(newPosterId);
            this.dbHelper.insertTextSticker(this.textLayers.get(index));
        }
        Toast.makeText(this.activity, "Duplicate Successfully", Toast.LENGTH_LONG).show();
        this.activity.runOnUiThread(() -> onDuplicateFinished(position));
    }

    private void onDuplicateFinished(int position) {
        // This is the UI-thread end of a duplicate run, reached through runOnUiThread from
        // duplicatePoster.
        this.progressDialog.dismiss();
        // The whole list is reloaded from the database rather than one item being inserted, so
        // items holds the copy wherever getPosters places it.
        this.items = this.dbHelper.getPosters();
        // The copy is announced right after the source. For example, with the source at 2, row 3
        // is reported as inserted and the rows from 2 onward are rebound.
        notifyItemInserted(position + 1);
        notifyItemRangeChanged(position, this.items.size());
    }

    public static void dismissDialogClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Wrapper that lets the interstitial callback start a duplicate run.
     */
    private void startDuplicateTask(PosterTemplate posterTemplate, int index) {
        startDuplicate(posterTemplate, index);
    }

    private void onDuplicateConfirmed(AlertDialog dialog, PosterTemplate posterTemplate, int index, View view) {
        dialog.dismiss();
        // The duplicate run is not started here. It is handed to AdManager.showInterstitial as a
        // callback.
        AdManager.showInterstitial(this.activity, () -> startDuplicateTask(posterTemplate, index));
    }

    private void openEditor(final int position){
        Intent intent = new Intent(PosterCardAdapter.this.activity, RePosterEditViewActivity.class);
        // The editor receives the poster's database id under the myposterId extra.
        intent.putExtra("myposterId", PosterCardAdapter.this.items.get(position).getId());
        PosterCardAdapter.this.activity.startActivity(intent);
    }

    private void onCardClick(final int position, View view){
        // Card taps also go through AdManager.showInterstitial, with the editor opened from its
        // callback.
        AdManager.showInterstitial(this.activity, ()-> openEditor(position));
    }


    public void startDeleteTask(final int posterId, final int position) {
        // The dialog cannot be cancelled, so it stays up until refreshAfterDelete calls
        // dismissProgress.
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage("Please Wait...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // Each delete run gets its own HandlerThread. quitSafely after the posted task lets the
        // thread end once that task has finished.
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        new Handler(handlerThread.getLooper()).post(() -> {
            deletePoster(posterId, position);
            handlerThread.quitSafely();
        });
    }

    public void showDeleteDialog(final int posterId, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // Inflated with a null parent because the AlertDialog supplies the container.
        View dialogView = this.activity.getLayoutInflater().inflate(R.layout.alert_delete_popup, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(view -> dismissDialog(dialog, view));
        dialogView.findViewById(R.id.btnDelete).setOnClickListener(view -> onDeleteConfirmed(dialog, posterId, position, view));
        dialog.show();
    }

    public void startDuplicate(final PosterTemplate posterTemplate, final int position) {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage("Please Wait...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // Same worker-thread pattern as startDeleteTask. Here onDuplicateFinished does the
        // UI-thread part.
        HandlerThread handlerThread = new HandlerThread("Duplicate");
        handlerThread.start();
        new Handler(handlerThread.getLooper()).post(() -> {
            duplicatePoster(posterTemplate, position);
            handlerThread.quitSafely();
        });
    }

    public void showDuplicateDialog(final PosterTemplate posterTemplate, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View dialogView = this.activity.getLayoutInflater().inflate(R.layout.alert_duplicate_popup, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(view -> dismissDialogClick(dialog, view));
        // The layout's own loading view is hidden up front; progress is shown by the
        // ProgressDialog of startDuplicate.
        RelativeLayout loadingView = dialogView.findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);
        // In this layout the confirm button also carries the btnDelete id, and it starts the
        // duplicate flow.
        dialogView.findViewById(R.id.btnDelete).setOnClickListener(view -> onDuplicateConfirmed(dialog, posterTemplate, position, view));
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void dismissProgress() {
        ProgressDialog progressDialog = this.progressDialog;
        // The null and isShowing checks let this run before any dialog exists or after it has
        // closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null items report type 1, but onCreateViewHolder inflates the same card for every type.
        return this.items.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        PosterCardViewHolder viewHolder = (PosterCardViewHolder) holder;
        // Every bind resets these visibilities, because a recycled holder may still carry state
        // from the poster it showed before.
        viewHolder.adContainer.setVisibility(View.GONE);
        viewHolder.likeIcon.setVisibility(View.GONE);
        viewHolder.posterContainer.setVisibility(View.VISIBLE);
        viewHolder.contentContainer.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);
        // For example, a 1080 by 1350 poster gives the string "1080:1350", which the ConstraintSet
        // applies as frontImage's dimension ratio.
        String ratio = String.format("%d:%d", Integer.valueOf(this.items.get(position).getWidth()), Integer.valueOf(this.items.get(position).getHeight()));
        ConstraintSet constraintSet = new ConstraintSet();
        // The set is cloned from the current layout, so applying it back changes only the ratio.
        constraintSet.clone(viewHolder.parentLayout);
        constraintSet.setDimensionRatio(viewHolder.frontImage.getId(), ratio);
        constraintSet.applyTo(viewHolder.parentLayout);
        new ImageLoader(this.requestManager, viewHolder.frontImage, viewHolder.progressBar).load(this.items.get(position).getSampleiImage());
        viewHolder.premiumIcon.setVisibility(View.GONE);
        viewHolder.moreIcon.setVisibility(View.VISIBLE);
        // The toolbar is anchored to the more icon and prepared again on every bind, since the
        // holder may be reused.
        viewHolder.toolbar.attachAnchor(viewHolder.moreIcon);
        viewHolder.toolbar.prepare();
        // The position is captured at bind time, and every click path below reads items at that
        // index.
        viewHolder.posterContainer.setOnClickListener(view -> onCardClick(position, view));
        viewHolder.toolbar.setClickListener(new FloatingToolbar.MenuClickListener() {
            private void openPreview(int position) {
                Intent intent = new Intent(activity, ImageSaveActivity.class);
                intent.putExtra("myposterId", items.get(position).getId());
                activity.startActivity(intent);
            }

            private void openReedit(int position) {
                Intent intent = new Intent(activity, RePosterEditViewActivity.class);
                intent.putExtra("myposterId", items.get(position).getId());
                activity.startActivity(intent);
            }

            @Override
            public void onMenuItemPressed(MenuItem menuItem) {
            }

            @Override
            public void onMenuItemSelected(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                // Delete and duplicate are checked first, and the remaining ids go through the
                // switch. Any id not listed there does nothing.
                if (itemId != R.id.action_delete) {
                    if (itemId != R.id.action_duplicate) {
                        switch (itemId){
                            case R.id.action_preview:
                                AdManager.showInterstitial(activity, () -> openPreview(position));
                                break;

                            case R.id.action_reedit:
                                AdManager.showInterstitial(activity, () -> openReedit(position));
                                break;

                            case R.id.action_share:
                                // Share the saved image, or publish the sample image to the gallery first.
                                Uri shareUri;
                                // A saved image file is shared as a content Uri of the app's
                                // FileProvider. Otherwise the sample is decoded and inserted into
                                // MediaStore to obtain a shareable URI.
                                if (new File(items.get(position).getImagepath()).exists()) {
                                    // The authority string must match the app's declared
                                    // FileProvider, or getUriForFile throws.
                                    shareUri = FileProvider.getUriForFile(activity, "com.telrebex.postmaker.facebookpost.fileprovider", new File(items.get(position).getImagepath()));
                                } else {
                                    Bitmap bitmap = BitmapFactory.decodeFile(items.get(position).getSampleiImage());
                                    // A sample that cannot be decoded ends the share here, with no
                                    // chooser shown.
                                    if (bitmap == null) {
                                        break;
                                    }
                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                    // insertImage returns the new gallery entry's URI as a string,
                                    // which Uri.parse turns back into a Uri.
                                    shareUri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "Title", null));
                                }
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/png");
                                // Read permission is granted so the receiving app can open a
                                // FileProvider URI.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // The shared text is the app's share_text string, followed by a
                                // store web link built from this app's package name.
                                intent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.share_text) + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\nTry now for free");
                                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                activity.startActivity(Intent.createChooser(intent, "Share"));
                                break;
                        }
                    } else {
                        // Duplicate passes the whole template, which duplicatePoster then changes
                        // in place.
                        showDuplicateDialog(items.get(position), position);
                    }
                } else {
                    // Delete passes only the poster's database id, along with the row position.
                    showDeleteDialog(items.get(position).getId(), position);
                }
            }
        });
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the parent's context, and not attached, so RecyclerView adds the row
        // itself.
        return new PosterCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_card_cat_img, parent, false));
    }

    /**
     * Runs on the UI thread after the worker has deleted the poster: removes it from the list.
     */
    private void refreshAfterDelete(int position) {
        dismissProgress();
        this.items.remove(position);
        notifyItemRemoved(position);
        // Rebinding the rows from this position on gives their click listeners the shifted
        // positions. For example, removing index 1 of 5 leaves 4 items, and the rows from index 1
        // are rebound.
        notifyItemRangeChanged(position, this.items.size());
    }

}
