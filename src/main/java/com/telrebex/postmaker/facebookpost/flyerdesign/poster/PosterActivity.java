/*
 * Hosts the main screen: a collapsing header with an auto-sliding advertise pager above five tab
 * frames switched from a bottom bar (home, category, create, search, my design). Each tab handler
 * resets the nav icons, shows its frame through showOnlyLayout and sets currentTab. Category,
 * create and search build their fragment only on the first visit, through a short-lived
 * HandlerThread that posts the fragment transaction back to the UI thread. Picked images pass
 * through CropActivity, and the cropped Uri shows an interstitial with this activity as its
 * SimpleCallback, whose onDone opens CreatePosterActivity. currentTab also drives back handling
 * and which nav button stays disabled.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.AdsPagerAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.ActivityPosterBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.crop.CropActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.CategoryTabFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.CreateFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.HomeTabFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.PosterCategoryFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.SearchFragment;
import com.google.gson.Gson;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.HomeResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.SimpleCallback;
import androidx.core.app.ActivityCompat;
import com.telrebex.postmaker.facebookpost.flyerdesign.setting.MoreAppsActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.setting.SettingActivity;

import java.io.File;

public class PosterActivity extends AppCompatActivity implements SimpleCallback {

    /**
     * Milliseconds between automatic pager advances, used both for the first post in onResume and
     * for each reschedule.
     */
    public final int slideDelay = 5000;
    /**
     * Raw JSON from the "main_data" preference, parsed into adsConfig in onCreate.
     */
    public String mainData;
    public HomeResponse adsConfig;
    /**
     * Page index kept by autoSlideTask itself and never read back from the pager, so a manual
     * swipe does not change where the next slide goes.
     */
    public int currentPage = 0;
    /**
     * Request code for the image pick result; the crop step that follows uses 1032.
     */
    public int imagePickRequestCode = 1000;
    public Animation fadeIn;
    /**
     * Each load flag starts true and is cleared the first time its tab builds a fragment.
     * hasSearchText mirrors whether the search field is non-empty and decides what the close
     * button does.
     */
    public boolean loadCreate = true, loadCategory = true, loadMyDesign = true, loadSearch = true, searchActive = false, hasSearchText = false;
    public PreferenceHelper prefs;
    public SearchFragment searchFragment;
    public int pendingTab = 1;
    /**
     * 0 until showHomeFragment sets it to 1; after that, 1 to 5 stand for home, category, create,
     * search and my design.
     */
    public int currentTab = 0;
    /**
     * Cropped image Uri from the 1032 result, handed to CreatePosterActivity in onDone.
     */
    public Uri selectedUri;
    public ProgressDialog progressDialog;
    /**
     * Created in onCreate on the main thread, so autoSlideTask runs there.
     */
    public Handler handler;
    public AdsPagerAdapter pagerAdapter;
    public ActivityPosterBinding binding;

    /**
     * Restores every unselected icon and disables all five buttons. Callers then set their own
     * selected icon and call setNavEnabled(true), except on a first fragment load, where the
     * buttons stay disabled here.
     */
    public void resetNavIcons() {
        binding.bottomBarInclude.iconHome.setImageResource(R.drawable.home);
        binding.bottomBarInclude.iconCategory.setImageResource(R.drawable.ic_category);
        binding.bottomBarInclude.iconCreate.setImageResource(R.drawable.ic_create);
        binding.bottomBarInclude.iconSearch.setImageResource(R.drawable.search);
        binding.bottomBarInclude.iconMyDesign.setImageResource(R.drawable.ic_mydesign);

        setNavEnabled(false);
    }

    /**
     * Two-step image flow. A pick result under imagePickRequestCode, with any non-cancelled code
     * and a data Uri, is forwarded to CropActivity under 1032. Only a RESULT_OK crop result with
     * data is stored through setSelectedUri, and other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_CANCELED && intent != null && intent.getData() != null && requestCode == imagePickRequestCode) {
            Intent cropIntent = new Intent(getApplicationContext(), CropActivity.class);
            cropIntent.setData(intent.getData());
            startActivityIfNeeded(cropIntent, 1032);
        } else if (resultCode == RESULT_OK && intent != null && intent.getData() != null && requestCode == 1032) {
            setSelectedUri(intent.getData());
        }
    }

    /**
     * Stores the Uri even when it is null, but only a non-null one shows the interstitial, with
     * this activity passed as the SimpleCallback whose onDone opens the editor with selectedUri.
     */
    public void setSelectedUri(Uri uri) {
        this.selectedUri = uri;
        if (uri != null) {
            AdManager.showInterstitial(this, this);
        }
    }

    /**
     * From any tab but home, back switches to home through the home button's click handler instead
     * of leaving.
     */
    @Override
    public void onBackPressed() {
        if (currentTab != 1) {
            currentTab = 1;
            binding.bottomBarInclude.btnHome.performClick();
        } else {
            // Back on home clears the working folders (".images" holds the Create tab's blank
            // canvases). Only files are removed; the folders and any subfolders remain.
            deleteRecursively(new File(prefs.getFolderPath(this, ".Stickers")));
            deleteRecursively(new File(prefs.getFolderPath(this, ".Create")));
            deleteRecursively(new File(prefs.getFolderPath(this, ".Select")));
            deleteRecursively(new File(prefs.getFolderPath(this, ".Images")));
            deleteRecursively(new File(prefs.getFolderPath(this, ".images")));

            // The first back on home (an unset or empty "isShowFirstTime") sets the key and keeps
            // the activity open; from then on back finishes the activity.
            if (PreferenceHelper.getString(this, "isShowFirstTime", "").equalsIgnoreCase("")) {
                prefs.putString("isShowFirstTime", "1");
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * A path that is not a directory, including one that does not exist, is left alone, and an
     * unreadable directory whose list returns null is skipped. A false return from delete is not
     * checked; the catch only logs thrown exceptions.
     */
    public void deleteRecursively(File file) {

        if (file.isDirectory()) {
            String[] childNames = file.list();
            if (childNames != null) {
                for (String childName : childNames) {
                    File child = new File(file, childName);
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    } else {
                        try {
                            child.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * fadeIn is built before setupListeners wires the tab handlers that start and cancel it.
     * adsConfig is used below as non-null, so the "main_data" preference must hold HomeResponse
     * JSON by this point.
     */
    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle bundle) {
        super.onCreate(bundle);
        binding = DataBindingUtil.inflate(this, R.layout.activity_poster);

        binding.toolbarInclude.searchButton.setOnClickListener(this::onSearchHeaderClicked);
        binding.toolbarInclude.adsButton.setVisibility(View.GONE);
        binding.toolbarInclude.adsButton.setOnClickListener(this::onMyDesignFabClicked);

        // One 2-second fade shared by adsButton on the Create and My Design tabs. Each end
        // restarts the same animation while adsButton is visible, so it loops until the button is
        // hidden; the other tab handlers call fadeIn.cancel().
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.onesignal_fade_in);
        fadeIn.setDuration(2000);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (binding.toolbarInclude.adsButton.getVisibility() == View.VISIBLE) {
                    binding.toolbarInclude.adsButton.startAnimation(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        prefs = new PreferenceHelper(this);
        mainData = prefs.getString("main_data");
        adsConfig = new Gson().fromJson(mainData, HomeResponse.class);
        handler = new Handler();

        AdManager.loadInterstitial(this);

        // Every change first sets the close icon and hasSearchText, then switches back to the
        // search icon and clears the flag when the text is empty, for example after
        // onSearchBarClicked clears it.
        binding.toolbarInclude.searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.toolbarInclude.closeButton.setImageResource(R.drawable.ic_baseline_close_24);
                hasSearchText = true;
                if (s.length() == 0) {
                    binding.toolbarInclude.closeButton.setImageResource(R.drawable.ic_baseline_search_24);
                    hasSearchText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        binding.toolbarInclude.searchView.setOnEditorActionListener((textView, actionId, keyEvent) -> onSearchEditorAction(textView, actionId, keyEvent));

        // Without personal ads no adapter is set and pagerAdapter stays null, which onResume and
        // onPause check so that autoSlideTask is never scheduled.
        if (adsConfig.getPersonalads() != null) {
            pagerAdapter = new AdsPagerAdapter(this, adsConfig.getPersonalads());
            binding.pagerAdvertise.setAdapter(pagerAdapter);
            binding.advertiseIndicator.setViewPager(binding.pagerAdvertise);
        }
        binding.btnRate.setOnClickListener(view -> onMoreAppsClicked(view));
        binding.btnSetting.setOnClickListener(view -> onSettingsClicked(view));
        binding.toolbarInclude.settingButton.setOnClickListener(view -> onHeaderButtonClicked(view));
        // Swaps the title, rate button and advertise pager as the header collapses and expands.
        binding.appBarLayout.addOnOffsetChangedListener(new OffsetChangedListener(this));

        setupListeners();
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
        }
    }

    /**
     * Each resume posts one autoSlideTask after slideDelay; onPause removes every pending post of
     * it, so slides stop while the activity is paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pagerAdapter != null) {
            handler.postDelayed(autoSlideTask, slideDelay);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pagerAdapter != null) {
            handler.removeCallbacks(autoSlideTask);
        }
    }

    // Advances the advertise pager and reschedules itself
    public Runnable autoSlideTask = new Runnable() {
        public void run() {
            // Wraps after the last page: with 3 pages and currentPage 2, getCount() - 1 equals 2,
            // so it returns to 0; otherwise it steps by one.
            if (pagerAdapter.getCount() - 1 == currentPage) {
                currentPage = 0;
            } else {
                currentPage = currentPage + 1;
            }
            binding.pagerAdvertise.setCurrentItem(currentPage, true);

            // Posting again from inside run keeps the slides going every 5000 ms until onPause
            // removes the pending post.
            handler.postDelayed(autoSlideTask, slideDelay);
        }
    };

    /**
     * Sets all five buttons to enabled, then always disables the current tab's button so tapping the
     * active tab does nothing. If setting them throws, all five are forced enabled. A currentTab
     * outside 1..5, such as the initial 0, leaves them as set.
     */
    public void setNavEnabled(boolean enabled) {
        try {
            binding.bottomBarInclude.btnHome.setEnabled(enabled);
            binding.bottomBarInclude.btnCreate.setEnabled(enabled);
            binding.bottomBarInclude.btnCategory.setEnabled(enabled);
            binding.bottomBarInclude.btnSearch.setEnabled(enabled);
            binding.bottomBarInclude.btnMyDesign.setEnabled(enabled);
        } catch (Exception unused) {
            binding.bottomBarInclude.btnHome.setEnabled(true);
            binding.bottomBarInclude.btnCreate.setEnabled(true);
            binding.bottomBarInclude.btnCategory.setEnabled(true);
            binding.bottomBarInclude.btnSearch.setEnabled(true);
            binding.bottomBarInclude.btnMyDesign.setEnabled(true);
        }
        // Maps currentTab to its button: 1 home, 2 category, 3 create, 4 search, 5 my design.
        int tab = currentTab;
        View view;
        if (tab != 1) {
            if (tab != 2) {
                if (tab != 3) {
                    if (tab != 4) {
                        if (tab != 5) {
                            return;
                        }
                        view = binding.bottomBarInclude.btnMyDesign;
                    } else {
                        view = binding.bottomBarInclude.btnSearch;
                    }
                } else {
                    view = binding.bottomBarInclude.btnCreate;
                }
            } else {
                view = binding.bottomBarInclude.btnCategory;
            }
        } else {
            view = binding.bottomBarInclude.btnHome;
        }
        view.setEnabled(false);
    }

    public void setupListeners() {
        // The close button starts hidden and appears when onSearchClicked shows it.
        binding.toolbarInclude.closeButton.setVisibility(View.GONE);
        binding.toolbarInclude.closeButton.setOnClickListener(view -> onSearchBarClicked(view));
        binding.btnSetting.setVisibility(View.VISIBLE);

        binding.bottomBarInclude.btnHome.setOnClickListener(view -> onHomeClicked(view));
        binding.bottomBarInclude.btnCategory.setOnClickListener(view -> onCategoryClicked(view));
        binding.bottomBarInclude.btnCreate.setOnClickListener(view -> onCreateClicked(view));
        binding.bottomBarInclude.btnSearch.setOnClickListener(view -> onSearchClicked(view));
        binding.bottomBarInclude.btnMyDesign.setOnClickListener(view -> onMyDesignClicked(view));

        // Adds HomeTabFragment and sets currentTab to 1 as the last step of onCreate.
        showHomeFragment();
    }

    /**
     * With text present it clears the field, and the TextWatcher then restores the search icon;
     * with none it focuses the field and asks for the soft keyboard.
     */
    private void onSearchBarClicked(View view) {
        if (hasSearchText) {
            binding.toolbarInclude.searchView.setText("");
        } else {
            binding.toolbarInclude.searchView.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(binding.toolbarInclude.searchView, 0);
        }
    }

    private void onHomeClicked(View view) {
        fadeIn.cancel();
        binding.layHeader.setVisibility(View.GONE);
        // frameCategory and frameHome are set just before showOnlyLayout, which then hides
        // frameCategory and shows frameHome, so only its result stands for those two.
        binding.frameCategory.setVisibility(View.VISIBLE);
        binding.frameHome.setVisibility(View.GONE);
        showOnlyLayout(binding.frameHome);
        binding.container.setVisibility(View.VISIBLE);
        binding.txtTitle.setText("Social Media Post");
        resetNavIcons();
        binding.bottomBarInclude.iconHome.setImageResource(R.drawable.home_select);
        currentTab = 1;
        setNavEnabled(true);
        return;
    }

    /**
     * Only the first visit builds PosterCategoryFragment; it clears loadCategory and leaves the
     * nav buttons disabled from resetNavIcons, while later visits just re-enable them.
     */
    private void onCategoryClicked(View view) {
        resetNavIcons();
        binding.toolbarInclude.searchButton.setVisibility(View.VISIBLE);
        binding.toolbarInclude.adsButton.setVisibility(View.GONE);
        fadeIn.cancel();
        binding.toolbarInclude.searchText.setText("Category");
        // layHeader goes INVISIBLE here and VISIBLE a few lines later in the same call, so it ends
        // visible.
        binding.layHeader.setVisibility(View.INVISIBLE);
        showOnlyLayout(binding.frameCategory);
        binding.toolbarInclude.searchView.setVisibility(View.GONE);
        binding.toolbarInclude.closeButton.setVisibility(View.GONE);
        binding.container.setVisibility(View.GONE);
        binding.layHeader.setVisibility(View.VISIBLE);
        currentTab = 2;

        if (loadCategory) {
            showCategoryFragment(new PosterCategoryFragment());
            loadCategory = false;
        } else {
            setNavEnabled(true);
        }
        pendingTab = 1;
        binding.bottomBarInclude.iconCategory.setImageResource(R.drawable.ic_category_select);
        return;
    }

    /**
     * Shows adsButton and starts the shared fadeIn on it. Only the first visit builds
     * CreateFragment behind a progress dialog, leaving the nav buttons disabled here.
     */
    private void onCreateClicked(View view) {
        binding.toolbarInclude.searchView.setVisibility(View.GONE);
        binding.toolbarInclude.closeButton.setVisibility(View.GONE);

        showOnlyLayout(binding.frameCreateOwn);

        binding.toolbarInclude.searchButton.setVisibility(View.GONE);
        binding.toolbarInclude.adsButton.setVisibility(View.VISIBLE);
        binding.toolbarInclude.adsButton.startAnimation(fadeIn);
        binding.toolbarInclude.searchText.setText("Create Own");
        resetNavIcons();
        binding.layHeader.setVisibility(View.INVISIBLE);
        binding.container.setVisibility(View.GONE);
        binding.bottomBarInclude.iconCreate.setImageResource(R.drawable.ic_create_select);
        binding.layHeader.setVisibility(View.VISIBLE);
        currentTab = 3;
        if (loadCreate) {
            loadCreate = false;
            showFragmentWithProgress(new CreateFragment(), binding.frameCreateOwn);
        } else {
            setNavEnabled(true);
        }
    }

    private void onSearchClicked(View view) {
        resetNavIcons();
        binding.toolbarInclude.searchView.setVisibility(View.VISIBLE);
        binding.toolbarInclude.closeButton.setVisibility(View.VISIBLE);
        binding.layHeader.setVisibility(View.VISIBLE);
        binding.container.setVisibility(View.GONE);
        binding.toolbarInclude.searchButton.setVisibility(View.GONE);
        searchActive = true;
        fadeIn.cancel();
        binding.bottomBarInclude.iconSearch.setImageResource(R.drawable.search_select);
        binding.toolbarInclude.searchText.setText("Search");
        showOnlyLayout(binding.frameSearch);
        currentTab = 4;
        // Repeat visits reuse the searchFragment made on the first visit: they clear the text,
        // reset hasSearchText and ask the fragment for its empty state. loadSearch being false
        // means searchFragment was already set.
        if (loadSearch) {
            loadSearch = false;
            searchFragment = new SearchFragment();
            showFragmentWithProgress(searchFragment, binding.frameSearch);
        } else {
            binding.toolbarInclude.searchView.setText("");
            hasSearchText = false;
            searchFragment.showEmptyState();
            setNavEnabled(true);
        }
        return;
    }

    /**
     * Unlike the other tabs, every click builds a new CategoryTabFragment behind a progress dialog
     * and re-enables the nav buttons at once, without waiting for the load.
     */
    private void onMyDesignClicked(View view) {
        resetNavIcons();
        binding.toolbarInclude.adsButton.setVisibility(View.VISIBLE);
        binding.toolbarInclude.adsButton.startAnimation(fadeIn);
        binding.toolbarInclude.searchView.setVisibility(View.GONE);
        binding.toolbarInclude.closeButton.setVisibility(View.GONE);
        binding.toolbarInclude.searchButton.setVisibility(View.GONE);
        binding.toolbarInclude.searchText.setText("My Design");
        binding.layHeader.setVisibility(View.INVISIBLE);
        binding.container.setVisibility(View.GONE);
        PreferenceHelper.myDesignOpened = true;
        binding.bottomBarInclude.iconMyDesign.setImageResource(R.drawable.ic_mydesign_select);
        binding.layHeader.setVisibility(View.VISIBLE);
        currentTab = 5;
        loadMyDesign = false;
        showFragmentWithProgress(new CategoryTabFragment(), binding.frameMyDesign);
        showOnlyLayout(binding.frameMyDesign);
        setNavEnabled(true);
        return;
    }

    /**
     * Routes the toolbar search button to the bottom bar's search tab.
     */
    private void onSearchHeaderClicked(View view) {
        binding.toolbarInclude.searchButton.setVisibility(View.GONE);
        searchActive = true;
        binding.bottomBarInclude.btnSearch.performClick();
    }

    /**
     * Forwards adsButton taps to btnRate, which opens MoreAppsActivity.
     */
    private void onMyDesignFabClicked(View view) {
        binding.btnRate.performClick();
    }

    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Empty text or any other action shows the error and returns false, leaving the event to
        // default handling.
        if (!binding.toolbarInclude.searchView.getText().toString().equalsIgnoreCase("") && EditorInfo.IME_ACTION_SEARCH == actionId) {
            hideKeyboard();
            // Needs searchFragment, which is set on the first visit to the Search tab; returning
            // true consumes the search action.
            searchFragment.search(binding.toolbarInclude.searchView.getText().toString());
            return true;
        }
        binding.toolbarInclude.searchView.setError("Please enter text here");
        return false;
    }

    /**
     * Places the cursor after the text, so "sale" gives selection 4. A null strText makes length()
     * throw, which the catch logs.
     */
    public void setSearchText(String strText) {
        try {
            binding.toolbarInclude.searchView.setText(strText);
            binding.toolbarInclude.searchView.setSelection(strText.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMoreAppsClicked(View view) {
        startActivity(new Intent(getApplicationContext(), MoreAppsActivity.class));
    }

    private void onSettingsClicked(View view) {
        startActivity(new Intent(getApplicationContext(), SettingActivity.class));
    }

    private void onHeaderButtonClicked(View view) {
        binding.btnSetting.performClick();
    }

    /**
     * Hides the soft keyboard attached to searchView's window.
     */
    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(binding.toolbarInclude.searchView.getWindowToken(), 0);
    }

    /**
     * Opens CreatePosterActivity with "isposter" false and selectedUri as the intent data.
     */
    @Override
    public void onDone() {
        Intent intent = new Intent(this, CreatePosterActivity.class);
        intent.putExtra("isposter", false);
        intent.setData(selectedUri);
        startActivity(intent);
    }

    /**
     * Passes position to TabCategoryPosterActivity under the "pos" extra.
     */
    public void openTabCategory(int position) {
        Intent intent = new Intent(this, TabCategoryPosterActivity.class);
        intent.putExtra("pos", position);
        startActivity(intent);
    }

    /**
     * The new HandlerThread only posts back to the UI thread, so the transaction itself runs on
     * the main thread. Each call starts another thread, which quits once it has posted, and the
     * progress bar stays visible until replaceCategoryFragment hides it.
     */
    public void showCategoryFragment(Fragment fragment) {
        binding.progressBar.setVisibility(View.VISIBLE);
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        new Handler(handlerThread.getLooper()).post(() -> {
            replaceCategoryFragmentOnUi(fragment);
            handlerThread.quitSafely();
        });
    }

    /**
     * Works like showCategoryFragment, but blocks input with a non-cancelable ProgressDialog. The
     * dialog is shown before the post, so it is up while the thread hops back, and
     * replaceFragmentAndDismiss dismisses it after committing.
     */
    public void showFragmentWithProgress(Fragment fragment, FrameLayout frameLayout) {
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Handler(handlerThread.getLooper()).post(() -> {
            replaceFragmentOnUi(frameLayout, fragment);
            handlerThread.quitSafely();
        });
    }

    /**
     * Uses replace rather than add, so repeat calls swap the fragment in frame_category. commit
     * only schedules the transaction, so the progress bar is hidden before the fragment is shown.
     */
    private void replaceCategoryFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_category, fragment);
        transaction.commit();

        binding.layHeader.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.GONE);
    }

    /**
     * Called on the HandlerThread; runOnUiThread moves the transaction to the main thread.
     */
    private void replaceCategoryFragmentOnUi(Fragment fragment) {
        runOnUiThread(() -> replaceCategoryFragment(fragment));
    }

    /**
     * Uses add, so each call places another HomeTabFragment in frame_home; currentTab is set to 1
     * before the commit.
     */
    public void showHomeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        HomeTabFragment homeTabFragment = new HomeTabFragment();
        currentTab = 1;
        transaction.add(R.id.frame_home, homeTabFragment);
        transaction.commit();
    }

    /**
     * frameHome is not among the four frames hidden here, so passing it only shows it, and hiding
     * it is left to callers.
     */
    public void showOnlyLayout(FrameLayout frameLayout) {
        binding.frameCategory.setVisibility(View.GONE);
        binding.frameCreateOwn.setVisibility(View.GONE);
        binding.frameSearch.setVisibility(View.GONE);
        binding.frameMyDesign.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses whatever dialog progressDialog holds at this point, which is the one shown most
     * recently.
     */
    private void replaceFragmentAndDismiss(FrameLayout frameLayout, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(frameLayout.getId(), fragment);
        transaction.commit();
        binding.layHeader.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
    }

    /**
     * Runs on the HandlerThread; runOnUiThread moves the transaction and the dismissal onto the
     * main thread.
     */
    private void replaceFragmentOnUi(FrameLayout frameLayout, Fragment fragment) {
        runOnUiThread(() -> replaceFragmentAndDismiss(frameLayout, fragment));
    }

}
