/*
 * Fetches a sticker or GIF catalogue from a server, parses it into a full list, and feeds that
 * list ten items at a time into the list shown by a single-column RecyclerView. The HTTP reply is
 * parsed by ParseStickerListTask, whose onPostExecute calls loadMore for the first page; scrolling
 * to the last row calls loadMore again until endReached is set. A download tap asks for storage
 * permission, may go through a rewarded-ad dialog, downloads a zip with PRDownloader, and unzips
 * it in UnzipStickerTask. Paging counters, flags, the host activity and the sticker type are
 * static and are reset by newInstance, so newInstance must run before onCreateView.
 * BEStickerHomeActivity.isDownloading blocks a new download or detail screen while one download is
 * in flight.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvobex.PermissionHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.BooleanListener;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DialogUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.StickerAnalytics;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.StickerFileUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.AdsConnectivityHelper;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listeners.ItemClickListener;

import zip.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment acting as the adapter's item and download callback and as a sticker-file callback; all
 * UI work uses the static activity rather than its own host.
 */
public class StickerHomeFragment2 extends Fragment implements ItemClickListener, StickerHomeAdapter.StickerClickCallback, StickerFileUtils.StickerCallback {
    /**
     * Supplies the free, premium, ads-removed and click-count checks that decide whether ads run
     * and which download path a tap takes.
     */
    private AppPreferences stickerLimiter;
    /**
     * When true, the next fetch shows the centre spinner instead of the footer spinner;
     * fetchStickerList clears it.
     */
    public static boolean firstLoad = true;
    /**
     * Number of items from allStickers already copied into visibleStickers, which is the index
     * where the next loadMore page begins.
     */
    public static int loadedCount;
    /**
     * Set only in newInstance; used for toasts, preferences, Glide, permissions and ad calls.
     */
    public static Activity activity;
    /**
     * Upper bound for loadMore; set to the raw JSON array length while parsing and then to the
     * allStickers size, placeholders included.
     */
    public static int totalCount;
    public static SharedPreferences preferences;
    /**
     * "stk" selects the sticker request and JSON keys; any other value selects the GIF ones.
     */
    public static String stickerType;
    /**
     * Zip name of the current download; UnzipStickerTask reads it to delete the zip after
     * extraction.
     */
    public String fileName;
    public File stickerDir;
    public Handler handler = new Handler();
    /**
     * The list handed to the adapter; loadMore appends to it and setupRecyclerView replaces it.
     */
    public static ArrayList<StickerCategory> visibleStickers = new ArrayList<>();
    /**
     * Every parsed entry plus ad placeholders; only loadMore copies from it into the visible list.
     */
    private ArrayList<StickerCategory> allStickers = new ArrayList<>();
    /**
     * Stops the scroll listener from calling loadMore once every item has been copied or a fetch
     * failed.
     */
    public static boolean endReached = false;
    /**
     * Lets ParseStickerListTask post view changes from its background thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public SharedPreferences.Editor prefsEditor;
    private int selectedPosition = -1;
    private int selectedId = -1;
    private StickerCategory selectedSticker;
    public AdManager adManager;
    /**
     * True from the start of a fetch until parsing finishes; while set, scrolling does not page
     * and the footer spinner is not shown again.
     */
    public static boolean loading = false;
    private RecyclerView recyclerView;
    public ProgressBar centerProgress, loadMoreProgress;
    public GridLayoutManager layoutManager;
    public StickerHomeAdapter adapter;
    public RelativeLayout loadMoreLayout;
    public RelativeLayout noInternetLayout;
    public RelativeLayout refreshLayout;
    public int page = 1;
    public SwipeRefreshLayout swipeRefreshLayout;
    public View rootView;

