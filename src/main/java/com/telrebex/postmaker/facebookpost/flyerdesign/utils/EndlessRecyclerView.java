/*
 * Wraps whatever adapter is set in a PagingAdapter that appends one progress row while a page
 * loads. Every scroll calls checkLoadMore(), which, when the last real row is visible and the
 * pager has more, sets refreshing and calls pager.loadMore(). The shared refreshing flag then
 * blocks further requests until the wrapped adapter reports a full change or an insertion, which
 * clears it and drops the progress row. Without a pager nothing loads, and without a progress
 * layout no row is shown.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks its pager for the next page when the list is scrolled to its last
 * row, and shows the progress row under the list while that page loads.
 */
public class EndlessRecyclerView extends RecyclerView {

    /**
     * Implemented by the screen that loads the pages; loadMore is called from a scroll callback,
     * at most once until the data changes or refreshing is turned off.
     */
    public interface ScrollPager {
        boolean canLoadMore();

        void loadMore();
    }

    /** The progress row is the type no adapter of the app uses. */
    public static final int TYPE_PROGRESS = Integer.MAX_VALUE;

    public ScrollPager pager;
    /**
     * Layout resource of the progress row; 0 means no row is added even while refreshing.
     */
    public int progressView;
    /**
     * True from a load request until the page arrives; setAdapter also resets it.
     */
    public boolean refreshing;
    public PagingAdapter pagingAdapter;

    public EndlessRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public EndlessRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndlessRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every scroll, even by one pixel, re-checks; the refreshing flag keeps this from
        // repeating the request.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public void setProgressView(int layoutRes) {
        progressView = layoutRes;
    }

    public void setPager(ScrollPager pager) {
        this.pager = pager;
    }

    public void setRefreshing(boolean refreshing) {
        // With an unchanged value nothing is notified, so the progress row is never inserted or
        // removed twice.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (pagingAdapter != null) {
            // The progress row sits just after the app's rows: with 20 rows it is at position 20.
            int footer = pagingAdapter.inner.getItemCount();
            if (refreshing) {
                pagingAdapter.notifyItemInserted(footer);
            } else {
                pagingAdapter.notifyItemRemoved(footer);
            }
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // A new adapter starts with no page loading.
        refreshing = false;
        // The RecyclerView only sees the wrapper, while callers keep updating their own adapter.
        pagingAdapter = adapter == null ? null : new PagingAdapter(adapter);
        super.setAdapter(pagingAdapter);
    }

    /** The last row is on screen, no page is loading and the pager has more: load the next. */
    public void checkLoadMore() {
        // Only a LinearLayoutManager, or a GridLayoutManager which extends it, can report the last
        // visible row here.
        if (pager == null || pagingAdapter == null || refreshing || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int count = pagingAdapter.inner.getItemCount();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // count > 0 keeps an empty list from loading; with 20 rows the load starts once row 19 is
        // visible.
        if (count > 0 && last >= count - 1 && pager.canLoadMore()) {
            // The flag is set before loadMore, so a loadMore that inserts at once clears it again
            // and a further scroll cannot ask twice meanwhile.
            setRefreshing(true);
            pager.loadMore();
        }
    }

    /**
     * The app's adapter plus the progress row at the end while refreshing. A change of the app's
     * data ends the refreshing: the page has arrived.
     */
    public class PagingAdapter extends Adapter<ViewHolder> {
        /**
         * The app's adapter; its count never includes the progress row.
         */
        public final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        public PagingAdapter(Adapter adapter) {
            inner = adapter;
            // The observer maps each change the app reports onto the wrapper's positions.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // A full change means the page arrived: the flag clears and everything
                    // rebinds, which also drops the progress row.
                    refreshing = false;
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Changed and removed rows keep their indices, since the wrapper's rows start
                    // where the app's rows do.
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    // An insertion also means the page arrived, handled as a full change.
                    refreshing = false;
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // 20 rows while refreshing with a progress layout give 21.
            return inner.getItemCount() + (refreshing && progressView != 0 ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position right after the app's last row is the progress row.
            return position == inner.getItemCount() ? TYPE_PROGRESS : inner.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_PROGRESS) {
                View view = LayoutInflater.from(parent.getContext()).inflate(progressView, parent, false);
                // Empty anonymous subclass because ViewHolder is abstract.
                return new ViewHolder(view) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The progress row has nothing to bind.
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }
    }
}
