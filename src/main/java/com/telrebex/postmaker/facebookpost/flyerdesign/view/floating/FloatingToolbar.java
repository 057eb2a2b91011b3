/*
 * Keeps a menu, inflated from a layout attribute into the Menu of a PopupMenu that is never shown,
 * and turns its items into equal-width text buttons in a horizontal, centred row. The row starts
 * hidden. attachAnchor makes taps on another view toggle it, and prepare must run once the menu is
 * complete to build the buttons. A short tap on a button hides the row and sends
 * onMenuItemSelected. A long tap leaves the row as it is and sends onMenuItemPressed. Both calls
 * go to the one listener, and only if it is set.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.view.floating;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.telrebex.postmaker.facebookpost.R;

/**
 * A row of buttons, one per item of the menu named by the layout's app:floatingMenu, that a tap
 * on its anchor view shows and hides. A tap on a button hides the row and reports the item.
 */
public class FloatingToolbar extends LinearLayout {

    public interface MenuClickListener {
        void onMenuItemPressed(MenuItem menuItem);

        void onMenuItemSelected(MenuItem menuItem);
    }

    public Menu menu;
    public View anchor;
    public MenuClickListener clickListener;

    public FloatingToolbar(Context context) {
        this(context, null);
    }

    public FloatingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The PopupMenu only supplies an empty Menu and an inflater for it. It is anchored on this
        // row, but the local is dropped when the constructor ends.
        PopupMenu popupMenu = new PopupMenu(context, this);
        menu = popupMenu.getMenu();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingToolbar);
        // This is 0 when the attribute is absent; the menu then stays empty and prepare builds no
        // buttons.
        int menuRes = a.getResourceId(R.styleable.FloatingToolbar_floatingMenu, 0);
        // The TypedArray is given back as soon as the one id has been read.
        a.recycle();
        if (menuRes != 0) {
            popupMenu.getMenuInflater().inflate(menuRes, menu);
        }
        setVisibility(GONE);
    }

    public void attachAnchor(View view) {
        anchor = view;
        // This replaces any click listener the anchor already had. Each tap flips between VISIBLE
        // and GONE, so before prepare has run the row can show with no buttons.
        anchor.setOnClickListener(v -> setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE));
    }

    /** Builds the buttons from the menu and hides the row. */
    public void prepare() {
        // Removing the old buttons first lets prepare run again after the menu changes without
        // doubling them.
        removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView button = new TextView(getContext());
            // Each button takes its menu item's id, so a caller can find the button for an item by
            // that id.
            button.setId(item.getItemId());
            button.setText(item.getTitle());
            button.setTextColor(Color.WHITE);
            // This converts 8 dp to pixels, for example 16 px at a density of 2.
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            button.setPadding(pad, pad, pad, pad);
            button.setOnClickListener(v -> {
                setVisibility(GONE);
                if (clickListener != null) {
                    clickListener.onMenuItemSelected(item);
                }
            });
            button.setOnLongClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onMenuItemPressed(item);
                }
                return true;
            });
            // A width of 0 with weight 1 gives every button an equal share of the row's width.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setVisibility(GONE);
    }

    public void setClickListener(MenuClickListener listener) {
        clickListener = listener;
    }
}
