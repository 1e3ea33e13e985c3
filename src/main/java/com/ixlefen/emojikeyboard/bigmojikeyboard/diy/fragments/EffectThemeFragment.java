/*
 * Fetches a JSON list of effects over HTTP with Volley, parses it off the main thread, and pages
 * the results into a five-column grid ten at a time. loadEffects sends the request, and
 * EffectLoadTask fills allItems and then calls loadMore, which copies the next slice into
 * shownItems, the list the adapter draws. The scroll listener calls loadMore again once the last
 * item is fully visible. The flags loading, allLoaded and firstLoad and the counters totalCount
 * and loadedCount are shared by these paths and decide whether the spinner, the no-internet view
 * or another page appears. onCreateView must run first, because the other methods use the views
 * and prefs it sets.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.EffectListAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEEffectThemeModel;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class EffectThemeFragment extends Fragment {
    public View rootView;
    /**
     * Defaults to the shared activity instance so the no-argument constructor still has one; the
     * two-argument constructor replaces it.
     */
    public Activity activity = BEDiyActivity.instance;
    public SharedPreferences prefs;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public RelativeLayout noInternetLayout;
    public RelativeLayout refreshLayout;
    public RelativeLayout loadMoreLayout;
    public ProgressBar progressBar, loadMoreProgress;
    /**
     * totalCount is the size of allItems once parsing ends; loadedCount is how many of those have
     * been copied into shownItems.
     */
    public int totalCount = 0, loadedCount = 0;
    public boolean allLoaded = false;
    public boolean loading = false;
    public boolean firstLoad = true;
    public BEDiyActivity.ThemeCallback listener;
    public EffectListAdapter adapter;
    private ArrayList<BECustomBgTitle> customBgTitles;
    /**
     * allItems holds every parsed entry; shownItems is handed to the adapter in setupRecycler and
     * afterwards is only changed in place.
     */
    public ArrayList<BEEffectThemeModel> allItems = new ArrayList<>();
    public ArrayList<BEEffectThemeModel> shownItems = new ArrayList<>();
    private RequestQueue requestQueue;

    public EffectThemeFragment() {
    }

    @SuppressLint("ValidFragment")
    public EffectThemeFragment(Activity activity, BEDiyActivity.ThemeCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @SuppressLint("WrongConstant")
    public String loadEffects() {
        recyclerView.setVisibility(View.VISIBLE);
        hideNoInternetView();
        // The centre spinner appears only on the first load or when retrying from the no-internet
        // view; in every case loading is set, which stops the scroll listener from paging while
        // the request runs.
        if (firstLoad || noInternetLayout.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            loading = true;
            firstLoad = false;
        } else {
            loading = true;
        }
        final String baseUrl = prefs.getString(KeyboardBackground.baseUrlKey, "");
        // The list URL is the stored base URL followed by the JSON folder and file name from
        // KeyboardBackground.
        String url = baseUrl + KeyboardBackground.jsonFolder + KeyboardBackground.effectsFileName;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing is handed to EffectLoadTask so the JSON work runs off the main thread;
                // baseUrl is passed on because item paths in the JSON are joined to it.
                new EffectLoadTask(response, baseUrl).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                allLoaded = true;
                loading = false;
                // On a failed request, items already loaded stay on screen; the no-internet view
                // appears only when allItems is empty.
                if (allItems.size() > 0) return;
                showNoInternetView();
            }
        });
        // The queue is created once and reused by later refreshes; onDestroy stops it and clears
        // the field so a later call builds a new one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        requestQueue.add(stringRequest);
        return "";
    }

    @SuppressLint("WrongConstant")
    public void hideNoInternetView() {
        // Any exception is swallowed, for example when the views are still null because
        // onCreateView has not run.
        try {
            this.noInternetLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    public void setupRecycler() {
        // Fresh lists and a fresh adapter are made each time the view is built, so results from an
        // earlier view are dropped.
        allItems = new ArrayList<>();
        shownItems = new ArrayList<>();
        adapter = new EffectListAdapter(activity, shownItems);
        recyclerView.setItemViewCacheSize(10);
        // Five columns, vertical orientation (1), not reversed; the span lookup gives every cell
        // one column.
        layoutManager = new GridLayoutManager(getActivity(), 5, 1, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Posted so the scroll to the top runs after the recycler has taken the new layout manager
        // and adapter.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    public void loadMore() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            // start marks where new items begin, so only the inserted range is announced to the
            // adapter.
            int start = shownItems.size();
            // Example: with totalCount 25, the first two calls add items 0-9 and 10-19, leaving
            // loadedCount at 20; the third call takes the else branch, adds 20-24, sets
            // loadedCount to 25 and sets allLoaded.
            if (totalCount >= 10 && loadedCount + 10 <= totalCount) {
                for (int i = loadedCount; i < loadedCount + 10; i++) {
                    shownItems.add(allItems.get(i));
                }
                loadedCount += 10;
            } else {
                // With fewer than ten entries, the whole list is copied from index 0 in one call
                // and allLoaded is set.
                if (totalCount < 10) {
                    for (int i = 0; i < totalCount; i++) {
                        shownItems.add(allItems.get(i));
                    }
                } else {
                    for (int i = loadedCount; i < totalCount; i++) {
                        shownItems.add(allItems.get(i));
                    }
                    loadedCount = totalCount;
                }
                allLoaded = true;
            }
            if (shownItems.size() > start) {
                adapter.notifyItemRangeInserted(start, shownItems.size() - start);
            }
            // Handler() binds to the calling thread's looper; both callers run on the main thread.
            // After one second the last cell is redrawn and the load-more bar is hidden.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // When shownItems is empty the delayed step does nothing.
                    if (shownItems.size() != 0) {
                        BEDiyActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(shownItems.size() - 1);
                                loadMoreLayout.setVisibility(View.GONE);
                                loadMoreProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000);
        } catch (Exception e) {
        }
    }

    @SuppressLint("WrongConstant")
    public void showNoInternetView() {
        try {
            this.noInternetLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.be_fragment_effectheme, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        // allLoaded and loadedCount are reset here so a rebuilt view starts paging from the first
        // entry.
        allLoaded = false;
        recyclerView = rootView.findViewById(R.id.gv_effects);
        progressBar = rootView.findViewById(R.id.center_progressbar);
        noInternetLayout = rootView.findViewById(R.id.NoInternetlayout);
        refreshLayout = rootView.findViewById(R.id.refresh_layout_click);
        loadMoreLayout = rootView.findViewById(R.id.load_more_layout);
        loadMoreProgress = rootView.findViewById(R.id.load_more_progress);
        loadedCount = 0;
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // Without a network the click does nothing. Otherwise it resets the paging state
                // and empties the grid, and it starts a request only when the spinner is not
                // already showing, so a second request is not sent while one is running.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    firstLoad = true;
                    loadedCount = 0;
                    allItems = new ArrayList<>();
                    shownItems.clear();
                    adapter.notifyDataSetChanged();
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        loadEffects();
                    }
                }
            }
        });
        // Must run before loadEffects, because the parse task and loadMore fill the lists and
        // adapter created here.
        setupRecycler();
        // A load starts only when none is running and not all entries are loaded; with no network
        // the no-internet view is shown instead.
        if (!allLoaded && !loading) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                loadEffects();
            } else {
                showNoInternetView();
            }
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // firstVisibleItem holds the adapter's item count and visibleItemCount
                        // holds the last fully visible position; paging goes on only when that
                        // position is the final item, some item is fully visible, and nothing is
                        // loading.
                        int firstVisibleItem = layoutManager.getItemCount();
                        int visibleItemCount = layoutManager.findLastCompletelyVisibleItemPosition();
                        int pastVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                        // Example: with 20 items shown, 19 > 17 returns early while position 17 is
                        // the last fully visible one; once position 19 is fully visible the check
                        // passes and loadMore adds the next ten.
                        if ((firstVisibleItem - 1) > visibleItemCount || pastVisibleItem < 0 || loading) {
                            return;
                        }
                        if (!allLoaded) {
                            loadMore();
                        }
                    }
                });
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts dispatch of pending requests; nulling the field makes
        // loadEffects create a new queue if it is called again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            // Each time the page is shown, the settings area is rebuilt with one key-press popup
            // page and the bottom panel is shown.
            this.customBgTitles = new ArrayList<>();
            this.customBgTitles.add(new BECustomBgTitle("KEY PRESS POPUP", "from_effect"));
            BEDiyActivity.setupSettingPages(this.customBgTitles);
            BEDiyActivity.showBottomPanel();
        }
        // sdCardFlag is cleared on every visibility change, whether the page is shown or hidden.
        KeyboardStorage.sdCardFlag = false;
    }

    public class EffectLoadTask extends AsyncTask<String, Integer, String> {
        public String responseText;
        public String baseUrl;

        public EffectLoadTask(String result, String _baseUrl) {
            responseText = result;
            baseUrl = _baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before parsing; mkdir creates only the last level of the
            // path.
            File folder = new File(KeyboardStorage.getEffectPath());
            if (!folder.exists()) {
                folder.mkdir();
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... strings) {
            try {
                String eff_previewStr;
                String eff_zippath;
                // A blank placeholder is added first, so allItems holds at least one entry after
                // this and the grid's first cell is this blank entry.
                allItems.add(new BEEffectThemeModel("", "", "", ""));
                if (responseText != null) {
                    JSONObject effectsObj = new JSONObject(responseText);
                    JSONArray itemsObj = effectsObj.getJSONArray("effect_list");
                    // This raw JSON count is later replaced in onPostExecute by allItems.size(),
                    // which also counts the placeholder.
                    totalCount = itemsObj.length();
                    // A list with one entry or none is treated as nothing to page: allLoaded is
                    // set and no entries are added.
                    if (itemsObj.length() > 1) {
                        allLoaded = false;
                        for (int i = 0; i < itemsObj.length(); i++) {
                            JSONObject itemObj = itemsObj.getJSONObject(i);
                            String effectId = itemObj.getString("eff_id");
                            String effectName = itemObj.getString("eff_name");
                            // Preview and zip paths from the JSON are joined to the base URL.
                            eff_previewStr = baseUrl + itemObj.getString("eff_preview");
                            eff_zippath = baseUrl + itemObj.getString("eff_zippath");
                            allItems.add(new BEEffectThemeModel(effectId, effectName, eff_previewStr, eff_zippath));
                        }
                    } else {
                        allLoaded = true;
                        return null;
                    }
                } else {
                    allLoaded = true;
                    // runOnUiThread is needed because doInBackground runs on a worker thread and
                    // must not touch views.
                    BEDiyActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allItems.size() <= 0) {
                                showNoInternetView();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                // On malformed JSON or a missing key, entries parsed before the failure stay in
                // allItems and are still paged in onPostExecute.
                loading = false;
                BEDiyActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (allItems.size() <= 0) {
                            showNoInternetView();
                        }
                    }
                });
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String s) {
            // Runs on the main thread. Because the placeholder is counted, 12 JSON entries give
            // totalCount 13, and loadMore then shows the first ten.
            loading = false;
            progressBar.setVisibility(View.GONE);
            if (allItems.size() == 0) {
                totalCount = 0;
                showNoInternetView();
            } else {
                totalCount = allItems.size();
                loadMore();
            }
        }
    }
}
