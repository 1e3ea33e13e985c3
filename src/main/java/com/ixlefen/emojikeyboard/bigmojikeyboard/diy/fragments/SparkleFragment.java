/*
 * Shows a five-column grid of keyboard sparkle effects and adds them ten at a time. onCreateView
 * binds the views and builds the grid through setupRecycler. If the network is up, it calls
 * loadSparkles, which fetches a JSON list with Volley from a base URL kept in shared preferences.
 * SparkleLoadTask parses the response into sparkleThemes off the main thread, and its
 * onPostExecute calls loadMore. loadMore copies the next slice into displayedThemes, the list the
 * adapter shows. The flags isLoading and noMoreItems are shared by loading, paging and the scroll
 * listener, and they decide whether reaching the end of the grid pulls another page.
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
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.SparkleAdapter2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BESoundThemeModel;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SparkleFragment extends Fragment {
    public View rootView;
    /**
     * Count of entries that paging walks over: it holds the server item count while parsing, then
     * the full size of sparkleThemes once parsing ends.
     */
    public int totalCount = 0;
    /**
     * Index in sparkleThemes where the next page of ten starts; onCreateView and refresh reset it
     * to 0.
     */
    public int loadedOffset = 0;
    /**
     * Set once every entry is shown or the fetch fails; while true, scrolling does not call
     * loadMore.
     */
    public boolean noMoreItems = false;
    public boolean isLoading = false;
    /**
     * Makes loadSparkles show the center spinner on the first load and on loads started by
     * refresh.
     */
    public boolean firstLoad = true;
    public Activity activity;
    /**
     * Sparkle entries are held in the same model as sounds: a name, a preview address and a file
     * address.
     */
    public ArrayList<BESoundThemeModel> sparkleThemes = new ArrayList();
    public RecyclerView recyclerView;
    public SparkleAdapter2 adapter;
    public GridLayoutManager layoutManager;
    public ProgressBar centerProgressBar;
    public RelativeLayout noInternetLayout, refreshLayout, loadMoreLayout;
    public ProgressBar loadMoreProgressBar;
    /**
     * The list object that setupRecycler gives to the adapter; loadMore appends to it and reports
     * the inserted range.
     */
    public ArrayList<BESoundThemeModel> displayedThemes = new ArrayList();
    public ArrayList<BECustomBgTitle> bgTitles;
    public SharedPreferences prefs;
    private RequestQueue requestQueue;


    public SparkleFragment() {
    }

    @SuppressLint("ValidFragment")
    public SparkleFragment(Activity act) {
        activity = act;
    }

    @SuppressLint("WrongConstant")
    public String loadSparkles() {
        recyclerView.setVisibility(View.VISIBLE);
        showContent();
        // The center spinner appears only on a first load or when coming back from the no-internet
        // screen.
        if (firstLoad || noInternetLayout.getVisibility() == View.VISIBLE) {
            centerProgressBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }

        // Stays true until the error listener or the parsing task clears it, which blocks a second
        // load from onCreateView and from scroll paging.
        isLoading = true;


        final String url;
        String json_url;
        final String baseUrl = prefs.getString(KeyboardBackground.baseUrlKey, "");
        // The request URL is the stored base URL, then the JSON folder, then the sparkles file
        // name.
        json_url = baseUrl + KeyboardBackground.jsonFolder + KeyboardBackground.sparklesFileName;

        url = json_url;
        StringRequest jsonRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SparkleLoadTask task = new SparkleLoadTask(response, baseUrl);
                task.execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                centerProgressBar.setVisibility(View.GONE);
                noMoreItems = true;
                isLoading = false;
                if (sparkleThemes.size() <= 0) {
                    showNoInternet();

                }
            }
        });
        // One queue is built from the application context on first use and reused; getActivity()
        // must be non-null here, so the fragment must be attached.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        requestQueue.add(jsonRequest);
        return "";
    }

    /**
     * Parses the fetched body into sparkleThemes in doInBackground, then publishes the first page
     * on the main thread in onPostExecute.
     */
    public class SparkleLoadTask extends AsyncTask<String, Integer, String> {

        public String response;
        public String baseUrl;

        public SparkleLoadTask(String res, String url) {
            response = res;
            baseUrl = url;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @SuppressLint("WrongConstant")
        public String doInBackground(String... strings) {
            try {
                // One blank entry is added before any server data, so it takes position 0 in the
                // grid.
                sparkleThemes.add(new BESoundThemeModel("", "", ""));
                if (response != null) {
                    JSONObject keyboardObj = new JSONObject(response);
                    JSONArray sounds = keyboardObj.getJSONArray("sparkle_list");
                    totalCount = sounds.length();
                    // With one server item or none, nothing from the server is added and only the
                    // blank entry remains for onPostExecute to show.
                    if (sounds.length() <= 1) {
                        noMoreItems = true;
                        return null;
                    } else {
                        noMoreItems = false;
                    }
                    for (int x = 0; x < sounds.length(); x++) {
                        JSONObject keyChobj = sounds.getJSONObject(x);
                        String sound_name = keyChobj.getString("sparkle_name");

                        // Preview and file paths in the JSON are relative, so each one gets the
                        // base URL put in front.
                        String sound_preview = baseUrl + keyChobj.getString("sparkle_preview");
                        String sound_file = baseUrl + keyChobj.getString("sparkle_file");
                        sparkleThemes.add(new BESoundThemeModel(sound_name, sound_preview, sound_file));
                    }

                } else {
                    noMoreItems = true;
                    // Views may only be changed on the main thread, so the check is posted through
                    // the activity instance.
                    BEDiyActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sparkleThemes.size() <= 0) {
                                showNoInternet();

                            }
                        }
                    });

                }

            } catch (JSONException e) {
                // Clears the loading flag because parsing stopped partway; onPostExecute still
                // runs and shows what was added.
                isLoading = false;
                BEDiyActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sparkleThemes.size() <= 0) {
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
            // Runs on the main thread. totalCount becomes the full list size, blank entry
            // included; for example, 14 server items give 15, which loadMore then splits into
            // pages of 10 and 5.
            isLoading = false;
            centerProgressBar.setVisibility(View.GONE);
            if (sparkleThemes.size() == 0) {
                totalCount = 0;
                showNoInternet();

            } else {
                totalCount = sparkleThemes.size();
                loadMore();
            }

        }
    }

    @SuppressLint("WrongConstant")
    public void showContent() {
        // Exceptions are swallowed, so a call made before the views are bound does nothing.
        try {
            noInternetLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception exp) {

        }
    }

    public void setupRecycler() {

        // Both lists are replaced and the adapter is built over the new displayedThemes, so this
        // has to run before any load fills them.
        sparkleThemes = new ArrayList<>();
        displayedThemes = new ArrayList<>();
        adapter = new SparkleAdapter2(activity, displayedThemes);
        recyclerView.setItemViewCacheSize(10);
        // Five columns, and every item takes a single span.
        layoutManager = new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The scroll reset is posted so that it runs after the adapter is attached and laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });


    }

    /**
     * Example: with totalCount 15 and loadedOffset 0, the first call adds positions 0–9 and moves
     * the offset to 10. The second call adds 10–14, sets the offset to 15 and sets noMoreItems.
     * Below ten entries, all are added at once from index 0 and the offset stays unchanged.
     */
    public void loadMore() {
        try {
            final int start = displayedThemes.size();
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgressBar.setVisibility(View.VISIBLE);
            // Moves the next page of up to 10 themes into the displayed list
            if (totalCount >= 10) {
                if (loadedOffset + 10 <= totalCount) {
                    for (int x = loadedOffset; x < (loadedOffset + 10); x++) {
                        displayedThemes.add(sparkleThemes.get(x));
                    }
                    loadedOffset = loadedOffset + 10;
                } else {
                    for (int x = loadedOffset; x < totalCount; x++) {
                        displayedThemes.add(sparkleThemes.get(x));
                    }
                    loadedOffset = totalCount;
                    noMoreItems = true;
                }

            } else {

                for (int x = 0; x < totalCount; x++) {
                    displayedThemes.add(sparkleThemes.get(x));
                }
                noMoreItems = true;
            }

            // Announces only the positions appended in this call, starting from the size the list
            // had before.
            adapter.notifyItemRangeInserted(start, displayedThemes.size() - start);

            // The load-more indicator stays up for one second before it is hidden, and the last
            // displayed position is refreshed then.
            new Handler().postDelayed(new Runnable() {

                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    if (displayedThemes.size() != 0) {
                        BEDiyActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(displayedThemes.size() - 1);
                                loadMoreLayout.setVisibility(View.GONE);
                                loadMoreProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            }, 1000);
        } catch (Exception exp) {

        }

    }

    @SuppressLint("WrongConstant")
    public void showNoInternet() {

        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception exp) {

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.be_fragment_diy_sparkle, container, false);
        // The preferences come from the activity field, which only the one-argument constructor
        // sets.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Paging fields live on the fragment, so they are reset every time the view is created
        // again.
        noMoreItems = false;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_sparkles);
        centerProgressBar = (ProgressBar) rootView.findViewById(R.id.center_progressbar);
        noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.NoInternetlayout);
        refreshLayout = (RelativeLayout) rootView.findViewById(R.id.refresh_layout_click);
        loadMoreLayout = (RelativeLayout) rootView.findViewById(R.id.load_more_layout);
        loadMoreProgressBar = (ProgressBar) rootView.findViewById(R.id.load_more_progress);
        loadedOffset = 0;

        // Refresh acts only when the network is available. It resets the offset and the parsed
        // list, then reloads unless the visible center spinner shows that a load is already
        // running.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    firstLoad = true;
                    loadedOffset = 0;
                    sparkleThemes = new ArrayList();
                    if (centerProgressBar.getVisibility() != View.VISIBLE) {
                        loadSparkles();
                    }

                }
            }
        });
        setupRecycler();

        // noMoreItems was just cleared, so only a load still running from an earlier view can skip
        // this start.
        if (noMoreItems || isLoading) {
        } else {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                loadSparkles();
            } else {
                showNoInternet();
            }
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The check is posted so it reads the layout after the scroll is applied. The next
                // page loads when the last item is fully visible and at least one item is fully
                // visible (-1 means none), unless a load is running or every entry is shown.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int visiblePosition = layoutManager.getItemCount();
                        int end = layoutManager.findLastCompletelyVisibleItemPosition();
                        int completelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if ((visiblePosition - 1) <= end) {
                            if (completelyVisibleItemPosition >= 0) {


                                if (isLoading || noMoreItems) {
                                } else {
                                    loadMore();
                                }
                            }
                        }
                    }
                });
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue ends its dispatching; clearing the field lets a later loadSparkles
        // build a new queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void setMenuVisibility(boolean menuVisible) {
        // When this page becomes visible, the host activity gets a single settings page titled
        // "SPARKLE TRANSPARANCY" with tag "from_sparkle", its bottom panel is shown, and the
        // storage flag is set to true.
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            bgTitles = new ArrayList<>();
            bgTitles.add(new BECustomBgTitle("SPARKLE TRANSPARANCY", "from_sparkle"));
            BEDiyActivity.setupSettingPages(bgTitles);
            BEDiyActivity.showBottomPanel();
            KeyboardStorage.sdCardFlag = true;
        }
    }
}
