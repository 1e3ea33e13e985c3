/*
 * Shows a grid of sparkle entries downloaded as a JSON list and reveals them ten at a time.
 * fetchSparkles requests the list with Volley, and SparkleListLoadTask parses it in the background
 * into sparkles. Its onPostExecute calls loadMore, which copies the next slice into
 * visibleSparkles, the list given to the adapter. Scrolling until the last item is fully visible
 * calls loadMore again until exhausted is set. The flags isLoading and exhausted and the counters
 * loadedCount and totalCount are shared by these steps and gate the initial fetch and every later
 * page. A banner ad source is chosen from preferences, and back navigation is refused while the
 * static downloadInProgress flag is set.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sparkle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BESoundThemeModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BESparkleListActivity
        extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of the activity; onCreate resets it to false and
     * onBackPressed refuses to leave while it is true.
     */
    public static boolean downloadInProgress;
    public RecyclerView recyclerView;
    public RelativeLayout noInternetLayout;
    /**
     * Set true when a request starts and false when parsing or the request ends; while true,
     * scrolling does not page in more items.
     */
    public boolean isLoading = false;
    public SoundThemeAdapter adapter;
    /**
     * Full parsed list, starting with an empty placeholder entry added before the JSON items;
     * visibleSparkles holds the part already paged in.
     */
    public ArrayList<BESoundThemeModel> sparkles = new ArrayList<>();
    public ArrayList<BESoundThemeModel> visibleSparkles = new ArrayList<>();
    /**
     * After parsing, the size of sparkles including the placeholder; loadedCount is the index of
     * the next item that loadMore copies once ten or more items exist.
     */
    public int totalCount = 0;
    public int loadedCount = 0;
    /**
     * Set once every item is visible or the request failed; it stops the scroll listener from
     * calling loadMore.
     */
    public boolean exhausted = false;
    public GridLayoutManager layoutManager;
    public AdManager adManager;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * True when the intent extra isFromKb was set, so back navigation reopens the keyboard main
     * screen.
     */
    public boolean fromKeyboard = false;
    /**
     * Only the first fetch after creation or after a retry tap shows the centered progress bar.
     */
    public boolean firstLoad = true;
    public ArrayList<BECustomBgTitle> bgTitles;
    public ProgressBar centerProgressBar;
    public RelativeLayout refreshLayout;
    public RelativeLayout loadMoreLayout;
    public ProgressBar loadMoreProgressBar;
    /**
     * Created on the first fetch and reused for later ones; stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Picks the banner source from the SparkleBanner preference: admob or adx loads that network,
     * ad-adx switches between them on each call, and any other value, including the none default,
     * hides and empties the container.
     */
    private void loadBannerAds(RelativeLayout relativeLayout) {

        if (prefs.getString("SparkleBanner", "none").equals("admob")) {
            adManager.loadAdmobBanner(getApplicationContext(), relativeLayout, AdSize.SMART_BANNER, false);
        } else if (prefs.getString("SparkleBanner", "none").equals("adx")) {
            adManager.loadAdxBanner(getApplicationContext(), relativeLayout, AdSize.SMART_BANNER, false);
        } else if (
                prefs.getString("SparkleBanner", "none")
                        .equals("ad-adx")
        ) {
            // The SparkleBannerAds flag records which network to use next; it starts true, so the
            // first alternating call uses AdMob and flips the flag, and the next uses AdX and
            // flips it back.
            if (prefs.getBoolean("SparkleBannerAds", true)) {
                prefsEditor.putBoolean("SparkleBannerAds", false);
                adManager.loadAdmobBanner(getApplicationContext(), relativeLayout, AdSize.SMART_BANNER, false);
            } else {
                prefsEditor.putBoolean("SparkleBannerAds", true);
                adManager.loadAdxBanner(getApplicationContext(), relativeLayout, AdSize.SMART_BANNER, false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            relativeLayout.setBackgroundColor(0);
            relativeLayout.removeAllViews();
            relativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // While a download is running the activity stays open and only shows a toast.
        if (!downloadInProgress) {
            if (fromKeyboard) {
                Intent intent = new Intent(BESparkleListActivity.this, KeyboardMainActivity.class);
                // CLEAR_TOP brings an existing keyboard main screen to the front and closes the
                // activities above it instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The queue exists only after a fetch, hence the null check; stopping it halts its
        // dispatchers once the activity is gone.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.be_activity_sparkle_list);
        // Locks the screen to portrait except on API level 26, where the orientation is left
        // unspecified.
        setRequestedOrientation(
                Build.VERSION.SDK_INT == 26 ?
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED :
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        );
        // Any exception while reading the extra leaves fromKeyboard false.
        try {
            fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception ignored) {
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        downloadInProgress = false;
        prefsEditor = prefs.edit();
        adManager = new AdManager(this.getApplicationContext());
        exhausted = false;
        recyclerView = findViewById(R.id.rv_sparkles);
        centerProgressBar = findViewById(R.id.center_progressbar);
        noInternetLayout = findViewById(R.id.NoInternetlayout);
        refreshLayout = findViewById(R.id.refresh_layout_click);
        loadMoreLayout = findViewById(R.id.load_more_layout);
        loadMoreProgressBar = findViewById(R.id.load_more_progress);
        loadedCount = 0;
        // Retry tap: with a network it resets the paging counter and the full list, then fetches
        // unless the centered progress bar shows that a fetch is already running; it leaves
        // visibleSparkles as it is.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override

            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(BESparkleListActivity.this)) {
                    firstLoad = true;
                    loadedCount = 0;
                    sparkles = new ArrayList<>();
                    if (centerProgressBar.getVisibility() != View.VISIBLE) {
                        fetchSparkles();
                    }
                }
            }
        });
        // The adapter and both lists must exist before the first fetch, since parsing and loadMore
        // write into them.
        setupRecyclerView();
        // Initial load: fetch when online, otherwise show the no-internet layout with its retry
        // control.
        if (
                !exhausted &&
                        !isLoading
        ) {
            if (AppUtils.isNetworkAvailable(BESparkleListActivity.this)) {
                fetchSparkles();
            } else {
                showNoInternet();
            }
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs the check in a later message on the UI thread rather than inside the scroll
                // callback itself.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The names do not match the values: firstVisibleItem holds the adapter
                        // item count, lastVisibleItem the last fully visible position and
                        // visibleItemCount the first fully visible position.
                        int firstVisibleItem = layoutManager.getItemCount();
                        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                        int visibleItemCount = layoutManager.findFirstCompletelyVisibleItemPosition();

                        // Passes when the final item is fully on screen and at least one item is
                        // fully visible; with 20 items, a last fully visible position of 19 passes
                        // since 19 <= 19, while 18 does not.
                        if (
                                firstVisibleItem - 1 <= lastVisibleItem &&
                                        visibleItemCount >= 0
                        ) {
                            if (
                                    !isLoading &&
                                            !exhausted
                            ) {
                                loadMore();
                            }
                        }
                    }
                });
            }
        });
        findViewById(R.id.iv_back_sparkle).setOnClickListener((view) -> onBackPressed());
        RelativeLayout relativeLayout = findViewById(R.id.ad_container);
        loadBannerAds(relativeLayout);
    }

    @SuppressLint("WrongConstant")
    public String fetchSparkles() {
        String response = "";
        recyclerView.setVisibility(View.VISIBLE);
        hideNoInternet();
        if (
                firstLoad ||
                        noInternetLayout.getVisibility() == View.VISIBLE
        ) {
            centerProgressBar.setVisibility(View.VISIBLE);
            // Clearing firstLoad keeps later fetches from showing the centered bar again.
            firstLoad = false;
        }
        isLoading = true;
        String baseUrl = prefs.getString(KeyboardBackground.baseUrlKey, "");
        String url = baseUrl + KeyboardBackground.jsonFolder + KeyboardBackground.sparklesFileName;
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The base URL is passed along so the relative preview and file paths in
                        // the JSON become full URLs.
                        new SparkleListLoadTask(response, baseUrl).execute();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        centerProgressBar.setVisibility(View.GONE);
                        // A failed request marks the list exhausted, so scrolling makes no further
                        // page attempts; the no-internet layout appears only if nothing was
                        // loaded.
                        exhausted = true;
                        isLoading = false;
                        if (sparkles.size() <= 0) {
                            showNoInternet();
                        }
                    }
                }
        );
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
        return response;
    }

    @SuppressLint("WrongConstant")
    public void hideNoInternet() {
        try {
            noInternetLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Resets both lists, binds the adapter to the new visibleSparkles and lays items out in a
     * vertical, non-reversed grid of five columns, with each item taking one column.
     */
    public void setupRecyclerView() {
        sparkles = new ArrayList<>();
        visibleSparkles = new ArrayList<>();
        adapter = new SoundThemeAdapter(BESparkleListActivity.this,
                visibleSparkles);
        recyclerView.setItemViewCacheSize(
                10
        );
        layoutManager = new GridLayoutManager(
                BESparkleListActivity.this,
                5 - 0,
                1,
                false
        );
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Scrolls to the top once the posted runnable runs after the layout manager and adapter
        // are set.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    // Moves the next page of up to 10 sparkles into the visible list.
    public void loadMore() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgressBar.setVisibility(View.VISIBLE);
            // insertStart remembers where the new rows begin, so only the appended range is
            // notified.
            int insertStart = visibleSparkles.size();
            // Fewer than ten items are copied in one call from index 0 of sparkles, without using
            // loadedCount; with totalCount 7 the call copies indexes 0 to 6 and sets exhausted.
            if (totalCount < 10) {
                for (int i = 0; i < totalCount; i++) {
                    visibleSparkles.add(sparkles.get(i));
                }
                exhausted = true;
            } else {
                // With totalCount 23, successive calls copy indexes 0 to 9, then 10 to 19, then 20
                // to 22 with loadedCount set to 23 and exhausted set.
                if (loadedCount + 10 <= totalCount) {
                    for (
                            int i = loadedCount;
                            i < loadedCount + 10;
                            i++
                    ) {
                        visibleSparkles.add(sparkles.get(i));
                    }
                    loadedCount += 10;
                } else {
                    for (int i = loadedCount; i < totalCount; i++) {
                        visibleSparkles.add(sparkles.get(i));
                    }
                    loadedCount = totalCount;
                    exhausted = true;
                }
            }
            adapter.notifyItemRangeInserted(insertStart, visibleSparkles.size() - insertStart);

            // New rows are notified at once. The load-more indicator is hidden after a fixed
            // 1000 ms delay, not when the items finish binding, and the last row is refreshed.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // If nothing is visible, the load-more indicator is left showing.
                    if (visibleSparkles.size() != 0) {
                        // The no-argument Handler posts to the looper of the calling thread;
                        // runOnUiThread keeps the view changes on the UI thread either way.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(visibleSparkles.size() - 1);
                                loadMoreLayout.setVisibility(View.GONE);
                                loadMoreProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000);
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Parses the downloaded JSON off the UI thread into sparkles, then pages in the first slice on
     * the UI thread.
     */
    public class SparkleListLoadTask extends AsyncTask<String, Integer, String> {
        public String sparkleJson;
        public String baseUrl;

        public SparkleListLoadTask(String sparkleJson, String baseUrl) {
            this.sparkleJson = sparkleJson;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override

        public void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... args) {
            try {
                // The placeholder is added first, so sparkles is never empty after this step and
                // the counts include it; 12 JSON entries give 13 items.
                sparkles.add(new BESoundThemeModel("", "", ""));
                if (sparkleJson != null) {
                    JSONObject jsonObject = new JSONObject(sparkleJson);
                    // Expects an object with a sparkle_list array whose entries hold sparkle_name,
                    // sparkle_preview and sparkle_file; a missing key throws JSONException and
                    // stops parsing at that entry.
                    JSONArray jsonArray = jsonObject.getJSONArray("sparkle_list");
                    // This count is replaced in onPostExecute by the size of sparkles.
                    totalCount = jsonArray.length();
                    // An array of zero or one entry is not parsed; only the placeholder stays and
                    // the list is marked exhausted.
                    if (jsonArray.length() <= 1) {
                        exhausted = true;
                    } else {
                        exhausted = false;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String sparkleName = object.getString("sparkle_name");
                            String sparklePreview = baseUrl + object.getString("sparkle_preview");
                            String sparkleFile = baseUrl + object.getString("sparkle_file");
                            sparkles.add(new BESoundThemeModel(
                                    sparkleName,
                                    sparklePreview,
                                    sparkleFile
                            ));
                        }
                    }
                } else {
                    exhausted = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sparkles.size() <= 0) {
                                showNoInternet();
                            }

                        }
                    });
                }
            } catch (JSONException e) {
                // On malformed JSON the entries parsed so far remain; onPostExecute still runs and
                // pages them in.
                isLoading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sparkles.size() <= 0) {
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

            // Runs on the UI thread after parsing: clears loading, hides the centered bar and
            // pages in the first slice, using the final size of sparkles as totalCount.
            isLoading = false;
            centerProgressBar.setVisibility(View.GONE);
            if (sparkles.size() == 0) {
                totalCount = 0;
                showNoInternet();
            } else {
                totalCount = sparkles.size();
                loadMore();
            }
        }
    }
}
