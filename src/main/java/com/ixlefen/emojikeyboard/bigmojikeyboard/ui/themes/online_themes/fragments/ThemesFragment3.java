/*
 * Shows a paged two-column grid of online keyboard themes fetched from a server. loadThemes posts
 * a request built from preferences and passes the response body to ThemeListTask. That task parses
 * the JSON in the background, drops themes already installed or downloaded, and inserts ad
 * placeholder entries. onPostExecute stores the result in allThemes and calls loadMoreThemes,
 * which copies batches of ten into visibleThemes, the list the adapter shows; reaching the last
 * item on screen copies the next batch. The fields loading, reachedEnd, totalCount and loadedCount
 * gate loads and batches, and the static lists are shared by every instance of the fragment.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemesFragment3 extends Fragment {

    /**
     * Starts as the static instance held by KeyboardMainActivity, and the one-argument constructor
     * replaces it; it supplies preferences, the package manager, resources and runOnUiThread.
     */
    public Activity activity = KeyboardMainActivity.currentInstance;
    public SharedPreferences prefs;
    public AppPreferences adController;
    public PackageManager packageManager;
    public View rootView;
    public RelativeLayout noInternetLayout, retryLayout, loadMoreLayout;
    public ProgressBar centerProgress, loadMoreProgress;
    public ThemeAdapter themesAdapter;
    /**
     * Full filtered list, including ad placeholders, that batches are copied from; onPostExecute
     * replaces it with each task's parsed list.
     */
    public static ArrayList<OnlineTheme> allThemes = new ArrayList<>();
    /**
     * The list handed to ThemeAdapter; batches are appended to it in place so the adapter sees
     * them.
     */
    public static ArrayList<OnlineTheme> visibleThemes = new ArrayList<>();
    public RecyclerView themesRecycler;
    public GridLayoutManager layoutManager;
    public TextView noThemeText;

    /**
     * totalCount is the number of entries in allThemes, and loadedCount is how many of them have
     * been copied into visibleThemes.
     */
    public int totalCount = 0, loadedCount = 0;
    /**
     * reachedEnd stops further batches, and loading blocks scroll-triggered batches while a
     * request or parse is running.
     */
    public boolean reachedEnd = false, loading = false;

    public SwipeRefreshLayout swipeRefresh;

    /**
     * When true, the next loadThemes shows the centre progress bar and then clears this flag.
     */
    public boolean firstLoad = true;

    public ThemesFragment3() {
    }

    @SuppressLint("ValidFragment")
    public ThemesFragment3(Activity activity) {
        this.activity = activity;
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the first branch serves this fragment. The
     * staggered branch returns the highest of the per-span last positions and ignores completely.
     * Any other manager yields -1.
     */
    public static int findLastVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean completely) {
        if (layoutManager instanceof LinearLayoutManager) {
            return completely ? ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() : ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            if (positions != null && positions.length > 0)
                return findMaxValue(positions);

        }
        return -1;
    }

    /**
     * For a staggered manager this returns the entry for the first span rather than the minimum,
     * so spans reporting [4, 3] give 4.
     */
    public static int findFirstVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean completely) {
        if (layoutManager instanceof LinearLayoutManager) {
            return completely ? ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() : ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = completely ? ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null) :
                    ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            if (positions != null && positions.length > 0)

                return positions[0];
        }
        return -1;
    }

    /**
     * The array must hold at least one element, or reading index 0 throws; for example, [3, 7, 5]
     * gives 7.
     */
    public static int findMaxValue(int[] maxArray) {
        int max = maxArray[0];
        for (int i = 1; i < maxArray.length; i++) {
            if (maxArray[i] > max) max = maxArray[i];
        }
        return max;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.be_fragment_themes, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        adController = new AppPreferences(activity);

        packageManager = activity.getPackageManager();
        noThemeText = rootView.findViewById(R.id.tvnotheme);
        themesRecycler = rootView.findViewById(R.id.rv_themes);
        retryLayout = rootView.findViewById(R.id.refresh_layout_click);
        noInternetLayout = rootView.findViewById(R.id.NoInternetlayout);
        loadMoreLayout = rootView.findViewById(R.id.load_more_layout);
        loadMoreProgress = rootView.findViewById(R.id.load_more_progress);
        centerProgress = rootView.findViewById(R.id.center_progressbar);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        loadMoreLayout.setVisibility(View.GONE);
        // setupRecycler replaces the lists and the adapter with empty ones, so the grid clears at
        // once. The built-in refresh spinner is hidden immediately because the centre progress bar
        // shows the reload instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                totalCount = 0;
                loadedCount = 0;
                setupRecycler();

                firstLoad = true;
                allThemes = new ArrayList<>();
                loading = true;
                swipeRefresh.setRefreshing(false);

                // A visible centre progress bar means a first-page request is already running, so
                // no second request is started. In that case loading stays true until that
                // request's task finishes.
                if (centerProgress.getVisibility() != View.VISIBLE)
                    loadThemes();
            }
        });
        setupRecycler();
        // Recreating the view empties the shared lists, so paging starts again from the beginning.
        loadedCount = 0;
        reachedEnd = false;

        // The fields outlive the view, so recreating the view does not start a second load while
        // one is running.
        if (!reachedEnd && !loading) {
            if (AppUtils.isNetworkAvailable(getActivity()))
                loadThemes();
            else showNoInternet();
        }

        themesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check is posted so that it runs after this scroll callback has
                        // returned.
                        int totalItemCount = layoutManager.getItemCount();
                        int lastVisibleItem = findLastVisiblePosition(layoutManager, true);
                        int firstVisibleItem = findFirstVisiblePosition(layoutManager, true);

                        // This fires when the last item is fully on screen. For example, with 20
                        // items and the last completely visible position at 19, 19 <= 19 loads
                        // more. With an empty grid, -1 <= -1 holds but the first position is -1,
                        // so nothing loads.
                        if ((totalItemCount - 1) <= lastVisibleItem && firstVisibleItem >= 0) {
                            if (!loading && !reachedEnd)
                                loadMoreThemes();
                        }
                    }
                });


            }
        });

        retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            @Override
            public void onClick(View v) {
                // Retry works only with a network connection. reachedEnd, which onFailure set to
                // true, is cleared again by ThemeListTask when the new response has themes.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    firstLoad = true;
                    loadedCount = 0;
                    allThemes = new ArrayList<>();
                    if (centerProgress.getVisibility() != View.VISIBLE)
                        loadThemes();
                }
            }
        });

        return rootView;

    }

    /**
     * Always returns an empty string. The themes arrive later through the HTTP callback and
     * ThemeListTask, not through the return value.
     */
    public String loadThemes() {
        themesRecycler.setVisibility(View.VISIBLE);
        showThemeList();

        // Show the progressbar
        if (firstLoad || noInternetLayout.getVisibility() == View.VISIBLE) {
            centerProgress.setVisibility(View.VISIBLE);
            firstLoad = false;
        }

        loading = true;
        // The request goes to this stored base URL followed by "GetData." and the server type; the
        // same base URL prefixes every image and download path in the task.
        final String baseUrl = prefs.getString(KeyboardBackground.baseUrlKey, "");
        String themeFolder = KeyboardBackground.jsonFolder;
        String themeFile = KeyboardBackground.simpleFileName;

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        String fileName = KeyboardBackground.simpleFileName;
        // Sends the file name without its last extension, so a name like a.b.json becomes a.b. A
        // name with no dot makes lastIndexOf return -1, and substring then throws.
        params.put("fregment", fileName.substring(0, fileName.lastIndexOf(".")));

        client.post(baseUrl + "GetData" + "." + KeyboardBackground.serverType, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The body is decoded with the platform default charset and parsed in an
                // AsyncTask, so the JSON walk and the file checks stay off the main thread.
                ThemeListTask task = new ThemeListTask(new String(response), baseUrl);
                task.execute();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // reachedEnd is set to true so scrolling asks for no more batches after a failed
                // request. The no-internet view replaces the grid only when nothing was loaded
                // before.
                centerProgress.setVisibility(View.GONE);
                reachedEnd = true;
                if (allThemes.size() <= 0)
                    showNoInternet();
            }


        });
        return "";
    }

    /**
     * Any exception is swallowed, so a call made before the views are bound has no effect.
     */
    public void showThemeList() {
        try {
            noInternetLayout.setVisibility(View.GONE);
            noThemeText.setVisibility(View.GONE);
            themesRecycler.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * This must run before the first batch is added. It binds a new adapter to a fresh
     * visibleThemes, and loadMoreThemes appends to that same list.
     */
    public void setupRecycler() {
        allThemes = new ArrayList<>();
        visibleThemes = new ArrayList<>();

        themesAdapter = new ThemeAdapter(getActivity(), visibleThemes);
        themesRecycler.setItemViewCacheSize(6);

        // Two spans, orientation 1 (RecyclerView.VERTICAL), not reversed.
        layoutManager = new GridLayoutManager(activity, 2, 1, false);

        // Ad items take the full row width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An item spans both columns only when the SimpleNative preference is not "none",
                // the position is at least 1, ads are not removed, and the position is in the
                // helper's ad positions. ThemeListTask uses the same positions when it inserts
                // placeholders.
                if (!prefs.getString("SimpleNative", "none").equals("none"))
                    if (position >= 1)
                        if (!adController.isAdsRemoved() && AdsConnectivityHelper.getInstance(activity).getMultiItemAdPositions().contains(position))
                            return 2;
                return 1;
            }
        });

        themesRecycler.setLayoutManager(layoutManager);
        themesRecycler.setAdapter(themesAdapter);
        // Posted so the scroll happens after the new layout manager and adapter are attached.
        themesRecycler.post(new Runnable() {
            @Override
            public void run() {
                themesRecycler.scrollToPosition(0);
            }
        });
    }

    /**
     * Copies the next batch of up to ten entries from allThemes. With 25 entries, calls copy 0-9,
     * then 10-19, then 20-24 and set reachedEnd. With 7 entries, one call copies all 7 and sets
     * reachedEnd, leaving loadedCount at 0. With exactly 10, the first call copies 0-9 without
     * ending, and the next call copies nothing and sets reachedEnd.
     */
    public void loadMoreThemes() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            // Recording the size first lets the adapter be told only about the appended range; for
            // example, going from 10 to 20 items gives notifyItemRangeInserted(10, 10).
            int startSize = visibleThemes.size();

            // totalCount must not exceed allThemes.size(), because the loops index allThemes up to
            // it.
            if (totalCount >= 10) {
                if ((loadedCount + 10) <= totalCount) {
                    for (int i = loadedCount; i < loadedCount + 10; i++)
                        visibleThemes.add(allThemes.get(i));
                    loadedCount = loadedCount + 10;
                } else {
                    for (int i = loadedCount; i < totalCount; i++)
                        visibleThemes.add(allThemes.get(i));
                    loadedCount = totalCount;
                    reachedEnd = true;
                }

            } else {
                for (int i = 0; i < totalCount; i++)
                    visibleThemes.add(allThemes.get(i));
                reachedEnd = true;
            }

            themesAdapter.notifyItemRangeInserted(startSize, visibleThemes.size() - startSize);

            // The one-second delay keeps the load-more footer on screen before it is hidden and
            // the last item is refreshed.
            android.os.Handler handler = new android.os.Handler();
            // The handler uses the looper of the calling thread, and both callers run on the main
            // thread. Rebinding the last item refreshes it once the footer goes away.
            handler.postDelayed(new Runnable() {
                @SuppressLint({"WrongConstant"})
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Without this check, an empty list would pass -1 to
                            // notifyItemChanged.
                            if (visibleThemes.size() != 0)
                                themesAdapter.notifyItemChanged(visibleThemes.size() - 1);

                            loadMoreLayout.setVisibility(View.GONE);
                            loadMoreProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }, 1000);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the no-internet layout alone and hides both the list and the no-themes text.
     */
    public void showNoInternet() {
        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            noThemeText.setVisibility(View.GONE);
            themesRecycler.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the no-themes text alone, for a response that parsed to an empty list.
     */
    public void showNoThemes() {
        try {
            noInternetLayout.setVisibility(View.GONE);
            noThemeText.setVisibility(View.VISIBLE);
            themesRecycler.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Parses the server response in doInBackground and hands the result over in onPostExecute on
     * the main thread. parsedThemes belongs to the task, so other code sees its entries only once
     * onPostExecute assigns the list to allThemes. doInBackground also writes totalCount and
     * reachedEnd directly.
     */
    public class ThemeListTask extends AsyncTask<String, Integer, String> {
        public String jsonText, baseUrl, downloadLink = "";
        private ArrayList<OnlineTheme> parsedThemes = new ArrayList<>();

        public ThemeListTask(String response, String baseUrl) {
            this.jsonText = response;
            this.baseUrl = baseUrl;
        }

        @SuppressLint({"WrongConstant"})
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // The response must be a JSON object with a "theme_list" array. A missing key or
                // an unreadable value throws into the catch below, and any themes parsed before
                // that stay in parsedThemes.
                JSONArray jsonArray = new JSONObject(jsonText).getJSONArray("theme_list");
                // This is the raw array length; onPostExecute later replaces it with the size of
                // the filtered list.
                totalCount = jsonArray.length();

                if (jsonArray.length() > 0) {
                    reachedEnd = false;

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj = jsonArray.getJSONObject(i);

                        String id = obj.getString("id");
                        String theme_name = obj.getString("name");
                        String folder_name = obj.getString("folder_name");
                        String pkg_name = obj.getString("pkg_name");


                        String preview_img, big_preview, mobile_preview;

                        if (KeyboardStorage.isShowAdThumb()) {
                            String previewImg = obj.getString("preview_img");
                            String bigPreview = obj.getString("big_preview");
                            String mobilePreview = obj.getString("mobile_preview");

                            // In the ad-thumbnail mode, "_ad" is inserted before the last
                            // extension of each image path, so img/a.png becomes img/a_ad.png
                            // before the base URL is prefixed. A path without a dot throws.
                            String name = previewImg.substring(0, previewImg.lastIndexOf("."));
                            String ext = previewImg.substring(previewImg.lastIndexOf("."));
                            String imgUrl = name + "_ad" + ext;

                            preview_img = baseUrl + imgUrl;

                            String previewBig_Img = bigPreview.substring(0, bigPreview.lastIndexOf("."));
                            String bigExt = bigPreview.substring(bigPreview.lastIndexOf("."));
                            String bigImgUrl = previewBig_Img + "_ad" + bigExt;

                            big_preview = baseUrl + bigImgUrl;

                            String previewMobile_Img = mobilePreview.substring(0, mobilePreview.lastIndexOf("."));
                            String mobileExt = mobilePreview.substring(mobilePreview.lastIndexOf("."));
                            String mobileImgUrl = previewMobile_Img + "_ad" + mobileExt;
                            mobile_preview = baseUrl + mobileImgUrl;
                        } else {
                            preview_img = baseUrl + obj.getString("preview_img");
                            big_preview = baseUrl + obj.getString("big_preview");
                            mobile_preview = baseUrl + obj.getString("mobile_preview");
                        }


                        String is_available = obj.getString("is_available");

                        // Only the exact string "true" counts as available.
                        if (is_available.equals("true"))
                            downloadLink = baseUrl + obj.getString("direct_download_link");

                        String is_download = obj.getString("is_download");
                        String is_show = obj.getString("is_show");
                        String total_count = obj.getString("total_count");
                        String is_live = obj.getString("is_live");
                        String rank = obj.getString("rank");

                        // Skip themes that are already installed or downloaded
                        if (!AppUtils.isPackageInstalled(packageManager, pkg_name)) {
                            // A theme is kept only if its package is not installed and no folder
                            // of its folder name exists under the download path. The folder name
                            // is appended to that path directly.
                            if (!new File(KeyboardStorage.getThemeDownloadPath() + folder_name).exists()) {
                                OnlineTheme theme = new OnlineTheme(id, theme_name, folder_name, pkg_name, preview_img,
                                        big_preview, mobile_preview, downloadLink, is_available, is_download, is_show,
                                        total_count, is_live, rank, "");
                                parsedThemes.add(theme);
                            }
                        }
                    }

                    // Insert ad placeholders at the configured positions
                    if (!prefs.getString("SimpleNative", "none").equals("none"))
                        if (parsedThemes.size() >= 1)
                            if (!adController.isAdsRemoved())
                                if (parsedThemes.size() >= activity.getResources().getInteger(R.integer.adsstartpos))
                                    for (int i = 1; i < parsedThemes.size(); i++)
                                        if (AdsConnectivityHelper.getInstance(activity).getMultiItemAdPositions().contains(i)) {
                                            // A placeholder has the id "Ads" and every other field
                                            // empty. Each insert at i shifts later themes up by
                                            // one and grows the list, so the loop bound grows too.
                                            // For example, with ad positions {3, 8} and 10 themes,
                                            // the list ends with 12 entries.
                                            OnlineTheme theme = new OnlineTheme("Ads", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                                            parsedThemes.add(i, theme);
                                        }
                } else {
                    // An empty array ends paging. parsedThemes stays empty, so onPostExecute shows
                    // the no-themes text.
                    reachedEnd = true;
                }

            } catch (Exception e1) {
                // On a parse failure the view is switched on the UI thread according to what was
                // parsed. doInBackground still returns normally, so onPostExecute then runs with
                // the partial list.
                try {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            if (parsedThemes.size() == 0)
                                showNoInternet();
                            else
                                showThemeList();

                        }
                    });
                } catch (Exception e) {
                }
            }
            return null;
        }

        @SuppressLint({"WrongConstant"})
        @Override
        public void onPostExecute(String unused) {
            // Runs on the main thread. Clearing loading lets scrolling trigger batches again.
            centerProgress.setVisibility(View.GONE);
            loading = false;
            allThemes = parsedThemes;
            if (allThemes.size() == 0) {
                totalCount = 0;
                showNoThemes();
            } else {
                // Recounted after filtering so that it matches the list being paged; for example,
                // 30 entries with 5 skipped and 2 placeholders added give 27.
                totalCount = allThemes.size();
                loadMoreThemes();
            }
        }
    }
}
