/*
 * Shows a grid of downloadable keyboard fonts fetched as a JSON list and fills it one page at a
 * time as the user scrolls. loadFonts requests the JSON with Volley, FontListTask parses it off
 * the main thread into fontList, and loadMoreFonts copies pages of ten from fontList into
 * displayedFonts, the list the adapter draws. The counters loadedFontCount and totalFontCount and
 * the flags isLoading and noMoreFonts are shared by these steps and by the scroll listener that
 * asks for the next page. Pull-to-refresh and the no-internet retry view reset the counters and
 * fetch again, and a banner ad is placed from a preference setting.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.fonts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.google.android.gms.ads.AdSize;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BEFontsActivity extends AppCompatActivity {

    /**
     * Set from the "isFromKb" intent extra; when true, leaving the screen reopens
     * KeyboardMainActivity.
     */
    public boolean fromKeyboard = false;
    public RecyclerView fontsRecyclerView;
    public FontAdapter fontsAdapter;
    public GridLayoutManager gridLayoutManager;

    public AdManager adManager;
    /**
     * Size of fontList once parsing ends, including the "Default" entry that is always added
     * first.
     */
    public int totalFontCount = 0;
    /**
     * Index in fontList of the next font to copy into displayedFonts; it grows by up to ten per
     * page.
     */
    public int loadedFontCount = 0;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public ProgressBar centerProgressBar, loadMoreProgressBar;
    /**
     * isLoading stops the scroll listener asking for pages while a fetch runs, and noMoreFonts
     * stops it once the last page is shown.
     */
    public boolean noMoreFonts = false, isLoading = false, isFirstLoad = true;
    /**
     * Every parsed font, filled by FontListTask; only the first loadedFontCount entries have been
     * shown.
     */
    public ArrayList<BEFontFreeModel> fontList = new ArrayList<>();
    /**
     * The list the adapter holds, so items must be added here and then announced to the adapter.
     */
    public ArrayList<BEFontFreeModel> displayedFonts = new ArrayList<>();
    /**
     * Static, so its value is shared by all instances; onCreate resets it to false, and while it
     * is true, back presses are refused.
     */
    public static boolean downloadInProgress = false;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RelativeLayout loadMoreLayout, noInternetLayout, refreshLayout;

    /**
     * Reads the "FontStyleBannner" preference: "admob" or "adx" loads that network's banner,
     * "ad-adx" switches between the two, and any other value, including the "none" default, hides
     * the container.
     */
    private void loadBannerAds(RelativeLayout adContainer) {
        if (preferences.getString("FontStyleBannner", "none").equals("admob")) {
            adManager.loadAdmobBanner(getApplicationContext(), adContainer, AdSize.SMART_BANNER, false);
        } else if (preferences.getString("FontStyleBannner", "none").equals("adx")) {
            adManager.loadAdxBanner(getApplicationContext(), adContainer, AdSize.SMART_BANNER, false);
        } else if (preferences.getString("FontStyleBannner", "none").equals("ad-adx")) {
            // Alternates between AdMob and AdX banners on each visit
            if (preferences.getBoolean("FontStyleBannnerAds", true)) {
                // With the flag at its default of true, the first visit shows AdMob and saves
                // false, so the next visit shows AdX and saves true again.
                preferencesEditor.putBoolean("FontStyleBannnerAds", false);
                adManager.loadAdmobBanner(getApplicationContext(), adContainer, AdSize.SMART_BANNER, false);
            } else {
                preferencesEditor.putBoolean("FontStyleBannnerAds", true);
                adManager.loadAdxBanner(getApplicationContext(), adContainer, AdSize.SMART_BANNER, false);
            }
            preferencesEditor.commit();
            preferencesEditor.apply();
        } else {
            // No ad source is set, so the container is cleared and collapsed so that it takes no
            // space.
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked while a download is marked as running, and only a toast is shown.
        if (downloadInProgress) {
            Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
        } else {
            // Opened from the keyboard, so the main screen is brought back with CLEAR_TOP instead
            // of just closing this one.
            if (fromKeyboard) {
                Intent intent = new Intent(this, KeyboardMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait except on API level 26 exactly, where the orientation is
        // left unspecified.
        setRequestedOrientation((Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.be_activity_font);
        downloadInProgress = false;
        try {
            // A missing extra gives false, and any exception is ignored so the screen still opens.
            fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception ignore) {
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(BEFontsActivity.this);
        preferencesEditor = preferences.edit();
        adManager = new AdManager(getApplicationContext());
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onRefresh() {
                // Refresh starts over: counters are reset and setupAdapter builds fresh lists and
                // a new adapter before the fetch.
                isFirstLoad = true;
                loadedFontCount = 0;
                fontList = new ArrayList<>();
                setupAdapter();
                swipeRefreshLayout.setRefreshing(false);
                // A visible center spinner means a first load is already running, so no second
                // request is sent.
                if (centerProgressBar.getVisibility() != View.VISIBLE) {
                    loadFonts();
                }
            }
        });
        findViewById(R.id.iv_font_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        noMoreFonts = false;
        fontsRecyclerView = findViewById(R.id.gv_fonts);
        centerProgressBar = findViewById(R.id.center_progressbar);
        noInternetLayout = findViewById(R.id.NoInternetlayout);
        refreshLayout = findViewById(R.id.refresh_layout_click);
        loadMoreLayout = findViewById(R.id.load_more_layout);
        loadMoreProgressBar = findViewById(R.id.load_more_progress);
        loadedFontCount = 0;
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // The retry view reloads only when a network is available; otherwise tapping it
                // does nothing.
                if (AppUtils.isNetworkAvailable(BEFontsActivity.this)) {
                    isFirstLoad = true;
                    loadedFontCount = 0;
                    fontList = new ArrayList<>();
                    if (centerProgressBar.getVisibility() != View.VISIBLE) {
                        loadFonts();
                    }
                }
            }
        });
        // The adapter must exist before loading, since loadMoreFonts adds to displayedFonts and
        // notifies fontsAdapter.
        setupAdapter();
        if (!noMoreFonts && !isLoading) {
            if (AppUtils.isNetworkAvailable(this)) {
                loadFonts();
            } else {
                showNoInternet();
            }
        }
        fontsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Despite the names, these are the item count, the last completely visible
                        // position and the first completely visible position.
                        int findFirstVisibleItemPos = gridLayoutManager.getItemCount();
                        int findLastVisibleItemPos = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                        int findLastCompletelyVisibleItemPos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                        // Loads the next page once the end of the list is reached
                        if ((findFirstVisibleItemPos - 1 > findLastVisibleItemPos || findLastCompletelyVisibleItemPos < 0) || isLoading || noMoreFonts) {
                            return;
                        }
                        loadMoreFonts();
                    }
                });
            }
        });
        loadBannerAds(findViewById(R.id.ad_container));
    }

    /**
     * Starts the Volley fetch of the font JSON; parsing and the first page follow in FontListTask,
     * so the list is still empty when this returns, and the returned string is always empty.
     */
    @SuppressLint("WrongConstant")
    public String loadFonts() {
        fontsRecyclerView.setVisibility(View.VISIBLE);
        showFontList();
        // The big center spinner is only for a first load; the flag is cleared so later loads rely
        // on the footer spinner instead.
        if (isFirstLoad || noInternetLayout.getVisibility() == View.VISIBLE) {
            centerProgressBar.setVisibility(View.VISIBLE);
            isFirstLoad = false;
        }
        isLoading = true;
        // The address is the stored base URL (empty if none is saved) followed by the JSON folder
        // and the fonts file name.
        final String baseUrl = preferences.getString(KeyboardBackground.baseUrlKey, "");
        String fontJsonUrl = baseUrl + KeyboardBackground.jsonFolder + KeyboardBackground.fontsFileName;
        StringRequest stringRequest = new StringRequest(fontJsonUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers the response on the main thread, and the parsing is handed to a
                // background task.
                new FontListTask(response, baseUrl).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any request error, loading stops and paging is switched off; the no-internet
                // view appears only when nothing has been parsed.
                centerProgressBar.setVisibility(View.GONE);
                noMoreFonts = true;
                isLoading = false;
                if (fontList.size() <= 0) {
                    showNoInternet();
                }
            }
        });
        // A new request queue is created for each call.
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
        return "";
    }

    @SuppressLint("WrongConstant")
    public void showFontList() {
        try {
            noInternetLayout.setVisibility(View.GONE);
            fontsRecyclerView.setVisibility(View.VISIBLE);
        } catch (Exception ignore) {
        }
    }

    /**
     * Replaces both font lists and the adapter, so anything shown before is dropped.
     */
    public void setupAdapter() {
        fontList = new ArrayList<>();
        displayedFonts = new ArrayList<>();
        fontsAdapter = new FontAdapter(this, displayedFonts);
        fontsRecyclerView.setItemViewCacheSize(10);
        gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        // Each item takes one of the three spans, so rows hold three fonts.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });
        fontsRecyclerView.setLayoutManager(gridLayoutManager);
        fontsRecyclerView.setAdapter(fontsAdapter);
        // Posted so that the scroll to the top runs after the new adapter and layout manager are
        // attached.
        fontsRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                fontsRecyclerView.scrollToPosition(0);
            }
        });
    }

    // Moves the next page of up to 10 fonts from fontList into the displayed list
    public void loadMoreFonts() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgressBar.setVisibility(View.VISIBLE);
            // Start index of the new rows, used to announce just the inserted range.
            int insertStart = displayedFonts.size();
            // Three cases: a full page of ten, a last partial page, or a total under ten that is
            // loaded in one go from index 0.
            if (totalFontCount >= 10) {
                // For example, with a total of 26, the calls load indexes 0-9, then 10-19, and
                // then 20+10 > 26 sends the third call to the partial branch.
                if (loadedFontCount + 10 <= totalFontCount) {
                    int smallestNumber = loadedFontCount;
                    for (int i = smallestNumber; i < smallestNumber + 10; i++) {
                        displayedFonts.add(fontList.get(loadedFontCount));
                        loadedFontCount++;
                    }
                } else {
                    // Copies the remaining fonts, 20 through 25 in the example, and marks the list
                    // as finished.
                    int smallestNumber = loadedFontCount;
                    for (int i = smallestNumber; i < totalFontCount; i++) {
                        displayedFonts.add(fontList.get(loadedFontCount));
                        loadedFontCount++;
                    }
                    loadedFontCount = totalFontCount;
                    noMoreFonts = true;
                }
            } else {
                // A total under ten, such as the single "Default" entry when the JSON has one font
                // or none, is shown whole at once.
                for (int i = 0; i < totalFontCount; i++) {
                    displayedFonts.add(fontList.get(i));
                }
                noMoreFonts = true;
            }
            // Count is the number of rows just added, which is zero when nothing remained.
            fontsAdapter.notifyItemRangeInserted(insertStart, displayedFonts.size() - insertStart);
            // New rows are notified at once. The footer spinner stays visible for one second after
            // the items are appended; the last row is then refreshed only when at least one font
            // is displayed.
            new Handler().postDelayed(new Runnable() {
                // The footer spinner is hidden inside this check, so it stays visible if no font
                // is shown.
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    if (displayedFonts.size() != 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                fontsAdapter.notifyItemChanged(displayedFonts.size() - 1);
                                loadMoreLayout.setVisibility(View.GONE);
                                loadMoreProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000);
        } catch (Exception ignore) {
        }
    }

    /**
     * Swaps the grid for the no-internet view; failures while changing visibility are ignored.
     */
    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            fontsRecyclerView.setVisibility(View.GONE);
        } catch (Exception ignore) {
        }
    }

    /**
     * Parses the JSON on a background thread into fontList, then on the main thread sets
     * totalFontCount and shows the first page.
     */
    public class FontListTask extends AsyncTask<String, Integer, String> {
        public String json = "", baseUrl = "";

        public FontListTask(String data, String baseUrl) {
            json = data;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... strings) {
            try {
                // "Default" is always the first entry, added before any parsing, so fontList holds
                // at least one item when the task ends normally.
                fontList.add(new BEFontFreeModel("Default", "online", "", ""));
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray fontJsonArray = jsonObject.getJSONArray("font_list");
                    // Set here for the parse and then set again in onPostExecute to
                    // fontList.size(), which also counts "Default".
                    totalFontCount = fontJsonArray.length();
                    // An array of one or no entries is not parsed at all, so only "Default" is
                    // left to show.
                    if (fontJsonArray.length() <= 1) {
                        noMoreFonts = true;
                    } else {
                        noMoreFonts = false;
                        for (int i = 0; i < fontJsonArray.length(); i++) {
                            JSONObject jsonObjectPrompt = fontJsonArray.getJSONObject(i);
                            String fName = jsonObjectPrompt.getString("font_name");
                            // Preview and file paths in the JSON are relative and get the base URL
                            // prepended.
                            String fPreview = baseUrl + jsonObjectPrompt.getString("font_big_preview");
                            String fFile = baseUrl + jsonObjectPrompt.getString("font_file");
                            fontList.add(new BEFontFreeModel(fName, "online", fPreview, fFile));
                        }
                    }
                } else {
                    // A null response gives no fonts, and the no-internet view is shown only if
                    // the list is empty.
                    noMoreFonts = true;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (fontList.size() <= 0) {
                                showNoInternet();
                            }
                        }
                    });
                }
            } catch (JSONException ignore) {
                // Malformed JSON or a missing "font_list", "font_name", "font_big_preview" or
                // "font_file" key ends the parse here, keeping any fonts already added.
                isLoading = false;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (fontList.size() <= 0) {
                            showNoInternet();
                        }
                    }
                });
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread, so clearing isLoading here lets the scroll listener ask for
            // more pages again.
            isLoading = false;
            if (fontList.size() == 0) {
                totalFontCount = 0;
                showNoInternet();
            } else {
                // The count includes "Default", so 25 parsed fonts give a total of 26 before the
                // first page of ten is shown.
                totalFontCount = fontList.size();
                loadMoreFonts();
            }
            centerProgressBar.setVisibility(View.GONE);
        }
    }
}
