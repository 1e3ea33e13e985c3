/*
 * Shows a five-column grid of key-press effects fetched as JSON from a base URL kept in shared
 * preferences. loadEffects sends a Volley request, and EffectLoadTask parses the response off the
 * main thread into the full effects list. Its onPostExecute records totalEffects and calls
 * loadMoreEffects, which copies pages of up to ten entries into visibleEffects, the list the
 * adapter draws. Scrolling until the last item is fully shown calls loadMoreEffects again. The
 * loading, noMore and firstLoad flags are shared by these steps and decide when paging may run and
 * when the no-internet layout appears.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.EffectThemeAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEEffectNewThemeModel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ValidFragment"})
public class EffectThemeFragment2 extends Fragment {

    // Every parsed entry, starting with a blank placeholder added before the JSON items; pages are
    // copied from here into visibleEffects.
    public ArrayList<BEEffectNewThemeModel> effects;
    public Activity activity;
    public ProgressBar centerProgress;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    public EffectThemeAdapter adapter;
    public View rootView;
    // Set once all entries are visible, or when the feed failed or was too short; the scroll
    // listener does not page while it is true.
    public boolean noMore;
    // True from the start of loadEffects until the response is parsed or the request fails; the
    // scroll listener will not page meanwhile.
    public boolean loading;
    // When true, the next loadEffects shows the center spinner; the refresh button sets it again.
    public boolean firstLoad;
    public RelativeLayout noInternetLayout;
    public SharedPreferences prefs;
    public RelativeLayout refreshLayout;
    public RelativeLayout loadMoreLayout;
    public ProgressBar loadMoreProgress;
    // The list handed to the adapter in setupRecycler; it must be changed in place, because
    // assigning a new list here would not reach the adapter.
    public ArrayList<BEEffectNewThemeModel> visibleEffects;
    // Number of entries in effects, placeholder included, once parsing finishes; for example, 23
    // JSON items give 24.
    public int totalEffects = 0;
    // Index in effects of the next entry to page in; only the ten-or-more branches of
    // loadMoreEffects advance it.
    public int loadedCount = 0;
    private ArrayList<BECustomBgTitle> customBgTitles;
    private RequestQueue requestQueue;

    @SuppressLint({"ValidFragment"})
    public EffectThemeFragment2(Activity activity) {
        // The activity argument replaces this fallback to the static activity instance a few lines
        // below.
        this.activity = BEDiyActivity.instance;
        this.noMore = false;
        this.loading = false;
        this.firstLoad = true;
        this.effects = new ArrayList<>();
        this.visibleEffects = new ArrayList<>();
        this.activity = activity;
    }

    public EffectThemeFragment2() {
        // With no argument, the static activity instance is the activity used for preferences and
        // for the adapter.
        this.activity = BEDiyActivity.instance;
        this.noMore = false;
        this.loading = false;
        this.firstLoad = true;
        this.effects = new ArrayList<>();
        this.visibleEffects = new ArrayList<>();
    }

    // Starts one fetch of the effect feed and returns an empty string at once; the result arrives
    // later through the Volley listeners.
    @SuppressLint("WrongConstant")
    public String loadEffects() {
        this.recyclerView.setVisibility(View.VISIBLE);
        showRecycler();
        // Shows the center spinner on the first load or on a retry from the no-internet layout;
        // the refresh handler checks this spinner before starting another request.
        if (this.firstLoad || this.noInternetLayout.getVisibility() == View.VISIBLE) {
            this.centerProgress.setVisibility(View.VISIBLE);
            this.firstLoad = false;
        }
        this.loading = true;
        // The same base URL is passed to the task, because preview and JSON paths in the feed are
        // appended to it.
        final String baseUrl = this.prefs.getString(KeyboardBackground.baseUrlKey, "");
        String jsonPathUrl = baseUrl + KeyboardBackground.jsonFolder + KeyboardBackground.newEffectsFileName;
        StringRequest stringRequest = new StringRequest(jsonPathUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonText) {
                // Parsing runs in an AsyncTask so the JSON walk stays off the main thread; the
                // task clears loading when it finishes.
                new EffectLoadTask(jsonText, baseUrl).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the feed is marked finished so scrolling does not page, and the
                // no-internet layout replaces the grid only if no entries were parsed earlier.
                EffectThemeFragment2.this.centerProgress.setVisibility(View.GONE);
                EffectThemeFragment2.this.noMore = true;
                EffectThemeFragment2.this.loading = false;
                if (EffectThemeFragment2.this.effects.size() <= 0) {
                    EffectThemeFragment2.this.showNoInternet();
                }
            }
        });
        // The queue is built lazily from the application context and reused; onDestroy stops it
        // and clears the field, so a later call builds a fresh one.
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        this.requestQueue.add(stringRequest);
        return "";
    }

    // Swaps the no-internet layout for the grid; any exception, such as from views not yet bound,
    // is swallowed.
    @SuppressLint("WrongConstant")
    public void showRecycler() {
        try {
            this.noInternetLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    // Creates fresh data lists and binds the adapter to visibleEffects, so it must run before any
    // page is loaded; onCreateView calls it before loadEffects.
    public void setupRecycler() {
        this.effects = new ArrayList<>();
        this.visibleEffects = new ArrayList<>();
        this.adapter = new EffectThemeAdapter(this.activity, this.visibleEffects);
        recyclerView.setItemViewCacheSize(10);
        // Five columns, orientation 1 (vertical), not reversed; every item spans one column, so
        // each row holds five effects.
        this.gridLayoutManager = new GridLayoutManager(getActivity(), 5, 1, false);
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // Posted so the scroll to the top runs after the current main-thread work that set up the
        // list.
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                EffectThemeFragment2.this.recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    // Moves the next page of up to 10 loaded effects into the visible list
    public void loadMoreEffects() {
        try {
            this.loadMoreLayout.setVisibility(View.VISIBLE);
            this.loadMoreProgress.setVisibility(View.VISIBLE);
            int start = this.visibleEffects.size();
            // With fewer than ten entries in total, all of them are copied from index 0 at once
            // and paging ends; loadedCount is not moved here.
            if (this.totalEffects < 10) {
                for (int i = 0; i < this.totalEffects; i++) {
                    visibleEffects.add(this.effects.get(i));
                }
                this.noMore = true;
            } else if (this.loadedCount + 10 <= this.totalEffects) {
                for (int i = this.loadedCount; i < this.loadedCount + 10; i++) {
                    visibleEffects.add(this.effects.get(i));
                }
                this.loadedCount += 10;
            } else {
                // This is the last, partial page: with 24 entries and loadedCount 20, indices
                // 20–23 are copied, loadedCount becomes 24, and noMore stops further paging.
                for (int i = this.loadedCount; i < this.totalEffects; i++) {
                    visibleEffects.add(this.effects.get(i));
                }
                this.loadedCount = this.totalEffects;
                this.noMore = true;
            }
            // Only the newly appended range is announced, so existing cells are not rebound.
            this.adapter.notifyItemRangeInserted(start, this.visibleEffects.size() - start);
            // After one second the last cell is refreshed and the footer spinner hidden; if
            // visibleEffects is empty, the footer stays shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                @SuppressLint("WrongConstant")
                public void run() {
                    if (EffectThemeFragment2.this.visibleEffects.size() != 0) {
                        BEDiyActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EffectThemeFragment2.this.adapter.notifyItemChanged(EffectThemeFragment2.this.visibleEffects.size() - 1);
                                EffectThemeFragment2.this.loadMoreLayout.setVisibility(View.GONE);
                                EffectThemeFragment2.this.loadMoreProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000);
        } catch (Exception e) {
        }
    }

    // Hides the grid behind the no-internet layout, which holds the refresh button; view errors
    // are swallowed as in showRecycler.
    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        try {
            this.noInternetLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.be_fragment_effectheme, container, false);
        // Preferences come from the activity field set in the constructor, not from getActivity().
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        this.noMore = false;
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.gv_effects);
        this.centerProgress = (ProgressBar) rootView.findViewById(R.id.center_progressbar);
        this.noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.NoInternetlayout);
        this.refreshLayout = (RelativeLayout) rootView.findViewById(R.id.refresh_layout_click);
        this.loadMoreLayout = (RelativeLayout) rootView.findViewById(R.id.load_more_layout);
        this.loadMoreProgress = (ProgressBar) rootView.findViewById(R.id.load_more_progress);
        this.loadedCount = 0;
        this.refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // Refresh works only with a network; it resets the first-load flag, loadedCount
                // and the effects list, and starts a fetch only if the center spinner is hidden,
                // which is how a request in flight is detected.
                if (AppUtils.isNetworkAvailable(EffectThemeFragment2.this.getActivity())) {
                    EffectThemeFragment2.this.firstLoad = true;
                    EffectThemeFragment2.this.loadedCount = 0;
                    EffectThemeFragment2.this.effects = new ArrayList<>();
                    if (EffectThemeFragment2.this.centerProgress.getVisibility() != View.VISIBLE) {
                        EffectThemeFragment2.this.loadEffects();
                    }
                }
            }
        });
        setupRecycler();
        // noMore was reset above, so in practice only a request already in flight skips this load.
        if (!this.noMore && !this.loading) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                loadEffects();
            } else {
                showNoInternet();
            }
        }
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Despite the names, firstVisible holds the total item count and itemCount
                        // the first completely visible position; paging starts when the last item
                        // is fully shown and at least one item is fully visible (-1 means none).
                        int firstVisible = EffectThemeFragment2.this.gridLayoutManager.getItemCount();
                        int lastVisible = EffectThemeFragment2.this.gridLayoutManager.findLastCompletelyVisibleItemPosition();
                        int itemCount = EffectThemeFragment2.this.gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                        if (firstVisible - 1 <= lastVisible && itemCount >= 0 && !EffectThemeFragment2.this.loading && !EffectThemeFragment2.this.noMore) {
                            EffectThemeFragment2.this.loadMoreEffects();
                        }
                    }
                });
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatchers; clearing the field lets loadEffects create a
        // new queue if it is called again.
        if (this.requestQueue != null) {
            this.requestQueue.stop();
            this.requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            this.customBgTitles = new ArrayList<>();
            this.customBgTitles.add(new BECustomBgTitle("KEY PRESS POPUP", "from_effect"));
            BEDiyActivity.setupSettingPages(this.customBgTitles);
            BEDiyActivity.showBottomPanel();
        }
        // This flag is cleared on every visibility change, whether the page is shown or hidden.
        KeyboardStorage.sdCardFlag = false;
    }

    // Parses the fetched JSON into effects on a background thread, then hands off to paging on the
    // main thread.
    public class EffectLoadTask extends AsyncTask<String, Integer, String> {
        public String jsonText;
        public String baseUrl;

        public EffectLoadTask(String jsonText, String baseUrl) {
            this.jsonText = jsonText;
            this.baseUrl = baseUrl;
        }

        @Override
        @SuppressLint("WrongConstant")
        public String doInBackground(String... params) {
            try {
                // A blank entry always goes first, so the first grid cell is this placeholder and
                // effects holds at least one entry afterwards.
                EffectThemeFragment2.this.effects.add(new BEEffectNewThemeModel("", "", "", ""));
                if (this.jsonText != null) {
                    JSONArray jsonItems = new JSONObject(this.jsonText).getJSONArray("effect_list");
                    // This count is overwritten in onPostExecute with effects.size(), which also
                    // counts the placeholder.
                    EffectThemeFragment2.this.totalEffects = jsonItems.length();
                    // A list with one item or none is treated as empty: only the placeholder
                    // remains and paging is marked finished.
                    if (jsonItems.length() > 1) {
                        EffectThemeFragment2.this.noMore = false;
                        for (int i = 0; i < jsonItems.length(); i++) {
                            JSONObject jsonData = jsonItems.getJSONObject(i);
                            String effId = jsonData.getString("eff_id");
                            String effName = jsonData.getString("eff_name");
                            // Preview and JSON paths from the feed are appended to the base URL to
                            // form full addresses.
                            String effPreview = this.baseUrl + jsonData.getString("eff_preview");
                            String jsonpath = this.baseUrl + jsonData.getString("eff_jsonpath");
                            EffectThemeFragment2.this.effects.add(new BEEffectNewThemeModel(effId, effName, effPreview, jsonpath));
                        }
                    } else {
                        EffectThemeFragment2.this.noMore = true;
                    }
                } else {
                    EffectThemeFragment2.this.noMore = true;
                    BEDiyActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (EffectThemeFragment2.this.effects.size() <= 0) {
                                EffectThemeFragment2.this.showNoInternet();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                // A malformed feed or missing field stops parsing; entries added so far are kept,
                // and onPostExecute still pages them in.
                EffectThemeFragment2.this.loading = false;
                BEDiyActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (EffectThemeFragment2.this.effects.size() <= 0) {
                            EffectThemeFragment2.this.showNoInternet();
                        }
                    }
                });
            }
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(String aBoolean) {
            // Runs on the main thread: clears loading, hides the spinner and pages in the first
            // batch.
            EffectThemeFragment2.this.loading = false;
            EffectThemeFragment2.this.centerProgress.setVisibility(View.GONE);
            if (EffectThemeFragment2.this.effects.size() == 0) {
                EffectThemeFragment2.this.totalEffects = 0;
                EffectThemeFragment2.this.showNoInternet();
                return;
            }
            // For example, 23 JSON items plus the placeholder give totalEffects 24, so the first
            // call shows entries 0–9.
            EffectThemeFragment2.this.totalEffects = EffectThemeFragment2.this.effects.size();
            EffectThemeFragment2.this.loadMoreEffects();
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
            // Makes sure the local effects folder exists before parsing; mkdir creates only the
            // last segment of the path.
            File effectPath = new File(KeyboardStorage.getEffectNewPath());
            if (!effectPath.exists()) {
                effectPath.mkdir();
            }
        }
    }
}
