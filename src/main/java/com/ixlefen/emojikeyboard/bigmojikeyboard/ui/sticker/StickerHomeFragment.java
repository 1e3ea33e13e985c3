/*
 * Lists downloadable sticker or GIF packs from a server and manages downloading, unzipping and
 * deleting them, with interstitial and rewarded ads around those actions. onCreateView binds views
 * and calls setupRecyclerView and then loadStickers, which posts to the server; ParseStickersTask
 * turns the JSON into allItems and inserts ad placeholder rows, and its onPostExecute calls
 * loadMore, which copies pages of PAGE_SIZE items into the adapter's displayedItems. A pack action
 * runs onStickerClick, then the permission request, then either the reward dialog or
 * downloadStickerPack; that fetches a zip with PRDownloader, and StickerDownloadTask extracts it
 * and deletes the archive. Paging counters, type, activity and preferences are static, so
 * newInstance must reset them before use, and BEStickerHomeActivity.isDownloading allows only one
 * download at a time.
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

import zip.ZipUtils;

import app.listeners.ItemClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerHomeFragment extends Fragment implements ItemClickListener, StickerHomeAdapter.StickerClickCallback, StickerFileUtils.StickerCallback {
    /**
     * Number of items loadMore moves from allItems into displayedItems per call.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Set only by newInstance and used as the Context for views, ads, toasts and UI-thread posts,
     * so newInstance must run before onCreateView.
     */
    public static Activity activity;
    /**
     * Count of allItems entries already copied into displayedItems; loadMore advances it and a
     * refresh resets it to 0.
     */
    public static int loadedCount;
    /**
     * Holds the raw JSON array length during parsing, then the final allItems size, ad
     * placeholders included, once ParseStickersTask.onPostExecute runs.
     */
    public static int totalCount;
    /**
     * When true, the scroll listener stops calling loadMore; it is set when all items are shown or
     * a request fails.
     */
    public static boolean isLastPage;
    /**
     * True from the moment loadStickers starts until ParseStickersTask.onPostExecute clears it; it
     * blocks scroll paging and a second initial load.
     */
    public static boolean isLoading;
    /**
     * Decides whether loadStickers shows the centre spinner (first load) or the bottom load-more
     * spinner.
     */
    public static boolean isFirstLoad = true;
    public static SharedPreferences preferences;
    /**
     * "stk" selects sticker request values and JSON keys; any other value selects the GIF ones.
     */
    public static String type;
    /**
     * The list the adapter draws from; setupRecyclerView replaces it, and loadMore appends to it.
     */
    public static ArrayList<StickerCategory> displayedItems = new ArrayList<>();
    public RelativeLayout noInternetLayout;
    public View rootView;
    private RecyclerView recyclerView;
    public StickerHomeAdapter adapter;
    public GridLayoutManager layoutManager;
    public RelativeLayout refreshLayoutClick;
    private StickerCategory selectedCategory;
    public SwipeRefreshLayout swipeRefreshLayout;
    private AppPreferences appPreferences;
    public SharedPreferences.Editor editor;
    public AdManager adManager;
    public ProgressBar loadMoreProgress;
    public File downloadDir;
    public ProgressBar centerProgress;
    public String zipFileName;
    public RelativeLayout loadMoreLayout;
    /**
     * Full parsed list, ad placeholders included, from which loadMore copies pages.
     */
    private ArrayList<StickerCategory> allItems = new ArrayList<>();
    public Handler handler = new Handler();
    public int page = 1;
    /**
     * Bound to the main looper so refreshSticker's adapter update runs on the UI thread whichever
     * thread calls it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These two record the pack last opened through onItemClick and its download state at that
     * moment.
     */
    private int selectedPosition = -1;
    private int selectedDownloadState = -1;

    /**
     * Shows an interstitial when the running click total is a multiple of the configured click
     * count, then counts this call; with a count of 3, totals 0, 3 and 6 show ads, so the first,
     * fourth and seventh calls do. getClickCount() must be non-zero, because a modulo by zero
     * throws ArithmeticException.
     */
    private void showAdIfDue() {
        if (appPreferences.getTotalClickCount() % appPreferences.getClickCount() == 0) {
            showInterstitialAd();
        }
        appPreferences.incrementTotalClickCount();
    }

    /**
     * The static accessors below give anonymous inner classes direct access to private members;
     * getStickerItems returns the live list, so callers that add to it change allItems itself.
     */
    public static ArrayList getStickerItems(StickerHomeFragment fragment) {
        return fragment.allItems;
    }

    /**
     * Replaces allItems and returns the same list.
     */
    public static ArrayList setStickerItems(StickerHomeFragment fragment, ArrayList items) {
        fragment.allItems = items;
        return items;
    }

    public static AppPreferences getRewardCounter(StickerHomeFragment fragment) {
        return fragment.appPreferences;
    }

    public static RecyclerView getRecyclerView(StickerHomeFragment fragment) {
        return fragment.recyclerView;
    }

    public static int getStickerIndex(StickerHomeFragment fragment, StickerCategory category) {
        return fragment.indexOfSticker(category);
    }

    public static void showPremiumDialog(StickerHomeFragment fragment, StickerCategory category, int position, int state, StickerHomeAdapter.StickerViewHolder holder) {
        fragment.showRewardDialog(category, position, state, holder);
    }

    public static void showAdIfDueStatic(StickerHomeFragment fragment) {
        fragment.showAdIfDue();
    }

    /**
     * Finds the adapter row whose title equals the category's title, returning the first match; a
     * null category, an empty adapter list or no match all give -1.
     */
    private int indexOfSticker(StickerCategory category) {
        if (category == null) {
            return -1;
        }
        List<StickerCategory> categories = this.adapter.getCategories();
        if (ListUtils.isListEmpty(categories)) {
            return -1;
        }
        for (int i = 0; i < categories.size(); i++) {
            StickerCategory item = categories.get(i);
            if (item != null && TextUtils.equals(item.getTitle(), category.getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Bottom-sheet offer shown before a gated download; it cannot be dismissed by tapping outside,
     * so one of its two buttons must be pressed.
     */
    private void showRewardDialog(StickerCategory category, int position, int state, StickerHomeAdapter.StickerViewHolder holder) {
        View header = View.inflate(activity, R.layout.be_sticker_premium_header, null);
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(activity)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setHeaderView(header)
                .setTitle("Download Emoji Pack")
                .setMessage("Watch Reward Video Or Subscribe Premium Version")
                .setCancelable(false)
                .addButton("Watch Video to Download", -1, -16711936, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onWatchVideoClicked(category, position, state, holder, dialog, which));
        builder.addButton("Cancel", -1, -65536, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onCancelClicked(dialog, which));
        builder.create();
        builder.show();
    }

    /**
     * Starts the rewarded-ad flow, which owns the download from here on, then closes the dialog.
     */
    private void onWatchVideoClicked(StickerCategory category, int position, int state, StickerHomeAdapter.StickerViewHolder holder, DialogInterface dialog, int which) {
        showRewardedAd(category, position, state, holder);
        dialog.dismiss();
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Pre-loads the interstitial for the "StickerFull" setting: "admob" schedules the AdMob one,
     * "adx" schedules only the Adx one, "ad-adx" falls through to schedule both, and any other
     * value, including the default "none", schedules nothing.
     */
    private void loadDownloadAd() {
        if (preferences.getString("StickerFull", "none").equals("admob")) {
            this.adManager.scheduleAdmobInterstitial(activity, activity);
        } else {
            if (!preferences.getString("StickerFull", "none").equals("adx")) {
                if (!preferences.getString("StickerFull", "none").equals("ad-adx")) {
                    return;
                }
                this.adManager.scheduleAdmobInterstitial(activity, activity);
            }
            this.adManager.scheduleAdxInterstitial(activity, activity);
        }
    }

    /**
     * Resets the static paging state, which would otherwise carry over from an earlier instance,
     * and stores the host activity and content type; the arguments bundle is empty.
     */
    public static StickerHomeFragment newInstance(Activity hostActivity, String contentType) {
        activity = hostActivity;
        type = contentType;
        loadedCount = 0;
        totalCount = 0;
        isLastPage = false;
        isLoading = false;
        isFirstLoad = true;
        Bundle arguments = new Bundle();
        StickerHomeFragment fragment = new StickerHomeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Triggers the pre-loaded interstitial for the same "StickerFull" values that loadDownloadAd
     * handles; other values show nothing.
     */
    private void showInterstitialAd() {
        if (preferences.getString("StickerFull", "none").equals("admob")) {
            this.adManager.postAdmobShow();
            return;
        }
        if (preferences.getString("StickerFull", "none").equals("adx")) {
            this.adManager.postAdxShow();
        } else if (preferences.getString("StickerFull", "none").equals("ad-adx")) {
            // Alternates between the two ad networks on each call
            if (preferences.getBoolean("StickerFullAds", true)) {
                this.editor.putBoolean("StickerFullAds", false);
                this.adManager.postAdmobShow();
            } else {
                this.editor.putBoolean("StickerFullAds", true);
                this.adManager.postAdxShow();
            }
            // Writes the flipped flag so the alternation continues in later sessions.
            this.editor.commit();
            this.editor.apply();
        }
    }

    /**
     * Loads a rewarded ad of the type chosen by "StickerFull" and starts the download when the
     * reward is earned. The download also starts when the BooleanListener reports false, without a
     * reward. Only the "admob" branch also switches the row to its progress state, and an unknown
     * setting returns without downloading.
     */
    private void showRewardedAd(StickerCategory category, int position, int state, StickerHomeAdapter.StickerViewHolder holder) {
        if (preferences.getString("StickerFull", "none").equals("admob")) {

            this.adManager.loadAdmobReward(activity, activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem item) {
                    StickerHomeFragment.this.downloadStickerPack(holder, category, position);
                    StickerHomeFragment.this.adapter.showProgressForState(state, holder);
                }
            }, new BooleanListener() {
                @Override
                public void onValueChanged(boolean value) {
                    if (!value) {
                        StickerHomeFragment.this.downloadStickerPack(holder, category, position);
                    }
                }
            });
        } else if (preferences.getString("StickerFull", "none").equals("adx")) {
            this.adManager.loadAdxReward(activity, activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem item) {
                    StickerHomeFragment.this.downloadStickerPack(holder, category, position);
                }
            }, new BooleanListener() {
                @Override
                public void onValueChanged(boolean value) {
                    if (!value) {
                        StickerHomeFragment.this.downloadStickerPack(holder, category, position);
                    }
                }
            });

        } else {
            if (!preferences.getString("StickerFull", "none").equals("ad-adx")) {
                return;
            }
            // Same alternation as in showInterstitialAd, but here the flipped flag is only put
            // into the editor.
            if (preferences.getBoolean("StickerFullAds", true)) {
                this.editor.putBoolean("StickerFullAds", false);
                this.adManager.loadAdmobReward(activity, activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem item) {
                        StickerHomeFragment.this.downloadStickerPack(holder, category, position);
                    }
                }, new BooleanListener() {
                    @Override
                    public void onValueChanged(boolean value) {
                        if (!value) {
                            StickerHomeFragment.this.downloadStickerPack(holder, category, position);
                        }
                    }
                });
            } else {
                this.editor.putBoolean("StickerFullAds", true);
                this.adManager.loadAdxReward(activity, activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem item) {
                        StickerHomeFragment.this.downloadStickerPack(holder, category, position);
                    }
                }, new BooleanListener() {
                    @Override
                    public void onValueChanged(boolean value) {
                        if (!value) {
                            StickerHomeFragment.this.downloadStickerPack(holder, category, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, StickerCategory category, int index) {
        if (BEStickerHomeActivity.isDownloading) {
            Toast.makeText(activity, "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
            return;
        }
        if (category != null) {
            BEStickerDetailActivity2.launch(getActivity(), category, index, adapter);
            selectedCategory = category;
            selectedPosition = position;
            selectedDownloadState = StickerFileUtils.getDownloadState(category);
        }
    }

    /**
     * Downloads the pack zip named by the category's cover URL, which ParseStickersTask fills with
     * the zip URL, into the sticker base directory. Nothing happens if another download is running
     * or the zip is already present. The isDownloading flag is set before the download starts and
     * cleared by the cancel, error or completion paths, or by StickerDownloadTask. Any exception
     * thrown while the request is set up is caught and dropped.
     */
    public void downloadStickerPack(StickerHomeAdapter.StickerViewHolder holder, StickerCategory category, int position) {
        this.downloadDir = new File(StickerFileUtils.getStickerBaseDir() + "/");
        if (!this.downloadDir.exists()) {
            // mkdir creates only the last path level, so the parent of the sticker base directory
            // must already exist.
            this.downloadDir.mkdir();
        }
        try {
            // The archive keeps the URL's last path segment as its name, so a URL ending in
            // "/cats.zip" is saved as "cats.zip"; the field is shared with StickerDownloadTask,
            // which deletes that file later.
            this.zipFileName = new File(category.getCoverUrl()).getName();
            File zipFile = new File(this.downloadDir.getAbsolutePath() + File.separator + this.zipFileName);
            if (BEStickerHomeActivity.isDownloading) {
                Toast.makeText(activity, "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (zipFile.exists()) {
                return;
            }
            BEStickerHomeActivity.isDownloading = true;

            // Ads are pre-loaded when the pack is of the free type or the user is not premium.
            if (appPreferences.isFreeType(category.getFreeTag()) || !appPreferences.isPremium()) {
                loadDownloadAd();
            }
            String dirPath = this.downloadDir.getAbsolutePath();
            holder.progressBar.setProgress(0);
            PRDownloader.download(category.getCoverUrl(), dirPath, this.zipFileName).build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {

                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            try {
                                // Percent done is computed in long arithmetic, so 512 of 2048
                                // bytes gives 25; if totalBytes is 0 the division throws and the
                                // catch leaves the bar as it was.
                                holder.progressBar.setProgress((int) ((progress.currentBytes * 100L) / progress.totalBytes));
                            } catch (Exception e) {
                            }
                        }
                    })
                    .setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {

                        }
                    })
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            // Clearing the flag on cancel lets a new download start.
                            BEStickerHomeActivity.isDownloading = false;
                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The pack is extracted into a folder named after its title; when that
                            // folder is missing, StickerDownloadTask unzips the archive and takes
                            // over clearing isDownloading and refreshing the row.
                            File extractedDir = new File(StickerHomeFragment.this.downloadDir.getAbsolutePath() + File.separator + category.getTitle());
                            if (!extractedDir.exists()) {
                                new ZipUtils();
                                new StickerDownloadTask(category, StickerHomeFragment.this.downloadDir.getAbsolutePath() + File.separator + StickerHomeFragment.this.zipFileName, position).execute(new Void[0]);
                                return;
                            }
                            // Folder already present: no extraction is needed, so the flag is
                            // cleared and the list redrawn here.
                            BEStickerHomeActivity.isDownloading = false;
                            StickerHomeFragment.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    StickerHomeFragment.this.adapter.notifyDataSetChanged();
                                }
                            });
                            if (StickerHomeFragment.getRewardCounter(StickerHomeFragment.this).isFreeType(category.getFreeTag()) || !StickerHomeFragment.getRewardCounter(StickerHomeFragment.this).isPremium()) {
                                StickerHomeFragment.showAdIfDueStatic(StickerHomeFragment.this);
                            }
                        }

                        @SuppressLint("WrongConstant")
                        @Override
                        public void onError(com.downloader.Error error) {
                            // Clears the flag so the user can retry, shows the due ad for
                            // non-premium or free packs, and redraws the list so the row leaves
                            // its progress state.
                            BEStickerHomeActivity.isDownloading = false;
                            if (StickerHomeFragment.getRewardCounter(StickerHomeFragment.this).isFreeType(category.getFreeTag()) || !StickerHomeFragment.getRewardCounter(StickerHomeFragment.this).isPremium()) {
                                StickerHomeFragment.showAdIfDueStatic(StickerHomeFragment.this);
                            }
                            Toast.makeText(StickerHomeFragment.activity, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                            StickerHomeFragment.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    StickerHomeFragment.this.adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
        } catch (Exception e) {
        }
    }

    @SuppressLint("WrongConstant")
    public String loadStickers() {
        this.recyclerView.setVisibility(View.VISIBLE);
        showContent();
        // Bottom spinner for later pages, centre spinner for the first load or when the
        // no-internet screen was showing; the first load also clears isFirstLoad.
        if (!isFirstLoad && this.noInternetLayout.getVisibility() != View.VISIBLE) {
            if (!isLoading) {
                this.loadMoreLayout.setVisibility(View.VISIBLE);
                this.loadMoreProgress.setVisibility(View.VISIBLE);
            }
        } else {
            this.centerProgress.setVisibility(View.VISIBLE);
            isFirstLoad = false;
        }
        isLoading = true;
        // The endpoint is the stored base URL, empty if unset, followed by "GetData." and the
        // server type; the same base URL later prefixes every relative path in the response.
        String baseUrl = preferences.getString(KeyboardBackground.baseUrlKey, "");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String value;
        // The "value" parameter asks the server for "Sticker" data when type is "stk" and for
        // "GIF" data otherwise.
        if (type.equals("stk")) {
            String folder = KeyboardBackground.jsonFolder;
            String fileName = KeyboardBackground.stickersFileName;
            value = "Sticker";
        } else {
            String folder = KeyboardBackground.jsonFolder;
            String fileName = KeyboardBackground.gifsFileName;
            value = "GIF";
        }
        params.put("value", value);
        client.post(baseUrl + "GetData." + KeyboardBackground.serverType, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request ends paging and shows the no-internet screen only if nothing
                // was loaded before.
                StickerHomeFragment.this.centerProgress.setVisibility(View.GONE);
                StickerHomeFragment.isLastPage = true;
                if (StickerHomeFragment.getStickerItems(StickerHomeFragment.this).size() <= 0) {
                    StickerHomeFragment.this.showNoInternet();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset and parsed on a background
                // thread.
                new ParseStickersTask(new String(responseBody), baseUrl).execute(new String[0]);

            }

        });

        return "";
    }

    @Override
    public void onStickerClick(StickerHomeAdapter.StickerViewHolder holder, StickerCategory category, int state, int position) {
        if (state == 0) {
            DialogUtils.showDeleteDialog(getActivity(), new DeleteClickListener(category, position));
        } else if (BEStickerHomeActivity.isDownloading) {
            Toast.makeText(activity, "Please Wait! Download in Progress", Toast.LENGTH_SHORT).show();
        } else {
            PermissionHelper.showPermissionDialog(0, activity, new PermissionHelper.PermissionResultListener() {
                @Override
                public void onGranted() {
                    if (StickerHomeFragment.getRewardCounter(StickerHomeFragment.this).isPremium() && !StickerHomeFragment.getRewardCounter(StickerHomeFragment.this).isFreeType(category.getFreeTag())) {
                        StickerHomeFragment.showPremiumDialog(StickerHomeFragment.this, category, position, state, holder);
                    } else {
                        StickerHomeFragment.this.downloadStickerPack(holder, category, position);
                        StickerHomeFragment.this.adapter.showProgressForState(state, holder);
                    }
                }

                @Override
                public void onResult(boolean granted) {

                }
            }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }

    @SuppressLint("WrongConstant")
    public void showContent() {
        try {
            this.noInternetLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Preferences, editor, AdManager and AppPreferences are created first because loadStickers
        // and the ad methods read them; setupRecyclerView must run before loadStickers so the
        // adapter and layout manager exist.
        this.rootView = inflater.inflate(R.layout.be_melons_fragment_home_sticker2, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        this.editor = preferences.edit();
        this.adManager = new AdManager(activity);
        this.appPreferences = new AppPreferences(activity);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.rv_stk);
        this.centerProgress = (ProgressBar) this.rootView.findViewById(R.id.center_progressbar);
        this.noInternetLayout = (RelativeLayout) this.rootView.findViewById(R.id.NoInternetlayout);
        this.refreshLayoutClick = (RelativeLayout) this.rootView.findViewById(R.id.refresh_layout_click);
        this.swipeRefreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipe_refresh_layout);
        this.loadMoreProgress = (ProgressBar) this.rootView.findViewById(R.id.load_more_progress);
        this.loadMoreLayout = (RelativeLayout) this.rootView.findViewById(R.id.load_more_layout);
        this.loadMoreLayout.setVisibility(View.GONE);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onRefresh() {
                // Pull-to-refresh rebuilds the adapter and clears all items and counters, then
                // marks loading and fetches again, unless the centre spinner shows a load is
                // already in progress.
                StickerHomeFragment.totalCount = 0;
                StickerHomeFragment.loadedCount = 0;
                StickerHomeFragment.this.setupRecyclerView();
                StickerHomeFragment.isFirstLoad = true;
                StickerHomeFragment.setStickerItems(StickerHomeFragment.this, new ArrayList());
                StickerHomeFragment.isLoading = true;
                // The swipe indicator is hidden at once; the centre or bottom spinner shows
                // progress instead.
                StickerHomeFragment.this.swipeRefreshLayout.setRefreshing(false);
                if (StickerHomeFragment.this.centerProgress.getVisibility() != View.VISIBLE) {
                    StickerHomeFragment.this.loadStickers();
                }
            }
        });
        this.setupRecyclerView();
        // The initial fetch is skipped when the static state already shows the last page or a
        // pending load.
        if (!isLastPage && !isLoading) {
            if (AppUtils.isNetworkAvailable(activity)) {
                loadStickers();
            } else {
                showNoInternet();
            }
        }
        // Checks run in a posted runnable so layout positions reflect the finished layout. The
        // next page loads when the last item is completely visible, a first item is completely
        // visible, and no load is pending or finished; with 10 rows and the last fully visible row
        // at index 9, the test is 9 <= 9 and loadMore runs.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        int itemCount = StickerHomeFragment.this.layoutManager.getItemCount();
                        int lastVisible = StickerHomeFragment.this.layoutManager.findLastCompletelyVisibleItemPosition();
                        int firstVisible = StickerHomeFragment.this.layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (itemCount - 1 <= lastVisible && firstVisible >= 0 && !StickerHomeFragment.isLoading && !StickerHomeFragment.isLastPage) {
                            StickerHomeFragment.this.loadMore();
                        }
                    }
                });
            }
        });
        this.refreshLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // Retry on the no-internet screen only acts when the network is up; unlike swipe
                // refresh, it keeps the adapter, displayedItems and totalCount.
                if (AppUtils.isNetworkAvailable(StickerHomeFragment.activity)) {
                    StickerHomeFragment.isFirstLoad = true;
                    StickerHomeFragment.loadedCount = 0;
                    StickerHomeFragment.setStickerItems(StickerHomeFragment.this, new ArrayList());
                    if (StickerHomeFragment.this.centerProgress.getVisibility() != View.VISIBLE) {
                        StickerHomeFragment.this.loadStickers();
                    }
                }
            }
        });
        return this.rootView;
    }

    public void setupRecyclerView() {
        // New lists and a new adapter are created on every call; the adapter gets the static
        // displayedItems list, so loadMore's later additions to that list are what it shows.
        allItems = new ArrayList<>();
        displayedItems = new ArrayList<>();
        RequestManager requestManager = Glide.with(activity);
        this.adapter = new StickerHomeAdapter(getActivity(), displayedItems, requestManager, this, 1);
        this.adapter.setClickCallback(this);
        this.recyclerView.setItemViewCacheSize(10);
        // One span with orientation 1, which is GridLayoutManager.VERTICAL, and a lookup that
        // gives every item one span, so each item fills a full row of a single vertical column.
        this.layoutManager = new GridLayoutManager(activity, 1, 1, false);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // Scrolling to the top is posted so it runs after the new adapter is attached.
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                StickerHomeFragment.getRecyclerView(StickerHomeFragment.this).scrollToPosition(0);
            }
        });
    }

    // Appends the next page of loaded items to the displayed list
    public void loadMore() {
        // Copies the next slice of allItems into displayedItems. With totalCount 23, the calls
        // copy 0–9, then 10–19, then 20–22 and set isLastPage. With exactly 20, the second call
        // reaches loadedCount 20 without ending paging, and a third call copies nothing and sets
        // isLastPage. Below PAGE_SIZE, everything is copied from index 0 at once. Exceptions, such
        // as views not yet bound, are swallowed.
        try {
            this.loadMoreLayout.setVisibility(View.VISIBLE);
            this.loadMoreProgress.setVisibility(View.VISIBLE);
            int start = displayedItems.size();
            if (totalCount >= PAGE_SIZE) {
                if (loadedCount + PAGE_SIZE <= totalCount) {
                    for (int i = loadedCount; i < loadedCount + PAGE_SIZE; i++) {
                        displayedItems.add(allItems.get(i));
                    }
                    loadedCount += PAGE_SIZE;
                } else {
                    for (int i = loadedCount; i < totalCount; i++) {
                        displayedItems.add(allItems.get(i));
                    }
                    loadedCount = totalCount;
                    isLastPage = true;
                }
            } else {
                for (int i = 0; i < totalCount; i++) {
                    displayedItems.add(allItems.get(i));
                }
                isLastPage = true;
            }
            // Only the newly added range is inserted, so the rows already shown are not rebound.
            this.adapter.notifyItemRangeInserted(start, displayedItems.size() - start);
            // After one second, rebinds the last row and hides the bottom spinner; with an empty
            // list the spinner stays visible.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    if (StickerHomeFragment.displayedItems.size() != 0) {
                        StickerHomeFragment.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StickerHomeFragment.this.adapter.notifyItemChanged(StickerHomeFragment.displayedItems.size() - 1);
                                StickerHomeFragment.this.loadMoreLayout.setVisibility(View.GONE);
                                StickerHomeFragment.this.loadMoreProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000L);
        } catch (Exception e) {
        }
    }

    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        try {
            this.noInternetLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes the adapter row whose title matches the category; null categories and id -1, which
     * ad placeholders use, are ignored. The index is looked up when the posted runnable runs and
     * can be -1.
     */
    public void refreshSticker(final StickerCategory category) {
        if (category == null || category.getId() == -1) {
            return;
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                StickerHomeFragment.this.adapter.updateItemAt(StickerHomeFragment.getStickerIndex(StickerHomeFragment.this, category));
            }
        });
    }

    /**
     * Delete-confirm action for a downloaded pack: removes its files by id and title, refreshes
     * the row at the position captured when the dialog was built, and logs the deletion.
     */
    public final class DeleteClickListener implements DialogInterface.OnClickListener {
        private final StickerCategory category;
        private final int position;

        public DeleteClickListener(StickerCategory category, int position) {
            this.category = category;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            StickerFileUtils.deleteStickerPackByName(this.category.getId(), this.category.getTitle());
            StickerHomeFragment.this.adapter.updateItemAt(this.position);
            StickerAnalytics.logStickerAdded("StickerListDelete", this.category, "main");
        }
    }

    /**
     * Extracts a downloaded pack archive into the download directory off the main thread, then
     * deletes the archive and refreshes the row on the UI thread.
     */
    public class StickerDownloadTask extends AsyncTask<Void, Void, Void> {
        public StickerCategory category;
        public String zipPath;
        public int position;

        public StickerDownloadTask(StickerCategory category, String zipPath, int position) {
            this.category = category;
            this.zipPath = zipPath;
            this.position = position;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Extraction happens only when every entry stays inside the destination directory;
            // onPostExecute runs either way.
            String destDir = StickerHomeFragment.this.downloadDir.getAbsolutePath();
            if (entriesStayInside(this.zipPath, destDir)) {
                ZipUtils.unzip(this.zipPath, destDir, "");
            }
            return null;
        }

        /**
         * Resolves the destination and each entry to canonical paths and requires each entry to
         * start with the destination plus a separator. Adding a separator to both sides keeps a
         * sibling such as "stickers2" from matching "stickers", while an entry naming the
         * directory itself still passes; with base "/d/stickers/", an entry "../x" resolves to
         * "/d/x/" and fails. Any IOException also returns false.
         */
        private boolean entriesStayInside(String archivePath, String destDir) {
            try (ZipFile zip = new ZipFile(archivePath)) {
                String base = new File(destDir).getCanonicalPath() + File.separator;
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    String target = new File(destDir, entries.nextElement().getName()).getCanonicalPath() + File.separator;
                    if (!target.startsWith(base)) {
                        return false;
                    }
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                new File(StickerHomeFragment.this.downloadDir.getAbsolutePath() + File.separator + StickerHomeFragment.this.zipFileName).delete();
                String message = "Sticker Pack " + " Downloaded..";
                Toast.makeText(StickerHomeFragment.activity, message, Toast.LENGTH_SHORT).show();
                StickerHomeFragment.this.adapter.refreshAll(this.position);
                if (StickerHomeFragment.getRewardCounter(StickerHomeFragment.this).isFreeType(category.getFreeTag()) || !StickerHomeFragment.getRewardCounter(StickerHomeFragment.this).isPremium()) {
                    StickerHomeFragment.showAdIfDueStatic(StickerHomeFragment.this);
                }
                BEStickerHomeActivity.isDownloading = false;
            } catch (Exception e) {
                try {
                    Toast.makeText(StickerHomeFragment.activity, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                    StickerHomeFragment.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StickerHomeFragment.this.adapter.notifyDataSetChanged();
                        }
                    });
                    // These two branches together match the single or-condition used elsewhere.
                    if (StickerHomeFragment.getRewardCounter(StickerHomeFragment.this).isFreeType(category.getFreeTag())) {
                        StickerHomeFragment.showAdIfDueStatic(StickerHomeFragment.this);
                    } else if (!StickerHomeFragment.getRewardCounter(StickerHomeFragment.this).isPremium()) {
                        StickerHomeFragment.showAdIfDueStatic(StickerHomeFragment.this);
                    }
                    BEStickerHomeActivity.isDownloading = false;
                } catch (Exception e2) {
                    Toast.makeText(StickerHomeFragment.activity, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                    StickerHomeFragment.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StickerHomeFragment.this.adapter.notifyDataSetChanged();
                        }
                    });
                    if (StickerHomeFragment.getRewardCounter(StickerHomeFragment.this).isFreeType(category.getFreeTag()) || !StickerHomeFragment.getRewardCounter(StickerHomeFragment.this).isPremium()) {
                        StickerHomeFragment.showAdIfDueStatic(StickerHomeFragment.this);
                    }
                    BEStickerHomeActivity.isDownloading = false;
                }
            }
        }
    }

    /**
     * Parses the server's pack list into allItems on a background thread, inserts ad placeholder
     * rows, then shows the first page.
     */
    public class ParseStickersTask extends AsyncTask<String, Integer, String> {
        public String response;
        public String baseUrl;

        public ParseStickersTask(String response, String baseUrl) {
            this.response = response;
            this.baseUrl = baseUrl;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Local directory under which each pack's icon path is built from its name.
                String baseDir = StickerFileUtils.getStickerBaseDir() + "/";
                JSONObject object;
                String listKey;
                if (StickerHomeFragment.type.equals("stk")) {
                    object = new JSONObject(this.response);
                    listKey = "sticker_list";
                } else {
                    object = new JSONObject(this.response);
                    listKey = "gif_list";
                }
                JSONArray jsonArray = object.getJSONArray(listKey);
                // The raw array length here is overwritten in onPostExecute with the final list
                // size.
                StickerHomeFragment.totalCount = jsonArray.length();
                // An array with one item or none is treated as the end, and nothing is added; if
                // allItems is still empty, onPostExecute shows the no-internet screen.
                if (jsonArray.length() <= 1) {
                    StickerHomeFragment.isLastPage = true;
                    return null;
                }
                StickerHomeFragment.isLastPage = false;
                // Each entry's relative paths get the base URL in front, and packs whose folder
                // already exists under the keyboard sticker path are skipped. Ids are the JSON
                // indexes, so skipping leaves gaps. The cover URL stores the zip URL that
                // downloadStickerPack fetches, sourceUrl stores the item count text and freeTag
                // stores "is_show".
                for (int i = 0; i < StickerHomeFragment.totalCount; i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    String name;
                    String smallPreview;
                    String previewImage;
                    String bigPreview;
                    String zipUrl;
                    String countKey;
                    if (StickerHomeFragment.type.equals("stk")) {
                        name = item.getString("stk_name");
                        smallPreview = this.baseUrl + item.getString("stk_small_preview");
                        previewImage = this.baseUrl + item.getString("stk_preview_image");
                        bigPreview = this.baseUrl + item.getString("stk_big_preview");
                        zipUrl = this.baseUrl + item.getString("stk_zip");
                        countKey = "total_stk";
                    } else {
                        name = item.getString("gif_name");
                        smallPreview = this.baseUrl + item.getString("gif_small_preview");
                        previewImage = this.baseUrl + item.getString("gif_preview_image");
                        bigPreview = this.baseUrl + item.getString("gif_big_preview");
                        zipUrl = this.baseUrl + item.getString("gif_zip");
                        countKey = "total_gif";
                    }
                    // getString throws JSONException when a key is missing, which ends the loop;
                    // packs added before that point remain in allItems.
                    String total = item.getString(countKey);
                    String isShow = item.getString("is_show");
                    File stickerDir = new File(KeyboardStorage.getStickerPath() + "/" + name);
                    if (!stickerDir.exists()) {
                        StickerCategory category = new StickerCategory();
                        category.setId(i);
                        category.setTitle(name);
                        category.setIconUrl(baseDir + name);
                        category.setCoverUrl(zipUrl);
                        category.setBasePath(previewImage);
                        category.setThumbnailUrl(previewImage);
                        category.setBannerUrl(smallPreview);
                        category.setPreviewUrl(bigPreview);
                        category.setSourceUrl(total);
                        category.setFreeTag(isShow);
                        StickerHomeFragment.getStickerItems(StickerHomeFragment.this).add(category);
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON, the screen shows content or the no-internet view according to
                // what was already loaded; onPostExecute still runs afterwards.
                try {
                    StickerHomeFragment.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (StickerHomeFragment.getStickerItems(StickerHomeFragment.this).size() == 0) {
                                StickerHomeFragment.this.showNoInternet();
                            } else {
                                StickerHomeFragment.this.showContent();
                            }
                        }
                    });
                    return null;
                } catch (Exception e2) {
                    return null;
                }
            }
            try {
                // Inserts native ad placeholders at the configured positions
                if (!StickerHomeFragment.preferences.getString("StickerNative", "none").equals("none") && StickerHomeFragment.getStickerItems(StickerHomeFragment.this).size() >= 1 && !StickerHomeFragment.getRewardCounter(StickerHomeFragment.this).isAdsRemoved() && StickerHomeFragment.getStickerItems(StickerHomeFragment.this).size() >= StickerHomeFragment.this.getActivity().getResources().getInteger(R.integer.adsstartpossingle)) {
                    for (int i = 1; i < StickerHomeFragment.getStickerItems(StickerHomeFragment.this).size(); i++) {
                        if (AdsConnectivityHelper.getInstance(StickerHomeFragment.activity).getSingleItemAdPositions().contains(Integer.valueOf(i))) {
                            StickerCategory adItem = new StickerCategory();
                            // Id -1 marks the row as an ad, which refreshSticker relies on to skip
                            // it.
                            adItem.setId(-1);
                            adItem.setTitle("Ads");
                            adItem.setIconUrl("");
                            adItem.setCoverUrl("");
                            adItem.setBasePath("");
                            adItem.setThumbnailUrl("");
                            adItem.setBannerUrl("");
                            adItem.setPreviewUrl("");
                            adItem.setSourceUrl("");
                            adItem.setFreeTag("");
                            StickerHomeFragment.getStickerItems(StickerHomeFragment.this).add(i, adItem);
                        }
                    }
                }
            } catch (Exception e3) {
            }
            return null;
        }


        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread: hides both spinners and ends loading, then shows the first
            // page, or the no-internet screen when nothing was parsed.
            StickerHomeFragment.this.loadMoreProgress.setVisibility(View.GONE);
            StickerHomeFragment.this.centerProgress.setVisibility(View.GONE);
            StickerHomeFragment.isLoading = false;
            if (StickerHomeFragment.getStickerItems(StickerHomeFragment.this).size() == 0) {
                StickerHomeFragment.totalCount = 0;
                StickerHomeFragment.this.showNoInternet();
            } else {
                // Counting the inserted placeholders here lets loadMore page through them along
                // with the packs.
                StickerHomeFragment.totalCount = StickerHomeFragment.getStickerItems(StickerHomeFragment.this).size();
                StickerHomeFragment.this.loadMore();
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The bottom spinner is hidden while parsing, since the centre spinner or the row list
            // shows progress.
            StickerHomeFragment.this.loadMoreLayout.setVisibility(View.GONE);
        }
    }

}
