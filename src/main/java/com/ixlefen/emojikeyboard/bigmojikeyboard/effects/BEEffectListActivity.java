/*
 * Shows a paged grid of downloadable tap effects, with a banner ad below it. onCreate finds the
 * views, builds a five-column grid and calls loadEffects, which fetches the effect list JSON with
 * Volley from a base URL kept in preferences. EffectListLoader parses the response off the UI
 * thread into allItems, then its onPostExecute calls loadNextPage, which copies the next ten items
 * into displayedItems, the list the adapter shows. Scrolling to the end calls loadNextPage again
 * until allLoaded is set. The flags loading, allLoaded and firstLoad and the counters totalCount
 * and loadedCount are shared by these steps and decide whether a fetch or a page may start.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.effects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEEffectThemeModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BEEffectListActivity extends Activity {

    /**
     * Static, so its value is shared by every instance; onCreate resets it to false, and
     * onBackPressed will not leave while it is true.
     */
    public static boolean downloadInProgress = false;
    public RecyclerView effectsRecyclerView;
    public RelativeLayout refreshLayout, loadMoreLayout, noInternetLayout;
    /**
     * Read from the isFromKb intent extra; when true, going back opens KeyboardMainActivity before
     * finishing.
     */
    public boolean fromKeyboard = false;
    public GridLayoutManager layoutManager;
    public EffectListAdapter adapter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Once a list is parsed, totalCount is the size of allItems with the placeholder counted.
     * loadedCount is how many items of allItems have been copied to displayedItems, so it is also
     * the index where the next page starts.
     */
    public int totalCount = 0, loadedCount = 0;
    /**
     * allItems holds every parsed entry, while displayedItems is the list handed to the adapter
     * and grows one page at a time from allItems.
     */
    public ArrayList<BEEffectThemeModel> allItems = new ArrayList<BEEffectThemeModel>();
    public ArrayList<BEEffectThemeModel> displayedItems = new ArrayList<BEEffectThemeModel>();
    public ImageView backButton;
    /**
     * loading is true from the start of a fetch until onPostExecute, allLoaded stops further
     * paging, and firstLoad makes the next fetch show the centre spinner.
     */
    public boolean allLoaded = false, loading = false, firstLoad = true;
    public ProgressBar centerProgressBar, loadMoreProgressBar;
    public AdManager adManager;

    /**
     * Picks a banner source from the EffectBanner preference, which defaults to none; any value
     * other than the three handled here hides the ad container and clears its views.
     */
    private void loadBanner(RelativeLayout adLayout) {
        if (prefs.getString("EffectBanner", "none").equals("admob")) {
            adManager.loadAdmobBanner(getApplicationContext(), adLayout, AdSize.SMART_BANNER, false);
        } else if (prefs.getString("EffectBanner", "none").equals("adx")) {
            adManager.loadAdxBanner(getApplicationContext(), adLayout, AdSize.SMART_BANNER, false);
        } else if (prefs.getString("EffectBanner", "none").equals("ad-adx")) {
            // alternate between the two banner sources on each visit
            if (prefs.getBoolean("EffectBannerAds", true)) {
                prefsEditor.putBoolean("EffectBannerAds", false);
                adManager.loadAdmobBanner(getApplicationContext(), adLayout, AdSize.SMART_BANNER, false);
            } else {
                prefsEditor.putBoolean("EffectBannerAds", true);
                adManager.loadAdxBanner(getApplicationContext(), adLayout, AdSize.SMART_BANNER, false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            adLayout.setBackgroundColor(Color.TRANSPARENT);
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API level 26 leaves the orientation unspecified; every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.be_activity_effect);
        downloadInProgress = false;
        // If reading the extra throws, fromKeyboard stays false.
        try {
            fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception e) {
        }
        // prefs and prefsEditor must be set before loadEffects and loadBanner run below, since
        // both read them.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        adManager = new AdManager(getApplicationContext());
        allLoaded = false;
        effectsRecyclerView = (RecyclerView) findViewById(R.id.gv_effects);
        centerProgressBar = (ProgressBar) findViewById(R.id.center_progressbar);
        noInternetLayout = (RelativeLayout) findViewById(R.id.NoInternetlayout);
        refreshLayout = (RelativeLayout) findViewById(R.id.refresh_layout_click);
        loadMoreLayout = (RelativeLayout) findViewById(R.id.load_more_layout);
        loadMoreProgressBar = (ProgressBar) findViewById(R.id.load_more_progress);

        backButton = (ImageView) findViewById(R.id.iv_back_effect);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Refresh acts only while the network is available. It resets firstLoad, loadedCount and
        // allItems, then starts a new fetch unless the centre spinner is already showing.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    firstLoad = true;
                    loadedCount = 0;
                    allItems = new ArrayList<BEEffectThemeModel>();
                    if (centerProgressBar.getVisibility() != View.VISIBLE) {
                        loadEffects();
                    }
                }
            }
        });
        // setupRecycler creates the two lists and the adapter, which loadEffects and loadNextPage
        // then fill.
        setupRecycler();
        // On a new activity both flags are false, so this fetches when online and otherwise shows
        // the no-internet layout.
        if (!allLoaded && !loading) {
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                loadEffects();
            } else {
                showNoInternet();
            }
        }
        effectsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Posted so the positions are read after the current layout pass.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int visibleItemCount = layoutManager.getItemCount();
                        // Despite the names, pastVisibleItems holds the last completely visible
                        // position and lastVisibleItemPosition holds the first.
                        int pastVisibleItems = layoutManager.findLastCompletelyVisibleItemPosition();
                        int lastVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        // A page loads once the last row is fully visible: with 20 items and
                        // position 19 fully visible, 19 <= 19 passes. A first position of -1,
                        // meaning no row is fully visible, blocks it.
                        if ((visibleItemCount - 1) <= pastVisibleItems && lastVisibleItemPosition >= 0) {
                            if (!loading && !allLoaded) {
                                loadNextPage();
                            }
                        }
                    }
                });
            }
        });
        loadBanner((RelativeLayout) findViewById(R.id.ad_container));
    }

    @Override
    public void onBackPressed() {
        // While downloadInProgress is true, back only shows a toast and the activity stays open.
        if (!downloadInProgress) {

            if (fromKeyboard) {
                Intent intent = new Intent(this, KeyboardMainActivity.class);
                // CLEAR_TOP reuses an existing KeyboardMainActivity and closes the activities
                // above it instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a fetch of the effect list and always returns an empty string. The spinner is shown
     * only on a first load or when the no-internet layout was visible.
     */
    public String loadEffects() {
        effectsRecyclerView.setVisibility(View.VISIBLE);
        showEffectList();
        if (firstLoad || noInternetLayout.getVisibility() == View.VISIBLE) {
            centerProgressBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        loading = true;
        // The base URL defaults to an empty string. It is also passed to the loader so that each
        // preview path and zip path in the JSON is prefixed with it.
        final String baseUrl = prefs.getString(KeyboardBackground.baseUrlKey, "");
        String add_emoji_file = baseUrl + KeyboardBackground.jsonFolder + KeyboardBackground.effectsFileName;
        StringRequest jsonObjectRequest = new StringRequest(add_emoji_file, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing runs on the AsyncTask's background thread, and the UI is updated in its
                // onPostExecute.
                new EffectListLoader(response, baseUrl).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request sets allLoaded so scrolling stops asking for pages. The
                // no-internet layout appears only if nothing had been parsed yet.
                centerProgressBar.setVisibility(View.GONE);
                allLoaded = true;
                if (allItems.size() <= 0) {
                    showNoInternet();
                }
            }
        });
        // A new Volley request queue is created for each fetch.
        Volley.newRequestQueue(getApplicationContext()).add(jsonObjectRequest);
        return "";
    }

    /**
     * Hides the no-internet layout and shows the grid; showNoInternet does the reverse.
     */
    @SuppressLint("WrongConstant")
    public void showEffectList() {
        try {
            noInternetLayout.setVisibility(View.GONE);
            effectsRecyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Replaces both lists and gives displayedItems to a new adapter, so later additions to
     * displayedItems appear only after the adapter is notified, as loadNextPage does.
     */
    public void setupRecycler() {
        allItems = new ArrayList<BEEffectThemeModel>();
        displayedItems = new ArrayList<BEEffectThemeModel>();
        adapter = new EffectListAdapter(this, displayedItems);
        effectsRecyclerView.setItemViewCacheSize(10);
        // Five columns with every position spanning one, so items fill rows of five.
        layoutManager = new GridLayoutManager(getApplicationContext(), 5, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        effectsRecyclerView.setLayoutManager(layoutManager);
        effectsRecyclerView.setAdapter(adapter);
        effectsRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                effectsRecyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * Copies up to ten items from allItems into displayedItems, starting at loadedCount. With
     * totalCount 25, successive calls add items 0-9, then 10-19, then 20-24; the last call sets
     * loadedCount to 25 and allLoaded to true.
     */
    public void loadNextPage() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgressBar.setVisibility(View.VISIBLE);
            // start is the adapter position of the first row this call adds.
            final int start = displayedItems.size();
            // items are shown in pages of 10
            if (totalCount >= 10) {
                if ((loadedCount + 10) <= totalCount) {
                    int count = 0;
                    for (int i = loadedCount; i < (loadedCount + 10); i++) {
                        displayedItems.add(allItems.get(i));
                        count++;
                    }
                    loadedCount = loadedCount + count;
                } else {
                    for (int i = loadedCount; i < (totalCount); i++) {
                        displayedItems.add(allItems.get(i));
                    }
                    loadedCount = totalCount;
                    allLoaded = true;
                }
            } else {
                // With fewer than ten items, the whole list is copied in one page from index 0 and
                // loadedCount is left unchanged.
                for (int i = 0; i < totalCount; i++) {
                    displayedItems.add(allItems.get(i));
                }
                allLoaded = true;
            }
            // The adapter is notified 1000 ms later on the UI thread of this call's rows only, so a
            // second page added meanwhile is not counted twice. This is skipped for an empty list.
            // Exceptions in this method are swallowed.
            final int added = displayedItems.size() - start;
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    if (displayedItems.size() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemRangeInserted(start, added);
                                loadMoreLayout.setVisibility(View.GONE);
                                loadMoreProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000);
        } catch (Exception e) {
        }
    }

    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            effectsRecyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Parses the fetched JSON into allItems in the background, then shows the first page. It
     * shares allItems, totalCount and allLoaded with the activity and does not clear allItems
     * itself; the refresh click replaces allItems before fetching again.
     */
    public class EffectListLoader extends AsyncTask<String, Integer, String> {

        public String responseJson, urlPrefix;

        public EffectListLoader(String responseJson, String prefix) {
            this.responseJson = responseJson;
            this.urlPrefix = prefix;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // mkdir creates only the last folder of the path.
            File effectsFolder = new File(KeyboardStorage.getEffectPath());
            if (!effectsFolder.exists()) {
                effectsFolder.mkdir();
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... strings) {
            try {
                // the first grid cell is an empty placeholder entry
                allItems.add(new BEEffectThemeModel("", "", "", ""));
                if (responseJson != null) {
                    // Each entry of effect_list needs eff_id, eff_name, eff_preview and
                    // eff_zippath. A missing key throws JSONException, which stops parsing but
                    // keeps the entries read so far.
                    JSONArray jsonArray = new JSONObject(responseJson).getJSONArray("effect_list");
                    totalCount = jsonArray.length();
                    // A list of zero or one entries counts as fully loaded and none of its entries
                    // are added, so allItems keeps only the placeholder.
                    if (jsonArray.length() <= 1) {
                        allLoaded = true;
                    } else {
                        allLoaded = false;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String eff_id = jsonObject.getString("eff_id");
                            String eff_name = jsonObject.getString("eff_name");
                            String eff_pre_img = urlPrefix + jsonObject.getString("eff_preview");
                            String eff_zippath = urlPrefix + jsonObject.getString("eff_zippath");
                            allItems.add(new BEEffectThemeModel(eff_id, eff_name, eff_pre_img, eff_zippath));
                        }
                    }
                } else {
                    allLoaded = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A size of 1 means only the placeholder was added, so there is
                            // nothing real to show.
                            if (allItems.size() <= 1) {
                                showNoInternet();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                // On bad JSON, the no-internet layout is shown only if allItems holds no more than
                // the placeholder.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (allItems.size() <= 1) {
                            showNoInternet();
                        }
                    }
                });
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String json) {
            loading = false;
            centerProgressBar.setVisibility(View.GONE);
            if (allItems.size() == 0) {
                totalCount = 0;
                showNoInternet();
            } else {
                // totalCount is overwritten with allItems.size(), which counts the placeholder;
                // for example, 24 JSON entries give 25.
                totalCount = allItems.size();
                loadNextPage();
            }
        }
    }
}
