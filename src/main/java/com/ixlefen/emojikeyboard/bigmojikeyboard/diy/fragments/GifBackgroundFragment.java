/*
 * Shows a 3-column grid of animated keyboard backgrounds that are fetched as one JSON list and
 * revealed 15 at a time. onCreateView binds the views, calls setupRecyclerView and, when online,
 * calls loadGifs. The Volley response is parsed off the UI thread by GifLoadTask into allGifs, and
 * its onPostExecute calls loadMore to copy the first page into displayedGifs, the list the adapter
 * draws. A scroll listener calls loadMore again whenever the last item is fully visible. isLoading
 * and noMoreData, together with totalCount and loadedCount, are shared by these steps, and the
 * DownloadCallback is passed to the adapter.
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
import com.bumptech.glide.Glide;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.GifBackgroundAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEGifBackgroundThemeModel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built either with an activity and a download callback, or with no arguments, in which case
 * activity keeps its field default and listener stays null.
 */
public class GifBackgroundFragment extends Fragment {

    public View rootView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar, loadMoreProgress;
    public RelativeLayout noInternetLayout, refreshLayout, loadMoreLayout;
    /**
     * totalCount is the number of backgrounds to page through. loadedCount is the index of the
     * next one loadMore copies; it advances by 15 per full page and is reset on refresh.
     */
    public int totalCount = 0, loadedCount = 0;
    /**
     * noMoreData stops scroll paging once everything is shown or a load has failed. isLoading
     * covers the time from request to parsed result, and firstPage makes the centered spinner show
     * for the first request.
     */
    public boolean noMoreData = false, isLoading = false, firstPage = true;
    /**
     * Hold the small and big background values of the entry parsed last.
     */
    public String smallBgUrl, bigBgUrl;
    /**
     * allGifs holds every parsed entry in server order; displayedGifs holds the pages copied so
     * far and is the list the adapter was built on.
     */
    public ArrayList<BEGifBackgroundThemeModel> allGifs = new ArrayList<>(), displayedGifs = new ArrayList<>();
    /**
     * Static, so it is shared by all instances and replaced each time setupRecyclerView runs.
     */
    public static GifBackgroundAdapter gifAdapter;
    public GridLayoutManager gridLayoutManager;
    /**
     * Handed to the adapter; null when the no-argument constructor was used.
     */
    public DiyTabsFragment.DownloadCallback listener;
    /**
     * Takes the static host instance at construction; the two-argument constructor overrides it.
     */
    public Activity activity = BEDiyActivity.instance;
    public SharedPreferences preferences;
    /**
     * Created lazily by loadGifs, then stopped and dropped in onDestroy.
     */
    private RequestQueue requestQueue;

    public GifBackgroundFragment() {
    }

