/*
 * Loads a list of online keyboard themes from a server and shows them in a two-column grid that
 * grows ten items at a time as the user scrolls. loadThemes posts a request, and its success
 * handler hands the JSON text to ParseThemesTask. That task drops themes already installed or
 * downloaded and inserts ad placeholders, then on the UI thread stores the result in the static
 * allThemes list, and loadMore copies the first page into visibleThemes, the list the adapter
 * draws. The counters and flags below are shared by the request callbacks, the scroll listener,
 * pull-to-refresh and retry, and decide when another page or request may start.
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
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.adapters.AnimatedThemeAdapter;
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

public class ThemesFragment2 extends Fragment {

    public View rootView;
    public TextView noThemeText;
    public RecyclerView themesRecycler;
    public RelativeLayout retryLayout;
    public RelativeLayout noInternetLayout;
    public RelativeLayout loadMoreLayout;
    public ProgressBar loadMoreProgress;
    public ProgressBar centerProgress;
    public PackageManager packageManager;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Number of entries in allThemes, ad placeholders included, once parsing finishes; loadMore
     * pages up to this bound.
     */
    public int totalCount = 0;
    /**
     * Set once every item is in visibleThemes or the request failed; the scroll listener stops
     * calling loadMore while it is true.
     */
    public boolean allLoaded = false;
    /**
     * True from the start of a request until ParseThemesTask.onPostExecute; blocks loadMore from
     * the scroll listener and the initial load in onCreateView.
     */
    public boolean isLoading = false;
    /**
     * When true, the next loadThemes shows the centre spinner instead of relying on the footer.
     */
    public boolean firstLoad = true;
    /**
     * Index in allThemes of the next item loadMore will copy when paging in steps of ten.
     */
    public int loadedCount = 0;
    public SharedPreferences prefs;
    public AppPreferences premiumHelper;
    /**
     * Static, so these lists outlive the fragment instance and are shared by every instance;
     * allThemes holds the full parsed result and visibleThemes the prefix the adapter shows.
     */
    public static ArrayList<OnlineTheme> allThemes = new ArrayList<>();
    public static ArrayList<OnlineTheme> visibleThemes = new ArrayList<>();
    public AnimatedThemeAdapter adapter;
    /**
     * Taken from the main activity's static instance at construction; the one-argument constructor
     * replaces it, and the preferences, package manager and layout manager all come from this
     * value.
     */
    public Activity activity = KeyboardMainActivity.currentInstance;
    public GridLayoutManager gridLayoutManager;

    public ThemesFragment2() {
    }

    @SuppressLint("ValidFragment")
    public ThemesFragment2(Activity activity2) {
        this.activity = activity2;
    }
    /**
     * Returns the adapter position of the first item, completely visible when first is true, or -1
     * when nothing is laid out or the manager is neither kind. GridLayoutManager extends
     * LinearLayoutManager, so this fragment's grid takes the first branch. For a staggered grid
     * only the value for span 0 is returned.
     */
    public static int getFirstVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean first) {
        int position = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            position = first ? linearLayoutManager.findFirstCompletelyVisibleItemPosition() : linearLayoutManager.findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] staggeredPositions;
            if (first) {
                staggeredPositions = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
            } else {
                staggeredPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
            }

            if (staggeredPositions != null && staggeredPositions.length > 0) {
                return staggeredPositions[0];
            }
        }
        return position;
    }

    /**
     * Returns the last visible adapter position, or -1 as above. For a staggered grid the largest
     * position over all spans is taken, since spans can end at different rows.
     */
    public static int getLastVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean first) {
        int position = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            position = first ? linearLayoutManager.findLastCompletelyVisibleItemPosition() : linearLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] staggeredPositions;
            if (first) {
                staggeredPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            } else {
                staggeredPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            }

            if (staggeredPositions != null && staggeredPositions.length > 0) {
                return findMax(staggeredPositions);
            }
        }
        return position;
    }

    /**
     * Requires a non-empty array; both callers check the length first. For example, {3, 7, 5}
     * yields 7.
     */
    public static int findMax(int[] iArr) {
        int max = iArr[0];
        for (int i = 1; i < iArr.length; i++) {
            if (iArr[i] > max) {
                max = iArr[i];
            }
        }
        return max;
    }

    /**
     * Starts the network request and returns at once; the result arrives in the handler below, so
     * the empty string returned carries no data.
     */
    public String loadThemes() {
        this.themesRecycler.setVisibility(View.VISIBLE);
        showRecyclerView();
        // The centre spinner appears on a first load or when recovering from the no-internet
        // screen; onRefresh and the retry click only call here when that spinner is hidden, which
        // keeps a second request from starting.
        if (this.firstLoad || this.noInternetLayout.getVisibility() == View.VISIBLE) {
            this.centerProgress.setVisibility(View.VISIBLE);
            this.firstLoad = false;
        }
        this.isLoading = true;
        final String baseUrl = this.prefs.getString(KeyboardBackground.baseUrlKey, "");
        String androidUrl = KeyboardBackground.jsonFolder;
        String fileName = KeyboardBackground.liveFileName;
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // The form field carries the live file name with its extension cut at the last dot, so a
        // name like themes.json sends themes. The name must contain a dot, otherwise substring
        // gets index -1 and throws.
        requestParams.put("fregment", KeyboardBackground.liveFileName.substring(0, fileName.lastIndexOf(".")));
        asyncHttpClient.post(baseUrl + "GetData." + KeyboardBackground.serverType, requestParams, new AsyncHttpResponseHandler() {
            public void onSuccess(int i, Header[] headerArr, byte[] bArr) {
                // The body is decoded with the platform default charset and parsed off the UI
                // thread by ParseThemesTask.
                new ParseThemesTask(new String(bArr), baseUrl).execute(new String[0]);
            }

            public void onFailure(int i, Header[] headerArr, byte[] bArr, Throwable th) {
                ThemesFragment2.this.centerProgress.setVisibility(View.GONE);
                // Marking everything loaded stops the scroll listener from paging after a failure;
                // the no-internet screen is shown only when no themes from an earlier load remain.
                ThemesFragment2.this.allLoaded = true;
                if (ThemesFragment2.allThemes.size() <= 0) {
                    ThemesFragment2.this.showNoInternet();
                }
            }
        });

        return "";
    }

    public void showRecyclerView() {
        try {
            this.noInternetLayout.setVisibility(View.GONE);
            this.noThemeText.setVisibility(View.GONE);
            this.themesRecycler.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Replaces both static lists and the adapter, so any earlier items are dropped. The adapter
     * holds the visibleThemes list itself, so later additions by loadMore only need range
     * notifications.
     */
    public void setupAdapter() {
        allThemes = new ArrayList<>();
        visibleThemes = new ArrayList<>();
        this.adapter = new AnimatedThemeAdapter(getActivity(), visibleThemes);
        this.themesRecycler.setItemViewCacheSize(6);
        // Two spans with orientation 1, which is vertical, not reversed.
        this.gridLayoutManager = new GridLayoutManager(this.activity, 2, 1, false);
        // Ad rows span the full width of the grid
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Position 0 is never widened. The positions checked here match those where
                // ParseThemesTask inserted placeholders, because visibleThemes is always a prefix
                // of allThemes.
                if (ThemesFragment2.this.prefs.getString("AnimatedNative", "none").equals("none") || i < 1 || ThemesFragment2.this.premiumHelper.isAdsRemoved() || !AdsConnectivityHelper.getInstance(ThemesFragment2.this.activity).getMultiItemAdPositions().contains(i)) {
                    return 1;
                }
                return 2;
            }
        });
        this.themesRecycler.setLayoutManager(this.gridLayoutManager);
        this.themesRecycler.setAdapter(this.adapter);
        // Posted so the scroll runs after the new adapter has been laid out.
        this.themesRecycler.post(new Runnable() {
            @Override
            public void run() {
                ThemesFragment2.this.themesRecycler.scrollToPosition(0);
            }
        });
    }

    /**
     * Copies the next page from allThemes into visibleThemes. With fewer than ten items everything
     * is copied at once. Otherwise pages of ten are copied from loadedCount: with 25 items
     * loadedCount goes 0, 10, 20, then 20 plus 10 exceeds 25, so items 20 to 24 are copied and
     * allLoaded is set. Any exception is swallowed.
     */
    public void loadMore() {
        try {
            this.loadMoreLayout.setVisibility(View.VISIBLE);
            this.loadMoreProgress.setVisibility(View.VISIBLE);
            int i = 0;
            int i2 = this.totalCount;
            final int startSize = visibleThemes.size();
            if (i2 < 10) {
                while (i < this.totalCount) {
                    visibleThemes.add(allThemes.get(i));
                    i++;
                }
                this.allLoaded = true;
            } else {
                int i3 = this.loadedCount;
                if (i3 + 10 <= i2) {
                    for (int i4 = i3; i4 < this.loadedCount + 10; i4++) {
                        visibleThemes.add(allThemes.get(i4));
                    }
                    this.loadedCount += 10;
                } else {
                    for (int i5 = i3; i5 < this.totalCount; i5++) {
                        visibleThemes.add(allThemes.get(i5));
                    }
                    this.loadedCount = this.totalCount;
                    this.allLoaded = true;
                }
            }
            // Only the newly appended range is announced, so existing rows are not rebound.
            if (visibleThemes.size() > startSize) {
                this.adapter.notifyItemRangeInserted(startSize, visibleThemes.size() - startSize);
            }
            // After one second the last row is refreshed and the footer spinner hidden. The
            // Handler uses the calling thread's looper, which is the UI thread for both callers.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint({"WrongConstant"})
                public void run() {
                    ThemesFragment2.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (ThemesFragment2.visibleThemes.size() != 0) {
                                ThemesFragment2.this.adapter.notifyItemChanged(ThemesFragment2.visibleThemes.size() - 1);
                            }
                            ThemesFragment2.this.loadMoreLayout.setVisibility(View.GONE);
                            ThemesFragment2.this.loadMoreProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }, 1000);
        } catch (Exception e) {
        }
    }

    /**
     * Each of these three helpers shows exactly one of the no-internet layout, the empty text or
     * the grid; errors, such as views not yet inflated, are ignored.
     */
    public void showNoInternet() {
        try {
            this.noInternetLayout.setVisibility(View.VISIBLE);
            this.noThemeText.setVisibility(View.GONE);
            this.themesRecycler.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public void showNoThemes() {
        try {
            this.noInternetLayout.setVisibility(View.GONE);
            this.noThemeText.setVisibility(View.VISIBLE);
            this.themesRecycler.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.be_fragment_themes, viewGroup, false);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.premiumHelper = new AppPreferences(this.activity);
        this.packageManager = this.activity.getPackageManager();
        this.noThemeText = (TextView) this.rootView.findViewById(R.id.tvnotheme);
        this.themesRecycler = (RecyclerView) this.rootView.findViewById(R.id.rv_themes);
        this.retryLayout = (RelativeLayout) this.rootView.findViewById(R.id.refresh_layout_click);
        this.noInternetLayout = (RelativeLayout) this.rootView.findViewById(R.id.NoInternetlayout);
        this.loadMoreLayout = (RelativeLayout) this.rootView.findViewById(R.id.load_more_layout);
        this.loadMoreProgress = (ProgressBar) this.rootView.findViewById(R.id.load_more_progress);
        this.centerProgress = (ProgressBar) this.rootView.findViewById(R.id.center_progressbar);
        this.swipeRefresh = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipe_refresh_layout);
        this.loadMoreLayout.setVisibility(View.GONE);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets paging and rebuilds the adapter, then sets isLoading so
                // scrolling cannot page stale data while the new request runs. The swipe indicator
                // is stopped at once, and the centre spinner shows progress instead.
                ThemesFragment2.this.totalCount = 0;
                ThemesFragment2.this.loadedCount = 0;
                ThemesFragment2.this.setupAdapter();
                ThemesFragment2.this.firstLoad = true;
                ThemesFragment2.allThemes = new ArrayList<>();
                ThemesFragment2.this.isLoading = true;
                ThemesFragment2.this.swipeRefresh.setRefreshing(false);
                if (ThemesFragment2.this.centerProgress.getVisibility() != View.VISIBLE) {
                    ThemesFragment2.this.loadThemes();
                }
            }
        });
        this.loadedCount = 0;
        // These are reset before the check below, so on a fresh view only isLoading can skip the
        // initial request.
        this.allLoaded = false;
        this.firstLoad = true;
        setupAdapter();
        // The initial request runs only if no load is in progress.
        if (!this.allLoaded && !this.isLoading) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                loadThemes();
            } else {
                showNoInternet();
            }
        }
        this.themesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
                // Posted so the positions are read after the scroll has been laid out. The next
                // page loads when the last completely visible item is the last adapter item.
                recyclerView.post(new Runnable() {
                    public void run() {
                        int itemCount = ThemesFragment2.this.gridLayoutManager.getItemCount();
                        int lastVisiblePosition = ThemesFragment2.getLastVisiblePosition(ThemesFragment2.this.gridLayoutManager, true);
                        int firstVisiblePosition = ThemesFragment2.getFirstVisiblePosition(ThemesFragment2.this.gridLayoutManager, true);
                        if (itemCount - 1 <= lastVisiblePosition && firstVisiblePosition >= 0 && !ThemesFragment2.this.isLoading && !ThemesFragment2.this.allLoaded) {
                            ThemesFragment2.this.loadMore();
                        }
                    }
                });
            }
        });
        // Retry only acts when the network is available; it clears allThemes and paging but keeps
        // the current adapter and visibleThemes.
        this.retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(ThemesFragment2.this.getActivity())) {
                    ThemesFragment2.this.firstLoad = true;
                    ThemesFragment2.this.loadedCount = 0;
                    ThemesFragment2.allThemes = new ArrayList<>();
                    if (ThemesFragment2.this.centerProgress.getVisibility() != View.VISIBLE) {
                        ThemesFragment2.this.loadThemes();
                    }
                }
            }
        });
        return this.rootView;
    }

    /**
     * Parses the server JSON into OnlineTheme entries off the UI thread, then publishes them in
     * onPostExecute. parsedThemes is owned by this task until onPostExecute hands it over as
     * allThemes.
     */
    public class ParseThemesTask extends AsyncTask<String, Integer, String> {
        public String baseUrl;
        /**
         * Kept across loop iterations: an entry whose is_available is not "true" gets the link of
         * the most recent available entry, or the empty string if there was none yet.
         */
        public String directDownloadLink = "";
        public String jsonData;
        private ArrayList<OnlineTheme> parsedThemes = new ArrayList<>();

        public ParseThemesTask(String str, String str2) {
            this.jsonData = str;
            this.baseUrl = str2;
        }

        @SuppressLint({"WrongConstant"})
        public void onPreExecute() {
            super.onPreExecute();
        }

        public String doInBackground(String... strArr) {
            try {
                // Every entry must have all the keys read below. A missing key throws, ending the
                // loop, and themes added before it stay in the parsed list.
                JSONArray jSONArray = new JSONObject(this.jsonData).getJSONArray("theme_list");
                // This raw entry count is overwritten in onPostExecute with the filtered size.
                ThemesFragment2.this.totalCount = jSONArray.length();
                if (jSONArray.length() > 0) {
                    ThemesFragment2.this.allLoaded = false;
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        String string = jSONObject.getString("id");
                        String string2 = jSONObject.getString("name");
                        String string3 = jSONObject.getString("folder_name");
                        String string4 = jSONObject.getString("pkg_name");
                        String format;
                        String format2;
                        String format3;
                        if (KeyboardStorage.isShowAdThumb()) {
                            String string5 = jSONObject.getString("preview_img");
                            String string6 = jSONObject.getString("big_preview");
                            String string7 = jSONObject.getString("mobile_preview");

                            // The _ad suffix goes before the last dot of each path, so a preview
                            // of img/a.png becomes baseUrl + img/a_ad.png. Each path must contain
                            // a dot, otherwise substring throws and parsing stops.
                            format = String.format("%s%s" + "_ad" + "%s", this.baseUrl, string5.substring(0, string5.lastIndexOf(".")), string5.substring(string5.lastIndexOf(".")));
                            format2 = String.format("%s%s" + "_ad" + "%s", this.baseUrl, string6.substring(0, string6.lastIndexOf(".")), string6.substring(string6.lastIndexOf(".")));
                            format3 = String.format("%s%s" + "_ad" + "%s", this.baseUrl, string7.substring(0, string7.lastIndexOf(".")), string7.substring(string7.lastIndexOf(".")));
                        } else {
                            format = this.baseUrl + jSONObject.getString("preview_img");
                            format2 = this.baseUrl + jSONObject.getString("big_preview");
                            format3 = this.baseUrl + jSONObject.getString("mobile_preview");
                        }
                        String string8 = jSONObject.getString("is_available");
                        if (string8.equals("true")) {
                            this.directDownloadLink = this.baseUrl + jSONObject.getString("direct_download_link");
                        }
                        String string9 = jSONObject.getString("is_download");
                        String string10 = jSONObject.getString("is_show");
                        String string11 = jSONObject.getString("total_count");
                        String string12 = jSONObject.getString("is_live");
                        String str = string12;
                        String string13 = jSONObject.getString("rank");
                        // Skip themes that are already installed or downloaded
                        if (!AppUtils.isPackageInstalled(ThemesFragment2.this.packageManager, string4)) {
                            if (!new File(KeyboardStorage.getThemeDownloadPath() + string3).exists()) {
                                this.parsedThemes.add(new OnlineTheme(string, string2, string3, string4, format, format2, format3, this.directDownloadLink, string8, string9, string10, string11, str, string13, ""));
                            }
                        }
                    }
                    // Insert ad placeholders at the configured positions
                    if (!ThemesFragment2.this.prefs.getString("AnimatedNative", "none").equals("none") && this.parsedThemes.size() >= 1 && !ThemesFragment2.this.premiumHelper.isAdsRemoved() && this.parsedThemes.size() >= ThemesFragment2.this.activity.getResources().getInteger(R.integer.adsstartpos)) {
                        for (int i2 = 1; i2 < this.parsedThemes.size(); i2++) {
                            if (AdsConnectivityHelper.getInstance(ThemesFragment2.this.activity).getMultiItemAdPositions().contains(i2)) {
                                // An entry with id "Ads" and empty fields marks an ad row, which
                                // the span lookup widens to the full grid width.
                                this.parsedThemes.add(i2, new OnlineTheme("Ads", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
                            }
                        }
                    }
                } else {
                    ThemesFragment2.this.allLoaded = true;
                }
            } catch (Exception e) {
                try {
                    // Any parse error switches the screen on the UI thread, based on how many
                    // themes were parsed before the error. Returning normally still lets
                    // onPostExecute publish that partial list.
                    ThemesFragment2.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (ParseThemesTask.this.parsedThemes.size() == 0) {
                                ThemesFragment2.this.showNoInternet();
                            } else {
                                ThemesFragment2.this.showRecyclerView();
                            }
                        }
                    });
                    return null;
                } catch (Exception unused) {
                    return null;
                }

            }
            return null;
        }

        @SuppressLint({"WrongConstant"})
        public void onPostExecute(String str) {
            ThemesFragment2.this.centerProgress.setVisibility(View.GONE);
            ThemesFragment2.this.isLoading = false;
            ThemesFragment2.allThemes = this.parsedThemes;
            if (ThemesFragment2.allThemes.size() == 0) {
                ThemesFragment2.this.totalCount = 0;
                ThemesFragment2.this.showNoThemes();
                return;
            }
            ThemesFragment2.this.totalCount = ThemesFragment2.allThemes.size();
            ThemesFragment2.this.loadMore();
        }
    }
}
