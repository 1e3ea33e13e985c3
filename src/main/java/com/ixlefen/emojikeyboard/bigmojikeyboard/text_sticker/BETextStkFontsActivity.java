/*
 * Shows a scrolling list of text-sticker fonts that it downloads as JSON, and reveals them ten at
 * a time as the user scrolls. fetchFonts builds the URL from a stored base URL and sends a Volley
 * request. The response goes to FontListLoadTask, which parses the "font_list" array into fontList
 * in the background. Its onPostExecute then calls loadMoreItems, which copies the next slice into
 * displayedFontList, the list behind the adapter. The flags isLoading and noMoreFonts, together
 * with loadedFontCount, are shared by the scroll listener, pull-to-refresh and the retry button to
 * decide when another fetch or page may start. A native ad is also loaded into a container, chosen
 * by a preference.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEFontFreeModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker.color.BETextStkColorActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BETextStkFontsActivity extends androidx.appcompat.app.AppCompatActivity {

    public AdManager adManager;
    public RecyclerView recyclerView;
    public ProgressBar centerProgressBar;
    public ProgressBar loadMoreProgressBar;
    public RelativeLayout noInternetLayout;
    public RelativeLayout refreshLayout;
    public RelativeLayout loadMoreLayout;
    /**
     * Read from the "isFromKb" intent extra. When it is true, leaving this screen also opens
     * KeyboardMainActivity.
     */
    public boolean fromKeyboard = false;
    /**
     * Number of parsed fonts. doInBackground sets it to the JSON array length, and onPostExecute
     * then overwrites it with fontList.size().
     */
    public int totalFontCount = 0;
    /**
     * Index in fontList of the next font to display. Each full page moves it forward by 10.
     */
    public int loadedFontCount = 0;
    /**
     * Stops the scroll listener from paging. It is set after the last page, on a request error, on
     * a null response, or when the array has at most one entry.
     */
    public boolean noMoreFonts = false;
    /**
     * True from fetchFonts until onPostExecute, a JSON failure or a request error clears it.
     */
    public boolean isLoading = false;
    /**
     * When true, fetchFonts shows the centre spinner. Refresh and retry set it back to true.
     */
    public boolean isFirstLoad = true;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * fontList holds every parsed font. displayedFontList holds only the pages shown so far and is
     * the list the adapter draws.
     */
    public ArrayList<BEFontFreeModel> fontList = new ArrayList();
    public ArrayList<BEFontFreeModel> displayedFontList = new ArrayList();
    public TextStickerFontAdapter fontAdapter;
    public GridLayoutManager gridLayoutManager;
    /**
     * Static, so it is shared by all instances. onCreate resets it to false, and onBackPressed
     * refuses to leave while it is true.
     */
    public static boolean isDownloading = false;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor preferencesEditor;

    /**
     * Chooses the ad source from the "TextStickerBanner" preference. "admob" and "adx" each load
     * their own native ad. "ad-adx" alternates between them. Any other value, including the
     * default "none", empties and hides the container.
     */
    private void loadBanner(RelativeLayout relativeLayout) {
        if (this.sharedPreferences.getString("TextStickerBanner", "none").equals("admob")) {
            this.adManager.loadAdmobNativeFull(getApplicationContext(), this, relativeLayout, true);
        } else if (this.sharedPreferences.getString("TextStickerBanner", "none").equals("adx")) {
            this.adManager.loadAdxNativeFull(getApplicationContext(), this, relativeLayout, true);
        } else if (this.sharedPreferences.getString("TextStickerBanner", "none").equals("ad-adx")) {
            // Alternates between the two ad sources on each call
            if (this.sharedPreferences.getBoolean("TextStickerBannerAds", true)) {
                // The flag is flipped before loading, so the next call uses the other source. With
                // the default true, the first call loads admob and stores false, so the second
                // call loads adx.
                this.preferencesEditor.putBoolean("TextStickerBannerAds", false);
                this.adManager.loadAdmobNativeFull(getApplicationContext(), this, relativeLayout, true);
            } else {
                this.preferencesEditor.putBoolean("TextStickerBannerAds", true);
                this.adManager.loadAdxNativeFull(getApplicationContext(), this, relativeLayout, true);
            }
            this.preferencesEditor.commit();
            this.preferencesEditor.apply();
        } else {
            // Colour 0 is fully transparent.
            relativeLayout.setBackgroundColor(0);
            relativeLayout.removeAllViews();
            relativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (!isDownloading) {
            if (this.fromKeyboard) {
                Intent intent = new Intent(this, KeyboardMainActivity.class);
                // CLEAR_TOP brings an existing KeyboardMainActivity to the front and removes the
                // activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            return;
        }
        Toast.makeText(getApplicationContext(), "Downloading in progress..", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Passes -1 (unspecified orientation) on API 26 and 1 (portrait) on every other version.
        setRequestedOrientation(Build.VERSION.SDK_INT == 26 ? -1 : 1);
        setContentView(R.layout.be_activity_text_stk_font);
        isDownloading = false;
        try {
            // If reading the extra fails, fromKeyboard keeps its default of false.
            this.fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception unused) {
        }
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh rebuilds the adapter and clears the paging state. It fetches only when
        // the centre spinner is hidden, so a first-load fetch that is still running is not
        // repeated. Its own indicator is hidden at once because fetchFonts shows the centre
        // spinner instead.
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onRefresh() {
                BETextStkFontsActivity.this.isFirstLoad = true;
                BETextStkFontsActivity.this.loadedFontCount = 0;
                BETextStkFontsActivity.this.fontList = new ArrayList();
                BETextStkFontsActivity.this.setupRecyclerView();
                BETextStkFontsActivity.this.swipeRefreshLayout.setRefreshing(false);
                if (BETextStkFontsActivity.this.centerProgressBar.getVisibility() != View.VISIBLE) {
                    BETextStkFontsActivity.this.fetchFonts();
                }
            }
        });
        findViewById(R.id.iv_tsfont_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BETextStkFontsActivity.this.onBackPressed();
            }
        });

        //Edit Text Color
        findViewById(R.id.iv_edit_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(BETextStkFontsActivity.this, BETextStkColorActivity.class);
                startActivity(i);
            }
        });


        // The preferences must be set here, before fetchFonts and loadBanner, because both read
        // them.
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.preferencesEditor = this.sharedPreferences.edit();
        this.adManager = new AdManager(getApplicationContext());
        this.noMoreFonts = false;
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_tsfonts);
        this.centerProgressBar = (ProgressBar) findViewById(R.id.center_progressbar);
        this.noInternetLayout = (RelativeLayout) findViewById(R.id.NoInternetlayout);
        this.refreshLayout = (RelativeLayout) findViewById(R.id.refresh_layout_click);
        this.loadMoreLayout = (RelativeLayout) findViewById(R.id.load_more_layout);
        this.loadMoreProgressBar = (ProgressBar) findViewById(R.id.load_more_progress);
        this.loadedFontCount = 0;
        // Tapping retry does nothing without a network. Unlike pull-to-refresh, it keeps the
        // current adapter and displayedFontList and only resets the paging state before fetching.
        this.refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(BETextStkFontsActivity.this)) {
                    BETextStkFontsActivity.this.isFirstLoad = true;
                    BETextStkFontsActivity.this.loadedFontCount = 0;
                    BETextStkFontsActivity.this.fontList = new ArrayList();
                    if (BETextStkFontsActivity.this.centerProgressBar.getVisibility() != View.VISIBLE) {
                        BETextStkFontsActivity.this.fetchFonts();
                    }
                }
            }
        });
        // The adapter and gridLayoutManager must exist before any fetch result or scroll event
        // arrives, because both are used then.
        setupRecyclerView();
        // Both flags are still false here, so in practice only the network check decides between
        // fetching and showing the offline layout.
        if (!this.noMoreFonts && !this.isLoading) {
            if (AppUtils.isNetworkAvailable(this)) {
                fetchFonts();
            } else {
                showNoInternetLayout();
            }
        }
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
                // Posting the check delays it until after the current layout pass, so the
                // positions read below are up to date.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Worked example: with 10 items and item 9 the last completely visible, 10
                        // - 1 <= 9 holds and a page loads. t2 >= 0 requires at least one fully
                        // visible item, since the manager returns -1 when there is none.
                        int o0 = BETextStkFontsActivity.this.gridLayoutManager.getItemCount();
                        int z2 = BETextStkFontsActivity.this.gridLayoutManager.findLastCompletelyVisibleItemPosition();
                        int t2 = BETextStkFontsActivity.this.gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                        // Load the next page once the end of the list is reached
                        if (o0 - 1 <= z2 && t2 >= 0 && !BETextStkFontsActivity.this.isLoading && !BETextStkFontsActivity.this.noMoreFonts) {
                            BETextStkFontsActivity.this.loadMoreItems();
                        }
                    }
                });
            }
        });
        loadBanner((RelativeLayout) findViewById(R.id.ad_container));
    }

    @SuppressLint("WrongConstant")
    public String fetchFonts() {
        this.recyclerView.setVisibility(View.VISIBLE);
        hideNoInternetLayout();
        // isFirstLoad is cleared here, so a later fetch that is not preceded by a refresh or retry
        // runs without the centre spinner.
        if (this.isFirstLoad || this.noInternetLayout.getVisibility() == View.VISIBLE) {
            this.centerProgressBar.setVisibility(View.VISIBLE);
            this.isFirstLoad = false;
        }
        this.isLoading = true;
        // If no base URL is stored, the default "" is used and the request path starts with the
        // JSON folder. The same base is passed to the task and prefixed to each font's relative
        // paths.
        final String string = this.sharedPreferences.getString(KeyboardBackground.baseUrlKey, "");
        String json_ = string + KeyboardBackground.jsonFolder + KeyboardBackground.textStkFontsFileName;
        StringRequest request = new StringRequest(json_, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The task ignores its parameters, so an empty array is passed.
                new BETextStkFontsActivity.FontListLoadTask(response, string).execute(new String[0]);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                BETextStkFontsActivity.this.centerProgressBar.setVisibility(View.GONE);
                // noMoreFonts stays set until a later parse finds more than one entry and clears
                // it. The offline layout is shown only when nothing has been loaded yet.
                BETextStkFontsActivity.this.noMoreFonts = true;
                BETextStkFontsActivity.this.isLoading = false;
                if (BETextStkFontsActivity.this.fontList.size() <= 0) {
                    BETextStkFontsActivity.this.showNoInternetLayout();
                }
            }
        });

        // A new request queue is created for every call.
        Volley.newRequestQueue(getApplicationContext()).add(request);
        return "";
    }

    @SuppressLint("WrongConstant")
    public void hideNoInternetLayout() {
        try {
            this.noInternetLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception unused) {
        }
    }

    /**
     * Replaces both lists and the adapter, so all earlier content is dropped. The arguments (1
     * span, orientation 1 = vertical, not reversed) and a span size of 1 per item give a
     * single-column list. The scroll to the top is posted so that it runs after the adapter is
     * attached.
     */
    public void setupRecyclerView() {
        this.fontList = new ArrayList();
        this.displayedFontList = new ArrayList();
        this.fontAdapter = new TextStickerFontAdapter(this, this.displayedFontList);
        this.recyclerView.setItemViewCacheSize(10);
        this.gridLayoutManager = new GridLayoutManager(this, 1, 1, false);
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.recyclerView.setAdapter(this.fontAdapter);
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                BETextStkFontsActivity.this.recyclerView.scrollToPosition(0);
            }
        });
    }

    // Moves the next page of up to ten fonts into the displayed list
    public void loadMoreItems() {
        try {
            this.loadMoreLayout.setVisibility(View.VISIBLE);
            this.loadMoreProgressBar.setVisibility(View.VISIBLE);
            // Three cases. With totalFontCount 7, indexes 0–6 are added, loadedFontCount stays 0
            // and paging ends. With 25, the calls add 0–9, then 10–19, then 20–24 because 20 + 10
            // > 25, and paging ends at 25. With 20, the second call ends at 20 without setting
            // noMoreFonts, so the next scroll makes a third call that adds nothing and then sets
            // it.
            if (this.totalFontCount < 10) {
                for (int i_ = 0; i_ < this.totalFontCount; i_++) {
                    this.displayedFontList.add(this.fontList.get(i_));
                }
                this.noMoreFonts = true;
            } else if (this.loadedFontCount + 10 > this.totalFontCount) {
                for (int i = this.loadedFontCount; i < this.totalFontCount; i++) {
                    this.displayedFontList.add(this.fontList.get(i));
                }
                this.loadedFontCount = this.totalFontCount;
                this.noMoreFonts = true;
            } else {
                for (int i2 = this.loadedFontCount; i2 < this.loadedFontCount + 10; i2++) {
                    this.displayedFontList.add(this.fontList.get(i2));
                }
                this.loadedFontCount += 10;
            }
            // One second later the load-more indicator is hidden and the adapter is told that its
            // data changed; with an empty displayed list nothing is updated.
            new Handler().postDelayed(new Runnable() {
                @Override
                @SuppressLint("WrongConstant")
                public void run() {
                    if (BETextStkFontsActivity.this.displayedFontList.size() != 0) {
                        BETextStkFontsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BETextStkFontsActivity.this.fontAdapter.notifyDataSetChanged();
                                BETextStkFontsActivity.this.loadMoreLayout.setVisibility(View.GONE);
                                BETextStkFontsActivity.this.loadMoreProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000);
        } catch (Exception unused) {
        }
    }

    @SuppressLint("WrongConstant")
    public void showNoInternetLayout() {
        try {
            this.noInternetLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } catch (Exception unused) {
        }
    }


    /**
     * Parses the fetched JSON off the main thread and appends to the activity's fontList and count
     * fields directly from that background thread. onPostExecute then shows the first page on the
     * main thread.
     */
    public class FontListLoadTask extends AsyncTask<String, Integer, String> {
        public String responseJson;
        public String baseUrl;

        public FontListLoadTask(String responseJson, String baseUrl) {
            this.responseJson = responseJson;
            this.baseUrl = baseUrl;
        }

        @Override
        @SuppressLint("WrongConstant")
        public String doInBackground(String... strArr) {
            JSONArray jSONArray;
            try {
                // A null response is treated like an empty result. The offline layout is posted to
                // the UI thread only when nothing has been loaded.
                if (this.responseJson != null) {
                    JSONObject jSONObject = new JSONObject(this.responseJson);
                    String string = this.baseUrl;
                    // Each entry needs "font_name", "font_big_preview" and "font_file". A missing
                    // key throws a JSONException that jumps to the catch below, and the entries
                    // already added stay in fontList.
                    jSONArray = jSONObject.getJSONArray("font_list");
                    BETextStkFontsActivity.this.totalFontCount = jSONArray.length();
                    // An array of 0 or 1 entries adds nothing, so onPostExecute sees fontList
                    // unchanged. On a fresh list, it then shows the offline layout.
                    if (jSONArray.length() <= 1) {
                        BETextStkFontsActivity.this.noMoreFonts = true;
                        return null;
                    }
                    BETextStkFontsActivity.this.noMoreFonts = false;
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                        String string2 = jSONObject2.getString("font_name");
                        // The relative paths are appended to the base URL as they are, with no
                        // separator added. Every font is tagged "online".
                        String string3 = string + jSONObject2.getString("font_big_preview");
                        String string4 = string + jSONObject2.getString("font_file");
                        BETextStkFontsActivity.this.fontList.add(new BEFontFreeModel(string2, "online", string3, string4));
                    }
                } else {
                    BETextStkFontsActivity.this.noMoreFonts = true;
                    BETextStkFontsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (BETextStkFontsActivity.this.fontList.size() <= 0) {
                                BETextStkFontsActivity.this.showNoInternetLayout();
                            }
                        }
                    });
                }
            } catch (JSONException e2) {
                // After a parse failure the loading flag is cleared here. onPostExecute still runs
                // afterwards.
                BETextStkFontsActivity.this.isLoading = false;
                BETextStkFontsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (BETextStkFontsActivity.this.fontList.size() <= 0) {
                            BETextStkFontsActivity.this.showNoInternetLayout();
                        }
                    }
                });
            }
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(String str) {
            // Runs on the main thread. totalFontCount is taken from fontList.size(), which can be
            // smaller than the array length when parsing stopped partway. The first page then
            // starts from the current loadedFontCount.
            BETextStkFontsActivity.this.isLoading = false;
            if (BETextStkFontsActivity.this.fontList.size() == 0) {
                BETextStkFontsActivity.this.totalFontCount = 0;
                BETextStkFontsActivity.this.showNoInternetLayout();
            } else {
                BETextStkFontsActivity.this.totalFontCount = BETextStkFontsActivity.this.fontList.size();
                BETextStkFontsActivity.this.loadMoreItems();
            }
            // The spinner is hidden in both branches. This also lets the visibility checks in
            // refresh and retry start a new fetch.
            BETextStkFontsActivity.this.centerProgressBar.setVisibility(View.GONE);
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
