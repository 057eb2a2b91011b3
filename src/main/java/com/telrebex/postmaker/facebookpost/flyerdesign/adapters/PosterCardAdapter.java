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
import android.widget.Button;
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

/**
 * Lists saved posters with a menu for preview, re-edit, share, duplicate and delete. Delete and
 * duplicate run on a HandlerThread behind a progress dialog that cannot be cancelled.
 */
public class PosterCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public PosterDatabase dbHelper;
    /**
     * items2 and subItems are scratch lists, overwritten by every delete or duplicate.
     */
    public ArrayList<StickerItem> items2;
    public List<PosterTemplate> items;
    public PreferenceHelper preferences;
    public RequestManager requestManager;
    public ProgressDialog progressDialog;
    public RequestOptions imageOptions;
    public ArrayList<TextLayer> subItems;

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
    private void deletePoster(int i, int i2) {
        this.dbHelper.deletePoster(i);
        this.items2 = this.dbHelper.getStickers(i);
        for (int i3 = 0; i3 < this.items2.size(); i3++) {
            // Stickers without a file path only lose their database row.
            if (this.items2.get(i3).getFilepath() != null) {
                File directory = new File(this.items2.get(i3).getFilepath());
                if (directory.exists()) {
                    directory.delete();
                }
            }
            this.dbHelper.deleteSticker(this.items2.get(i3).getId());
        }
        this.subItems = this.dbHelper.getTextStickers(i);
        int i4 = 0;
        while (true) {
            if (i4 >= subItems.size()) break;
            this.dbHelper.deleteTextSticker(this.subItems.get(i4).getId());
            i4++;
        }
        // Both image paths are read here; the item leaves the list later, in refreshAfterDelete.
        String sampleiImage = this.items.get(i2).getSampleiImage();
        String bgImage = this.items.get(i2).getBgImage();
        if (sampleiImage != null && new File(sampleiImage).exists()) {
            new File(sampleiImage).delete();
        }
        if (bgImage != null && new File(bgImage).exists()) {
            new File(bgImage).delete();
        }
        Toast.makeText(this.activity, "Delete Successfully", Toast.LENGTH_LONG).show();
        // The list and the views must change on the main thread, together with their notification.
        this.activity.runOnUiThread(() -> refreshAfterDelete(i2));
    }

    public static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onDeleteConfirmed(AlertDialog dialog, int i, int i2, View view) {
        dialog.dismiss();
        startDeleteTask(i, i2);
    }

    // Runs on a background thread: copies the poster with its stickers and text layers.
    private void duplicatePoster(PosterTemplate posterTemplate, int i) {
        String bgPath = PreferenceHelper.copyImage(this.activity, posterTemplate.getBgImage());
        String samplePath = PreferenceHelper.copyImage(this.activity, posterTemplate.getSampleiImage());
        try {
            posterTemplate.setSampleiImage(samplePath);
            posterTemplate.setBgImage(bgPath);
            // The image path points at the copied sample, so sharing the duplicate uses the copy
            // when it exists.
            posterTemplate.setImagepath(samplePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The new row id is cast to int and becomes the poster id of every copied sticker and text
        // layer.
        int insertPoster = (int) this.dbHelper.insertPoster(posterTemplate);
        // Stickers and text layers are still read with the source id, because the template's id is
        // not changed above.
        this.items2 = this.dbHelper.getStickers(posterTemplate.getId());
        for (int i2 = 0; i2 < this.items2.size(); i2++) {
            this.items2.get(i2).setPosterId(insertPoster);
            this.dbHelper.insertSticker(this.items2.get(i2));
        }
        this.subItems = this.dbHelper.getTextStickers(posterTemplate.getId());
        for (int i3 = 0; i3 < this.subItems.size(); i3++) {
            this.subItems.get(i3).setKEY_POSTER_ID(insertPoster);
            this.dbHelper.insertTextSticker(this.subItems.get(i3));
        }
        Toast.makeText(this.activity, "Duplicate Successfully", Toast.LENGTH_LONG).show();
        this.activity.runOnUiThread(() -> onDuplicateFinished(i));
    }

    private void onDuplicateFinished(int position) {
        this.progressDialog.dismiss();
        // The list is replaced with a fresh database read before the notifications below, so the
        // new poster is included.
        this.items = this.dbHelper.getPosters();
        notifyItemInserted(position + 1);
        notifyItemRangeChanged(position, this.items.size());
    }

    public static void dismissDialogClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void startDuplicateTask(PosterTemplate posterTemplate, int index) {
        startDuplicate(posterTemplate, index);
    }

    private void onDuplicateConfirmed(AlertDialog dialog, PosterTemplate posterTemplate, int index, View view) {
        dialog.dismiss();
        // The dialog closes first, and duplication starts only from the interstitial's callback.
        AdManager.showInterstitial(this.activity, () -> startDuplicateTask(posterTemplate, index));
    }

    private void openEditor(final int i){
        Intent intent = new Intent(PosterCardAdapter.this.activity, RePosterEditViewActivity.class);
        // The extra carries the database id, not the adapter position.
        intent.putExtra("myposterId", PosterCardAdapter.this.items.get(i).getId());
        PosterCardAdapter.this.activity.startActivity(intent);
    }

    private void onCardClick(final int i, View view){
        AdManager.showInterstitial(this.activity, ()-> openEditor(i));
    }


    public void startDeleteTask(final int i, final int i2) {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage("Please Wait...");
        // Not cancelable, so the user cannot act on the list until the worker finishes and the
        // dialog is dismissed.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // Each delete gets a fresh HandlerThread, so the database and file work stays off the UI
        // thread.
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        new Handler(handlerThread.getLooper()).post(() -> {
            deletePoster(i, i2);
            handlerThread.quitSafely();
        });
    }

    public void showDeleteDialog(final int i, final int i2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.alert_delete_popup, (ViewGroup) null);
        builder.setView(inflate);
        final AlertDialog dialog = builder.create();
        ((Button) inflate.findViewById(R.id.btnCancel)).setOnClickListener(view -> dismissDialog(dialog, view));
        ((Button) inflate.findViewById(R.id.btnDelete)).setOnClickListener(view -> onDeleteConfirmed(dialog, i, i2, view));
        dialog.show();
    }

    public void startDuplicate(final PosterTemplate posterTemplate, final int i) {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage("Please Wait...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        HandlerThread handlerThread = new HandlerThread("Duplicate");
        handlerThread.start();
        new Handler(handlerThread.getLooper()).post(() -> {
            duplicatePoster(posterTemplate, i);
            handlerThread.quitSafely();
        });
    }

    public void showDuplicateDialog(final PosterTemplate posterTemplate, final int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.alert_duplicate_popup, (ViewGroup) null);
        builder.setView(inflate);
        final AlertDialog dialog = builder.create();
        ((Button) inflate.findViewById(R.id.btnCancel)).setOnClickListener(view -> dismissDialogClick(dialog, view));
        RelativeLayout relativeLayout = inflate.findViewById(R.id.loading_view);
        // The duplicate popup's loading view starts hidden.
        relativeLayout.setVisibility(View.GONE);
        ((Button) inflate.findViewById(R.id.btnDelete)).setOnClickListener(view -> onDuplicateConfirmed(dialog, posterTemplate, i, view));
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    public void dismissProgress() {
        // Tolerates a dialog that was never created or is already closed.
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public int getItemViewType(int i) {
        return this.items.get(i) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int i) {
        PosterCardViewHolder viewHolder = (PosterCardViewHolder) holder;
        // Holders are recycled, so every visibility is reset on each bind.
        viewHolder.adContainer.setVisibility(View.GONE);
        viewHolder.likeIcon.setVisibility(View.GONE);
        viewHolder.posterContainer.setVisibility(View.VISIBLE);
        viewHolder.contentContainer.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);
        // The aspect string is width:height; 1080 and 1350 give "1080:1350". It is applied to
        // frontImage through the ConstraintSet below.
        String format = String.format("%d:%d", Integer.valueOf(this.items.get(i).getWidth()), Integer.valueOf(this.items.get(i).getHeight()));
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(viewHolder.parentLayout);
        constraintSet.setDimensionRatio(viewHolder.frontImage.getId(), format);
        constraintSet.applyTo(viewHolder.parentLayout);
        // The sample image is a local path, loaded without the base URL.
        new ImageLoader(this.requestManager, viewHolder.frontImage, viewHolder.progressBar).load(this.items.get(i).getSampleiImage());
        viewHolder.premiumIcon.setVisibility(View.GONE);
        viewHolder.moreIcon.setVisibility(View.VISIBLE);
        viewHolder.toolbar.attachAnchor(viewHolder.moreIcon);
        viewHolder.toolbar.prepare();
        // Clicks use the position captured at bind time.
        viewHolder.posterContainer.setOnClickListener(view -> onCardClick(i, view));
        viewHolder.toolbar.setClickListener(new FloatingToolbar.MenuClickListener() {
            private void openPreview(int position) {
                Intent intent = new Intent(activity, ImageSaveActivity.class);
                intent.putExtra("myposterId", items.get(position).getId());
                activity.startActivity(intent);
            }

            private void openReedit(int position) {
                Intent intent = new Intent(activity, RePosterEditViewActivity.class);
                intent.putExtra("myposterId", items.get(i).getId());
                activity.startActivity(intent);
            }

            @Override
            public void onMenuItemPressed(MenuItem menuItem) {
            }

            @Override
            public void onMenuItemSelected(MenuItem menuItem) {
                // Delete and duplicate each open a confirmation dialog. Preview and re-edit wait
                // for an interstitial, and other ids fall through the switch doing nothing.
                int itemId = menuItem.getItemId();
                if (itemId != R.id.action_delete) {
                    if (itemId != R.id.action_duplicate) {
                        Activity targetActivity;
                        switch (itemId){
                            case R.id.action_preview:
                                targetActivity = activity;
                                AdManager.showInterstitial(targetActivity, () -> openPreview(i));
                                break;

                            case R.id.action_reedit:
                                targetActivity = activity;
                                AdManager.showInterstitial(targetActivity, () -> openReedit(i));
                                break;

                            case R.id.action_share:
                                // Share the saved image, or publish the sample image to the gallery first.
                                Uri parse;
                                // A saved image file is shared as a content Uri of the app's
                                // FileProvider. Otherwise the sample is decoded and inserted into
                                // MediaStore to obtain a shareable URI.
                                if (new File(items.get(i).getImagepath()).exists()) {
                                    parse = FileProvider.getUriForFile(activity, "com.telrebex.postmaker.facebookpost.fileprovider", new File(items.get(i).getImagepath()));
                                } else {
                                    Bitmap bitmap = BitmapFactory.decodeFile(items.get(i).getSampleiImage());
                                    if (bitmap == null) {
                                        break;
                                    }
                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                    parse = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "Title", null));
                                }
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/png");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.share_text) + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\nTry now for free");
                                intent.putExtra(Intent.EXTRA_STREAM, parse);
                                activity.startActivity(Intent.createChooser(intent, "Share"));
                                break;
                        }
                    } else {
                        showDuplicateDialog(items.get(i), i);
                    }
                } else {
                    // Delete needs both the database id and the adapter position.
                    showDeleteDialog(items.get(i).getId(), i);
                }
            }
        });
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PosterCardViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_card_cat_img, viewGroup, false));
    }

    /**
     * Runs on the UI thread after the worker has deleted the poster: removes it from the list.
     */
    private void refreshAfterDelete(int i) {
        dismissProgress();
        this.items.remove(i);
        notifyItemRemoved(i);
        notifyItemRangeChanged(i, this.items.size());
    }

}
