/*
 * Shows a selectable list of fonts, each row rendered in its own typeface, and reports taps to a
 * ValueCallback. Row 0 reads "Default" in the system typeface, and every other entry is a path to
 * a font file. Selection is kept in selectedPosition. Both a tap and setSelectedPosition refresh
 * the whole list so the highlight is redrawn on the chosen row alone.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ValueCallback;

import java.io.File;
import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    public static final String TAG = "FontAdapter";
    public final ArrayList<String> fonts;
    public Activity activity;
    public ValueCallback listener;
    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;

    public class FontViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public TextView fontText;

        public FontViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = itemView.findViewById(R.id.layItem);
            this.fontText = itemView.findViewById(R.id.grid_text);
        }
    }

    public FontAdapter(Activity activity, ArrayList<String> fonts, ValueCallback listener) {
        this.activity = activity;
        this.fonts = fonts;
        this.listener = listener;
    }

    /**
     * Sends the font entry at this position to the listener, with -1 as the integer argument. The
     * size check keeps a stale position from a list that has since shrunk from reaching get.
     */
    private void onFontClick(int position, View v) {
        if (position < this.fonts.size()) { 
            this.selectedPosition = position;
            notifyDataSetChanged();
            this.listener.onValueChanged(this.fonts.get(position), -1);
        }
    }

    @Override 
    public void onBindViewHolder(FontViewHolder viewHolder, int position) {
        if (position < this.fonts.size()) {
            if (position == 0) {
                viewHolder.fontText.setTypeface(Typeface.DEFAULT);
                viewHolder.fontText.setText("Default");
            } else {
                try {
                    // The entry is treated as a file path, and the displayed name is the file name
                    // minus its last extension: "/fonts/Lobster.ttf" shows "Lobster". If loading
                    // or naming throws, the exception is logged and the row keeps whatever
                    // typeface and text it had before.
                    File file = new File(this.fonts.get(position));
                    Typeface typeface = Typeface.createFromFile(file);
                    viewHolder.fontText.setTypeface(typeface);
                    viewHolder.fontText.setText(file.getName().substring(0, file.getName().lastIndexOf(".")));
                } catch (Exception e) {
                    Log.e(TAG, "getView: font not found");
                }
            }
        }
        // Colour and background are reset on every bind because holders are recycled. Only after
        // that is the selected row restyled.
        viewHolder.fontText.setTextColor(ContextCompat.getColor(this.activity, R.color.dark_gray));
        viewHolder.fontText.setBackgroundResource(R.drawable.bg_text_unselect);
        int selected = this.selectedPosition;
        if (selected >= 0 && position == selected) {
            viewHolder.fontText.setTextColor(ContextCompat.getColor(this.activity, R.color.tabtextcolor_selected));
            viewHolder.fontText.setBackgroundResource(R.drawable.bg_text_select);
        }
        // The listener captures the position at bind time. This stays correct here because every
        // selection change rebinds all rows.
        viewHolder.fontText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FontAdapter.this.onFontClick(position, view);
            }
        });
    }

    @NonNull
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fonts_text_grid, parent, false));
    }

    /**
     * The whole list is refreshed so the highlight moves to the new row.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.fonts.size();
    }


}
