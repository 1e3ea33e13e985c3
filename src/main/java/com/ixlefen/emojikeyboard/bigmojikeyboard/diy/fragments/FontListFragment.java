/*
 * Shows a 5-column grid of downloadable fonts that are fetched as one JSON list and revealed ten
 * at a time. onCreateView binds the views, builds the grid through setupRecyclerView and, when
 * online, calls loadFonts. loadFonts requests the list with Volley, and FontLoadTask parses the
 * response off the UI thread into allFonts. The task's onPostExecute then calls loadMore, which
 * copies the first page into displayedFonts, the list the adapter draws; a scroll listener calls
 * loadMore for later pages. The flags isLoading and noMoreData and the counters fontCount and
 * loadedCount are shared by these steps and decide when a page or a request may start.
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
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.FontAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEFontFreeModel;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Can be built with the host activity or with no arguments; in the second case onCreateView falls
 * back to getActivity().
 */
public class FontListFragment extends Fragment {

    public View rootView;
    public RecyclerView fontList;
    public RelativeLayout noInternetLayout;
    public RelativeLayout refreshLayout;
    public ProgressBar centerProgressBar;
    public SharedPreferences preferences;
    /**
     * Number of entries to page through. doInBackground first sets it from the JSON array length,
     * then onPostExecute replaces it with allFonts.size(), which also counts the added Default
     * entry.
     */
    public int fontCount = 0;
    /**
     * Index in allFonts of the next font loadMore will copy; it advances by 10 per full page and
     * is reset to 0 on refresh.
     */
    public int loadedCount = 0;
    /**
     * Set once every loaded font is displayed or a load has failed; while set, the scroll listener
     * does not call loadMore.
     */
    public boolean noMoreData = false;
    /**
     * True from loadFonts until the response has been handled, so the scroll listener does not
     * page while the list is still arriving.
     */
    public boolean isLoading = false;
    /**
     * True until the first request starts; it makes the centered spinner appear for that request.
     */
    public boolean firstPage = true;
    public RelativeLayout loadMoreLayout;
    public ProgressBar loadMoreProgress;
    public GridLayoutManager gridLayoutManager;
    public FontAdapter fontAdapter;
    /**
     * Every parsed font, in server order after the leading Default entry; displayedFonts holds the
     * pages copied so far and is the list the adapter was built on.
     */
    public ArrayList<BEFontFreeModel> allFonts = new ArrayList<>();
    public ArrayList<BEFontFreeModel> displayedFonts = new ArrayList<>();
    public Activity activity;
    /**
     * Created lazily by loadFonts, then stopped and dropped in onDestroy.
     */
    private RequestQueue requestQueue;
    public FontListFragment() {
    }