    @SuppressLint("ValidFragment")
    public GifBackgroundFragment(Activity activity, DiyTabsFragment.DownloadCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Queues one asynchronous request for the animated backgrounds JSON at the stored base URL
     * plus the JSON folder and file name. Results reach the grid through GifLoadTask and loadMore,
     * and the returned string is always empty.
     */
    @SuppressLint("WrongConstant")
    public String loadGifs() {
        recyclerView.setVisibility(View.VISIBLE);
        showContent();
        // The centered spinner shows only for the first request or for a retry from the
        // no-internet screen; clearing firstPage keeps it from showing again.
        if (firstPage || noInternetLayout.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            firstPage = false;
        }
        isLoading = true;
        String url = preferences.getString(KeyboardBackground.baseUrlKey, "") + KeyboardBackground.jsonFolder + KeyboardBackground.animatedFileName;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers on the UI thread, so parsing is handed to an AsyncTask to keep
                // that thread free.
                new GifLoadTask(response).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner is hidden and noMoreData is set so scrolling does not
                // page; the no-internet screen replaces the grid only when nothing was loaded
                // before.
                progressBar.setVisibility(View.GONE);
                noMoreData = true;
                isLoading = false;
                if (allGifs.size() <= 0) {
                    showNoInternet();
                }
            }
        });
        // One queue is reused for every request of this fragment, built on the application context
        // rather than the activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        requestQueue.add(request);
        return "";
    }

    /**
     * Hides the no-internet screen and shows the grid; any exception, such as one from a view not
     * yet bound, is ignored.
     */
    @SuppressLint("WrongConstant")
    public void showContent() {
        try {
            noInternetLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Starts fresh lists and builds the adapter on displayedGifs with the download callback, so
     * pages must be added to that same list instance. The grid has three columns, each item takes
     * one span, and 15 item views are cached.
     */
    public void setupRecyclerView() {
        allGifs = new ArrayList<>();
        displayedGifs = new ArrayList<>();
        gifAdapter = new GifBackgroundAdapter(activity, displayedGifs, listener);
        recyclerView.setItemViewCacheSize(15);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(gifAdapter);
        // The scroll to the top is posted so it runs after the layout manager has been attached.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    // Moves the next page of up to 15 backgrounds from the loaded list into the displayed list
    public void loadMore() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            // start marks where the new items begin, for the range-insert notification below.
            int start = displayedGifs.size();
            // Full page: with 40 backgrounds and loadedCount 15, items 15 to 29 are copied and
            // loadedCount becomes 30.
            if (totalCount >= 15 && loadedCount + 15 <= totalCount) {
                for (int i = loadedCount; i < loadedCount + 15; i++) {
                    displayedGifs.add(allGifs.get(i));
                }
                loadedCount = loadedCount + 15;
            } else if (totalCount >= 15 && loadedCount + 15 > totalCount) {
                for (int i = loadedCount; i < totalCount; i++) {
                    displayedGifs.add(allGifs.get(i));
                }
                loadedCount = totalCount;
                noMoreData = true;
            } else {
                for (int i = 0; i < totalCount; i++) {
                    displayedGifs.add(allGifs.get(i));
                }
                noMoreData = true;
            }
            gifAdapter.notifyItemRangeInserted(start, displayedGifs.size() - start);
            // The Handler uses the calling thread's looper, which is the UI thread for both
            // callers. After one second it redraws the last item and hides the load-more
            // indicator; with nothing displayed, the indicator stays as it is.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    if (displayedGifs.size() == 0) {
                    } else {
                        BEDiyActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gifAdapter.notifyItemChanged(displayedGifs.size() - 1);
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

    /**
     * Swaps the grid for the no-internet screen with its refresh control; any exception is
     * ignored, as in showContent.
     */
    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Binds the views, wires refresh, builds the grid and starts the first load when the device is
     * online. loadGifs and the scroll listener depend on the views and gridLayoutManager set up
     * here first.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.be_fragment_giftheme_background, container, false);
        // Preferences are read through the activity field, so that field must be set by this
        // point; unlike the font tab, there is no fallback to getActivity().
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Cleared on every new view so that a recreated view can load and page again.
        noMoreData = false;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.gv_gifs);
        noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.NoInternetlayout);
        refreshLayout = (RelativeLayout) rootView.findViewById(R.id.refresh_layout_click);
        progressBar = (ProgressBar) rootView.findViewById(R.id.center_progressbar);
        loadMoreLayout = (RelativeLayout) rootView.findViewById(R.id.load_more_layout);
        loadMoreProgress = (ProgressBar) rootView.findViewById(R.id.load_more_progress);

        loadedCount = 0;
        // Refresh acts only when a network is available. It resets paging and drops the parsed
        // list, and it skips the request while the centered spinner is showing, which means a
        // request is already running.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    firstPage = true;
                    loadedCount = 0;
                    allGifs = new ArrayList<>();
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        loadGifs();
                    }
                }
            }
        });
        setupRecyclerView();
        // noMoreData was just cleared, so this skips the load only while an earlier request is
        // still running.
        if (!noMoreData && !isLoading) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                loadGifs();
            } else {
                showNoInternet();
            }
        }

        // The check is posted so positions reflect the layout after the scroll. A page is added
        // when the last item is fully visible; firstPosition >= 0 requires at least one fully
        // visible item, so an empty grid does not trigger paging.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        final int count = gridLayoutManager.getItemCount();
                        final int lastPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                        final int firstPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                        if (count - 1 <= lastPosition && firstPosition >= 0) {
                            if (!isLoading && !noMoreData) {
                                loadMore();
                            }
                        }
                    }
                });
            }
        });

        return rootView;
    }

    /**
     * Stops and drops the request queue and detaches the adapter from the grid. When the activity
     * is finishing, it also tells Glide to end its requests for that activity, ignoring any
     * exception from Glide.
     */
    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        try {
            recyclerView.setAdapter(null);
        } catch (Exception e) {
        }
        if (getActivity().isFinishing()) {
            try {
                Glide.with(getActivity()).onDestroy();
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs when this tab becomes the visible page. It replaces the host's settings pages with five
     * background entries tagged from_bg, sets the KeyboardStorage flags, and shows the host's grid
     * layout and bottom panel.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            menuTitles = new ArrayList<>();
            menuTitles.add(new BECustomBgTitle("TEXT COLOR", "from_bg"));
            menuTitles.add(new BECustomBgTitle("MENU COLOR", "from_bg"));
            menuTitles.add(new BECustomBgTitle("BG COLOR", "from_bg"));
            menuTitles.add(new BECustomBgTitle("HINT COLOR", "from_bg"));
            menuTitles.add(new BECustomBgTitle("POPUP COLOR", "from_bg"));
            BEDiyActivity.setupSettingPages(menuTitles);
            KeyboardStorage.showAdFlag = true;
            BEDiyActivity.showGridLayout();
            BEDiyActivity.showBottomPanel();
            KeyboardStorage.sdCardFlag = true;
        }
    }

    /**
     * Settings page titles handed to the host each time this tab becomes visible.
     */
    public ArrayList<BECustomBgTitle> menuTitles;

    /**
     * Parses one response in the background, then updates the counters and shows the first page on
     * the UI thread in onPostExecute. It appends to allGifs without clearing it.
     */
    public class GifLoadTask extends AsyncTask<String, Integer, String> {
        public String response;

        public GifLoadTask(String response) {
            this.response = response;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads the diyGIF_background_list array. With more than one entry, each entry becomes a
         * model from its preview, name, small and big background values, stored as given with no
         * base URL joined and a final false; with zero or one entry nothing is added and paging
         * stops.
         */
        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... params) {
            try {
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray("diyGIF_background_list");
                    // Provisional value; onPostExecute replaces it with the size of allGifs.
                    totalCount = array.length();
                    if (array.length() > 1) {
                        noMoreData = false;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String preview = obj.getString("live_preview");
                            smallBgUrl = obj.getString("live_small_bg");
                            bigBgUrl = obj.getString("live_big_bg");
                            allGifs.add(new BEGifBackgroundThemeModel(preview, obj.getString("live_name"), smallBgUrl, bigBgUrl, false));
                        }
                    } else {
                        noMoreData = true;
                    }
                } else {
                    noMoreData = true;
                    // Views may be touched only on the UI thread, so this background method posts
                    // the no-internet screen there.
                    BEDiyActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allGifs.size() <= 0) {
                                showNoInternet();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                // A response that is not valid JSON, or lacks an expected key, ends here.
                // isLoading is cleared and the no-internet screen is shown if nothing is loaded,
                // while noMoreData keeps its value.
                isLoading = false;
                BEDiyActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (allGifs.size() <= 0) {
                            showNoInternet();
                        }
                    }
                });
            }
            return null;
        }

        /**
         * Runs on the UI thread after parsing. With 40 parsed entries, totalCount becomes 40 and
         * loadMore pages them as 15, 15 and 10; an empty list shows the no-internet screen
         * instead.
         */
        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            isLoading = false;
            progressBar.setVisibility(View.GONE);
            if (allGifs.size() == 0) {
                totalCount = 0;
                showNoInternet();
            } else {
                totalCount = allGifs.size();
                loadMore();
            }
        }
    }
}
