/*
 * Hosts the drag list of layers. updateStickers rebuilds the Integer-and-Sticker pairs from the
 * StickerView, numbered by index, and shows an empty-state layout when there are none;
 * setupAdapter then builds a fresh StickerListAdapter over that list. Dragging a row calls the
 * StickerView's moveLayer with the same positions. The hint panel lives in a static field shared
 * with the adapter, and updateStickers and setupAdapter need onCreateView to have set textLayout
 * and dragListView first.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.layers;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import android.util.Pair;
import com.woxthebox.draglistview.DragListView;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.Sticker;

import java.util.ArrayList;
import java.util.List;

public class StickerListFragment extends Fragment {
    /**
     * Backing list handed to the adapter; updateStickers clears and refills this same instance.
     */
    public List<Pair<Integer, Sticker>> stickers = new ArrayList<>();
    public DragListView dragListView;
    public StickerListAdapter adapter;
    public RelativeLayout textLayout;
    public StickerView stickerView;

    /**
     * Static, so the last panel set by newInstance or updateStickers is shared by every instance
     * and by StickerListAdapter.
     */
    public static FrameLayout hintLayout;
    public View hintView;

    public static void hideHint() {
        StickerListFragment.hintLayout.setVisibility(View.GONE);
    }

    /**
     * Click handler for lay_frame; the view argument is unused and only lets the method serve as a
     * listener reference.
     */
    public static void hideHintAnimated(View view) {
        // Slide the hint panel out to the left, then hide it once the animation is done
        if (StickerListFragment.hintLayout.getVisibility() == View.VISIBLE) {
            float translationX = -StickerListFragment.hintLayout.getRight();
            StickerListFragment.hintLayout.animate().translationX(translationX).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();

            new Handler().postDelayed(StickerListFragment::hideHint, 200);

        }
    }

    public static StickerListFragment newInstance(StickerView stickerView, FrameLayout hintLayout) {
        StickerListFragment stickerListFragment = new StickerListFragment();
        stickerListFragment.stickerView = stickerView;
        StickerListFragment.hintLayout = hintLayout;

        return stickerListFragment;
    }

    /**
     * With skipAdapterSetup false, a new adapter is built over the refilled list; with true, only
     * the list is refilled, and no adapter is notified here.
     */
    public void updateStickers(boolean skipAdapterSetup, StickerView stickerView, FrameLayout hintLayout) {
        this.stickerView = stickerView;
        StickerListFragment.hintLayout = hintLayout;
        this.stickers.clear();
        if (stickerView.getStickerCount() != 0) {
            this.textLayout.setVisibility(View.GONE);
            List<Sticker> stickers = stickerView.getStickers();
            for (int i = 0; i < stickers.size(); i++) {
                // Each Integer is the sticker's index at this moment: three stickers give ids 0, 1
                // and 2, in StickerView order.
                this.stickers.add(new Pair<>(i, stickers.get(i)));
            }
        } else {
            this.textLayout.setVisibility(View.VISIBLE);
        }
        if (!skipAdapterSetup) {
            setupAdapter();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_list_layout, container, false);
        new AnalyticsTracker(getActivity()).logScreenView("ListFragment");

        this.dragListView = view.findViewById(R.id.drag_list_view);
        this.dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

        this.dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // List positions are passed straight to moveLayer, which relies on the list mirroring the
                // StickerView's order. A drop in place is ignored.
                if (fromPosition != toPosition) {
                    StickerListFragment.this.stickerView.moveLayer(fromPosition, toPosition);
                }
            }

        });

        this.textLayout = view.findViewById(R.id.lay_text);
        this.hintView = view.findViewById(R.id.HintView);
        // Tapping the frame around the list slides the hint away.
        view.findViewById(R.id.lay_frame).setOnClickListener(StickerListFragment::hideHintAnimated);
        return view;

    }

    public final void setupAdapter() {
        // Every call creates a new layout manager and adapter, replacing the previous ones.
        this.dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // touch_rel is the drag handle, and false means dragging starts on touch rather than on
        // long press.
        StickerListAdapter stickerListAdapter = new StickerListAdapter(getActivity(), this.stickers, R.layout.row_list_item, R.id.touch_rel, false, this.stickerView);
        this.adapter = stickerListAdapter;
        // The true flag tells the list that all rows have a fixed size.
        this.dragListView.setAdapter(stickerListAdapter, true);
        this.dragListView.setCanDragHorizontally(false);
    }


}
