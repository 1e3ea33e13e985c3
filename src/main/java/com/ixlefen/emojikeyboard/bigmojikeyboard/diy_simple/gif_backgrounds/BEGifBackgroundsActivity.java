/*
 * Shows a two-column grid of animated keyboard backgrounds. They come from one JSON list fetched
 * over the network and are revealed fifteen at a time. onCreate wires the views, loads a native ad
 * picked by a stored preference, and calls fetchGifList, whose Volley response ParseGifListTask
 * parses into allItems before handing off to loadNextPage, which copies the next slice into
 * displayedItems behind the adapter. A scroll listener calls loadNextPage again near the bottom.
 * The isLoading and reachedEnd flags and the itemCount and loadedCount counters are the shared
 * state gating these calls, and a failed or empty fetch swaps the grid for the no-internet layout.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.gif_backgrounds;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEGifBackgroundThemeModel;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BEGifBackgroundsActivity extends AppCompatActivity {
    /**
     * Static flag read by onBackPressed to refuse closing while it is true; onCreate resets it to
     * false so a value left by an earlier instance does not block the back button.
     */
    public static boolean downloadInProgress;
    /**
     * Static; setupRecyclerView replaces it with a new adapter over displayedItems on every call.
     */
    public static GifBackgroundAdapter adapter;
    public GridLayoutManager gridLayoutManager;
    public AppCompatImageView backButton;
    public RecyclerView gifRecyclerView;
    public RelativeLayout loadMoreLayout, noInternetLayout, refreshLayout;
    public ProgressBar loadMoreProgress, centerProgressBar;
    /**
     * itemCount is the number of entries available to page through, and loadedCount is the index
     * in allItems where the next fifteen-item page starts.
     */
    public int itemCount = 0, loadedCount = 0;
    /**
     * allItems holds every parsed entry, while displayedItems holds only the entries revealed so
     * far.
     */
    public ArrayList<BEGifBackgroundThemeModel> allItems = new ArrayList<>(), displayedItems = new ArrayList<>();
    /**
     * isFirstPage only decides whether fetchGifList shows the centre spinner.
     */
    public boolean reachedEnd = false, isLoading = false, isFirstPage = true;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public AdManager nativeAdLoader;


    /**
     * The "LEDGifBgNative" preference picks "admob", "adx" or the alternating "ad-adx" mode, and
     * any other value, including the default "none", hides the container.
     */
    private void loadNativeAd(RelativeLayout rl) {
        if (preferences.getString("LEDGifBgNative", "none").equals("admob")) {
            nativeAdLoader.loadAdmobNativeFull(getApplicationContext(), this, rl, true);
        } else if (preferences.getString("LEDGifBgNative", "none").equals("adx")) {
            nativeAdLoader.loadAdxNativeFull(getApplicationContext(), this, rl, true);
        } else if (preferences.getString("LEDGifBgNative", "none").equals("ad-adx")) {
            // Alternates between the two ad networks on each call
            if (preferences.getBoolean("LEDGifBgNativeAds", true)) {
                // Flipping the stored flag before loading makes the next call take the other
                // branch.
                preferencesEditor.putBoolean("LEDGifBgNativeAds", false);
                nativeAdLoader.loadAdmobNativeFull(getApplicationContext(), this, rl, true);
            } else {
                preferencesEditor.putBoolean("LEDGifBgNativeAds", true);
                nativeAdLoader.loadAdxNativeFull(getApplicationContext(), this, rl, true);
            }
            preferencesEditor.commit();
            preferencesEditor.apply();
        } else {
            // Emptying and hiding the container keeps an unused ad slot from taking space.
            rl.setBackgroundColor(0);
            rl.removeAllViews();
            rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (!downloadInProgress) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from locking portrait orientation is ignored so the screen still opens.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {
        }
        setContentView(R.layout.be_activity_gif_backgrounds);
        downloadInProgress = false;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        nativeAdLoader = new AdManager(getApplicationContext());
        // Needs preferences and nativeAdLoader, so it must come after the two lines that create
        // them.
        loadNativeAd((RelativeLayout) findViewById(R.id.ad_container));
        backButton = (AppCompatImageView) findViewById(R.id.iv_gif_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        reachedEnd = false;
        gifRecyclerView = (RecyclerView) findViewById(R.id.gv_gifs);
        noInternetLayout = (RelativeLayout) findViewById(R.id.NoInternetlayout);
        refreshLayout = (RelativeLayout) findViewById(R.id.refresh_layout_click);
        centerProgressBar = (ProgressBar) findViewById(R.id.center_progressbar);
        loadMoreLayout = (RelativeLayout) findViewById(R.id.load_more_layout);
        loadMoreProgress = (ProgressBar) findViewById(R.id.load_more_progress);
        loadedCount = 0;
        // Retry only acts when the network is available; it restarts paging at index 0 and skips
        // the fetch while the centre spinner is visible, which is shown during a first-page fetch.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(BEGifBackgroundsActivity.this)) {
                    isFirstPage = true;
                    loadedCount = 0;
                    allItems = new ArrayList<>();
                    if (centerProgressBar.getVisibility() != View.VISIBLE) {
                        fetchGifList();
                    }
                }
            }
        });
        // Must run before the first fetch, because the response path fills allItems and notifies
        // the adapter created here.
        setupRecyclerView();
        if (!reachedEnd && !isLoading) {
            if (AppUtils.isNetworkAvailable(this)) {
                fetchGifList();
            } else {
                showNoInternet();
            }
        }
        gifRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Posting delays the check until after the current layout pass, so the visible
                // positions reflect the scroll that just happened.
                recyclerView.post(new Runnable() {

                    @Override
                    public void run() {
                        // Loads the next page once the end of the list is reached
                        if (gridLayoutManager.getItemCount() - 1 <= gridLayoutManager.findLastCompletelyVisibleItemPosition() && gridLayoutManager.findFirstCompletelyVisibleItemPosition() >= 0 && !isLoading && !reachedEnd) {
                            loadNextPage();
                        }
                    }
                });
            }
        });
    }

    @SuppressLint("WrongConstant")
    public String fetchGifList() {
        gifRecyclerView.setVisibility(View.VISIBLE);
        showRecyclerView();
        // The centre spinner appears for the first page or when retrying from the no-internet
        // screen.
        if (isFirstPage || noInternetLayout.getVisibility() == View.VISIBLE) {
            centerProgressBar.setVisibility(View.VISIBLE);
            isFirstPage = false;
        }
        isLoading = true;
        // The URL joins the stored base URL preference with the folder and file names held in
        // KeyboardBackground.
        String url = preferences.getString(KeyboardBackground.baseUrlKey, "") + KeyboardBackground.jsonFolder + KeyboardBackground.animatedFileName;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing runs on a background thread inside ParseGifListTask, not in this
                // callback.
                new ParseGifListTask(response).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                centerProgressBar.setVisibility(View.GONE);
                // Setting reachedEnd stops the scroll listener from asking for more pages; the
                // no-internet screen only appears if nothing was loaded, so items already shown
                // stay visible.
                reachedEnd = true;
                isLoading = false;
                if (allItems.size() <= 0) {
                    showNoInternet();
                }
            }
        });
        Volley.newRequestQueue(this).add(request);
        // Always returns an empty string; the real result arrives through the two listeners.
        return "";
    }

    @SuppressLint("WrongConstant")
    public void showRecyclerView() {
        try {
            noInternetLayout.setVisibility(View.GONE);
            gifRecyclerView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    public void setupRecyclerView() {
        // Both lists start empty on each call.
        allItems = new ArrayList<>();
        displayedItems = new ArrayList<>();
        adapter = new GifBackgroundAdapter(this, displayedItems);
        // Keeps up to 15 off-screen item views cached, the same as one page.
        gifRecyclerView.setItemViewCacheSize(15);
        // Two spans, orientation 1 (vertical), not reversed.
        gridLayoutManager = new GridLayoutManager(this, 2, 1, false);
        // Every item takes one span, so each row holds two items.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        gifRecyclerView.setLayoutManager(gridLayoutManager);
        gifRecyclerView.setAdapter(adapter);
        // Posted so the scroll to the top happens after the first layout.
        gifRecyclerView.post(new Runnable() {

            @Override
            public void run() {
                gifRecyclerView.scrollToPosition(0);
            }
        });
    }

    public void finishWithResult() {
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1);
        finish();
    }

    // Moves the next page of up to 15 items from the full list into the displayed list
    public void loadNextPage() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            // With 40 items the calls add indices 0–14, then 15–29, and then, because 30 + 15
            // exceeds 40, the last branch adds 30–39 and sets reachedEnd.
            int startSize = displayedItems.size();
            // A list shorter than one page is shown in full from index 0 in a single call.
            if (itemCount < 15) {
                for (int i = 0; i < itemCount; i++) {
                    displayedItems.add(allItems.get(i));
                }
                reachedEnd = true;
            } else if (loadedCount + 15 <= itemCount) {
                for (int i = loadedCount; i < loadedCount + 15; i++) {
                    displayedItems.add(allItems.get(i));
                }
                loadedCount += 15;
            } else {
                for (int i = loadedCount; i < itemCount; i++) {
                    displayedItems.add(allItems.get(i));
                }
                loadedCount = itemCount;
                reachedEnd = true;
            }
            // Only the newly appended range is announced, starting at the old size.
            adapter.notifyItemRangeInserted(startSize, displayedItems.size() - startSize);
            // After one second the footer spinner is hidden and the last item is rebound;
            // runOnUiThread makes sure those view calls happen on the UI thread.
            new Handler().postDelayed(new Runnable() {

                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // Only runs the hide step when at least one item is displayed.
                    if (displayedItems.size() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(displayedItems.size() - 1);
                                loadMoreLayout.setVisibility(View.GONE);
                                loadMoreProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000L);
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            gifRecyclerView.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    public class ParseGifListTask extends AsyncTask<String, Integer, String> {
        /**
         * The raw response from the Volley listener; execute() is called without arguments, so
         * doInBackground ignores its varargs.
         */
        public String responseJson;

        public ParseGifListTask(String responseJson) {
            this.responseJson = responseJson;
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
                if (responseJson != null) {
                    // Expects a top-level object holding the array under "diyGIF_background_list".
                    JSONArray jsonArray = new JSONObject(responseJson).getJSONArray("diyGIF_background_list");
                    // A provisional count; onPostExecute overwrites it with the size of allItems.
                    itemCount = jsonArray.length();
                    // Entries are parsed only when the array holds more than one; with zero or
                    // one, reachedEnd is set and allItems is left as it was.
                    if (jsonArray.length() > 1) {
                        reachedEnd = false;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String livePreview = jsonObject.getString("live_preview");
                            String liveSmallBg = jsonObject.getString("live_small_bg");
                            String liveBigBg = jsonObject.getString("live_big_bg");
                            String mainPath = KeyboardStorage.getMainPath();
                            // The local name is the big background name with "Animated" removed,
                            // so "Animated12.gif" is looked up as "12.gif" in the
                            // "DIYGIFBackground" folder under the main path.
                            String bigFile = liveBigBg.replace("Animated", "");
                            boolean fileExists = new File(mainPath + "DIYGIFBackground", bigFile).exists();
                            // The last argument records whether that file is already on disk.
                            allItems.add(new BEGifBackgroundThemeModel(livePreview, jsonObject.getString("live_name"), liveSmallBg, liveBigBg, fileExists));
                        }
                    } else {
                        reachedEnd = true;
                    }
                } else {
                    reachedEnd = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allItems.size() <= 0) {
                                showNoInternet();
                            }
                        }
                    });
                }
            } catch (JSONException je) {
                // A missing key or bad JSON ends the loop, and entries added before it are kept;
                // the UI change goes through runOnUiThread because this runs off the UI thread.
                isLoading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (allItems.size() <= 0) {
                            showNoInternet();
                        }
                    }
                });
            }
            // The return value is unused; onPostExecute reads the shared fields instead.
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread after parsing, clears isLoading and hides the centre spinner.
            isLoading = false;
            centerProgressBar.setVisibility(View.GONE);
            if (allItems.size() == 0) {
                itemCount = 0;
                showNoInternet();
            } else {
                // Sets itemCount to the parsed size so loadNextPage pages only through entries
                // that exist, then shows the first page.
                itemCount = allItems.size();
                loadNextPage();
            }
        }
    }
}
