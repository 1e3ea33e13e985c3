/*
 * Shows a five-column grid of downloadable animations, listed in a JSON file fetched from a base
 * URL stored in preferences. onCreate builds the views and the grid, then loadAnimations makes a
 * Volley request. FetchAnimationsTask parses the response off the main thread into allItems.
 * loadMoreItems then copies pages of ten into visibleItems, the list behind the adapter. Scrolling
 * to the last row asks for the next page, and the isLoading and reachedEnd flags block repeat
 * requests. The static isDownloading flag turns back navigation into a toast while it is set.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.animation;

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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BESoundThemeModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BEAnimationListActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public AnimationListAdapter animationAdapter;
    public GridLayoutManager layoutManager;
    public ProgressBar centerProgressBar, loadMoreProgressBar;
    public RelativeLayout noInternetLayout, refreshLayout, loadMoreLayout;
    /**
     * totalCount is the size of allItems after parsing, placeholder included. loadedCount is how
     * many of those entries have already been copied into visibleItems.
     */
    public int totalCount = 0, loadedCount = 0;
    /**
     * isLoading is set in loadAnimations and cleared by the error callback, by a JSON failure, or
     * in onPostExecute. reachedEnd stops scroll paging. firstLoad makes only the first fetch show
     * the centre progress bar.
     */
    public boolean reachedEnd = false, isLoading = false, firstLoad = true;
    /**
     * Static, so the value is shared by every instance of this activity. onCreate resets it to
     * false.
     */
    public static boolean isDownloading = false;
    /**
     * The adapter is given this visibleItems object in setupRecyclerView, and loadMoreItems
     * appends to that same object.
     */
    public ArrayList<BESoundThemeModel> allItems = new ArrayList<>(), visibleItems = new ArrayList<>();
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public AdManager adManager;
    public boolean fromKeyboard = false;
    private RequestQueue requestQueue;

    @Override
    public void onBackPressed() {


        if (!isDownloading) {
            // If the activity was opened with the isFromKb extra, the keyboard main activity is
            // started with CLEAR_TOP before finishing.
            if (fromKeyboard) {
                Intent intent = new Intent(BEAnimationListActivity.this, KeyboardMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        } else {
            Toast.makeText(BEAnimationListActivity.this.getApplicationContext(), "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so no queued request is processed after the
        // activity is destroyed.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.be_activity_animation_list);
        // The orientation is left unspecified on API 26 only; every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A missing extra reads as false.
        try{
            fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        }catch (Exception ignored){
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        isDownloading = false;
        preferencesEditor = preferences.edit();
        adManager = new AdManager(getApplicationContext());

        reachedEnd = false;

        recyclerView = findViewById(R.id.rv_anims);
        centerProgressBar = findViewById(R.id.center_progressbar);
        noInternetLayout = findViewById(R.id.NoInternetlayout);
        refreshLayout = findViewById(R.id.refresh_layout_click);
        loadMoreLayout = findViewById(R.id.load_more_layout);
        loadMoreProgressBar = findViewById(R.id.load_more_progress);

        loadedCount = 0;

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // A retry happens only when the network is available. It resets paging and
                // replaces allItems. The request is skipped while the centre bar is visible,
                // because a first load is still running.
                if (AppUtils.isNetworkAvailable(BEAnimationListActivity.this)) {
                    firstLoad = true;
                    loadedCount = 0;
                    allItems = new ArrayList<>();
                    if (centerProgressBar.getVisibility() != View.VISIBLE)
                        loadAnimations();
                }
            }
        });
        // This must run before loadAnimations, because the fetch task and loadMoreItems use the
        // adapter, the layout manager and visibleItems that it creates.
        setupRecyclerView();

        if (!reachedEnd && !isLoading) {
            if (AppUtils.isNetworkAvailable(BEAnimationListActivity.this)) {
                loadAnimations();
            } else {
                showNoInternetLayout();
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The check is posted so that it runs after the pending layout pass and sees the
                // updated positions.
                recyclerView.post(new Runnable() {

                    @Override
                    public void run() {
                        int visibleItemCount = layoutManager.getItemCount();
                        int lastPos = layoutManager.findLastVisibleItemPosition();
                        int firstPos = layoutManager.findFirstVisibleItemPosition();
                        // getItemCount is the adapter's total item count. With 20 items, a last
                        // visible position of 19 passes 19 <= 19 and asks for the next page.
                        // firstPos >= 0 rules out -1, which the layout manager returns when
                        // nothing is laid out.
                        if (visibleItemCount - 1 <= lastPos && firstPos >= 0) {
                            if (!isLoading && !reachedEnd)
                                loadMoreItems();
                        }
                    }
                });
            }
        });

        findViewById(R.id.iv_back_anim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });
        RelativeLayout bannerContainer = this.findViewById(R.id.ad_container);
        showBanner(bannerContainer);
    }

    @SuppressLint("WrongConstant")
    public String loadAnimations() {
        recyclerView.setVisibility(View.VISIBLE);
        hideNoInternetLayout();
        // The centre bar shows only on the first load or when coming back from the no-internet
        // screen. Later pages rely on the load-more bar instead.
        if (firstLoad || noInternetLayout.getVisibility() == View.VISIBLE) {
            centerProgressBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        isLoading = true;
        final String baseUrl = preferences.getString(KeyboardBackground.baseUrlKey, "");
        // The request URL is the stored base URL, then the JSON folder, then the animations file
        // name.
        String url = baseUrl + KeyboardBackground.jsonFolder + KeyboardBackground.animationsFileName;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing is handed to an AsyncTask, so the JSON work runs off the main thread.
                // baseUrl is passed along so each preview and file path can be prefixed with it.
                new FetchAnimationsTask(response, baseUrl).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                centerProgressBar.setVisibility(View.GONE);
                // After a failed request reachedEnd blocks scroll paging, so loading restarts only
                // through the retry layout. The no-internet screen appears only when nothing has
                // loaded yet.
                reachedEnd = true;
                isLoading = false;
                if (allItems.size() <= 0)
                    showNoInternetLayout();
            }
        });
        // One request queue is built on first use and reused.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(BEAnimationListActivity.this);
        requestQueue.add(request);
        return "";
    }


    @SuppressLint("WrongConstant")
    public void hideNoInternetLayout() {
        try {
            noInternetLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {

        }
    }


    /**
     * Both lists are replaced before the adapter is built on visibleItems. The span lookup gives
     * every cell one of the five columns.
     */
    public void setupRecyclerView() {
        allItems = new ArrayList<>();
        visibleItems = new ArrayList<>();
        animationAdapter = new AnimationListAdapter(this, visibleItems);
        recyclerView.setItemViewCacheSize(10);
        layoutManager = new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(animationAdapter);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });
    }


    public class FetchAnimationsTask extends AsyncTask<String, Integer, String> {
        public String json = "", baseUrl = "";

        public FetchAnimationsTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... strings) {
            try {
                // An empty placeholder model is appended before any parsing, so it is added on
                // every run even when parsing fails. On a first load it becomes grid position 0.
                allItems.add(new BESoundThemeModel("", "", ""));
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.getJSONArray("anim_list");
                    totalCount = jsonArray.length();
                    // With zero or one entries in anim_list, reachedEnd is set and no entry is
                    // added. Only lists of two or more entries are copied into allItems.
                    if (jsonArray.length() <= 1) {
                        reachedEnd = true;
                    } else {
                        reachedEnd = false;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            String name = itemObject.getString("anim_name");
                            // The preview and file fields are relative paths, each joined to
                            // baseUrl.
                            String preview = baseUrl + itemObject.getString("anim_preview");
                            String downloadFile = baseUrl + itemObject.getString("anim_file");
                            allItems.add(new BESoundThemeModel(name, preview, downloadFile));
                        }
                    }
                } else {
                    reachedEnd = true;
                    // View changes are posted to the main thread, because doInBackground runs on a
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void run() {
                            if (allItems.size() <= 0) {
                                showNoInternetLayout();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                // On malformed JSON only isLoading is cleared here. Any entries parsed before the
                // failing one stay in allItems.
                isLoading = false;
                runOnUiThread(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        if (allItems.size() <= 0) {
                            showNoInternetLayout();
                        }
                    }
                });
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String s) {
            // Runs on the main thread. totalCount becomes the size of allItems, which counts the
            // placeholder. For example, 23 parsed entries give a totalCount of 24, and the first
            // page is then shown.
            isLoading = false;
            centerProgressBar.setVisibility(View.GONE);
            if (allItems.size() == 0) {
                totalCount = 0;
                showNoInternetLayout();
            } else {
                totalCount = allItems.size();
                loadMoreItems();
            }
        }
    }

    /**
     * Copies the next slice of allItems into visibleItems, starting at loadedCount. With
     * totalCount 24, three calls copy 0–9, then 10–19, then 20–23, and the third sets reachedEnd.
     * With totalCount under 10, everything from index 0 is copied in one call and loadedCount does
     * not change.
     */
    public void loadMoreItems() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgressBar.setVisibility(View.VISIBLE);
            // insertStart is taken before any append, so the notification covers only the newly
            // added range.
            int insertStart = visibleItems.size();
            if (totalCount >= 10) {
                if (loadedCount + 10 <= totalCount) {
                    for (int i = loadedCount; i < loadedCount + 10; i++)
                        visibleItems.add(allItems.get(i));
                    loadedCount = loadedCount + 10;
                } else {
                    for (int i = loadedCount; i < totalCount; i++)
                        visibleItems.add(allItems.get(i));
                    loadedCount = totalCount;
                    reachedEnd = true;
                }
            } else {
                for (int i = 0; i < totalCount; i++)
                    visibleItems.add(allItems.get(i));
                reachedEnd = true;
            }

            animationAdapter.notifyItemRangeInserted(insertStart, visibleItems.size() - insertStart);

            // New rows are notified at once. The load-more bar stays up for 1000 ms, then the
            // last visible position is refreshed.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // The load-more bars are hidden only when visibleItems is non-empty.
                    // runOnUiThread makes sure the adapter call and the view changes happen on the
                    // main thread.
                    if (visibleItems.size() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animationAdapter.notifyItemChanged(visibleItems.size() - 1);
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
    public void showNoInternetLayout() {
        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception ignored) {

        }
    }

    /**
     * The "AnimationBanner" preference picks the ad call. With "ad-adx", the two calls alternate
     * on each visit through the "AnimationBannerAds" flag, which defaults to true so the admob call runs first.
     * Any other value, including the default "none", hides the container.
     */
    private void showBanner(RelativeLayout layoutBanner) {
        if (preferences.getString("AnimationBanner", "none").equals("admob")) {
            adManager.loadAdmobNativeFull(getApplicationContext(), BEAnimationListActivity.this, layoutBanner, true);
        } else if (preferences.getString("AnimationBanner", "none").equals("adx")) {
            adManager.loadAdxNativeFull(getApplicationContext(), BEAnimationListActivity.this, layoutBanner, true);
        } else if (preferences.getString("AnimationBanner", "none").equals("ad-adx")) {
            if (preferences.getBoolean("AnimationBannerAds", true)) {
                preferencesEditor.putBoolean("AnimationBannerAds", false);
                adManager.loadAdmobNativeFull(getApplicationContext(), BEAnimationListActivity.this, layoutBanner, true);
            } else {
                preferencesEditor.putBoolean("AnimationBannerAds", true);
                adManager.loadAdxNativeFull(getApplicationContext(), BEAnimationListActivity.this, layoutBanner, true);
            }
            preferencesEditor.commit();
            preferencesEditor.apply();
        } else {
            layoutBanner.setBackgroundColor(Color.TRANSPARENT);
            layoutBanner.removeAllViews();
            layoutBanner.setVisibility(View.GONE);
        }
    }


}