    @SuppressLint("ValidFragment")
    public FontListFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Queues one asynchronous request for the fonts JSON at the stored base URL plus the JSON
     * folder and the fonts file name. Results reach the grid only through FontLoadTask and
     * loadMore, and the returned string is always empty.
     */
    @SuppressLint("WrongConstant")
    public String loadFonts() {
        fontList.setVisibility(View.VISIBLE);
        showContent();
        // The centered spinner shows only for the first request or for a retry from the
        // no-internet screen; clearing firstPage keeps it from showing again.
        if (firstPage || noInternetLayout.getVisibility() == View.VISIBLE) {
            centerProgressBar.setVisibility(View.VISIBLE);
            firstPage = false;
        }
        isLoading = true;
        // baseUrl is kept so FontLoadTask can join it to the relative preview and file paths in
        // the JSON; with no stored value it is empty and the paths stay relative.
        final String baseUrl = preferences.getString(KeyboardBackground.baseUrlKey, "");
        String url = baseUrl + KeyboardBackground.jsonFolder + KeyboardBackground.fontsFileName;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers responses on the UI thread, so parsing is handed to an AsyncTask
                // to keep a large body from blocking it.
                new FontLoadTask(response, baseUrl).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner is hidden and noMoreData is set so scrolling does not
                // page; the no-internet screen replaces the grid only when nothing was loaded
                // before.
                centerProgressBar.setVisibility(View.GONE);
                noMoreData = true;
                isLoading = false;
                if (allFonts.size() <= 0) {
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
            fontList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Starts fresh lists and binds the adapter to displayedFonts, so later pages must be added to
     * that same list instance for the adapter to see them. The grid has five columns and each item
     * takes one span.
     */
    public void setupRecyclerView() {
        allFonts = new ArrayList<>();
        displayedFonts = new ArrayList<>();
        fontAdapter = new FontAdapter(activity, displayedFonts);
        fontList.setItemViewCacheSize(10);
        gridLayoutManager = new GridLayoutManager(getActivity(), 5, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        fontList.setLayoutManager(gridLayoutManager);
        fontList.setAdapter(fontAdapter);
        // The scroll to the top is posted so it runs after the layout manager has been attached.
        fontList.post(new Runnable() {
            @Override
            public void run() {
                fontList.scrollToPosition(0);
            }
        });
    }

    // Moves the next page of up to 10 fonts from the loaded list into the displayed list
    public void loadMore() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            // start marks where the new items begin, for the range-insert notification below.
            final int start = displayedFonts.size();
            // Full page: with 24 fonts and loadedCount 10, items 10 to 19 are copied and
            // loadedCount becomes 20.
            if (fontCount >= 10 && loadedCount + 10 <= fontCount) {
                for (int i = loadedCount; i < loadedCount + 10; i++) {
                    displayedFonts.add(allFonts.get(i));
                }
                loadedCount = loadedCount + 10;
            } else if (fontCount >= 10 && loadedCount + 10 > fontCount) {
                for (int i = loadedCount; i < fontCount; i++) {
                    displayedFonts.add(allFonts.get(i));
                }
                loadedCount = fontCount;
                noMoreData = true;
            } else {
                for (int i = 0; i < fontCount; i++) {
                    displayedFonts.add(allFonts.get(i));
                }
                noMoreData = true;
            }
            fontAdapter.notifyItemRangeInserted(start, displayedFonts.size() - start);
            // The Handler binds to the calling thread's looper, which is the UI thread for both
            // callers here. After one second it redraws the last item and hides the load-more
            // indicator; with nothing displayed, the indicator stays as it is.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    if (displayedFonts.size() == 0) {
                    } else {
                        BEDiyActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fontAdapter.notifyItemChanged(displayedFonts.size() - 1);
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
     * Swaps the grid for the no-internet screen, which holds the refresh control; any exception is
     * ignored, as in showContent.
     */
    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            fontList.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Binds the views, wires refresh, builds the grid and starts the first load when the device is
     * online. The order matters because loadFonts and the scroll listener use the views and
     * gridLayoutManager set up here.
     */
    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.be_fragment_diy_font, container, false);
        // Falls back to the hosting activity when the no-argument constructor was used.
        if (activity == null) activity = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Cleared on every new view so that a recreated view can load and page again.
        noMoreData = false;
        fontList = (RecyclerView) rootView.findViewById(R.id.gv_fonts);
        centerProgressBar = (ProgressBar) rootView.findViewById(R.id.center_progressbar);
        noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.NoInternetlayout);
        refreshLayout = (RelativeLayout) rootView.findViewById(R.id.refresh_layout_click);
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
                    allFonts = new ArrayList<>();
                    if (centerProgressBar.getVisibility() != View.VISIBLE) {
                        loadFonts();
                    }
                }
            }
        });
        setupRecyclerView();
        // noMoreData was just cleared, so this skips the load only while an earlier request is
        // still running.
        if (!noMoreData && !isLoading) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                loadFonts();
            } else {
                showNoInternet();
            }
        }
        // The check is posted so positions reflect the layout after the scroll. A page is added
        // when the last item is fully visible; firstPosition >= 0 requires at least one fully
        // visible item, so an empty grid does not trigger paging.
        fontList.addOnScrollListener(new RecyclerView.OnScrollListener() {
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

    @Override
    public void onDestroy() {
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
            BEDiyActivity.showGridLayout();
            menuTitles = new ArrayList<>();
            menuTitles.add(new BECustomBgTitle("TEXT COLOR", "from_font"));
            menuTitles.add(new BECustomBgTitle("MENU COLOR", "from_font"));
            menuTitles.add(new BECustomBgTitle("HINT COLOR", "from_font"));
            menuTitles.add(new BECustomBgTitle("POPUP COLOR", "from_font"));
            menuTitles.add(new BECustomBgTitle("TEXT SHADOW", "from_font"));
            menuTitles.add(new BECustomBgTitle("KEY TRANS", "from_font"));
            menuTitles.add(new BECustomBgTitle("TOP TRANS", "from_font"));
            BEDiyActivity.setupSettingPages(menuTitles);
            KeyboardStorage.showThemeFlag = true;
            KeyboardStorage.sdCardFlag = true;
        }
    }

    /**
     * Parses one fonts response in the background, then updates the counters and shows the first
     * page on the UI thread in onPostExecute. It appends to allFonts without clearing it.
     */
    public class FontLoadTask extends AsyncTask<String, Integer, String> {
        public String response;
        /**
         * Prefix joined to each relative preview path and font file path.
         */
        public String baseUrl;

        public FontLoadTask(String response, String baseUrl) {
            this.response = response;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads the font_list array. With more than one entry, it first adds a Default entry with
         * empty preview and file paths, then one online model per entry; with zero or one entry
         * nothing is added and paging stops.
         */
        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... params) {
            try {
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray("font_list");
                    // Provisional value; onPostExecute replaces it with the size of allFonts.
                    fontCount = array.length();
                    if (array.length() > 1) {
                        noMoreData = false;
                        allFonts.add(new BEFontFreeModel("Default", "online", "", ""));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String fontName = obj.getString("font_name");
                            String fontPreview = baseUrl + obj.getString("font_preview");
                            String fontPath = baseUrl + obj.getString("font_file");
                            allFonts.add(new BEFontFreeModel(fontName, "online", fontPreview, fontPath));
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
                            if (allFonts.size() <= 0) {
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
                        if (allFonts.size() <= 0) {
                            showNoInternet();
                        }
                    }
                });
            }
            return null;
        }

        /**
         * Runs on the UI thread after parsing. A 23-entry array gives allFonts.size() of 24 with
         * the Default entry, so fontCount becomes 24 and loadMore shows items 0 to 9; an empty
         * list shows the no-internet screen instead.
         */
        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            isLoading = false;
            centerProgressBar.setVisibility(View.GONE);
            if (allFonts.size() == 0) {
                fontCount = 0;
                showNoInternet();
            } else {
                fontCount = allFonts.size();
                loadMore();
            }
        }
    }

    /**
     * Settings page titles handed to the host each time this tab becomes visible.
     */
    private ArrayList<BECustomBgTitle> menuTitles;
}
