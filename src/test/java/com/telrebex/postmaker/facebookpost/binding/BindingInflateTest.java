/*
 * Inflates fragment_bg_search through the project's DataBindingUtil, as the search fragment does.
 * It checks that the binding's fields are the very views found in the inflated tree, including the
 * error panel nested inside the results layout. It also checks that binding the root again returns
 * the same binding object.
 */
package com.telrebex.postmaker.facebookpost.binding;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.BgSearchFragmentBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.BgSearchListBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** fragment_bg_search inflated the way BackgroundSearchFragment does it: the binding holds the layout's views. */
@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {

    @Test
    public void bindingHoldsTheLayoutViewsIncludingTheNestedErrorPanel() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());

        BgSearchFragmentBinding binding = (BgSearchFragmentBinding) DataBindingUtil.inflate(inflater,
                R.layout.fragment_bg_search, container, false);

        View root = binding.getRoot();
        // The inflated binding is the list subtype, which alone holds resultsLayout.
        assertTrue(binding instanceof BgSearchListBinding);
        assertSame(root.findViewById(R.id.search_view), binding.searchView);
        assertSame(root.findViewById(R.id.rv_search), binding.searchRecycler);
        // the error panel is included inside the id-less slot-1 layout, not the root
        assertSame(root.findViewById(R.id.lnr_refresh), binding.layoutError.lnrRefresh);
        assertSame(root.findViewById(R.id.btn_refresh), binding.layoutError.btnRefresh);
        // The error panel's parent is the results layout, not the root.
        assertSame(((BgSearchListBinding) binding).resultsLayout, binding.layoutError.lnrRefresh.getParent());
        // The root carries no tag, yet binding it again still returns the same object.
        assertNull(root.getTag());
        // binding the root again gives the same binding
        assertSame(binding, BgSearchFragmentBinding.bindBgSearch(root));
    }
}
