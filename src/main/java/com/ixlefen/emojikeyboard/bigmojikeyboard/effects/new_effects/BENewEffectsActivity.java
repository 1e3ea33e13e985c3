/*
 * An activity that downloads a JSON list of effects from a base URL stored in preferences and
 * parses it on a background task into allEffects. It then pages that list into displayedEffects,
 * which the grid adapter shows ten at a time as the user scrolls to the end. onCreate wires the
 * views, starts the first fetch or shows the no-internet layout, and installs the scroll listener.
 * fetchEffectList sends a Volley request whose response is handed to EffectListTask, and its
 * onPostExecute sets totalCount and calls loadNextPage. The isLoading and isEndReached flags gate
 * both scroll-triggered paging and fetches, while the static isDownloading flag holds back
 * navigation.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.effects.new_effects;

import android.content.pm.ActivityInfo;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEEffectNewThemeModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BENewEffectsActivity extends AppCompatActivity
{

    public RecyclerView effectsRecyclerView;
    public ProgressBar centerProgressBar;

    public RelativeLayout noInternetLayout;
    public RelativeLayout refreshLayout;

    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public AdManager adHelper;

    public boolean isFromKeyboard = false;
    /**
     * Static, so it is shared by every instance of this activity. onCreate resets it to false, and
     * onBackPressed refuses to leave while it is true.
     */
    public static boolean isDownloading;

    /**
     * Set to allEffects.size() once parsing ends. Because of the leading placeholder entry, this
     * is one more than the number of JSON entries.
     */
    public int totalCount = 0;
    /**
     * Index in allEffects of the next entry to move into displayedEffects.
     */
    public int loadedCount = 0;
    public boolean isEndReached = false;
    public boolean isLoading = false;
    public boolean isFirstLoad = true;

    /**
     * Full parsed list. displayedEffects is the prefix of it that has been paged in, and it is the
     * same list object the adapter holds.
     */
    public ArrayList<BEEffectNewThemeModel> allEffects = new ArrayList<>();
    public ArrayList<BEEffectNewThemeModel> displayedEffects = new ArrayList<>();

    public GridLayoutManager gridLayoutManager;
    public NewEffectsAdapter effectsAdapter;

    public RelativeLayout loadMoreLayout;
    public ProgressBar loadMoreProgressBar;

    @SuppressLint("WrongConstant")
    private void setupBannerAd(RelativeLayout adContainer)
    {
        // The preference value picks the ad source. Any value other than the three handled here,
        // including the default "none", hides the container.
        if (preferences.getString("Effect1Banner", "none").equals("admob"))
        {
            adHelper.loadAdmobNativeFull(getApplicationContext(), this, adContainer, true);
        }
        else if (preferences.getString("Effect1Banner", "none").equals("adx"))
        {
            adHelper.loadAdxNativeFull(getApplicationContext(), this, adContainer, true);
        }
        else if (preferences.getString("Effect1Banner", "none").equals("ad-adx"))
        {
            // The "ad-adx" mode alternates providers on each call. The flag defaults to true, so
            // the first call uses AdMob and flips the flag for the next one.
            if (preferences.getBoolean("Effect1BannerAds", true))
            {
                preferencesEditor.putBoolean("Effect1BannerAds", false);
                adHelper.loadAdmobNativeFull(getApplicationContext(), this, adContainer, true);
            }
            else
            {
                preferencesEditor.putBoolean("Effect1BannerAds", true);
                adHelper.loadAdxNativeFull(getApplicationContext(), this, adContainer, true);
            }
            preferencesEditor.commit();
            preferencesEditor.apply();
        }
        else
        {
            adContainer.setBackgroundColor(0);
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed()
    {
        // While isDownloading is true, back is swallowed and only a toast is shown.
        if (!isDownloading)
        {
            // When opened from the keyboard (the "isFromKb" extra), the main activity is brought
            // back before this one finishes.
            if (this.isFromKeyboard)
            {
                Intent intent = new Intent(this, KeyboardMainActivity.class);
                // Returning to an existing main activity
                // drops the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            return;
        }
        Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception unused) {
        }
        setContentView(R.layout.be_activity_new_effects);
        // Resets the shared static flag, so a value left by an earlier instance does not block
        // back navigation.
        isDownloading = false;
        try {
            this.isFromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception unused2) {
        }
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.preferencesEditor = this.preferences.edit();
        this.adHelper = new AdManager(getApplicationContext());
        this.isEndReached = false;
        this.effectsRecyclerView = (RecyclerView) findViewById(R.id.gv_effects);
        this.centerProgressBar = (ProgressBar) findViewById(R.id.center_progressbar);
        this.noInternetLayout = (RelativeLayout) findViewById(R.id.NoInternetlayout);
        this.refreshLayout = (RelativeLayout) findViewById(R.id.refresh_layout_click);
        this.loadMoreLayout = (RelativeLayout) findViewById(R.id.load_more_layout);
        this.loadMoreProgressBar = (ProgressBar) findViewById(R.id.load_more_progress);

        findViewById(R.id.ivback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        this.loadedCount = 0;
        this.refreshLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view)
            {
                if (AppUtils.isNetworkAvailable(BENewEffectsActivity.this))
                {
                    // A retry starts from scratch by restoring the spinner, restarting paging at
                    // index 0 and replacing the parsed list. The fetch is skipped while the center
                    // spinner is already showing, which keeps a second request from overlapping
                    // one in flight.
                    isFirstLoad = true;
                    loadedCount = 0;
                    allEffects = new ArrayList<>();
                    if (centerProgressBar.getVisibility() != View.VISIBLE)
                    {
                        fetchEffectList();
                    }
                }
            }
        });
        setupRecyclerView();
        // Both flags still hold their initial false values here, so the network check alone
        // decides between fetching and showing the no-internet layout.
        if (!isEndReached && !isLoading) {
            if (AppUtils.isNetworkAvailable(this)) {
                fetchEffectList();
            } else {
                showNoInternet();
            }
        }

        effectsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy)
            {
                super.onScrolled(rv, dx, dy);
                // Posted so the positions are read after the current layout pass completes.
                rv.post(new Runnable() {
                    @Override
                    public void run() {
                        int n = gridLayoutManager.getItemCount();
                        int st = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                        int fst = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                        // Pages in more items when the last completely visible position reaches
                        // the last item, for example n = 10 with position 9 visible. fst >= 0
                        // requires at least one fully visible item, since -1 means none is.
                        if ((n - 1) <= st && fst >= 0 && !isLoading && !isEndReached) {
                            loadNextPage();
                        }
                    }
                });
            }
        });

        RelativeLayout adContainer = findViewById(R.id.ad_container);
        setupBannerAd(adContainer);

    }


    @SuppressLint("WrongConstant")
    public String fetchEffectList()
    {
        // Retrying from the no-internet screen first swaps the grid back in. The center spinner
        // appears on the first load and whenever the no-internet layout was up.
        effectsRecyclerView.setVisibility(View.VISIBLE);
        showRecyclerView();
        if (isFirstLoad) {
            centerProgressBar.setVisibility(View.VISIBLE);
            isFirstLoad = false;
        }
        if (noInternetLayout.getVisibility() == View.VISIBLE)
        {
            centerProgressBar.setVisibility(View.VISIBLE);
        }

        // isLoading stays true until the error listener, the JSON catch or onPostExecute clears
        // it, and the scroll listener will not page while it is set.
        isLoading = true;
        // With no stored base URL the request path begins with the folder name alone. The same
        // baseUrl is passed to the task to prefix each preview and JSON path.
        final String baseUrl = preferences.getString(KeyboardBackground.baseUrlKey, "");
        String effectsFile = baseUrl + KeyboardBackground.jsonFolder + KeyboardBackground.newEffectsFileName;
        StringRequest request = new StringRequest(effectsFile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing is moved off the main thread, and the task's onPostExecute completes the
                // load.
                new BENewEffectsActivity.EffectListTask(response, baseUrl).execute();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                centerProgressBar.setVisibility(View.GONE);
                // Marking the end stops scroll paging after a failure. The no-internet layout
                // appears only if nothing was parsed before.
                isEndReached = true;
                isLoading = false;
                if (allEffects.size() <= 0) {
                    showNoInternet();
                }
            }
        });
        // Each call builds a fresh request queue for this single request.
        Volley.newRequestQueue(this).add(request);
        // Always returns an empty string, and callers ignore the value.
        return "";
    }


    @SuppressLint("WrongConstant")
    public void showRecyclerView()
    {
        try
        {
            noInternetLayout.setVisibility(View.GONE);
            effectsRecyclerView.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
        }
    }

    public void setupRecyclerView() {
        allEffects = new ArrayList<>();
        displayedEffects = new ArrayList<>();
        // The adapter keeps this exact list, so loadNextPage appends to it and then notifies
        // instead of handing over a new list.
        effectsAdapter = new NewEffectsAdapter(this, displayedEffects);
        effectsRecyclerView.setItemViewCacheSize(10);
        // A five-column grid. An orientation of 1 is vertical scrolling, and the final false keeps
        // the layout from being reversed.
        gridLayoutManager = new GridLayoutManager(this, 5, 1, false);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // Every cell takes one column, so there are no full-width rows.
                return 1;
            }
        });

        effectsRecyclerView.setLayoutManager(gridLayoutManager);
        effectsRecyclerView.setAdapter(effectsAdapter);
        effectsRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                effectsRecyclerView.scrollToPosition(0);
            }
        });
    }

    // Moves the next page of up to 10 effects from allEffects into the displayed list
    public void loadNextPage() {
        try
        {
            this.loadMoreLayout.setVisibility(View.VISIBLE);
            this.loadMoreProgressBar.setVisibility(View.VISIBLE);
            // Size before insertion. Together with the size afterwards, it gives the range to
            // notify.
            int insertStart = displayedEffects.size();
            int i;
            // A list shorter than 10 is shown whole in one call and then ends paging. This branch
            // always starts at index 0, so it relies on isEndReached to stop it from running
            // again.
            if (this.totalCount < 10) {
                for (i = 0; i < this.totalCount; i++) {
                    displayedEffects.add(allEffects.get(i));
                }
                isEndReached = true;
            } else if (this.loadedCount + 10 <= this.totalCount) {
                for (i = loadedCount; i < loadedCount + 10; i++) {
                    displayedEffects.add(allEffects.get(i));
                }
                this.loadedCount += 10;
            } else {
                for (i = loadedCount; i < this.totalCount; i++) {
                    displayedEffects.add(allEffects.get(i));
                }
                this.loadedCount = this.totalCount;
                this.isEndReached = true;
            }
            effectsAdapter.notifyItemRangeInserted(insertStart, displayedEffects.size() - insertStart);
            // New rows are notified at once. The load-more indicator stays up for one second, then
            // the last row is refreshed. It is hidden only if at least one item is displayed.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    if (displayedEffects.size() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                effectsAdapter.notifyItemChanged(displayedEffects.size() - 1);
                                loadMoreLayout.setVisibility(View.GONE);
                                loadMoreProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000);
        }
        catch (Exception exx)
        {

        }
    }

    @SuppressLint("WrongConstant")
    public void showNoInternet()
    {
        try
        {
            this.noInternetLayout.setVisibility(View.VISIBLE);
            this.effectsRecyclerView.setVisibility(View.GONE);
        }
        catch (Exception e)
        {

        }
    }


    @SuppressLint("StaticFieldLeak")
    public class EffectListTask extends AsyncTask<String, Integer, String> {
        public String jsonData, baseUrl;


        public EffectListTask(String jsonData, String baseUrl) {
            this.jsonData = jsonData;
            this.baseUrl = baseUrl;
        }


        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... strings) {
            try {
                // the list always starts with an empty entry
                allEffects.add(new BEEffectNewThemeModel("", "", "", ""));
                if (jsonData != null) {
                    JSONObject jSONObject = new JSONObject(jsonData);
                    JSONArray jSONArray = jSONObject.getJSONArray("effect_list");
                    // Provisional only, because onPostExecute replaces it with allEffects.size().
                    totalCount = jSONArray.length();
                    // With zero or one JSON entry nothing is parsed and paging ends. Only the
                    // placeholder stays, and onPostExecute still pages it in as a single item.
                    if (jSONArray.length() > 1) {
                        isEndReached = false;
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject c = jSONArray.getJSONObject(i);
                            // Each entry needs all four keys. A missing key throws JSONException,
                            // which leaves the entries parsed so far in allEffects for
                            // onPostExecute to show.
                            String id = c.getString("eff_id");
                            String name = c.getString("eff_name");
                            // Preview and JSON paths in the file are relative to the same base URL
                            // as the list itself.
                            String preview = baseUrl + c.getString("eff_preview");
                            String jsonPath = baseUrl + c.getString("eff_jsonpath");

                            allEffects.add(new BEEffectNewThemeModel(id, name, preview, jsonPath));
                        }

                    } else {
                        isEndReached = true;
                        return null;
                    }
                } else {
                    isEndReached = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allEffects.size() <= 0) {
                                showNoInternet();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                // Clears isLoading early. onPostExecute still runs afterwards, because the
                // exception is caught here.
                isLoading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (allEffects.size() <= 0) {
                            showNoInternet();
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
            // Ensures the local effects folder exists before parsing starts. mkdir creates only
            // the last path level.
            File yourFolder = new File(KeyboardStorage.getEffectNewPath());
            if (!yourFolder.exists()) {
                yourFolder.mkdir();
            }

        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String s) {

            isLoading = false;
            centerProgressBar.setVisibility(View.GONE);

            if (allEffects.size() == 0) {
                totalCount = 0;
                showNoInternet();
            }
            else {
                // Resets totalCount from the real list size, placeholder included, and shows the
                // first page. From then on, more pages load only through the scroll listener.
                totalCount = allEffects.size();
                loadNextPage();
            }
        }
    }
}
