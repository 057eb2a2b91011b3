/*
 * Grid adapter over a list of image file paths, where each row loads its file through ImageLoader
 * using a Glide RequestManager and shows a delete icon and a clickable thumbnail. Delete opens a
 * confirmation dialog. A confirmed, successful File.delete shows a toast and calls the owning
 * MyArtFragment's onResume, which rescans the folder and installs a fresh adapter rather than
 * updating this one. A tap on the thumbnail passes the file's Uri to AddLogoActivity.openCrop when
 * the host is that activity.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.gallery;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.addlogo.AddLogoActivity;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.base.BaseRecyclerAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.base.ItemClickListener;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ImageLoader;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import java.io.File;
import java.util.List;

public class ArtGalleryAdapter extends BaseRecyclerAdapter<String, RecyclerView.ViewHolder> {
    public Activity activity;
    public PreferenceHelper fileStorage;
    public com.bumptech.glide.RequestManager requestManager;
    public MyArtFragment fragment;
    public List<String> paths;
    public LinearLayout emptyView;

    /**
     * Holds the thumbnail, its loading spinner and the delete icon inflated from row_galleryimage.
     */
    public class ArtViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView imageView;
        public ProgressBar progressBar;
        public AppCompatImageView deleteButton;

        public ArtViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.img_pixabuy);
            this.progressBar = view.findViewById(R.id.progressBar);
            this.deleteButton = view.findViewById(R.id.img_delete);
        }
    }

    /**
     * paths is also kept in a field here, and binding and both click handlers index into that
     * field rather than into the item the base class passes.
     */
    public ArtGalleryAdapter(@NonNull Activity activity, @NonNull List<String> paths, LinearLayout emptyView, @NonNull ItemClickListener listener, MyArtFragment fragment) {
        super(activity, paths, listener);
        this.activity = activity;
        this.fileStorage = new PreferenceHelper();
        this.paths = paths;
        this.fragment = fragment;
        this.emptyView = emptyView;
        this.requestManager = com.bumptech.glide.Glide.with(this.activity);
    }

    /**
     * position is the one captured at bind time and is used directly as an index into paths.
     */
    private void onDeleteClick(int position, View view) {
        showDeleteDialog(this.paths.get(position));
    }

    private void onImageClick(ArtViewHolder holder, int position, View view) {
        // Click handling is switched off until this row is bound again, since onBindViewHolder
        // turns it back on, so repeated taps before the next bind are ignored.
        holder.imageView.setClickable(false);
        if (this.activity instanceof AddLogoActivity) {
            ((AddLogoActivity) this.activity).openCrop(Uri.fromFile(new File(this.paths.get(position))));
        }
    }

    public static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    private void onDeleteConfirmed(AlertDialog alertDialog, String path, View view) {
        alertDialog.dismiss();
        // The toast and the list reload happen only when the file was really removed; a failed
        // delete just leaves the dialog closed.
        if (new File(path).delete()) {
            Toast.makeText(this.activity, "Delete Successfully", Toast.LENGTH_LONG).show();
            this.fragment.onResume();
        }
    }

    @Override
    public void updateItems(List<String> items) {
        super.updateItems(items);
    }

    public void showDeleteDialog(String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View dialogView = this.activity.getLayoutInflater().inflate(R.layout.alert_delete_popup, null);
        builder.setView(dialogView);
        // The dialog is created before the button listeners so that both lambdas can capture it
        // and dismiss it.
        AlertDialog dialog = builder.create();
        Button cancelButton = dialogView.findViewById(R.id.btnCancel);
        Button deleteButton = dialogView.findViewById(R.id.btnDelete);
        dialogView.findViewById(R.id.loading_view).setVisibility(View.GONE);
        ((TextView) dialogView.findViewById(R.id.txtTitle)).setText("Delete");
        ((TextView) dialogView.findViewById(R.id.txtDescription)).setText("Are you sure do you want delete this MyArt?");
        cancelButton.setOnClickListener(view -> dismissDialog(dialog, view));
        deleteButton.setOnClickListener(view -> this.onDeleteConfirmed(dialog, path, view));
        dialog.show();
    }


    /**
     * mkdirs returns false both on failure and when the folder already exists, so one retry is
     * made, and the path string is returned either way without checking the outcome.
     */
    public String createDirectory(String path) {
        File file = new File(path);
        if (!file.mkdirs()) {
            file.mkdirs();
        }
        return file.toString();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, String item) {
        ArtViewHolder holder = (ArtViewHolder) viewHolder;
        // The path is read from paths at the bound position, not from the item argument, and the
        // delete and image listeners capture that same position.
        new ImageLoader(this.requestManager, holder.imageView, holder.progressBar).load(this.paths.get(position));
        holder.deleteButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setOnClickListener(view -> this.onDeleteClick(position, view));
        holder.imageView.setClickable(true);
        holder.imageView.setOnClickListener(view -> this.onImageClick(holder, position, view));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // When the base class supplies no holder, a row_galleryimage row is inflated into an
        // ArtViewHolder, the type that onBindViewHolder casts to.
        return viewHolder != null ? viewHolder : new ArtViewHolder(this.inflater.inflate(R.layout.row_galleryimage, parent, false));
    }
}
