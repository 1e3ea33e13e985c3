/*
 * Shows a paged two-column grid of emoji art fetched from a server. fetchArts posts a category
 * value to the GetData endpoint under the stored base URL. On success, LoadArtsTask parses the
 * JSON off the main thread into the static allEmojiArts list, inserts "Ads" placeholder entries at
 * ad positions, and onPostExecute then calls appendNextPage. appendNextPage copies the next slice
 * of up to 15 items into shownEmojiArts, which the adapter displays, and a scroll listener calls
 * it again once the last item is fully visible. The flags loading, allLoaded and firstLoad and the
 * counters totalCount and loadedCount are shared by all these steps; pull-to-refresh and the retry
 * button reset them.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BELEDEmojiArtModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.AdsConnectivityHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BEEmojiArtOnlineActivity extends AppCompatActivity
{
    public GridLayoutManager gridManager;
    public RecyclerView artGrid;
    public EmojiArtAdapter artAdapter;
    /**
     * Holds every parsed item, ad placeholders included, while shownEmojiArts holds the prefix of
     * it already handed to the adapter. Both are static and are replaced by setupGrid, so the
     * adapter must be rebuilt whenever they are.
     */
    public static ArrayList<BELEDEmojiArtModel> allEmojiArts = new ArrayList<>();
    public static ArrayList<BELEDEmojiArtModel> shownEmojiArts = new ArrayList<>();
    public ProgressBar centerProgress, loadMoreProgress;
    /**
     * totalCount is the size of allEmojiArts after parsing and ad insertion; loadedCount is how
     * many of those have been copied into shownEmojiArts.
     */
    public int totalCount = 0, loadedCount = 0;
    /**
     * loading stays true from fetchArts until onPostExecute, allLoaded stops the scroll listener
     * from paging further, and firstLoad picks the centered spinner over the bottom bar.
     */
    public boolean allLoaded = false, loading = false, firstLoad = true;
    public RelativeLayout noInternetLayout, refreshLayout, loadMoreLayout;
    public AppPreferences adController;
    public SwipeRefreshLayout swipeRefresh;
    public ImageView backButton;
    /**
     * Read from the "isFromKb" extra; decides whether back returns to KeyboardMainActivity.
     */
    public boolean fromKeyboard = false;
    public SharedPreferences prefs;

    /**
     * Returns the first visible adapter position, or -1 when the manager is neither linear nor
     * staggered or nothing is visible. The GridLayoutManager used here is a LinearLayoutManager,
     * so it takes the first branch.
     */
    public static int getFirstVisiblePosition(
            @NonNull RecyclerView.LayoutManager layoutManager,
            boolean completelyVisible
    ) {
        int resultIndex = -1;

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            resultIndex = completelyVisible ?
                    linearLayoutManager.findFirstCompletelyVisibleItemPosition() :
                    linearLayoutManager.findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

            int[] firstNewsPapers = completelyVisible ?
                    staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null) :
                    staggeredGridLayoutManager.findFirstVisibleItemPositions(null);

            // For a staggered layout, only the first span's value is used.
            if (firstNewsPapers != null && firstNewsPapers.length > 0) {
                resultIndex = firstNewsPapers[0];
            }
        }

        return resultIndex;
    }

    public static int getLastVisiblePosition(
            @NonNull RecyclerView.LayoutManager layoutManager,
            boolean completelyVisible
    ) {
        int resultIndex = -1;

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            resultIndex = completelyVisible ?
                    linearLayoutManager.findLastCompletelyVisibleItemPosition() :
                    linearLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

            int[] lastNewsPapers = completelyVisible ?
                    staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null) :
                    staggeredGridLayoutManager.findLastVisibleItemPositions(null);

            // Spans fill independently, so the last visible item is the largest position across
            // spans; for example, {10, 12} gives 12.
            if (lastNewsPapers != null && lastNewsPapers.length > 0) {
                resultIndex = maxOf(lastNewsPapers);
            }
        }

        return resultIndex;
    }

    /**
     * Returns the largest value; arr must hold at least one element because arr[0] is read
     * unchecked, and both callers check the length first.
     */
    public static int maxOf(int[] arr) {
        int newsPaper = arr[0];

        for (int i = 1; i < arr.length; i++) {
            if (arr[i] > newsPaper) {
                newsPaper = arr[i];
            }
        }

        return newsPaper;
    }

    @Override
    public void onBackPressed() {
        // When opened from the keyboard, restarts KeyboardMainActivity with the activities above
        // it cleared before this one finishes.
        if (fromKeyboard) {
            Intent intent = new Intent(this, KeyboardMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {}
        setContentView(R.layout.be_activity_emoji_art_online);

        adController = new AppPreferences(getApplicationContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        artGrid = findViewById(R.id.emojiart_grid);

        centerProgress = findViewById(R.id.center_progressbar);
        noInternetLayout = findViewById(R.id.NoInternetlayout);
        refreshLayout = findViewById(R.id.refresh_layout_click);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        loadMoreProgress = findViewById(R.id.load_more_progress);
        loadMoreLayout = findViewById(R.id.load_more_layout);
        // The bottom bar stays hidden until a fetch or a page append shows it.
        loadMoreLayout.setVisibility(View.GONE);

        try {
            fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception e) {}

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onRefresh() {
                // Resets the counters and rebuilds the grid, which empties both lists. Setting
                // loading makes the scroll listener ignore the emptied grid while the refetch
                // runs.
                totalCount = 0;
                loadedCount = 0;
                setupGrid();
                firstLoad = true;
                allEmojiArts = new ArrayList<>();
                loading = true;
                // The swipe spinner is dismissed at once; progress is shown by centerProgress
                // instead.
                swipeRefresh.setRefreshing(false);

                // A visible centerProgress means a first load is already running, so no second
                // request is started.
                if (centerProgress.getVisibility() != View.VISIBLE) {
                    fetchArts();
                }
            }
        });

        setupGrid();

        // The initial load runs only when nothing is loaded and no fetch is running; without
        // network, the no-internet layout is shown instead.
        if (!allLoaded && !loading) {
            if (AppUtils.isNetworkAvailable((this))) {
                fetchArts();
            } else {
                showNoInternet();
            }
        }

        artGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Posted so the positions are read after the current scroll callback has finished.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int maxItemCount = gridManager.getItemCount();
                        int lastVisiblePos = getLastVisiblePosition(gridManager, true);
                        int firstVisiblePost = getFirstVisiblePosition(gridManager, true);

                        // Pages when the last item is fully visible; for example, with 15 items
                        // and the last completely visible position at 14, 14 <= 14. An empty grid
                        // reports -1 as the first position, so it never triggers.
                        if (maxItemCount - 1 <= lastVisiblePos && firstVisiblePost >= 0) {
                            if (!loading && !allLoaded) {
                                appendNextPage();
                            }
                        }
                    }
                });
            }
        });

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Retry acts only with network. It clears the parsed list and restarts a first
                // load but keeps the current adapter and shown items.
                if (AppUtils.isNetworkAvailable((BEEmojiArtOnlineActivity.this))) {
                    firstLoad = true;
                    loadedCount = 0;
                    allEmojiArts = new ArrayList<>();
                    if (centerProgress.getVisibility() != View.VISIBLE) {
                        fetchArts();
                    }
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Glide requests tied to this activity are released only when it is really finishing, not
        // on a configuration change.
        if (isFinishing()) {
            try {
                com.bumptech.glide.Glide.with(this).onDestroy();
            } catch (Exception e) {}
        }
    }

    /**
     * Starts one asynchronous POST and returns at once. The returned string is always empty, and
     * results arrive through the response handler.
     */
    @SuppressLint("WrongConstant")
    public String fetchArts() {
        artGrid.setVisibility(View.VISIBLE);

        showGrid();

        // The centered spinner is used for a first load or a retry from the no-internet screen;
        // otherwise the bottom bar is shown, but only if no fetch is already marked running.
        if (firstLoad || noInternetLayout.getVisibility() == View.VISIBLE) {
            centerProgress.setVisibility(View.VISIBLE);
            firstLoad = false;
        } else {
            if (!loading) {
                loadMoreLayout.setVisibility(View.VISIBLE);
                loadMoreProgress.setVisibility(View.VISIBLE);
            }
        }

        String emojiArtText = "";

        loading = true;

        // The base URL comes from preferences and defaults to empty; image and zip paths are later
        // resolved against the same value.
        String baseUrl = prefs.getString(KeyboardBackground.baseUrlKey, "");
        String nickName = KeyboardBackground.jsonFolder;
        String json = KeyboardBackground.emojiArtFileName;

        AsyncHttpClient client = new AsyncHttpClient();
        String serverUrl = baseUrl + "GetData." + KeyboardBackground.serverType;
        RequestParams params = new RequestParams();

        String emojiArtFileName = KeyboardBackground.emojiArtFileName;
        // Strips the extension from the file name to form the posted "value"; for example,
        // "arts.json" would send "arts". The name must contain a dot, or substring throws.
        String cat_nm = emojiArtFileName.substring(0, emojiArtFileName.lastIndexOf("."));

        params.put("value", cat_nm);
        client.post(serverUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                centerProgress.setVisibility(View.GONE);
                // A failure marks everything loaded so scrolling stops paging. The no-internet
                // layout appears only if nothing was parsed before.
                allLoaded = true;
                if (allEmojiArts.size() <= 0) {
                    showNoInternet();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset, then moves the JSON parsing
                // to a background task.
                String content = new String(responseBody);
                new LoadArtsTask(content, baseUrl).execute();
            }
        });
        return emojiArtText;
    }

    @SuppressLint("WrongConstant")
    public void showGrid() {
        try {
            noInternetLayout.setVisibility(View.GONE);
            artGrid.setVisibility(View.VISIBLE);
        } catch (Exception e) {}
    }

    /**
     * Replaces both lists and the adapter, so previously shown items disappear. It then installs a
     * vertical two-column grid that caches six off-screen views.
     */
    public void setupGrid() {
        allEmojiArts = new ArrayList<>();
        shownEmojiArts = new ArrayList<>();
        artAdapter = new EmojiArtAdapter(BEEmojiArtOnlineActivity.this, shownEmojiArts);
        artGrid.setItemViewCacheSize(6);
        gridManager = new GridLayoutManager(BEEmojiArtOnlineActivity.this, 2, LinearLayoutManager.VERTICAL, false);

        // Ad rows span the full width of the grid
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Matches the insertion in LoadArtsTask: when native ads are configured under
                // "EmojiArtNative" and not removed, every listed ad position from 1 up spans both
                // columns, so the "Ads" placeholders take full-width rows.
                if (!prefs.getString("EmojiArtNative", "none").equals("none") && position >= 1) {
                    if (!adController.isAdsRemoved()) {
                        List<Integer> positionList = AdsConnectivityHelper.getInstance(BEEmojiArtOnlineActivity.this.getApplicationContext()).getMultiItemAdPositions();
                        if (positionList.contains(position)) {
                            return 2;
                        }
                    }
                }

                return 1;
            }
        });

        artGrid.setLayoutManager(gridManager);
        artGrid.setAdapter(artAdapter);

        // Scrolls back to the top after the new adapter is attached.
        artGrid.post(new Runnable() {
            @Override
            public void run() {
                artGrid.scrollToPosition(0);
            }
        });
    }

    /**
     * Copies the next page from allEmojiArts into shownEmojiArts and notifies only the inserted
     * range.
     */
    public void appendNextPage() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);

            int startSize = shownEmojiArts.size();
            // For example, with totalCount 40 and loadedCount 30, 30 + 15 > 40, so items 30 to 39
            // are added, loadedCount becomes 40 and allLoaded is set. Fewer than 15 items in total
            // are all copied from index 0 at once.
            if (totalCount >= 15) {
                if (loadedCount + 15 <= totalCount) {
                    for (int i = loadedCount; i < loadedCount + 15; i++) {
                        shownEmojiArts.add(allEmojiArts.get(i));
                    }
                    loadedCount += 15;
                } else {
                    for (int i = loadedCount; i < totalCount; i++) {
                        shownEmojiArts.add(allEmojiArts.get(i));
                    }
                    loadedCount = totalCount;
                    allLoaded = true;
                }
            } else {
                for (int i = 0; i < totalCount; i++) {
                    shownEmojiArts.add(allEmojiArts.get(i));
                }
                allLoaded = true;
            }
            // Only the new tail is announced; for example, startSize 15 with 15 added notifies
            // range (15, 15).
            artAdapter.notifyItemRangeInserted(startSize, shownEmojiArts.size() - startSize);

            // One second later, the last item is rebound and both load-more views are hidden.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // The last item is notified again after one second. The bar stays visible if
                    // nothing has been shown.
                    if (shownEmojiArts.size() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                artAdapter.notifyItemChanged(shownEmojiArts.size() - 1);
                                loadMoreLayout.setVisibility(View.GONE);
                                loadMoreProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000);
        } catch (Exception e) {}
    }

    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            artGrid.setVisibility(View.GONE);
        } catch (Exception e) {}
    }

    /**
     * Parses the response in doInBackground and pages the result into the grid in onPostExecute on
     * the main thread.
     */
    public class LoadArtsTask extends AsyncTask<String, Integer, String>
    {
        public String jsonText = "";
        public String baseUrl = "";

        public LoadArtsTask(String jsonText, String baseUrl) {
            this.jsonText = jsonText;
            this.baseUrl = baseUrl;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                JSONObject mainJson = new JSONObject(jsonText);
                JSONArray jsonArray = mainJson.getJSONArray("emojiart_list");
                // Holds the raw entry count during parsing; onPostExecute replaces it with the
                // final list size.
                totalCount = jsonArray.length();

                if (jsonArray.length() >= 1) {
                    allLoaded = false;

                    for (int i = 0; i < totalCount; i++) {
                        JSONObject innerJson = jsonArray.getJSONObject(i);

                        String name = innerJson.getString("emojiart_name");
                        String preview = baseUrl + innerJson.getString("emojiart_preview_image");
                        String big = baseUrl + innerJson.getString("emojiart_big_preview");
                        String zip = baseUrl + innerJson.getString("emojiart_zip");
                        String show = innerJson.getString("is_show");
                        BELEDEmojiArtModel emojiArtModel = new BELEDEmojiArtModel(name, preview, big, zip, show);
                        allEmojiArts.add(emojiArtModel);
                    }

                    // Placeholders are added only when native ads are configured, ads are not
                    // removed, and the list has at least adsstartpos items.
                    if (!prefs.getString("EmojiArtNative", "none").equals("none") && allEmojiArts.size() >= 1) {
                        if (!adController.isAdsRemoved() && allEmojiArts.size() >= getResources().getInteger(R.integer.adsstartpos)) {
                            // The bound is re-read on every pass, so it grows with each insert,
                            // and each insert shifts later items right. For example, positions {3,
                            // 8} with 10 items leave "Ads" at indexes 3 and 8 of the final list.
                            for (int nativepos = 1; nativepos < allEmojiArts.size(); nativepos++) {
                                List<Integer> positionList = AdsConnectivityHelper.getInstance(BEEmojiArtOnlineActivity.this.getApplicationContext()).getMultiItemAdPositions();

                                if (positionList.contains(nativepos)) {
                                    BELEDEmojiArtModel emojiArtModel = new BELEDEmojiArtModel("Ads", "", "", "", "");
                                    allEmojiArts.add(nativepos, emojiArtModel);
                                }
                            }
                        }
                    }
                } else {
                    allLoaded = true;
                }
            } catch (JSONException e) {
                // Malformed JSON shows the no-internet layout when nothing has been parsed, or the
                // grid otherwise. Both calls are posted to the UI thread because this code runs in
                // the background.
                try {
                    if (allEmojiArts.size() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNoInternet();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showGrid();
                            }
                        });
                    }
                } catch (Exception e2) {}
            }

            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            loadMoreProgress.setVisibility(View.GONE);
            centerProgress.setVisibility(View.GONE);
            // Clears loading so scrolling can page again. totalCount becomes the full list size,
            // ad placeholders included, before the first page is appended.
            loading = false;

            if (allEmojiArts.size() == 0) {
                totalCount = 0;
                showNoInternet();
            } else {
                totalCount = allEmojiArts.size();
                appendNextPage();
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hides the bottom bar before parsing starts.
            loadMoreLayout.setVisibility(View.GONE);
        }
    }
}
