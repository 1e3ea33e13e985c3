/*
 * Shows a five-column grid of falling themes read from a remote JSON list, and reveals them ten at
 * a time. onCreate builds the views and the grid, then fetchFallingList downloads the list with
 * Volley and hands the text to FallingListLoader. That loader parses it on a background thread
 * into allItems, then calls loadMore, which copies the next slice into shownItems, the list the
 * adapter was built with. A scroll listener calls loadMore again once the last item is fully on
 * screen. The flags isLoading, allLoaded and isFirstLoad are shared by these paths to keep loads
 * from overlapping, and the static isDownloading blocks leaving the screen.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.falling;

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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BEFallingListActivity extends AppCompatActivity {
    public FallingThemeAdapter adapter;
    public RecyclerView recyclerView;
    public RelativeLayout noInternetLayout, refreshLayout,loadMoreLayout;
    /**
     * Static, so it outlives any one instance; onCreate resets it, and onBackPressed refuses to
     * close while it is true.
     */
    public static boolean isDownloading = false;
    public GridLayoutManager gridLayoutManager;
    public AdManager adManager;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public boolean fromKeyboard = false;
    public ArrayList<BECustomBgTitle> bgTitles;
    /**
     * Upper bound for loadMore's copying; after parsing it equals allItems.size(), which includes
     * the blank first entry.
     */
    public int itemCount = 0;
    /**
     * Index in allItems of the next item loadMore will copy into shownItems.
     */
    public int loadOffset = 0;
    public ProgressBar loadMoreProgress;
    public ProgressBar centerProgressBar;
    public boolean allLoaded = false;
    public boolean isLoading = false;
    public boolean isFirstLoad = true;
    /**
     * Full parsed list; shownItems holds only the prefix revealed so far and is the list the
     * adapter displays.
     */
    public ArrayList<BESoundThemeModel> allItems = new ArrayList<>();
    public ArrayList<BESoundThemeModel> shownItems = new ArrayList<>();

    /**
     * The "FallingBanner" preference picks the ad source: admob, adx, or "ad-adx" to switch
     * between them on each call. Any other value, including the default "none", empties and hides
     * the container.
     */
    private void loadBanner(RelativeLayout ad_container){
        if (prefs.getString("FallingBanner", "none").equals("admob")) {
            adManager.loadAdmobNativeFull(getApplicationContext(),this, ad_container, true);
        } else if (prefs.getString("FallingBanner", "none").equals("adx")) {
            adManager.loadAdxNativeFull(getApplicationContext(),this, ad_container, true);
        } else if (prefs.getString("FallingBanner", "none").equals("ad-adx")) {
            // alternate between the two ad sources on each visit
            if(prefs.getBoolean("FallingBannerAds", true)) {
                // The flipped value is what the next call reads, so the following visit uses the
                // other source.
                prefsEditor.putBoolean("FallingBannerAds", false);
                adManager.loadAdmobNativeFull(getApplicationContext(),this, ad_container, true);
            } else {
                prefsEditor.putBoolean("FallingBannerAds", true);
                adManager.loadAdxNativeFull(getApplicationContext(),this, ad_container, true);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            ad_container.setBackgroundColor(0);
            ad_container.removeAllViews();
            ad_container.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        if (!isDownloading) {
            // Set from the "isFromKb" extra; CLEAR_TOP brings back an existing
            // KeyboardMainActivity in the task and closes the activities above it.
            if (fromKeyboard) {
                Intent intent = new Intent(this, KeyboardMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.be_activity_falling_list);
        // Orientation is left unspecified only on API 26 (Android 8.0); every other version is
        // locked to portrait.
        setRequestedOrientation(Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        }catch (Exception e){}
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        adManager = new AdManager(getApplicationContext());
        // Reset here because the static value may still be set from an earlier instance.
        isDownloading = false;
        allLoaded = false;
        recyclerView = (RecyclerView) findViewById(R.id.rv_fallings);
        centerProgressBar = findViewById(R.id.center_progressbar);
        noInternetLayout = findViewById(R.id.NoInternetlayout);
        refreshLayout = (RelativeLayout) findViewById(R.id.refresh_layout_click);
        loadMoreLayout = findViewById(R.id.load_more_layout);
        loadMoreProgress = findViewById(R.id.load_more_progress);
        loadOffset = 0;
        // Retry only goes ahead with a network; it restarts paging from offset 0 and skips the
        // fetch while the center spinner shows a load already in progress.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(BEFallingListActivity.this)) {
                    isFirstLoad = true;
                    loadOffset = 0;
                    allItems = new ArrayList<>();
                    if(centerProgressBar.getVisibility()!=View.VISIBLE) {
                        fetchFallingList();
                    }
                }
            }
        });
        setupRecycler();
        // Both flags are false at this point, so a fresh screen either fetches or shows the
        // no-internet layout.
        if(!allLoaded && !isLoading) {
            if (AppUtils.isNetworkAvailable(BEFallingListActivity.this)) {
                fetchFallingList();
            } else {
                showNoInternet();
            }
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Posted so the layout manager's positions reflect the finished layout pass.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Despite its name this is the total item count, not a position.
                        int firstVisibleinListview = gridLayoutManager.getItemCount();
                        int lastVisibleinListview = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                        int visibleFirstFull = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                        // True when the final item is fully visible, e.g. count 10 and last fully
                        // visible 9 gives 9 <= 9. When nothing is fully visible the position is
                        // -1, so the test fails.
                        if (firstVisibleinListview - 1 <= lastVisibleinListview) {
                            if (visibleFirstFull >= 0 && !isLoading && !allLoaded) {
                                loadMore();
                            }
                        }
                    }
                });

            }
        });
        findViewById(R.id.iv_back_falling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadBanner(findViewById(R.id.ad_container));
    }


    /**
     * The URL is the stored base URL (empty if unset) plus the JSON folder and file name. A
     * success passes the body to FallingListLoader. Failure stops further paging and shows the
     * no-internet layout only if nothing was loaded. The return value is always empty.
     */
    @SuppressLint("WrongConstant")
    public String fetchFallingList() {
        recyclerView.setVisibility(View.VISIBLE);
        hideNoInternet();
        // The center spinner appears only on the first load or when recovering from the
        // no-internet state.
        if(isFirstLoad || noInternetLayout.getVisibility()==View.VISIBLE) {
            centerProgressBar.setVisibility(View.VISIBLE);
            isFirstLoad = false;
        }
        isLoading = true;
        final String baseUrl = prefs.getString(KeyboardBackground.keyBaseUrl, "");
        String url = baseUrl + KeyboardBackground.jsonFolder + KeyboardBackground.fallingsFileName;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                new FallingListLoader(response, baseUrl).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                centerProgressBar.setVisibility(View.GONE);
                allLoaded = true;
                isLoading = false;
                if(allItems.size()<=0){
                    showNoInternet();
                }
            }
        });
        // Each fetch creates its own request queue.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(stringRequest);
        return "";
    }


    /**
     * Reverses showNoInternet; any exception from the views is swallowed.
     */
    @SuppressLint("WrongConstant")
    public void hideNoInternet() {
        try{
            noInternetLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }catch (Exception e){}
    }
    /**
     * Creates fresh lists and binds the adapter to this shownItems instance, so items appear only
     * if later code adds them to the same list. Every cell spans one of the five columns.
     */
    public void setupRecycler() {
        allItems = new ArrayList<>();
        shownItems = new ArrayList<>();
        adapter = new FallingThemeAdapter(this, shownItems);
        recyclerView.setItemViewCacheSize(10);
        gridLayoutManager = new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });
    }
    /**
     * doInBackground fills allItems off the UI thread, and onPostExecute finishes on the UI thread
     * by hiding the spinner and paging in items.
     */
    public class FallingListLoader extends AsyncTask<String, Integer, String> {

        public String json;
        public String baseUrl;

        public FallingListLoader(String j, String base) {
            json = j;
            baseUrl = base;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @SuppressLint("WrongConstant")
        public String doInBackground(String... urls) {
            try {
                // A blank model always goes first, so position 0 holds it ahead of the parsed
                // themes and it counts toward itemCount.
                allItems.add(new BESoundThemeModel("", "", ""));
                if (json != null) {
                    JSONObject object = new JSONObject(json);
                    JSONArray array = object.getJSONArray("falling_list");
                    itemCount = array.length();
                    // Only lists with at least two entries are parsed. A list with one entry keeps
                    // none of it, leaving just the blank entry, and marks everything loaded.
                    if (array.length() > 1) {
                        allLoaded = false;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            String name = item.getString("falling_name");
                            // Preview and file fields are relative paths joined to the base URL.
                            String preview = baseUrl + item.getString("falling_preview");
                            String zipFile = baseUrl + item.getString("falling_file");
                            allItems.add(new BESoundThemeModel(name, preview, zipFile));
                        }
                    } else {
                        allLoaded = true;
                    }
                } else {
                    allLoaded = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(allItems.size()<=0){
                                showNoInternet();
                            }
                        }
                    });
                }

            } catch (JSONException e) {
                // The exception is caught here, so onPostExecute still runs and hides the spinner.
                isLoading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(allItems.size()<=0){
                            showNoInternet();
                        }
                    }
                });
            }
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(String result) {
            isLoading = false;
            centerProgressBar.setVisibility(View.GONE);
            if (allItems.size() == 0) {
                itemCount = 0;
                showNoInternet();
            } else {
                itemCount = allItems.size();
                loadMore();
            }
        }
    }
    /**
     * Copies the next ten items from allItems into shownItems. With itemCount 24, the first call
     * copies 0 to 9 and sets offset 10. The second copies 10 to 19. The third finds 30 > 24,
     * copies 20 to 23, sets offset 24 and marks allLoaded. Under ten items, everything is copied
     * from index 0 at once.
     */
    public void loadMore() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            if (itemCount >= 10) {
                if (loadOffset + 10 <= itemCount) {
                    for (int i = loadOffset; i < loadOffset + 10; i++) {
                        shownItems.add(allItems.get(i));
                    }
                    loadOffset = loadOffset + 10;
                } else {
                    for (int i = loadOffset; i < itemCount; i++) {
                        shownItems.add(allItems.get(i));
                    }
                    loadOffset = itemCount;
                    allLoaded = true;
                }
            } else {
                for (int i = 0; i < itemCount; i++) {
                    shownItems.add(allItems.get(i));
                }
                allLoaded = true;
            }
            // The adapter is refreshed and the footer spinner hidden one second later. If
            // shownItems is still empty, the footer stays visible.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    if(shownItems.size()!=0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                                loadMoreLayout.setVisibility(View.GONE);
                                loadMoreProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000);
        }catch (Exception e){}

    }
    /**
     * Swaps the grid for the no-internet layout; any exception from the views is swallowed.
     */
    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }catch (Exception e){}
    }
}
