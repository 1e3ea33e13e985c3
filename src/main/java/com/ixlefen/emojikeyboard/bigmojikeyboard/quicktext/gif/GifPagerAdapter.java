/*
 * Supplies one ViewPager page per GIF category. Each page is inflated lazily in instantiateItem
 * and cached in pageViews, so revisiting a tab reattaches the same view without fetching again.
 * loadGifs chooses the source from the page's tab key. The recent-records key shows local
 * GifHistory, "Trending" queries the Giphy trending endpoint, and any other key is a Giphy search
 * phrase. The two completion callbacks hide the spinner and either show the failure layout or
 * install a GifSearchAdapter built from the adapter's shared IME, history, palette and Glide
 * manager.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import app.listeners.ScrollPauseListener;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BESettingPalettesViewParam;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.response.ListMediaResponse;

import java.util.List;

public class GifPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    /**
     * Supplies the page titles and the page count; tabKeys supplies the key for the same position.
     * tabKeys needs at least as many entries, because instantiateItem indexes it by position.
     */
    private List<String> categories;
    private Context context;
    private LatinIME ime;
    private GifHistory history;
    /**
     * The page cache is sized from categories at construction and never resized.
     */
    private View[] pageViews;
    private BESettingPalettesViewParam palette;
    private RequestManager glide;
    private GPHApi gphApi;
    private List<String> tabKeys;

    public GifPagerAdapter(Context context, GPHApi gphApi, List<String> categories, List<String> tabKeys,
                           LatinIME ime, GifHistory history, BESettingPalettesViewParam palette) {
        this.categories = categories;
        this.context = context;
        this.ime = ime;
        this.gphApi = gphApi;
        this.history = history;
        this.tabKeys = tabKeys;
        this.palette = palette;
        pageViews = new View[categories.size()];
        inflater = LayoutInflater.from(context);
        glide = Glide.with(context);
    }

    /**
     * Static pass-through to loadGifs, used by each page's retry button to rerun the load on that
     * page's own views.
     */
    public static void loadTab(GifPagerAdapter adapter, String tabKey, RecyclerView recyclerView,
                               ProgressBar progressBar, LinearLayout failedLayout) {
        adapter.loadGifs(tabKey, recyclerView, progressBar, failedLayout);
    }

    public static Context getContext(GifPagerAdapter adapter) {
        return adapter.context;
    }

    public static LatinIME getIme(GifPagerAdapter adapter) {
        return adapter.ime;
    }

    public static GifHistory getHistory(GifPagerAdapter adapter) {
        return adapter.history;
    }

    public static BESettingPalettesViewParam getPalette(GifPagerAdapter adapter) {
        return adapter.palette;
    }

    public static RequestManager getGlide(GifPagerAdapter adapter) {
        return adapter.glide;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the pageViews entry stays, so the page can be added back later
        // without a new request.
        container.removeView((View) object);
    }

    /**
     * Makes getCount return 0 and drops every cached view. The array keeps its original length.
     */
    public void clearPages() {
        categories.clear();
        for (int i = 0; i < pageViews.length; i++) {
            pageViews[i] = null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached page skips all setup and loading and is just added back to the container.
        View view = pageViews[position];
        if (view == null) {
            view = inflater.inflate(R.layout.be_quick_text_gif_item, container, false);
            final String tabKey = tabKeys.get(position);
            final RecyclerView recyclerView = view.findViewById(R.id.flow_recycler_view);
            final ProgressBar progressBar = view.findViewById(R.id.loading_progress);
            final LinearLayout failedLayout = view.findViewById(R.id.ll_failed);
            final ImageView logo = view.findViewById(R.id.poweredlogo);
            // The logo is set from "IsShowPoweredLogo" in default preferences, shown by default.
            // It is read only when the page is first built, so cached pages keep their earlier
            // setting.
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsShowPoweredLogo", true)) {
                logo.setVisibility(View.VISIBLE);
            } else {
                logo.setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.tv_hint)).setTextColor(this.palette.contentColor);
            view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadTab(GifPagerAdapter.this, tabKey, recyclerView, progressBar, failedLayout);
                }
            });
            // Two columns normally and four in landscape. If reading the configuration throws, the
            // page stays at two columns.
            int spanCount = 2;
            try {
                if (context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    spanCount = 4;
                }
            } catch (Exception e) {
            }
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount,
                    StaggeredGridLayoutManager.VERTICAL));
            recyclerView.addOnScrollListener(new ScrollPauseListener(glide));
            // The load starts before the view is cached; its callback writes straight into this
            // page's views when it completes.
            loadGifs(tabKey, recyclerView, progressBar, failedLayout);
            pageViews[position] = view;
        }
        container.addView(view);
        return view;
    }

    private void loadGifs(String tabKey, RecyclerView recyclerView, ProgressBar progressBar,
                          LinearLayout failedMessageLayout) {
        // The spinner is shown and the failure layout hidden first, so a retry starts from the
        // loading state.
        progressBar.setVisibility(View.VISIBLE);
        failedMessageLayout.setVisibility(View.GONE);
        // The recent tab is recognised by matching the key against the melons_recent_record
        // string. It passes null data together with the history object and makes no network call,
        // so the spinner is hidden at once.
        if (tabKey.equals(context.getString(R.string.melons_recent_record))) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setAdapter(new GifSearchAdapter(context, null,
                    ime, ime.getCurrentInputEditorInfo(), history, palette, glide));
        } else if (tabKey.equalsIgnoreCase("Trending")) {
            // Asks Giphy for up to 60 trending GIFs. The isDone result is not used; results arrive
            // through the callback.
            gphApi.trending(MediaType.gif, 60, null, null,
                    new GifTrendingCallback(failedMessageLayout, progressBar, recyclerView)).isDone();
        } else {
            // The tab key is sent verbatim as the search query, again for up to 60 GIFs.
            gphApi.search(tabKey, MediaType.gif, 60, null, null, null,
                    new GifSearchCallback(failedMessageLayout, progressBar, recyclerView)).isDone();
        }
    }

    /**
     * Handles search results; GifTrendingCallback below does exactly the same. A null response or
     * null data shows the failure layout, and the error argument is otherwise not read. An empty
     * but non-null data list still gets an adapter, not the failure layout.
     */
    public final class GifSearchCallback implements CompletionHandler<ListMediaResponse> {
        private final LinearLayout emptyView;
        private final ProgressBar progressBar;
        private final RecyclerView resultsView;

        public GifSearchCallback(LinearLayout emptyView, ProgressBar progressBar, RecyclerView recyclerView) {
            this.emptyView = emptyView;
            this.progressBar = progressBar;
            this.resultsView = recyclerView;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onComplete(ListMediaResponse result, Throwable e) {
            if (result == null || result.getData() == null) {
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // The input editor info is read when the response arrives, not when the request
                // was made.
                resultsView.setAdapter(
                        new GifSearchAdapter(context, result.getData(),
                                GifPagerAdapter.getIme(GifPagerAdapter.this),
                                GifPagerAdapter.getIme(GifPagerAdapter.this).getCurrentInputEditorInfo(),
                                GifPagerAdapter.getHistory(GifPagerAdapter.this),
                                GifPagerAdapter.getPalette(GifPagerAdapter.this),
                                GifPagerAdapter.getGlide(GifPagerAdapter.this)));
            }
        }
    }

    /**
     * Trending-result handler with the same branches as GifSearchCallback.
     */
    public final class GifTrendingCallback implements CompletionHandler<ListMediaResponse> {
        private final LinearLayout emptyView;
        private final ProgressBar progressBar;
        private final RecyclerView resultsView;

        public GifTrendingCallback(LinearLayout emptyView, ProgressBar progressBar, RecyclerView recyclerView) {
            this.emptyView = emptyView;
            this.progressBar = progressBar;
            this.resultsView = recyclerView;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onComplete(ListMediaResponse result, Throwable e) {
            if (result == null || result.getData() == null) {
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                resultsView.setAdapter(
                        new GifSearchAdapter(context, result.getData(),
                                GifPagerAdapter.getIme(GifPagerAdapter.this),
                                GifPagerAdapter.getIme(GifPagerAdapter.this).getCurrentInputEditorInfo(),
                                GifPagerAdapter.getHistory(GifPagerAdapter.this),
                                GifPagerAdapter.getPalette(GifPagerAdapter.this),
                                GifPagerAdapter.getGlide(GifPagerAdapter.this)));
            }
        }
    }

}
