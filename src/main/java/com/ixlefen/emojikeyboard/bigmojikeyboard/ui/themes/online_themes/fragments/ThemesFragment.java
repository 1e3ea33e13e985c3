/*
 * Fetches a list of keyboard themes from a server, turns it into OnlineTheme items and shows them
 * in a two-column grid that grows in pages of ten as the user scrolls. loadThemes posts the
 * request; on success ThemeLoadTask parses the JSON off the UI thread, drops themes already
 * installed or downloaded, and may insert ad placeholder rows. onPostExecute then publishes the
 * result as the static themeList, and loadMore copies slices of it into displayedThemes, the list
 * the adapter shows. The flags loading, endReached and firstLoad, with the counters itemCount and
 * loadedCount, decide when another fetch or page may start. The list, the empty text and the
 * no-internet layout are toggled so that one of them is visible at a time.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.OnlineTheme;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.adapters.ThemeAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.AdsConnectivityHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that owns the theme grid, its paging state and the views for the loading, empty and
 * offline states.
 */
public class ThemesFragment extends Fragment {
    public RecyclerView themesRecycler;
    public ThemeAdapter themesAdapter;
    /**
     * Both lists are static, so every instance of this fragment reads and replaces the same pair.
     * themeList holds every parsed item, ad placeholders included. displayedThemes holds the
     * prefix of it that is shown so far.
     */
    public static ArrayList<OnlineTheme> themeList = new ArrayList<OnlineTheme>();
    public static ArrayList<OnlineTheme> displayedThemes = new ArrayList<OnlineTheme>();
    public TextView emptyText;
    public RelativeLayout refreshLayout;

    /**
     * itemCount is the size of themeList once parsing has finished. loadedCount is how many of
     * those items have been copied into displayedThemes.
     */
    public int itemCount = 0;
    public int loadedCount = 0;

    public PackageManager packageManager;

    public RelativeLayout noInternetLayout, loadMoreLayout;
    public ProgressBar loadMoreProgress, centerProgress;
    /**
     * endReached stops scroll paging once all items are shown or a fetch has failed. loading is
     * true from the start of a fetch until onPostExecute. firstLoad makes the next fetch show the
     * center spinner.
     */
    public boolean endReached = false;
    public boolean loading = false;
    public boolean firstLoad = true;

    public SwipeRefreshLayout swipeRefresh;
    public View rootView;

    /**
     * Taken from KeyboardMainActivity.currentInstance when the fragment is built, unless the
     * one-argument constructor replaces it.
     */
    public Activity activity = KeyboardMainActivity.currentInstance;
    public SharedPreferences prefs;

    /**
     * Replaced by every setupRecycler call, and the scroll listener always reads the current one.
     */
    public GridLayoutManager layoutManager;

