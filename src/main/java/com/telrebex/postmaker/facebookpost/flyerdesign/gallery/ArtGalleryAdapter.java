package com.telrebex.postmaker.facebookpost.flyerdesign.gallery;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

/**
 * Grid adapter over saved artwork paths. A tap hands the file to AddLogoActivity, and the delete
 * button removes the file after confirmation.
 */
public class ArtGalleryAdapter extends BaseRecyclerAdapter<String, RecyclerView.ViewHolder> {
    public Activity activity;
    public PreferenceHelper fileStorage;
    public com.bumptech.glide.RequestManager imageLoader;
    public MyArtFragment fragment;
    public List<String> paths;
    public LinearLayout container;

    public class ArtViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView imageView;
        public ProgressBar progressBar;
        public AppCompatImageView deleteButton;

        public ArtViewHolder(View view) {
            super(view);
            this.imageView = (AppCompatImageView) view.findViewById(R.id.img_pixabuy);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            this.deleteButton = (AppCompatImageView) view.findViewById(R.id.img_delete);
        }
    }

    /**
     * The same list object goes to the base class and to paths, so both see the same items.
     */
    public ArtGalleryAdapter(@NonNull Activity activity2, @NonNull List<String> list, LinearLayout linearLayout, @NonNull ItemClickListener itemClickListener, MyArtFragment fragment2) {
        super(activity2, list, itemClickListener);
        this.activity = activity2;
        this.fileStorage = new PreferenceHelper();
        this.paths = list;
        this.fragment = fragment2;
        this.container = linearLayout;
        this.imageLoader = com.bumptech.glide.Glide.with(this.activity);
    }

    /**
     * i is the position captured at bind time and is used directly as an index into paths.
     */
    private void onDeleteClick(int i, View view) {
        showDeleteDialog(this.paths.get(i));
    }

    private void onImageClick(ArtViewHolder holder, int i, View view) {
        // Blocks repeat taps on this tile until it is bound again, which makes it clickable once
        // more.
        holder.imageView.setClickable(false);
        Activity activity2 = this.activity;
        if (activity2 instanceof AddLogoActivity) {
            ((AddLogoActivity) activity2).openCrop(Uri.fromFile(new File(this.paths.get(i))));
        }
    }

    public static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * Only a successful delete reloads the list, through the fragment's onResume. If the delete
     * fails, the dialog just closes.
     */
    private void onDeleteConfirmed(AlertDialog alertDialog, String str, View view) {
        alertDialog.dismiss();
        if (new File(str).delete()) {
            Toast.makeText(this.activity, "Delete Successfully", 1).show();
            this.fragment.onResume();
        }
    }

    @Override
    public void updateItems(List<String> list) {
        super.updateItems(list);
    }

    public void showDeleteDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View dialogView = this.activity.getLayoutInflater().inflate(R.layout.alert_delete_popup, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        Button button = (Button) dialogView.findViewById(R.id.btnCancel);
        Button button2 = (Button) dialogView.findViewById(R.id.btnDelete);
        ((RelativeLayout) dialogView.findViewById(R.id.loading_view)).setVisibility(8);
        ((TextView) dialogView.findViewById(R.id.txtTitle)).setText("Delete");
        ((TextView) dialogView.findViewById(R.id.txtDescription)).setText("Are you sure do you want delete this MyArt?");
        button.setOnClickListener(view -> dismissDialog(dialog, view));
        button2.setOnClickListener(view -> this.onDeleteConfirmed(dialog, str, view));
        dialog.show();
    }


    /**
     * mkdirs() returns false both on failure and when the folder already exists, so the second
     * call is a single retry. The path is returned whether or not the folder exists.
     */
    public String createDirectory(String str) {
        File file = new File(str);
        if (!file.mkdirs()) {
            file.mkdirs();
        }
        return file.toString();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i, String str) {
        ArtViewHolder holder = (ArtViewHolder) viewHolder;
        new ImageLoader(this.imageLoader, holder.imageView, holder.progressBar).load(this.paths.get(i));
        holder.deleteButton.setVisibility(0);
        // The lambda captures the bind-time position, not the holder's current position.
        holder.deleteButton.setOnClickListener(view -> this.onDeleteClick(i, view));
        holder.imageView.setClickable(true);
        holder.imageView.setOnClickListener(view -> this.onImageClick(holder, i, view));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The base class gets the first chance to create the holder. onBindViewHolder casts every
        // holder it binds to ArtViewHolder.
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(viewGroup, i);
        return viewHolder != null ? viewHolder : new ArtViewHolder(this.inflater.inflate(R.layout.row_galleryimage, viewGroup, false));
    }
}
