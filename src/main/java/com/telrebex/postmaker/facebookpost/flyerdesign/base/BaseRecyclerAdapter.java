/*
 * Pages a list. getItemCount adds one loading row after the items while more may exist, and
 * binding that row is what asks the listener for more. The listener gets onPageLoaded as its
 * LoadCallback, and the item count then is compared with the count at request time. The loading
 * flag stops a second request while one is out. Once hasMore turns false the loading row is gone,
 * so nothing triggers another request.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter that pages: after the last item it shows a loading row, and binding that row asks
 * the listener for the next page. Subclasses bind the items and create their holders; for the
 * loading row the base class supplies the holder.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Negative so it cannot clash with type 0, which every item row uses.
     */
    private static final int TYPE_LOADING = -1;

    protected final LayoutInflater inflater;
    protected List<T> items;
    private final ItemClickListener listener;
    private boolean loading = false;
    /**
     * Size of items when the last page was requested; onPageLoaded compares the new size with it.
     */
    private int itemsAtRequest;
    private boolean hasMore = true;
    private boolean emptyVisible = true;

    public BaseRecyclerAdapter(@NonNull Activity activity, @NonNull List<T> items, @NonNull ItemClickListener listener) {
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.listener = listener;
    }

    public abstract void onBindViewHolder(VH holder, int position, T item);

    public void updateItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Shows or hides the loading row; a list without it never asks for more.
     */
    public void setEmptyVisible(boolean visible) {
        this.emptyVisible = visible;
        notifyDataSetChanged();
    }

    private void onPageLoaded(boolean hasMore) {
        loading = false;
        // a page that brought no items was past the last one
        hasMore = hasMore && items.size() > itemsAtRequest;
        // Notifies only when the value flips, since only then is the loading row added or removed.
        if (this.hasMore != hasMore) {
            this.hasMore = hasMore;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 items with paging on give 11 rows. An empty list gets no loading row, so
        // binding alone never requests its first page.
        return items.size() + (emptyVisible && hasMore && !items.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 0 : TYPE_LOADING;
    }

    /**
     * Returns the loading row's holder, and null for item rows, which the subclass creates.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            return (VH) new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {
            };
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (position < items.size()) {
            onBindViewHolder(holder, position, items.get(position));
        } else if (!loading) {
            // Both values are set before the call, so a listener that appends and calls back at
            // once is counted correctly, and rebinding the loading row meanwhile sends no second
            // request.
            loading = true;
            itemsAtRequest = items.size();
            listener.onLoadMore(this::onPageLoaded);
        }
    }
}