    /**
     * Resets the static paging state so the new fragment starts from an empty, unfinished list.
     * Because the state is static, this also resets what any existing instance sees. The arguments
     * bundle stays empty.
     */
    static public StickerHomeFragment2 newInstance(Activity mActivity, String stickerType2) {
        activity = mActivity;
        stickerType = stickerType2;
        loadedCount = 0;
        totalCount = 0;
        endReached = false;
        loading = false;
        firstLoad = true;

        StickerHomeFragment2 mStickerHomeFragment = new StickerHomeFragment2();
        Bundle args = new Bundle();
        mStickerHomeFragment.setArguments(args);
        return mStickerHomeFragment;
    }

    @Override
    public void onItemClick(View view, int pos, StickerCategory stickerCategory, int type) {
        // Opening details is blocked while any download runs, and a null category is ignored.
        if (!BEStickerHomeActivity.isDownloading) {
            if (stickerCategory != null) {
                BEStickerDetailActivity2.launch(getActivity(), stickerCategory, type, adapter);
                selectedSticker = stickerCategory;
                selectedPosition = pos;
                // Records the tapped item, its position and its download state at the moment of
                // the tap.
                selectedId = StickerFileUtils.getDownloadState(stickerCategory);

            }
        } else {
            Toast.makeText(activity, "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads one pack's zip into the sticker folder and hands it to UnzipStickerTask. The zip
     * name is the last path segment of the cover URL, which the parser fills with the zip URL; a
     * URL ending in "pack1.zip" gives "pack1.zip". If that zip file already exists nothing
     * happens. Any exception while setting up the download is swallowed.
     */
    public void downloadSticker(final StickerHomeAdapter.StickerViewHolder holder, final StickerCategory sticker, final int position) {
        stickerDir = new File(StickerFileUtils.getStickerBaseDir() + "/");
        // mkdir creates only the last directory level, so the parent path must already exist.
        if (!stickerDir.exists()) {
            stickerDir.mkdir();
        }
        try {
            fileName = new File(sticker.getCoverUrl()).getName();

            File f = new File(stickerDir.getAbsolutePath() + File.separator + fileName);
            // Checked again here because the rewarded-ad path can call this method after another
            // download has started.
            if (BEStickerHomeActivity.isDownloading) {
                Toast.makeText(activity, "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!f.exists()) {
                // Set before the download starts; the cancel, error and unzip paths are the ones
                // that clear it.
                BEStickerHomeActivity.isDownloading = true;
                // An interstitial is scheduled when the pack is a free type or isPremium is false.
                if (stickerLimiter.isFreeType(sticker.getFreeTag()) || !stickerLimiter.isPremium()) {
                    showFullscreenAd();
                }
                String download_link = sticker.getCoverUrl();
                String folderName = stickerDir.getAbsolutePath();
                holder.progressBar.setProgress(0);
                PRDownloader.download(download_link, folderName, fileName)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                            }
                        })
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {

                                try {
                                    // Computes a whole percent; 512 of 2048 bytes gives 25. The
                                    // product is a long, so large files do not overflow before the
                                    // cast. An unknown total of zero throws, and the catch leaves
                                    // the bar unchanged.
                                    int a = (int) (progress.currentBytes * 100 / progress.totalBytes);
                                    holder.progressBar.setProgress(a);

                                } catch (Exception e) {
                                }
                            }
                        }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {


                        BEStickerHomeActivity.isDownloading = false;
                    }
                }).start(new OnDownloadListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onDownloadComplete() {

                        // If a file named after the pack title already exists in the folder, the
                        // list is refreshed without unzipping. Otherwise UnzipStickerTask extracts
                        // the zip and clears the download flag itself.
                        File f = new File(stickerDir.getAbsolutePath() + File.separator + sticker.getTitle());
                        if (f.exists()) {
                            BEStickerHomeActivity.isDownloading = false;
                            adapter.notifyDataSetChanged();
                            if (stickerLimiter.isFreeType(sticker.getFreeTag()) || !stickerLimiter.isPremium()) {
                                showAdIfDue();
                            }
                        } else {
                            new ZipUtils();
                            String zipFile = stickerDir.getAbsolutePath() + File.separator + fileName;
                            new UnzipStickerTask(sticker, zipFile, position).execute();


                        }


                    }

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onError(Error error) {
                        // Clears the flag first so the user can retry, then counts the attempt
                        // toward the next interstitial.
                        BEStickerHomeActivity.isDownloading = false;
                        if (stickerLimiter.isFreeType(sticker.getFreeTag()) || !stickerLimiter.isPremium()) {
                            showAdIfDue();
                        }
                        Toast.makeText(activity, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                        adapter.notifyDataSetChanged();
                    }
                });
            }


        } catch (Exception e) {
        }


    }

    /**
     * Starts an asynchronous POST for the catalogue and always returns an empty string; results
     * arrive through ParseStickerListTask. The first load, or a load made while the no-internet
     * view is shown, uses the centre spinner. Later loads show the footer unless a load is already
     * running. The URL is the stored base URL, "GetData.", and KeyboardBackground.serverType; if
     * the base is B and the type is T, the request goes to B + "GetData." + T with value Sticker
     * or GIF.
     */
    public String fetchStickerList() {
        recyclerView.setVisibility(View.VISIBLE);
        showRecyclerView();
        if (!firstLoad) {
            if (noInternetLayout.getVisibility() != View.VISIBLE) {

                if (!loading) {
                    loadMoreLayout.setVisibility(View.VISIBLE);
                    loadMoreProgress.setVisibility(View.VISIBLE);
                }
            } else {
                centerProgress.setVisibility(View.VISIBLE);
                firstLoad = false;
            }
        } else {
            centerProgress.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        // Set before the request so the scroll listener cannot call loadMore while the catalogue
        // is being fetched.
        loading = true;
        final String link;
        final String baseUrl = preferences.getString(KeyboardBackground.baseUrlKey, "");

        AsyncHttpClient client = new AsyncHttpClient();


        RequestParams params = new RequestParams();

        if (stickerType.equals("stk")) {
            link = "GetData";
            params.put("value", "Sticker");
        } else {
            link = "GetData";
            params.put("value", "GIF");

        }


        client.post(baseUrl + link + "." + KeyboardBackground.serverType, params, new AsyncHttpResponseHandler() {

            // A failed request marks the end so scrolling stops paging, and it shows the
            // no-internet view only if nothing was loaded earlier. loading is left as
            // fetchStickerList set it.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {

                centerProgress.setVisibility(View.GONE);
                endReached = true;
                if (allStickers.size() <= 0) {
                    showNoInternet();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The bytes are decoded with the platform default charset and parsed off the main
                // thread.
                String result = new String(response);
                new ParseStickerListTask(result, baseUrl).execute();
            }
        });


        return "";
    }

    /**
     * Type 0 opens a delete dialog; any other type starts the download flow once write permission
     * is granted. Free packs download at once. Other packs open the rewarded-ad dialog when
     * isPremium is true and download directly when it is false.
     */
    @Override
    public void onStickerClick(StickerHomeAdapter.StickerViewHolder holder, StickerCategory sticker, int type, int position) {
        if (type == 0) {
            DialogUtils.showDeleteDialog(getActivity(), new DeleteStickerListener(sticker, position));

        } else {
            if (!BEStickerHomeActivity.isDownloading) {
                // Request code 0 is passed with the permission; only onGranted acts, and onResult
                // is ignored.
                PermissionHelper.showPermissionDialog(0, activity, new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onGranted() {
                        if (stickerLimiter.isFreeType(sticker.getFreeTag())) {
                            downloadSticker(holder, sticker, position);
                            adapter.showProgressForState(type, holder);
                        } else {
                            if (stickerLimiter.isPremium()) {
                                showPremiumDialog(sticker, position, type, holder);
                            } else {
                                downloadSticker(holder, sticker, position);
                                adapter.showProgressForState(type, holder);
                            }
                        }
                    }

                    @Override
                    public void onResult(boolean granted) {

                    }
                }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            } else {
                Toast.makeText(activity, "Please Wait! Download in Progress", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void showRecyclerView() {


        noInternetLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Everything here depends on the static activity, so newInstance must have set it before
        // this view is created.
        rootView = inflater.inflate(R.layout.be_melons_fragment_home_sticker2, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        prefsEditor = preferences.edit();
        adManager = new AdManager(activity);
        stickerLimiter = new AppPreferences(activity);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_stk);
        centerProgress = (ProgressBar) rootView.findViewById(R.id.center_progressbar);
        noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.NoInternetlayout);
        refreshLayout = (RelativeLayout) rootView.findViewById(R.id.refresh_layout_click);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        loadMoreProgress = (ProgressBar) rootView.findViewById(R.id.load_more_progress);
        loadMoreLayout = (RelativeLayout) rootView.findViewById(R.id.load_more_layout);

        loadMoreLayout.setVisibility(View.GONE);

        // Pull-to-refresh rebuilds the adapter with empty lists, resets the counters, and sets
        // loading so scrolling does not page while the new fetch is pending. endReached is not
        // reset here; the parse task sets it to false when more than one entry arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onRefresh() {
                totalCount = 0;
                loadedCount = 0;
                setupRecyclerView();
                firstLoad = true;

                allStickers = new ArrayList<>();
                loading = true;
                // The swipe indicator stops at once, and the centre spinner shown by
                // fetchStickerList takes its place.
                swipeRefreshLayout.setRefreshing(false);
                // A visible centre spinner means a fetch is already running, so no second request
                // is sent.
                if (centerProgress.getVisibility() != View.VISIBLE) {
                    fetchStickerList();
                }


            }
        });

        setupRecyclerView();
        // Fetches only when no fetch is running and the end has not been reached; without network
        // the no-internet view is shown instead.
        if (!endReached && !loading) {
            if (AppUtils.isNetworkAvailable(activity)) {
                fetchStickerList();

            } else {
                showNoInternet();
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Posted so the layout manager's positions reflect the latest layout. The variable
                // named visibleItemCount holds the adapter's total count. With 10 items and last
                // visible position 9, 9 <= 9 triggers a page, and firstItem >= 0 rules out an
                // empty or unlaid-out list.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        final int visibleItemCount = layoutManager.getItemCount();
                        final int lastItem = layoutManager.findLastVisibleItemPosition();
                        final int firstItem = layoutManager.findFirstVisibleItemPosition();
                        if ((visibleItemCount - 1) <= lastItem && firstItem >= 0) {
                            if (!loading) {
                                if (!endReached) {
                                    loadMore();
                                }
                            }
                        }
                    }
                });
            }
        });


        // The retry button works only when the network is available. It resets firstLoad,
        // loadedCount and allStickers, but not visibleStickers or the adapter.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(activity)) {
                    firstLoad = true;
                    loadedCount = 0;
                    allStickers = new ArrayList<>();
                    if (centerProgress.getVisibility() != View.VISIBLE) {
                        fetchStickerList();
                    }

                }
            }
        });

        return rootView;
    }

    /**
     * Each call replaces both lists and the adapter, so earlier references to visibleStickers no
     * longer reach the screen. A span count of 1, with every item spanning 1, gives a single
     * column. Ten off-screen holders are cached, and the view returns to the top after the next
     * layout.
     */
    public void setupRecyclerView() {
        allStickers = new ArrayList<>();
        visibleStickers = new ArrayList<>();
        RequestManager glide = Glide.with(activity);
        adapter = new StickerHomeAdapter(getActivity(), visibleStickers, glide, this, 1);
        adapter.setClickCallback(this);


        recyclerView.setItemViewCacheSize(10);
        layoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);

            }
        });
    }

    // Moves the next page of up to ten items from allStickers into visibleStickers.
    public void loadMore() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            // The size before appending is the start of the range reported to the adapter.
            int start = visibleStickers.size();
            // With totalCount 25, calls copy 0–9, then 10–19, then 20–24 and set endReached. With
            // 20, the third call copies nothing and sets the end. Below 10, everything is copied
            // from index 0 in one call and loadedCount is not advanced.
            if (totalCount >= 10) {
                if (loadedCount + 10 <= totalCount) {
                    for (int i = loadedCount; i < loadedCount + 10; i++) {
                        visibleStickers.add(allStickers.get(i));
                    }
                    loadedCount = loadedCount + 10;
                } else {
                    for (int i = loadedCount; i < totalCount; i++) {
                        visibleStickers.add(allStickers.get(i));
                    }
                    loadedCount = totalCount;
                    endReached = true;
                }
            } else {
                for (int i = 0; i < totalCount; i++) {
                    visibleStickers.add(allStickers.get(i));
                }
                endReached = true;
            }
            // Reports only the new rows; the count is zero when the page was empty.
            adapter.notifyItemRangeInserted(start, visibleStickers.size() - start);
            // The footer spinner hides after a fixed one-second delay, not when the items are
            // drawn. The last item is then notified as changed again.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // The guard avoids notifying index -1 when nothing is shown.
                    if (visibleStickers.size() != 0) {

                        adapter.notifyItemChanged(visibleStickers.size() - 1);
                    }

                    loadMoreLayout.setVisibility(View.GONE);
                    loadMoreProgress.setVisibility(View.GONE);
                }
            }, 1000);
        } catch (Exception e) {
        }
    }

    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        noInternetLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }


    /**
     * Parses the catalogue JSON on a background thread, appending to allStickers and writing the
     * static counters from that thread. onPostExecute then shows the first page on the main
     * thread.
     */
    public class ParseStickerListTask extends AsyncTask<String, Integer, String> {
        public String json, baseUrl;

        public ParseStickerListTask(String jsonn, String base_url) {
            this.json = jsonn;
            this.baseUrl = base_url;
        }

        @Override
        public String doInBackground(String... strings) {

            try {
                JSONObject jsonObj;
                JSONArray objArray = null;

                // Local folder where the icon for each pack is expected, built from the title.
                String sticker_folder_path = StickerFileUtils.getStickerBaseDir() + "/";
                if (stickerType.equals("stk")) {
                    jsonObj = new JSONObject(json);
                    objArray = jsonObj.getJSONArray("sticker_list");
                } else {
                    jsonObj = new JSONObject(json);
                    objArray = jsonObj.getJSONArray("gif_list");
                }
                // Temporary value; onPostExecute overwrites it with the list size after skipped
                // entries and ad placeholders.
                totalCount = objArray.length();

                // A reply with zero or one entry adds nothing. onPostExecute then shows the
                // no-internet view if allStickers is still empty.
                if (objArray.length() <= 1) {
                    endReached = true;
                    return null;
                }
                endReached = false;
                for (int i = 0; i < totalCount; i++) {
                    String thumbnailName, categoryImagePath, bannerImagePath, stickerPath, zipUrl, stickerCount, isShow;

                    JSONObject jsonObject = objArray.getJSONObject(i);
                    if (stickerType.equals("stk")) {
                        thumbnailName = jsonObject.getString("stk_name");
                        categoryImagePath = baseUrl + jsonObject.getString("stk_small_preview");
                        bannerImagePath = baseUrl + jsonObject.getString("stk_preview_image");
                        stickerPath = baseUrl + jsonObject.getString("stk_big_preview");
                        zipUrl = baseUrl + jsonObject.getString("stk_zip");
                        stickerCount = jsonObject.getString("total_stk");
                    } else {
                        thumbnailName = jsonObject.getString("gif_name");
                        categoryImagePath = baseUrl + jsonObject.getString("gif_small_preview");
                        bannerImagePath = baseUrl + jsonObject.getString("gif_preview_image");
                        stickerPath = baseUrl + jsonObject.getString("gif_big_preview");
                        zipUrl = baseUrl + jsonObject.getString("gif_zip");
                        stickerCount = jsonObject.getString("total_gif");
                    }
                    isShow = jsonObject.getString("is_show");


                    // Entries whose title folder already exists in keyboard storage are skipped,
                    // so installed packs are not listed. Ids keep the server index, which leaves
                    // gaps where entries were skipped.
                    if (!new File(KeyboardStorage.getStickerPath() + "/" + thumbnailName).exists()) {
                        StickerCategory sticker = new StickerCategory();
                        sticker.setId(i);
                        sticker.setTitle(thumbnailName);
                        sticker.setIconUrl(sticker_folder_path + thumbnailName);
                        // The zip URL is stored as the cover URL, which downloadSticker reads. The
                        // item count goes into the source field and the is_show value into the
                        // free tag.
                        sticker.setCoverUrl(zipUrl);
                        sticker.setBasePath(bannerImagePath);
                        sticker.setThumbnailUrl(bannerImagePath);
                        sticker.setBannerUrl(categoryImagePath);
                        sticker.setPreviewUrl(stickerPath);
                        sticker.setSourceUrl(stickerCount);
                        sticker.setFreeTag(isShow);
                        allStickers.add(sticker);
                    }


                }

            } catch (JSONException ex) {
                if (allStickers.size() == 0) {
                    mainHandler.post(StickerHomeFragment2.this::showNoInternet);
                    return null;
                }
                mainHandler.post(StickerHomeFragment2.this::showRecyclerView);
                return null;
            }
            // Placeholders are added only when the "StickerNative" preference is not "none", the
            // list is non-empty, ads are not removed, and the list is at least the configured
            // start size. Each has id -1, which refreshStickerItem ignores.
            try {
                // Inserts native ad placeholder items at the configured positions.
                if (!preferences.getString("StickerNative", "none").equals("none")) {
                    if (allStickers.size() >= 1) {
                        if (!stickerLimiter.isAdsRemoved()) {
                            if (allStickers.size() >= StickerHomeFragment2.this.getActivity().getResources().getInteger(R.integer.adsstartpossingle)) {
                                // The list size is read again on every pass because each insert
                                // grows it. With positions {3, 8} and 10 items, placeholders land
                                // at 3 and then 8, giving 12 rows. Any exception here, such as a
                                // detached fragment, is swallowed.
                                for (int i = 1; i < allStickers.size(); i++) {
                                    if (AdsConnectivityHelper.getInstance(activity).getSingleItemAdPositions().contains(i)) {
                                        StickerCategory singleItemCat = new StickerCategory();
                                        singleItemCat.setId(-1);
                                        singleItemCat.setTitle("Ads");
                                        singleItemCat.setIconUrl("");
                                        singleItemCat.setCoverUrl("");
                                        singleItemCat.setBasePath("");
                                        singleItemCat.setThumbnailUrl("");
                                        singleItemCat.setBannerUrl("");
                                        singleItemCat.setPreviewUrl("");
                                        singleItemCat.setSourceUrl("");
                                        singleItemCat.setFreeTag("");
                                        allStickers.add(i, singleItemCat);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Hides the footer container before parsing starts; onPostExecute hides the spinners.
            loadMoreLayout.setVisibility(View.GONE);
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            loadMoreProgress.setVisibility(View.GONE);
            centerProgress.setVisibility(View.GONE);
            loading = false;
            if (allStickers.size() == 0) {
                totalCount = 0;
                showNoInternet();
            } else {

                totalCount = allStickers.size();

                loadMore();

            }
        }
    }

    /**
     * Dialog callback holding the pack and row captured when the delete dialog opened. On click it
     * deletes the pack's files by id and title, updates that row, and logs a "StickerListDelete"
     * event.
     */
    public final class DeleteStickerListener implements DialogInterface.OnClickListener {
        private final StickerCategory sticker;
        private final int position;


        public DeleteStickerListener(StickerCategory sticker, int position) {
            this.sticker = sticker;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            StickerFileUtils.deleteStickerPackByName(sticker.getId(), sticker.getTitle());
            adapter.updateItemAt(position);

            StickerAnalytics.logStickerAdded("StickerListDelete", sticker, "main");

        }
    }

    /**
     * Null items and ad placeholders (id -1) are skipped. The lookup runs on the main thread, so
     * it sees the adapter's current list.
     */
    public void refreshStickerItem(final StickerCategory sticker) {
        if (sticker != null && sticker.getId() != -1) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    int position = findStickerIndex(sticker);
                    adapter.updateItemAt(position);

                }
            });
        }
    }

    /**
     * Linear search by title that returns the first match or -1. TextUtils.equals treats two null
     * titles as equal and never throws on null.
     */
    private int findStickerIndex(StickerCategory sticker) {
        if (sticker == null) return -1;
        List<StickerCategory> ss = adapter.getCategories();
        if (ListUtils.isListEmpty(ss)) return -1;
        for (int i = 0; i < ss.size(); i++) {
            StickerCategory os = ss.get(i);
            if (os != null && TextUtils.equals(os.getTitle(), sticker.getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Bottom-sheet dialog that cannot be cancelled by tapping outside. The watch button starts
     * showRewardedAd and then dismisses; Cancel only dismisses.
     */
    private void showPremiumDialog(final StickerCategory sticker, final int position, final int type, final StickerHomeAdapter.StickerViewHolder holder) {
            View header = View.inflate(StickerHomeFragment2.activity, R.layout.be_sticker_premium_header, null);
            CFAlertDialog.Builder builder = new CFAlertDialog.Builder(StickerHomeFragment2.activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setHeaderView(header)
                    .setTitle("Download Emoji Pack")
                    .setMessage("Watch Reward Video Or Subscribe Premium Version")
                    .setCancelable(false)
                    .addButton("Watch Video to Download", -1, -16711936, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                        showRewardedAd(sticker, position, type, holder);
                                        dialog.dismiss();
                    })
                    .addButton("Cancel", -1, -65536, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss());

            builder.create();
            builder.show();
    }

    /**
     * The "StickerFull" preference picks the interstitial network: "admob", "adx", or both for
     * "ad-adx". Any other value, including the default "none", schedules nothing.
     */
    private void showFullscreenAd() {
        if (preferences.getString("StickerFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
        } else if (preferences.getString("StickerFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(activity, activity);

        } else if (preferences.getString("StickerFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(activity, activity);

            adManager.scheduleAdxInterstitial(activity, activity);

        }
    }

    /**
     * Uses the same "StickerFull" choice for rewarded ads. The download starts when the reward is
     * earned, or when the listener reports false. Only the "admob" branch also updates the row's
     * progress state on reward. Any other preference value starts no download.
     */
    private void showRewardedAd(final StickerCategory sticker, final int position, final int type, final StickerHomeAdapter.StickerViewHolder holder) {
        if (preferences.getString("StickerFull", "none").equals("admob")) {
            adManager.loadAdmobReward(activity, activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    downloadSticker(holder, sticker, position);
                    adapter.showProgressForState(type, holder);
                }
            }, new BooleanListener() {
                @Override
                public void onValueChanged(boolean value) {
                    if (!value) {
                        downloadSticker(holder, sticker, position);
                    }
                }
            });
        } else if (preferences.getString("StickerFull", "none").equals("adx")) {
            adManager.loadAdxReward(activity, activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    downloadSticker(holder, sticker, position);
                }
            }, new BooleanListener() {
                @Override
                public void onValueChanged(boolean value) {
                    if (!value) {
                        downloadSticker(holder, sticker, position);
                    }
                }
            });

        } else if (preferences.getString("StickerFull", "none").equals("ad-adx")) {
            // "ad-adx" alternates networks through the StickerFullAds flag. These edits stay
            // pending in prefsEditor until loadFullscreenAd commits that same editor.
            if (preferences.getBoolean("StickerFullAds", true)) {
                prefsEditor.putBoolean("StickerFullAds", false);
                adManager.loadAdmobReward(activity, activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        downloadSticker(holder, sticker, position);
                    }
                }, new BooleanListener() {
                    @Override
                    public void onValueChanged(boolean value) {
                        if (!value) {
                            downloadSticker(holder, sticker, position);
                        }
                    }
                });
            } else {
                prefsEditor.putBoolean("StickerFullAds", true);
                adManager.loadAdxReward(activity, activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        downloadSticker(holder, sticker, position);
                    }
                }, new BooleanListener() {
                    @Override
                    public void onValueChanged(boolean value) {
                        if (!value) {
                            downloadSticker(holder, sticker, position);
                        }
                    }
                });

            }


        }
    }

    /**
     * Shows the interstitial scheduled by showFullscreenAd. For "ad-adx" it alternates networks by
     * the StickerFullAds flag, flips the flag, and writes the editor, including any pending edits
     * from showRewardedAd.
     */
    private void loadFullscreenAd() {
        if (preferences.getString("StickerFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (preferences.getString("StickerFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (preferences.getString("StickerFull", "none").equals("ad-adx")) {
            if (preferences.getBoolean("StickerFullAds", true)) {
                prefsEditor.putBoolean("StickerFullAds", false);
                adManager.postAdmobShow();
            } else {
                prefsEditor.putBoolean("StickerFullAds", true);
                adManager.postAdxShow();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * Shows an ad when the running total is a multiple of the configured count, then advances the
     * total. With a count of 3, totals 0, 3 and 6 show ads, which are the first, fourth and
     * seventh finished downloads. A count of zero makes % throw ArithmeticException.
     */
    private void showAdIfDue() {
        if (stickerLimiter.getTotalClickCount() % stickerLimiter.getClickCount() == 0) {
            loadFullscreenAd();
        }
        stickerLimiter.incrementTotalClickCount();
    }

    /**
     * Extracts a downloaded zip into the sticker folder on a background thread, then deletes the
     * zip, refreshes the adapter, counts the attempt toward ads, and clears the global download
     * flag.
     */
    public class UnzipStickerTask extends AsyncTask<Void, Void, Void> {

        public StickerCategory sticker;
        public int position;
        public String zipFile;

        public UnzipStickerTask(StickerCategory sticker, String zipFile, int position) {
            this.sticker = sticker;
            this.zipFile = zipFile;
            this.position = position;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Extracts into the same folder the zip sits in, so the pack files land beside it.
            String unzipLocation = stickerDir.getAbsolutePath();
            ZipUtils.unzip(zipFile, unzipLocation, "");
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);

            try {
                // Uses the shared fileName field, which still names this zip because no other
                // download can start while the flag is set.
                new File(stickerDir.getAbsolutePath() + File.separator + fileName).delete();
                Toast.makeText(activity, "Sticker Pack " + " Downloaded..", Toast.LENGTH_SHORT).show();
                adapter.refreshAll(position);
                if (stickerLimiter.isFreeType(sticker.getFreeTag()) || !stickerLimiter.isPremium()) {
                    showAdIfDue();
                }
                BEStickerHomeActivity.isDownloading = false;

            } catch (Exception e) {
                // If the success steps throw, the failure toast, refresh, ad count and flag reset
                // run instead; a second failure repeats them once more.
                try {
                    Toast.makeText(activity, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    if (stickerLimiter.isFreeType(sticker.getFreeTag()) || !stickerLimiter.isPremium()) {
                        showAdIfDue();
                    }
                    BEStickerHomeActivity.isDownloading = false;
                } catch (Exception e1) {
                    Toast.makeText(activity, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    if (stickerLimiter.isFreeType(sticker.getFreeTag()) || !stickerLimiter.isPremium()) {
                        showAdIfDue();
                    }
                    BEStickerHomeActivity.isDownloading = false;
                }

            }
        }

    }

}
