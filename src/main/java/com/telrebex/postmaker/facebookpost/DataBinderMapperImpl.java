/*
 * Maps the app's layout resources to their binding classes for the data binding framework. A
 * layout id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a local number from 1 to
 * 14. getDataBinder then switches on that number, checks the root view's tag against the expected
 * "layout/<name>_0" string and constructs the matching binding. getLayoutId runs the other way,
 * turning such a tag string back into a layout id through InnerLayoutIdLookup, and
 * convertBrIdToString reads variable names from BrLookup.
 */
package com.telrebex.postmaker.facebookpost;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.telrebex.postmaker.facebookpost.flyerdesign.binding.ActivityPosterBindingImpl;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.AnimationTextBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.BackgroundListBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.BgSearchListBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.CategoryTabItemBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.CategoryListSearchBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.FragmentCreateBindingImpl;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.FragmentHomeBindingImpl;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.FragmentMycollectionBindingImpl;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.FragmentMydesignBindingImpl;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.FragmentSearchBindingImpl;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.LayoutErrorBindingImpl;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.LayoutMainBottombarBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.LayoutToolbarWithtabBindingImpl;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBinderMapper;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state; every method reads only static tables filled in static initializers, so
 * any instance answers the same way.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local ids start at 1 rather than 0 because SparseIntArray.get returns 0 for a missing key,
     * and getDataBinder treats 0 as a layout it does not handle. A new layout needs a fresh
     * positive constant, a put in the static block below, a case in getDataBinder and a tag entry
     * in InnerLayoutIdLookup.
     */
    public static final int LAYOUT_ACTIVITYPOSTER = 1;

    public static final int LAYOUT_ACTIVITYSPLASH = 2;

    public static final int LAYOUT_FRAGMENTBACKGROUND = 3;

    public static final int LAYOUT_FRAGMENTBGSEARCH = 4;

    public static final int LAYOUT_FRAGMENTCATEGORY = 5;

    public static final int LAYOUT_FRAGMENTCATEGORYLIST = 6;

    public static final int LAYOUT_FRAGMENTCREATE = 7;

    public static final int LAYOUT_FRAGMENTHOME = 8;

    public static final int LAYOUT_FRAGMENTMYCOLLECTION = 9;

    public static final int LAYOUT_FRAGMENTMYDESIGN = 10;

    public static final int LAYOUT_FRAGMENTSEARCH = 11;

    public static final int LAYOUT_LAYOUTERROR = 12;

    public static final int LAYOUT_LAYOUTMAINBOTTOMBAR = 13;

    public static final int LAYOUT_LAYOUTTOOLBARWITHTAB = 14;

    /**
     * Keys are R.layout ids and values are the local constants above; the capacity of 14 matches
     * the number of puts below, and more entries would only make the array grow.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

    static {
        // Each layout resource maps to one local constant; a second put with the same key would
        // replace the first value.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_poster, LAYOUT_ACTIVITYPOSTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_background, LAYOUT_FRAGMENTBACKGROUND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bg_search, LAYOUT_FRAGMENTBGSEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_category, LAYOUT_FRAGMENTCATEGORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_categorylist, LAYOUT_FRAGMENTCATEGORYLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_create, LAYOUT_FRAGMENTCREATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mycollection, LAYOUT_FRAGMENTMYCOLLECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mydesign, LAYOUT_FRAGMENTMYDESIGN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_error, LAYOUT_LAYOUTERROR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_main_bottombar, LAYOUT_LAYOUTMAINBOTTOMBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toolbar_withtab, LAYOUT_LAYOUTTOOLBARWITHTAB);
    }

    /**
     * Builds and returns a new empty list on every call; the capacity of 1 reserves room but adds
     * no element.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Empty: the app uses no binding library whose layouts another mapper would handle.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        return result;
    }

    @Override
    public String convertBrIdToString(int brId) {
        // SparseArray.get yields null for any id without an entry, so 0 resolves to "_all" and
        // every other brId returns null.
        return BrLookup.brNames.get(brId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, R.layout.fragment_home gives 8 here, while a layout id never put in the
        // table gives the default 0, which skips the whole block and returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // The null check runs before the switch, so a known layout whose root view has no tag
            // fails with RuntimeException rather than the IllegalArgumentException its case would
            // throw.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYPOSTER: {
                    // Calling equals on the literal lets a tag of any type be compared without a
                    // cast or a null risk; only a tag equal to this exact string builds the
                    // binding, and anything else falls through to the throw.
                    if("layout/activity_poster_0".equals(tag)) {
                        return new ActivityPosterBindingImpl(bindingComponent, view);
                    }
                    // The message includes the tag actually received, which shows whether the view
                    // came from a different layout or carries a suffix other than _0.
                    throw new IllegalArgumentException("The tag for activity_poster is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSPLASH: {
                    if("layout/activity_splash_0".equals(tag)) {
                        // The class built in each case is the one written in its return, so
                        // activity_splash yields AnimationTextBinding; changing a pairing means
                        // editing only that return.
                        return new AnimationTextBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTBACKGROUND: {
                    if("layout/fragment_background_0".equals(tag)) {
                        return new BackgroundListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_background is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTBGSEARCH: {
                    if("layout/fragment_bg_search_0".equals(tag)) {
                        return new BgSearchListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_bg_search is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCATEGORY: {
                    if("layout/fragment_category_0".equals(tag)) {
                        return new CategoryTabItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_category is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCATEGORYLIST: {
                    if("layout/fragment_categorylist_0".equals(tag)) {
                        return new CategoryListSearchBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_categorylist is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCREATE: {
                    if("layout/fragment_create_0".equals(tag)) {
                        return new FragmentCreateBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_create is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTHOME: {
                    // Traced: layoutId R.layout.fragment_home maps to 8, reaches this case, and a
                    // root tagged "layout/fragment_home_0" yields a new FragmentHomeBindingImpl.
                    if("layout/fragment_home_0".equals(tag)) {
                        return new FragmentHomeBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMYCOLLECTION: {
                    if("layout/fragment_mycollection_0".equals(tag)) {
                        return new FragmentMycollectionBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mycollection is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMYDESIGN: {
                    if("layout/fragment_mydesign_0".equals(tag)) {
                        return new FragmentMydesignBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mydesign is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSEARCH: {
                    if("layout/fragment_search_0".equals(tag)) {
                        return new FragmentSearchBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTERROR: {
                    if("layout/layout_error_0".equals(tag)) {
                        return new LayoutErrorBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_error is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTMAINBOTTOMBAR: {
                    if("layout/layout_main_bottombar_0".equals(tag)) {
                        return new LayoutMainBottombarBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_main_bottombar is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTTOOLBARWITHTAB: {
                    if("layout/layout_toolbar_withtab_0".equals(tag)) {
                        return new LayoutToolbarWithtabBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_toolbar_withtab is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP, because every stored
        // value lies in 1 to 14 and each of those cases either returns a binding or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, which guarantees views[0] exists
        // below.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // For a known layout this overload checks only that the first view carries a tag and
        // throws RuntimeException if it does not; every call that does not throw returns null.
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 without touching the map, the same result as an unknown tag.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // get returns null for a tag with no entry, so the check avoids unboxing null;
        // "layout/layout_error_0" gives R.layout.layout_error, any other string gives 0.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Being a nested static class, it builds its map when first used, from getLayoutId, rather
     * than when the outer class is initialized.
     */
    public static class InnerLayoutIdLookup {
        /**
         * Keys are the exact tag strings getDataBinder compares against, so a string changed here
         * must change in the matching case too, or a tag accepted by one method would be rejected
         * by the other.
         */
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

        static {
            sKeys.put("layout/activity_poster_0", R.layout.activity_poster);
            sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
            sKeys.put("layout/fragment_background_0", R.layout.fragment_background);
            sKeys.put("layout/fragment_bg_search_0", R.layout.fragment_bg_search);
            sKeys.put("layout/fragment_category_0", R.layout.fragment_category);
            sKeys.put("layout/fragment_categorylist_0", R.layout.fragment_categorylist);
            sKeys.put("layout/fragment_create_0", R.layout.fragment_create);
            sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
            sKeys.put("layout/fragment_mycollection_0", R.layout.fragment_mycollection);
            sKeys.put("layout/fragment_mydesign_0", R.layout.fragment_mydesign);
            sKeys.put("layout/fragment_search_0", R.layout.fragment_search);
            sKeys.put("layout/layout_error_0", R.layout.layout_error);
            sKeys.put("layout/layout_main_bottombar_0", R.layout.layout_main_bottombar);
            sKeys.put("layout/layout_toolbar_withtab_0", R.layout.layout_toolbar_withtab);
        }
    }
    /**
     * Supplies the names that convertBrIdToString returns, keyed by binding variable id.
     */
    public static class BrLookup {
        public static final SparseArray<String> brNames = new SparseArray<String>(1);

        static {
            // Id 0 named "_all" is the single entry, matching the capacity of 1 given in the
            // declaration.
            brNames.put(0, "_all");
        }
    }
}
