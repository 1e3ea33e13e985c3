/*
 * Fetches a JSON list of falling items over HTTP with Volley, parses it off the main thread into
 * three-field models, and pages them into a five-column grid ten at a time. loadFallings sends the
 * request, and FallingLoadTask fills allItems and then calls loadMore, which copies the next slice
 * into shownItems for the adapter. The scroll listener calls loadMore again once the last item is
 * fully visible. The flags loading, allLoaded and firstLoad and the counters totalCount and
 * loadedCount are shared by these paths and decide what is shown. onCreateView must run first,
 * because the other methods use the views and prefs it set.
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
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.SoundThemeAdapter2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BESoundThemeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FallingFragment extends Fragment {
    public ArrayList<BECustomBgTitle> bgTitles;
    public View rootView;
    /**
     * Defaults to the shared activity instance; the one-argument constructor replaces it.
     */
    public Activity activity = BEDiyActivity.instance;
    public RecyclerView recyclerView;
    public SharedPreferences prefs;
    public GridLayoutManager layoutManager;
    public RelativeLayout noInternetLayout, refreshLayout, loadMoreLayout;
    public ProgressBar progressBar, loadMoreProgress;
    /**
     * totalCount is the size of allItems after parsing; loadedCount is how many of those are
     * already in shownItems.
     */
    public int totalCount = 0, loadedCount = 0;
    public boolean allLoaded = false;
    public boolean loading = false;
    public boolean firstLoad = true;
    public SoundThemeAdapter2 adapter;
    public ArrayList<BESoundThemeModel> allItems = new ArrayList<>();
    public ArrayList<BESoundThemeModel> shownItems = new ArrayList<>();
    private RequestQueue requestQueue;

    public FallingFragment() {
    }

    @SuppressLint("ValidFragment")
    public FallingFragment(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("WrongConstant")
    public String loadFallings() {
        recyclerView.setVisibility(View.VISIBLE);
        hideNoInternetView();
        // The spinner appears only on the first load or when retrying from the no-internet view;
        // loading is always set, which stops the scroll listener from paging during the request.
        if (firstLoad || noInternetLayout.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            loading = true;
            firstLoad = false;
        } else {
            loading = true;
        }
        final String baseUrl = prefs.getString(KeyboardBackground.baseUrlKey, "");
        // The list URL is the stored base URL plus the JSON folder and the fallings file name from
        // KeyboardBackground.
        String url = baseUrl + KeyboardBackground.jsonFolder + KeyboardBackground.fallingsFileName;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing moves to FallingLoadTask so the JSON work runs off the main thread;
                // baseUrl travels with it to build item paths.
                new FallingLoadTask(response, baseUrl).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                allLoaded = true;
                loading = false;
                // A failed request keeps any items already loaded; only an empty list leads to the
                // no-internet view.
                if (allItems.size() > 0) return;
                showNoInternetView();
            }
        });
        // The queue is created once and reused; onDestroy stops it and nulls the field so a later
        // call makes a new one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        requestQueue.add(stringRequest);
        return "";
    }

    @SuppressLint("WrongConstant")
    public void hideNoInternetView() {
        // Any exception is swallowed, for example when the views are still null before
        // onCreateView.
        try {
            noInternetLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    public void setupRecycler() {
        // New lists and a new adapter are made each time the view is built, dropping any earlier
        // results.
        allItems = new ArrayList<>();
        shownItems = new ArrayList<>();
        adapter = new SoundThemeAdapter2(activity, shownItems);
        recyclerView.setItemViewCacheSize(10);
        // Five columns, vertical orientation (1), not reversed, one column per cell.
        layoutManager = new GridLayoutManager(getActivity(), 5, 1, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Posted so the scroll to the top runs after the layout manager and adapter are attached.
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
            int start = shownItems.size();
            // Example: with totalCount 23, two calls add items 0-9 and 10-19 and leave loadedCount
            // at 20; the next call adds 20-22, sets loadedCount to 23 and sets allLoaded.
            if (totalCount >= 10 && loadedCount + 10 <= totalCount) {
                for (int i = loadedCount; i < loadedCount + 10; i++) {
                    shownItems.add(allItems.get(i));
                }
                loadedCount += 10;
            } else {
                // Fewer than ten entries are copied from index 0 in one call, and allLoaded is
                // set.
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
            // Announced even when nothing was added; a count of zero inserts no rows.
            adapter.notifyItemRangeInserted(start, shownItems.size() - start);
            // The Handler uses the calling thread's looper, which is the main thread for both
            // callers; after one second the last cell is redrawn and the load-more bar is hidden.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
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
            noInternetLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.be_fragment_diy_falling, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        // allLoaded and loadedCount are reset so a rebuilt view pages from the first entry.
        allLoaded = false;
        recyclerView = this.rootView.findViewById(R.id.rv_fallings);
        progressBar = this.rootView.findViewById(R.id.center_progressbar);
        noInternetLayout = this.rootView.findViewById(R.id.NoInternetlayout);
        refreshLayout = this.rootView.findViewById(R.id.refresh_layout_click);
        loadMoreLayout = this.rootView.findViewById(R.id.load_more_layout);
        loadMoreProgress = rootView.findViewById(R.id.load_more_progress);
        loadedCount = 0;

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // With a network, refresh resets firstLoad, loadedCount and allItems, but unlike
                // the effects page it leaves shownItems and the grid as they are; a request starts
                // only when the spinner is not showing.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    firstLoad = true;
                    loadedCount = 0;
                    allItems = new ArrayList<>();
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        loadFallings();
                    }
                }
            }
        });
        // Must run before loadFallings so the parse task and loadMore fill the lists and adapter
        // made here.
        setupRecycler();

        // Loads only when nothing is running and not all entries are loaded; with no network the
        // no-internet view is shown.
        if (!allLoaded && !loading) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                loadFallings();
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
                        // firstVisibleItem holds the item count and visibleItemCount the last
                        // fully visible position; paging goes on only when the final item is fully
                        // visible, some item is fully visible, and nothing is loading.
                        int firstVisibleItem = layoutManager.getItemCount();
                        int visibleItemCount = layoutManager.findLastCompletelyVisibleItemPosition();
                        int pastVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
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
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // Stopping halts pending requests; nulling the field lets loadFallings build a new queue
        // later.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // When shown, the settings area gets a single falling transparency page, the bottom panel
        // opens, and sdCardFlag is set; hiding the page leaves the flag unchanged.
        if (menuVisible) {
            this.bgTitles = new ArrayList<>();
            this.bgTitles.add(new BECustomBgTitle("FALLING TRANSPARANCY", "from_falling"));
            BEDiyActivity.setupSettingPages(this.bgTitles);
            BEDiyActivity.showBottomPanel();
            KeyboardStorage.sdCardFlag = true;
        }
    }

    public class FallingLoadTask extends AsyncTask<String, Integer, String> {
        public String responseText, baseUrl;

        public FallingLoadTask(String result, String _baseUrl) {
            this.responseText = result;
            this.baseUrl = _baseUrl;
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
                String falling_name, falling_preview, falling_file;
                // A blank placeholder always goes in first, so the grid's first cell is empty and
                // allItems has at least one entry.
                allItems.add(new BESoundThemeModel("", "", ""));
                if (this.responseText != null) {
                    JSONObject fallingsObj = new JSONObject(this.responseText);
                    JSONArray jsonArray = fallingsObj.getJSONArray("falling_list");
                    // This raw count is replaced in onPostExecute by allItems.size(), which
                    // includes the placeholder.
                    totalCount = jsonArray.length();
                    // One entry or none counts as nothing to page: allLoaded is set and no entries
                    // are added.
                    if (jsonArray.length() > 1) {
                        allLoaded = false;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            falling_name = jsonObject.getString("falling_name");
                            // Preview and file paths from the JSON are joined to the base URL.
                            falling_preview = this.baseUrl + jsonObject.getString("falling_preview");
                            falling_file = this.baseUrl + jsonObject.getString("falling_file");
                            allItems.add(new BESoundThemeModel(falling_name, falling_preview, falling_file));
                        }
                    } else {
                        allLoaded = true;
                        return null;
                    }
                } else {
                    allLoaded = true;
                    // doInBackground runs on a worker thread, so the view change is sent to the UI
                    // thread.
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
                // Entries parsed before a JSON error stay in allItems and are still paged in
                // onPostExecute.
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
            // On the main thread: with the placeholder counted, 8 JSON entries give totalCount 9,
            // which loadMore shows in one call and then sets allLoaded.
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