    /**
     * Returns -1 for any other kind of layout manager. GridLayoutManager extends
     * LinearLayoutManager, so the grid used here takes the first branch. For a staggered grid,
     * only the first span's position is used.
     */
    public static int getFirstVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean completelyVisible) {
        int position = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            position = completelyVisible ? ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() : ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] firstPositions = completelyVisible ? ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null) : ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            if (firstPositions != null && firstPositions.length > 0)
                position = firstPositions[0];
        }
        return position;
    }

    /**
     * For a staggered grid the completelyVisible flag is ignored. Partly visible positions are
     * read, and the largest across spans is returned.
     */
    public static int getLastVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean completelyVisible) {
        int position = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            position = completelyVisible ? ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() : ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            if (lastPositions != null && lastPositions.length > 0)
                position = findMax(lastPositions);
        }
        return position;
    }

    /**
     * The array must have at least one element, or lastPositions[0] throws. Example: {4, 7, 5}
     * returns 7.
     */
    public static int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max)
                max = value;
        }
        return max;
    }


    /**
     * With this constructor, activity keeps the value set by the field initializer.
     */
    public ThemesFragment() {
    }

    /**
     * Lint flags fragments with extra constructors, because recreation by the system goes through
     * the no-argument one instead.
     */
    @SuppressLint("ValidFragment")
    public ThemesFragment(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Used to check whether ads were removed, both when sizing grid spans and when inserting
     * placeholders.
     */
    public AppPreferences adHelper;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.be_fragment_themes, container, false);
        // The preferences supply the server base URL and the "FancyNative" ad setting.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        adHelper = new AppPreferences(activity);
        packageManager = activity.getPackageManager();
        emptyText = (TextView) rootView.findViewById(R.id.tvnotheme);
        themesRecycler = (RecyclerView) rootView.findViewById(R.id.rv_themes);
        refreshLayout = (RelativeLayout) rootView.findViewById(R.id.refresh_layout_click);
        noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.NoInternetlayout);
        loadMoreLayout = (RelativeLayout) rootView.findViewById(R.id.load_more_layout);
        loadMoreProgress = (ProgressBar) rootView.findViewById(R.id.load_more_progress);
        centerProgress = (ProgressBar) rootView.findViewById(R.id.center_progressbar);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        // The footer spinner stays hidden until loadMore shows it.
        loadMoreLayout.setVisibility(View.GONE);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh resets the counters and builds a fresh adapter and lists. It
                // then starts a new fetch only if the center spinner is not already showing one in
                // progress.
                loadedCount = 0;
                itemCount = 0;
                setupRecycler();
                firstLoad = true;
                themeList = new ArrayList<>();
                loading = true;
                // The swipe indicator is cleared at once; the center spinner shows progress
                // instead.
                swipeRefresh.setRefreshing(false);
                if (centerProgress.getVisibility() != View.VISIBLE)
                    loadThemes();
            }
        });
        // Start state for a new view: nothing shown, paging allowed, center spinner wanted.
        loadedCount = 0;
        endReached = false;
        firstLoad = true;
        setupRecycler();
        // No new fetch is started while one is running.
        if (!endReached && !loading) {
            // When offline, no request is sent and only the no-internet layout is shown.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                loadThemes();
            } else {
                showNoInternet();
            }
        }
        themesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The check is posted so that it runs after the current layout pass, when visible
                // positions are up to date.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int totalItemCount = layoutManager.getItemCount();
                        int lastVisible = getLastVisiblePosition(layoutManager, true);
                        int firsttVisible = getFirstVisiblePosition(layoutManager, true);
                        // Pages in more items when the last adapter item is completely visible.
                        // Example: 10 items shown, lastVisible 9, so 9 <= 9 and loadMore runs. A
                        // firstVisible of -1 means nothing is fully visible, which blocks paging
                        // on an empty list.
                        if (totalItemCount - 1 <= lastVisible && firsttVisible >= 0 && !loading && !endReached) {
                            loadMore();
                        }
                    }
                });
            }
        });
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // The retry tap acts only when a network is available. It sets firstLoad so that
                // the center spinner replaces the offline layout.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    firstLoad = true;
                    loadedCount = 0;
                    themeList = new ArrayList<OnlineTheme>();
                    if (centerProgress.getVisibility() != View.VISIBLE)
                        loadThemes();
                }
            }
        });
        return rootView;
    }

    /**
     * Always returns an empty string. The center spinner appears on the first load or when
     * recovering from the offline layout; later fetches rely on the footer instead.
     */
    public String loadThemes() {
        themesRecycler.setVisibility(View.VISIBLE);
        showList();
        if (firstLoad || noInternetLayout.getVisibility() == View.VISIBLE) {
            centerProgress.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        loading = true;

        String baseUrl = prefs.getString(KeyboardBackground.baseUrlKey, "");
        String restPath = KeyboardBackground.jsonFolder;
        String theme_json = KeyboardBackground.fancyFileName;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        // The "fregment" value is the file name without its extension, for example "themes.json"
        // gives "themes". The name must contain a dot, or substring(0, -1) throws.
        param.put("fregment", KeyboardBackground.fancyFileName.substring(0, KeyboardBackground.fancyFileName.lastIndexOf(".")));
        // The endpoint is the stored base URL followed by "GetData." and the server type suffix.
        client.post(baseUrl + "GetData." + KeyboardBackground.serverType, param, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request hides the spinner and stops scroll paging. The offline view is
                // shown only when no themes are held.
                centerProgress.setVisibility(View.GONE);
                endReached = true;
                if (themeList.size() <= 0)
                    showNoInternet();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset, and parsing moves to a
                // background task.
                new ThemeLoadTask(new String(responseBody), baseUrl).execute();
            }
        });
        return "";
    }

    public void showList() {
        // Exceptions are caught and ignored, for example when the views were never bound.
        try {
            noInternetLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            themesRecycler.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Replaces both static lists and the adapter, so any theme shown before disappears. The grid
     * has two vertical columns (orientation 1) and is not reversed.
     */
    public void setupRecycler() {
        themeList = new ArrayList<>();
        displayedThemes = new ArrayList<>();
        themesAdapter = new ThemeAdapter(getActivity(), displayedThemes);
        themesRecycler.setItemViewCacheSize(6);
        layoutManager = new GridLayoutManager(activity, 2, 1, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A row spans both columns only when the "FancyNative" setting is not "none", ads
                // are not removed, the position is 1 or more, and the helper lists it as an ad
                // position. These are the same rules doInBackground uses to insert placeholders,
                // so ad items line up with full-width cells.
                if (!prefs.getString("FancyNative", "none").equals("none")) {
                    if (position >= 1 && !adHelper.isAdsRemoved()) {
                        if (AdsConnectivityHelper.getInstance(activity).getMultiItemAdPositions().contains(position)) {
                            return 2; // ad rows take the full width
                        }
                    }
                }
                return 1;
            }
        });
        themesRecycler.setLayoutManager(layoutManager);
        themesRecycler.setAdapter(themesAdapter);
        themesRecycler.post(new Runnable() {
            @Override
            public void run() {
                themesRecycler.scrollToPosition(0);
            }
        });
    }

    // Moves the next page of up to 10 themes into the displayed list
    public void loadMore() {
        // Any exception while paging or notifying is caught below and ignored, and the lists stay
        // as far as they got.
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            int startSize = displayedThemes.size();
            // Example with itemCount 25: calls copy indices 0-9, then 10-19. On the third call 20
            // + 10 > 25, so 20-24 are copied, loadedCount becomes 25 and endReached is set. With
            // fewer than 10 items, for example 7, all are copied from index 0 in one call and
            // loadedCount is left unchanged.
            if (itemCount >= 10) {
                if (loadedCount + 10 <= itemCount) {
                    for (int i = loadedCount; i < loadedCount + 10; i++) {
                        displayedThemes.add(ThemesFragment.themeList.get(i));
                    }
                    loadedCount += 10;
                } else {
                    for (int i = loadedCount; i < itemCount; i++) {
                        displayedThemes.add(ThemesFragment.themeList.get(i));
                    }
                    loadedCount = itemCount;
                    endReached = true;
                }
            } else {
                for (int i = 0; i < itemCount; i++) {
                    displayedThemes.add(ThemesFragment.themeList.get(i));
                }
                endReached = true;
            }

            // Only the newly appended range is announced, starting at the old size. If nothing was
            // added, the range is empty.
            themesAdapter.notifyItemRangeInserted(startSize, displayedThemes.size() - startSize);

            // The footer spinner stays up for about one second before the last item is refreshed
            // and the footer hidden.
            new Handler().postDelayed(new Runnable() {
                @Override
                @SuppressLint("WrongConstant")
                public void run() {
                    // The Handler uses the looper of the calling thread, and runOnUiThread makes
                    // sure the views are touched on the UI thread. The last shown item is rebound
                    // before the footer is hidden.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (displayedThemes.size() != 0) {
                                themesAdapter.notifyItemChanged(displayedThemes.size() - 1);
                            }
                            loadMoreLayout.setVisibility(android.view.View.GONE);
                            loadMoreProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }, 1000);
        } catch (Exception e) {
        }
    }

    /**
     * Parses the server JSON into a local list on a background thread. onPostExecute then runs on
     * the UI thread to install it as the static themeList, record the count and show the first
     * page, or the empty view.
     */
    public class ThemeLoadTask extends AsyncTask<String, Integer, String> {

        /**
         * ThemeURL is only updated when an entry has is_available "true". Otherwise the entry
         * keeps the link of the previous available entry, or "" if there is none yet.
         */
        public String ThemeURL = "";
        public String json = "";
        public String baseUrl = "";
        /**
         * Filled on the background thread and handed to the fragment only in onPostExecute.
         */
        private ArrayList<OnlineTheme> parsedThemes = new ArrayList<OnlineTheme>();

        public ThemeLoadTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The varargs argument is not read; the JSON and base URL come from the constructor.
         */
        @Override
        public String doInBackground(String... sUrl) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
                JSONArray themeArray = obj.getJSONArray("theme_list");
                // Set to the raw array length here. onPostExecute overwrites it with the filtered
                // size.
                itemCount = themeArray.length();
                if (themeArray.length() > 0) {
                    endReached = false;
                    for (int i = 0; i < themeArray.length(); i++) {
                        JSONObject jsonObject1 = themeArray.getJSONObject(i);
                        String themeId = jsonObject1.getString("id");
                        String themeName = jsonObject1.getString("name");
                        String themeKey = jsonObject1.getString("folder_name");
                        String pkgcode = jsonObject1.getString("pkg_name");
                        String previewThumb = "", previewBg = "", mobilePreviewBg = "";
                        // The ad variant inserts "_ad" before the extension. For example,
                        // "img/a.png" becomes baseUrl + "img/a_ad.png". Every such path must
                        // contain a dot.
                        if (KeyboardStorage.isShowAdThumb()) {
                            previewThumb = jsonObject1.getString("preview_img");
                            previewBg = jsonObject1.getString("big_preview");
                            mobilePreviewBg = jsonObject1.getString("mobile_preview");
                            previewThumb = baseUrl + previewThumb.substring(0, previewThumb.lastIndexOf(".")) + "_ad" + previewThumb.substring(previewThumb.lastIndexOf("."));
                            previewBg = baseUrl + previewBg.substring(0, previewBg.lastIndexOf(".")) + "_ad" + previewBg.substring(previewBg.lastIndexOf("."));
                            mobilePreviewBg = baseUrl + mobilePreviewBg.substring(0, mobilePreviewBg.lastIndexOf(".")) + "_ad" + mobilePreviewBg.substring(mobilePreviewBg.lastIndexOf("."));
                        } else {
                            previewThumb = baseUrl + jsonObject1.getString("preview_img");
                            previewBg = baseUrl + jsonObject1.getString("big_preview");
                            mobilePreviewBg = baseUrl + jsonObject1.getString("mobile_preview");
                        }
                        String is_available = jsonObject1.getString("is_available");
                        if (is_available.equals("true")) {
                            ThemeURL = baseUrl + jsonObject1.getString("direct_download_link");
                        }
                        String islocked = jsonObject1.getString("is_download");
                        String is_show = jsonObject1.getString("is_show");
                        String totalCount = jsonObject1.getString("total_count");
                        String isNewOrHot = jsonObject1.getString("is_live");
                        String rank = jsonObject1.getString("rank");

                        // Themes whose package is installed are skipped. So are themes whose
                        // folder already exists under the download path, which is joined directly
                        // to the folder name.
                        if (AppUtils.isPackageInstalled(packageManager, pkgcode))
                            continue;
                        String path = KeyboardStorage.getThemeDownloadPath();
                        File file = new File(path + themeKey);
                        if (!file.exists()) {
                            OnlineTheme obj1 = new OnlineTheme(themeId, themeName, themeKey, pkgcode, previewThumb, previewBg, mobilePreviewBg, ThemeURL, is_available, islocked, is_show, totalCount, isNewOrHot, rank, "");
                            parsedThemes.add(obj1);
                        }
                    }
                    // Placeholders are inserted only when the ad setting is on, ads are not
                    // removed, and there are at least as many themes as the adsstartpos resource.
                    // Each insertion shifts later items, and the loop runs over the grown list.
                    // Example: ad positions {3, 8} and 10 themes give an insert at 3 (size 11),
                    // then at 8 (size 12), so the ads end up at exactly 3 and 8.
                    if (!prefs.getString("FancyNative", "none").equals("none") && parsedThemes.size() >= 1 && !adHelper.isAdsRemoved()) {
                        if (parsedThemes.size() >= activity.getResources().getInteger(R.integer.adsstartpos)) {
                            for (int p = 1; p < parsedThemes.size(); p++) {
                                if (AdsConnectivityHelper.getInstance(activity).getMultiItemAdPositions().contains(p)) {
                                    // A placeholder has the id "Ads" and empty values in every
                                    // other field.
                                    OnlineTheme fancyFontChatData = new OnlineTheme("Ads", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                                    parsedThemes.add(p, fancyFontChatData);
                                }
                            }
                        }
                    }
                } else {
                    // An empty array stops paging, and onPostExecute then shows the empty text.
                    endReached = true;
                }
            } catch (Exception e) {
                // Any parse error ends the loop and skips ad insertion. The UI shows offline if
                // nothing was parsed, or the list otherwise. onPostExecute still runs with the
                // themes parsed so far.
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (parsedThemes.size() == 0) {
                                showNoInternet();
                            } else {
                                showList();
                            }
                        }
                    });
                } catch (Exception e1) {
                }
            }
            // The result is not used by onPostExecute.
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            centerProgress.setVisibility(View.GONE);
            loading = false;
            themeList = parsedThemes;
            if (themeList.size() == 0) {
                itemCount = 0;
                showEmpty();
            } else {
                itemCount = themeList.size();
                loadMore();
            }
        }
    }

    /**
     * Shows only the offline layout. Errors are ignored, as in showList.
     */
    public void showNoInternet() {
        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            themesRecycler.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Shows only the empty text. This is used when a fetch succeeds but leaves no themes to offer.
     */
    public void showEmpty() {
        try {
            noInternetLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            themesRecycler.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }
}
