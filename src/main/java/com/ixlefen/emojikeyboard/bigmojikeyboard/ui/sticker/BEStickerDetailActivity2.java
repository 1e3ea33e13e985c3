/*
 * Shows one sticker pack in a four-column grid and lets the user download, delete, share it or add
 * it to WhatsApp. The static launch method stores the pack and the home list adapter in static
 * fields before starting the activity, and onCreate reads them to bind the header, grid and native
 * ad, so launch has to run first. A download tap goes through the storage permission prompt, then
 * either a premium dialog with a rewarded video or a direct download. PRDownloader then fetches
 * the zip into the sticker base folder, and StickerDownloadTask unzips it off the main thread. The
 * downloadInProgress flag is shared by these callbacks and by onBackPressed; it blocks a second
 * download and leaving the screen until the download, error or unzip path clears it and refreshes
 * the buttons.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvobex.PermissionHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.BooleanListener;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.ImeSetupActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DialogUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LanguageDialogs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.StickerFileUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.StickerContentProvider;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.StickerPack;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import androidx.annotation.NonNull;
import app.listeners.ScrollPauseListener;
import zip.ZipUtils;

import java.io.File;

/**
 * Receives taps on grid stickers through onStickerClick, which the detail adapter calls once
 * setupRecyclerView registers this activity as its listener.
 */
public class BEStickerDetailActivity2 extends ImeSetupActivity implements StickerDetailAdapter.OnStickerClickListener, StickerFileUtils.StickerCallback {

    /**
     * onActivityResult matches this code to read the validation error that comes back after the
     * enable-sticker-pack request.
     */
    public static final int REQUEST_ADD_STICKER = 200; // Unique request code.
    /**
     * These three keys are the extras that createWhatsAppIntent puts on the enable-sticker-pack
     * intent: pack identifier, provider authority and pack name.
     */
    public static final String PACK_ID_EXTRA = "sticker_pack_id";
    public static final String PACK_AUTHORITY_EXTRA = "sticker_pack_authority";
    public static final String PACK_NAME_EXTRA = "sticker_pack_name";

    /**
     * Static so that launch can hand the pack over without putting it in the intent; a null value
     * makes onCreate skip all view binding and makes onResume skip the state refresh.
     */
    public static StickerCategory currentPack;
    /**
     * The home list adapter given to launch; it may be null, and notifyAdapterChanged checks for
     * that before telling it to redraw after a download ends.
     */
    public static StickerHomeAdapter stickerAdapter;

    public RelativeLayout progressLayout;
    public CircleProgressBar progressBar;
    public AdManager adManager;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private StickerDetailAdapter detailAdapter;
    private RequestManager requestManager;
    public TextView titleText, freeTagText;
    public ImageView backButton, shareButton, whatsappButton, downloadButton;
    /**
     * Set true only just before PRDownloader starts. It is cleared on cancel, on error, when the
     * unzip task finishes, or when the pack folder already exists, and it is reset in onCreate.
     */
    public boolean downloadInProgress = false;
    /**
     * Set by downloadStickerPack and read again by the completion callback and StickerDownloadTask
     * to find the extraction folder and the zip to delete.
     */
    public File stickerDir;
    public String downloadFileName;
    public SharedPreferences preferences;
    /**
     * A single shared editor, used to flip the alternation flags that pick between the "admob" and
     * "adx" ad sources.
     */
    public SharedPreferences.Editor prefEditor;
    /**
     * Comes from the "stickerFrom" intent extra (0 when absent) and is passed on to the detail
     * adapter.
     */
    private int stickerFrom;
    public AppPreferences appPreferences;

    /**
     * The bottom sheet cannot be dismissed by tapping outside, so the user must pick a button.
     * Watch leads to a rewarded ad and then the download; Cancel hides the progress bar that
     * requestStoragePermissionAndDownload showed before this dialog opened.
     */
    private void showPremiumDialog(final StickerCategory stickerCategory) {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this);
        View customView = View.inflate(this, R.layout.be_sticker_premium_header, null);
        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
        builder.setHeaderView(customView);
        builder.setTitle("Download Emoji Pack");
        builder.setMessage("Watch Reward Video Or Subscribe Premium Version");
        builder.setCancelable(false);
        builder.addButton("Watch Video to Download", Color.WHITE, Color.GREEN, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onWatchVideoClicked(stickerCategory, dialog, which));
        builder.addButton("Cancel", Color.WHITE, Color.RED, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onCancelPremiumClicked(dialog, which));
        builder.create();
        builder.show();
    }

    /**
     * A missing intent or a missing extra leaves stickerFrom at 0.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            stickerFrom = intent.getIntExtra("stickerFrom", 0);
        }
    }

    /**
     * Needs requestManager and currentPack already set, which is why onCreate calls it after
     * Glide.with and only when a pack exists. The same RequestManager goes to ScrollPauseListener,
     * so image loading in the grid can be paused while it scrolls.
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.sticker_detail_recyclerview);
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);

        detailAdapter = new StickerDetailAdapter(this, requestManager, currentPack, stickerFrom);
        detailAdapter.setListener(this);
        recyclerView.setAdapter(detailAdapter);
        recyclerView.addOnScrollListener(new ScrollPauseListener(requestManager));
    }

    private void bindViews() {
        titleText = findViewById(R.id.tv_tdetail);
        freeTagText = findViewById(R.id.isfreetag);
        downloadButton = findViewById(R.id.iv_stk_down);
        shareButton = findViewById(R.id.iv_stk_share);
        whatsappButton = findViewById(R.id.iv_stk_whats);
        backButton = findViewById(R.id.iv_back_tdetail);

        // progress line
        progressLayout = findViewById(R.id.rl_progress);
        progressBar = findViewById(R.id.top_progress);

        titleText.setText(currentPack.getTitle());
        // The free tag text is shown only when isPremium is true and isAdsRemoved is false; in
        // every other case the label is removed from layout.
        if ((appPreferences.isPremium() && !appPreferences.isAdsRemoved())) {
            freeTagText.setText(currentPack.getFreeTag());
        } else {
            freeTagText.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // noinspection deprecation
                onBackPressed();
            }
        });

        // onDownloadClicked decides whether this tap deletes the pack or downloads it.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BEStickerDetailActivity2.this.onDownloadClicked();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareSticker();
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon URL is treated as a local path here. Only when that file exists is the
                // pack loaded through the content provider and its numeric identifier sent as a
                // string. Any exception is swallowed, so a failed load does nothing visible.
                File sticker_pack_icon = new File(currentPack.getIconUrl());
                if (sticker_pack_icon.exists()) {
                    try {
                        StickerPack pack = StickerContentProvider.INSTANCE.loadPacks(currentPack.getIconUrl());
                        addStickerPackToWhatsApp(pack.getIdentifierNumber() + "", pack.getName());
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Starts the rewarded ad for the pack before closing the dialog; the download itself begins
     * later from the ad callbacks.
     */
    private void onWatchVideoClicked(StickerCategory stickerCategory, DialogInterface dialog, int pos) {
        showRewardedDownloadAd(stickerCategory);
        dialog.dismiss();
    }

    /**
     * Restores the download button and hides the progress bar, because the download flow showed
     * them before the dialog opened.
     */
    private void onCancelPremiumClicked(DialogInterface dialog, int pos) {
        hideDownloadingState();
        dialog.dismiss();
    }

    /**
     * setPackage limits the intent to the WhatsApp app. If it is not installed,
     * ActivityNotFoundException produces a long toast asking to install it; any other failure
     * shows the short generic error toast.
     */
    private void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = createWhatsAppIntent(identifier, stickerPackName);
        intent.setPackage("com.whatsapp");
        String error = "Error in Sticker Adding";
        int toastLength = Toast.LENGTH_SHORT;
        try {
            startActivityForResult(intent, REQUEST_ADD_STICKER);
        } catch (ActivityNotFoundException e) {
            error = "Please Install Whatsapp..!";
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        } catch (Exception ignored) {
            Toast.makeText(this, error, toastLength).show();
        }
    }

    /**
     * Reads "GifStickerFull", which defaults to "none" and then schedules nothing. "ad-adx"
     * schedules both sources so that showDownloadInterstitial can show whichever one its
     * alternation picks.
     */
    private void loadFullscreenAd() {
        if (preferences.getString("GifStickerFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(BEStickerDetailActivity2.this, BEStickerDetailActivity2.this);
        } else if (preferences.getString("GifStickerFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(BEStickerDetailActivity2.this, BEStickerDetailActivity2.this);
        } else if (preferences.getString("GifStickerFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(BEStickerDetailActivity2.this, BEStickerDetailActivity2.this);
            adManager.scheduleAdxInterstitial(BEStickerDetailActivity2.this, BEStickerDetailActivity2.this);
        }
    }

    /**
     * Reads "GifStickerNative". For "ad-adx" it alternates on each call using
     * "GifStickerNativeAds" (default true): the first call loads "admob" and stores false, the
     * next loads "adx" and stores true. Any other value, including the "none" default, clears and
     * hides the container.
     */
    private void loadNativeAd(RelativeLayout container) {
        if (preferences.getString("GifStickerNative", "none").equals("admob")) {
            adManager.loadAdmobNativeFull(BEStickerDetailActivity2.this, BEStickerDetailActivity2.this, container, true);
        } else if (preferences.getString("GifStickerNative", "none").equals("adx")) {
            adManager.loadAdxNativeFull(BEStickerDetailActivity2.this, BEStickerDetailActivity2.this, container, true);
        } else if (preferences.getString("GifStickerNative", "none").equals("ad-adx")) {
            if (preferences.getBoolean("GifStickerNativeAds", true)) {
                prefEditor.putBoolean("GifStickerNativeAds", false);
                adManager.loadAdmobNativeFull(BEStickerDetailActivity2.this, BEStickerDetailActivity2.this, container, true);
            } else {
                prefEditor.putBoolean("GifStickerNativeAds", true);
                adManager.loadAdxNativeFull(BEStickerDetailActivity2.this, BEStickerDetailActivity2.this, container, true);
            }
            prefEditor.commit();
            prefEditor.apply();
        } else {
            container.setBackgroundColor(0);
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the button state from whether StickerFileUtils reports the pack id as downloaded.
     */
    private void refreshDownloadState() {
        if (StickerFileUtils.isPackDownloaded(BEStickerDetailActivity2.this, currentPack.getId())) {
            showDownloadedState();
        } else {
            showNotDownloadedState();
        }
    }

    @SuppressLint("WrongConstant")
    private void showNotDownloadedState() {
        progressLayout.setVisibility(View.GONE);

        if (currentPack.getIconUrl() != null && StickerFileUtils.isExistingPath(currentPack.getIconUrl())) {
            downloadButton.setEnabled(true);
            whatsappButton.setVisibility(View.VISIBLE);
            downloadButton.setBackgroundResource(R.drawable.stk_delete_down_xml);
        } else {
            // not downloaded
            downloadButton.setEnabled(true);
            whatsappButton.setVisibility(View.GONE);
            downloadButton.setBackgroundResource(R.drawable.stk_detail_down_xml);
        }
    }

    @SuppressLint("WrongConstant")
    private void showDownloadingState() {
        progressLayout.setVisibility(View.VISIBLE);
        downloadButton.setEnabled(false);
    }

    @SuppressLint("WrongConstant")
    private void hideDownloadingState() {
        progressLayout.setVisibility(View.GONE);
        downloadButton.setEnabled(true);
    }

    /**
     * Uses the same "GifStickerFull" value as loadFullscreenAd. In "ad-adx" mode it flips
     * "GifStickerFullAds", the same flag showRewardedDownloadAd flips, so the two methods share
     * one alternation sequence.
     */
    private void showDownloadInterstitial() {
        if (preferences.getString("GifStickerFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (preferences.getString("GifStickerFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (preferences.getString("GifStickerFull", "none").equals("ad-adx")) {
            if (preferences.getBoolean("GifStickerFullAds", true)) {
                prefEditor.putBoolean("GifStickerFullAds", false);
                adManager.postAdmobShow();
            } else {
                prefEditor.putBoolean("GifStickerFullAds", true);
                adManager.postAdxShow();
            }
            prefEditor.commit();
            prefEditor.apply();
        }
    }

    @SuppressLint("WrongConstant")
    public static void launch(final Context context, final StickerCategory stickerCategory, final int from, StickerHomeAdapter adp) {
        if (stickerCategory == null || context == null) {
            return;
        }
        Intent prevDetail = new Intent(context, BEStickerDetailActivity2.class);

        if (!(context instanceof android.app.Activity)) {
            prevDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        prevDetail.putExtra("stickerFrom", from);
        currentPack = stickerCategory;
        stickerAdapter = adp;
        context.startActivity(prevDetail);
    }

    /**
     * A download state of 0 means the pack is on disk, so the tap asks to confirm deletion.
     * Otherwise it needs a network connection before the permission and download flow starts;
     * without one it only shows a toast.
     */
    private void onDownloadClicked() {
        if (StickerFileUtils.getDownloadState(currentPack) == 0) {
            // downloaded
            DialogUtils.showDeleteDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteStickerPack();
                }
            });
        } else {
            // download
            if (AppUtils.isNetworkAvailable(this)) {
                requestStoragePermissionAndDownload();
            } else {
                Toast.makeText(this, "No Internet..!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each branch passes two callbacks: earning the reward starts the download, and the
     * BooleanListener also starts it when it reports false. With any preference value other than
     * the three handled ones, no ad loads and no download starts from here.
     */
    private void showRewardedDownloadAd(final StickerCategory stickerCategory) {
        if (preferences.getString("GifStickerFull", "none").equals("admob")) {
            adManager.loadAdmobReward(BEStickerDetailActivity2.this, BEStickerDetailActivity2.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    downloadStickerPack(stickerCategory);
                }
            }, new BooleanListener() {
                @Override
                public void onValueChanged(boolean value) {
                    if (!value) {
                        downloadStickerPack(stickerCategory);
                    }
                }
            });
        } else if (preferences.getString("GifStickerFull", "none").equals("adx")) {
            adManager.loadAdxReward(BEStickerDetailActivity2.this, BEStickerDetailActivity2.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    downloadStickerPack(stickerCategory);
                }
            }, new BooleanListener() {
                @Override
                public void onValueChanged(boolean value) {
                    if (!value) {
                        downloadStickerPack(stickerCategory);
                    }
                }
            });
        } else if (preferences.getString("GifStickerFull", "none").equals("ad-adx")) {
            // Alternates between sources on each call: with the flag at its default true, "admob"
            // is used and false is stored, then the next call uses "adx" and stores true.
            if (preferences.getBoolean("GifStickerFullAds", true)) {
                prefEditor.putBoolean("GifStickerFullAds", false);
                adManager.loadAdmobReward(BEStickerDetailActivity2.this, BEStickerDetailActivity2.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        downloadStickerPack(stickerCategory);
                    }
                }, new BooleanListener() {
                    @Override
                    public void onValueChanged(boolean value) {
                        if (!value) {
                            downloadStickerPack(stickerCategory);
                        }
                    }
                });
            } else {
                prefEditor.putBoolean("GifStickerFullAds", true);
                adManager.loadAdxReward(BEStickerDetailActivity2.this, BEStickerDetailActivity2.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        downloadStickerPack(stickerCategory);
                    }
                }, new BooleanListener() {
                    @Override
                    public void onValueChanged(boolean value) {
                        if (!value) {
                            downloadStickerPack(stickerCategory);
                        }
                    }
                });
            }
            prefEditor.commit();
            prefEditor.apply();
        }
    }

    /**
     * Shows the interstitial when the running total is a multiple of the click count, then
     * increments it, so the check uses the total from before this call. With a click count of 3,
     * totals 0, 1, 2, 3 show an ad at 0 and at 3.
     */
    private void maybeShowInterstitial() {
        if (((appPreferences.getTotalClickCount() % appPreferences.getClickCount()) == 0)) {
            showDownloadInterstitial();
        }
        appPreferences.incrementTotalClickCount();
    }

    @Override
    public void onStickerClick(Sticker stickerCategory, String packIdentifier, String stickerPackName) {
        if (stickerCategory != null && !TextUtils.isEmpty(packIdentifier)) {
            Bundle bundle = new Bundle();
            bundle.putString("DetailShareStickerPackName", currentPack.getId() + "_" + currentPack.getTitle());
            bundle.putString("DetailShareStickerName", stickerCategory.getId() + "_" + stickerCategory.getName());
            LanguageDialogs.startStickerShare(this, packIdentifier, stickerPackName, bundle);
        }
    }

    @NonNull
    private Intent createWhatsAppIntent(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra(PACK_ID_EXTRA, identifier);
        intent.putExtra(PACK_AUTHORITY_EXTRA, "com.ixlefen.emojikeyboard.bigmojikeyboard.stickercontentprovider");
        intent.putExtra(PACK_NAME_EXTRA, stickerPackName);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_STICKER) {
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                final String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    Toast.makeText(getApplicationContext(), "Error " + validationError, Toast.LENGTH_SHORT).show();
                    Log.e("AddStickerPackActivity", "Validation failed:" + validationError);
                }
            }
        }
    }

    // delete sticker pack
    public void deleteStickerPack() {
        // Removes the pack files by id and title, resets the buttons, then closes the screen.
        StickerFileUtils.deleteStickerPackByName(currentPack.getId(), currentPack.getTitle());
        showNotDownloadedState();
        finish();
    }

    /**
     * The progress state is shown before the permission dialog, which is why the premium dialog's
     * Cancel has to hide it again. Once permission is granted, a premium setting with a pack that
     * is not free opens the premium dialog; any other case downloads directly.
     */
    public void requestStoragePermissionAndDownload() {
        showDownloadingState();
        PermissionHelper.showPermissionDialog(0, this, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onGranted() {
                if (appPreferences.isPremium() && !(appPreferences.isFreeType(currentPack.getFreeTag()))) {
                    showPremiumDialog(currentPack);
                } else {
                    downloadStickerPack(currentPack);
                }
            }

            @Override
            public void onResult(boolean isGranted) {

            }
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    // download sticker pack
    public void downloadStickerPack(final StickerCategory stickerCategory) {
        // mkdir creates only the last folder level, so the parent of the sticker base path must
        // already exist.
        stickerDir = new File(StickerFileUtils.getStickerBaseDir() + "/");
        if (!stickerDir.exists()) {
            stickerDir.mkdir();
        }

        try {
            // The zip name is the last path segment of the cover URL, e.g. "a/b/cats.zip" gives
            // "cats.zip". It is assigned before the in-progress check below.
            downloadFileName = new File(stickerCategory.getCoverUrl()).getName();
            if (downloadInProgress) {
                Toast.makeText(this, "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The download is skipped when a file with that name exists either relative to the
            // working directory or inside the sticker folder; in that case no progress is shown
            // and the flag stays false.
            if (!new File(downloadFileName + "").exists() && !new File(stickerDir.getAbsolutePath() + File.separator + downloadFileName + "").exists()) {
                String path = stickerDir.getAbsolutePath();
                String destination = downloadFileName + "";

                downloadInProgress = true;

                showDownloadingState();

                // The fullscreen ad is scheduled for free packs, or whenever isPremium is false.
                if (appPreferences.isFreeType(stickerCategory.getFreeTag()) || !appPreferences.isPremium()) {
                    loadFullscreenAd();
                }

                PRDownloader.download(stickerCategory.getCoverUrl(), path, destination).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(com.downloader.Progress progress) {
                        try {
                            // Percentage from bytes: 512 of 2048 bytes gives 25. A total of 0
                            // throws on the long division, and the catch simply skips that update.
                            progressBar.setProgress((int) ((progress.currentBytes * 100) / progress.totalBytes));
                        } catch (Exception ex) {
                            return;
                        }
                    }
                }).setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        downloadInProgress = false;
                    }
                }).start(new OnDownloadListener() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void onDownloadComplete() {
                        // If no folder named after the pack title exists yet, the zip is unzipped
                        // in StickerDownloadTask and downloadInProgress stays true until that task
                        // finishes. If the folder exists, the flow finishes here without
                        // unzipping.
                        if (!new File(stickerDir.getAbsolutePath() + File.separator + stickerCategory.getTitle()).exists()) {
                            ZipUtils zipUtils = new ZipUtils();
                            StickerDownloadTask downloadTask = null;
                            downloadTask = new StickerDownloadTask(stickerCategory, stickerDir.getAbsolutePath() + File.separator + downloadFileName);
                            downloadTask.execute();
                        } else {
                            downloadInProgress = false;
                            refreshDownloadState();
                            notifyAdapterChanged();
                            if (appPreferences.isFreeType(stickerCategory.getFreeTag()) || !appPreferences.isPremium()) {
                                maybeShowInterstitial();
                            }
                        }
                    }

                    @Override
                    @SuppressLint("WrongConstant")
                    public void onError(com.downloader.Error error) {
                        // Clears the flag first so that the user can retry or leave the screen,
                        // then reports the failure and refreshes both the home list and this
                        // screen.
                        downloadInProgress = false;
                        Toast.makeText(BEStickerDetailActivity2.this, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                        notifyAdapterChanged();
                        refreshDownloadState();
                        if (appPreferences.isFreeType(stickerCategory.getFreeTag()) || !appPreferences.isPremium()) {
                            maybeShowInterstitial();
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Downloads the image at the given base path to the fixed name "sample_share.webp" under the
     * keyboard main path, then shares it as a FileProvider URI. A failed download only shows a
     * toast.
     */
    public void shareSampleImage(String basePath) {
        final String imgUrl = basePath;
        String whichPicture = "sample_share.webp"; // share default one

        final File stickerDir;
        stickerDir = new File(KeyboardStorage.getMainPath() + "/");
        if (!stickerDir.exists()) {
            stickerDir.mkdir();
        }

        final StringBuilder shareBuilder = new StringBuilder();
        shareBuilder.append(stickerDir.getAbsolutePath()).append(File.separator).append(whichPicture);
        try {
            PRDownloader.download(imgUrl, stickerDir.getAbsolutePath(), whichPicture).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {

                }
            }).setOnPauseListener(new OnPauseListener() {
                @Override
                public void onPause() {

                }
            }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel() {
                }
            }).start(new OnDownloadListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onDownloadComplete() {
                    // The FileProvider authority comes from resources, and the resulting content
                    // URI lets the receiving app read the file without a raw file path.
                    Uri imageUri = FileProvider.getUriForFile(
                            BEStickerDetailActivity2.this,
                            getString(R.string.external_file_provider_authority),
                            new File(shareBuilder.toString()));

                    launchShareIntent(imageUri);

                }

                @Override
                @SuppressLint("WrongConstant")
                public void onError(com.downloader.Error error) {
                    Toast.makeText(BEStickerDetailActivity2.this, "No internet or failed..!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ignored) {
        }
    }

    public void notifyAdapterChanged() {
        if (stickerAdapter != null) {
            stickerAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("WrongConstant")
    public void showDownloadedState() {
        progressLayout.setVisibility(View.GONE);
        whatsappButton.setVisibility(View.VISIBLE);
        downloadButton.setBackgroundResource(R.drawable.stk_delete_down_xml);
    }

    /**
     * The shared text is the share_text string followed by a store link built from this app's
     * package name, with the image attached as EXTRA_STREAM. The chooser gets
     * FLAG_ACTIVITY_NEW_TASK, which replaces the flags set on the inner intent.
     */
    public void launchShareIntent(Uri imgUri) {
        String strAppLink = "";

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String shareVia = BEStickerDetailActivity2.this.getString(R.string.share_text);

        strAppLink = "\nhttps://play.google.com/store/apps/details?id="
                + BEStickerDetailActivity2.this.getPackageName() + "\n";
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareVia + strAppLink);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
        shareIntent.setType("image/*");

        Intent chooserIntent = Intent.createChooser(shareIntent, "Share via");
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BEStickerDetailActivity2.this.startActivity(chooserIntent);

    }

    /**
     * Called from the share button. It either shares the pack's local icon right away or falls
     * back to downloading a sample image first.
     */
    public void shareSticker() {

        if (StickerFileUtils.getDownloadState(currentPack) == 0) {
            // A downloaded pack shares its icon.png when present; otherwise, like a pack not on
            // disk, it shares a sample downloaded from its base path.
            File stickerPack = new File(currentPack.getIconUrl() + "/icon.png");
            Uri shareUri = null;
            if (stickerPack.exists()) {
                shareUri = FileProvider.getUriForFile(
                        BEStickerDetailActivity2.this,
                        getString(R.string.external_file_provider_authority),
                        stickerPack);
            } else {
                shareSampleImage(currentPack.getBasePath());
                return;
            }

            launchShareIntent(shareUri);
        } else {
            // share sample image
            shareSampleImage(currentPack.getBasePath());
        }

    }

    @Override
    public void onBackPressed() {
        if (!downloadInProgress) {
            finish();
        } else {
            Toast.makeText(this, "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ignored) {
        }

        setContentView(R.layout.be_activity_sticker_detail);
        requestManager = Glide.with(this);

        readIntentExtras();

        appPreferences = new AppPreferences(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefEditor = preferences.edit();
        adManager = new AdManager(getApplicationContext());
        if (currentPack != null) {
            bindViews();
            setupRecyclerView();
            RelativeLayout container = findViewById(R.id.ad_container);
            loadNativeAd(container);
        }

        // Starts each new instance with no download marked as running.
        downloadInProgress = false;

    }

    @Override
    public void onResume() {
        super.onResume();

        if (!downloadInProgress && currentPack != null) {
            refreshDownloadState();
        }
    }

    // asynctask inner class
    public class StickerDownloadTask extends AsyncTask<Void, Void, Void> {

        /**
         * The pack whose tags decide whether an interstitial may follow the unzip.
         */
        public StickerCategory stickerCategory;
        public String zipName;

        /**
         * zn is the full path of the downloaded zip inside the sticker folder.
         */
        public StickerDownloadTask(StickerCategory sc, String zn) {
            stickerCategory = sc;
            zipName = zn;
        }

        @Override
        public Void doInBackground(Void... params) {

            // Extracts into the sticker folder itself, passing an empty string as the third
            // argument.
            String targetFolder = stickerDir.getAbsolutePath();
            ZipUtils.unzip(zipName, targetFolder, "");
            return null;
        }

        @Override
        public void onPostExecute(Void aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                String stickerName = "Sticker Pack";
                // Deletes the zip once it has been extracted; the name is read from the activity
                // field set when the download started.
                new File(stickerDir.getAbsolutePath() + File.separator + downloadFileName).delete();
                Toast.makeText(BEStickerDetailActivity2.this, stickerName + " " + "Downloaded..", Toast.LENGTH_SHORT).show();

                notifyAdapterChanged();
                refreshDownloadState();
                downloadInProgress = false;
                if (appPreferences.isFreeType(stickerCategory.getFreeTag()) || !appPreferences.isPremium()) {
                    maybeShowInterstitial();
                }
            } catch (Exception ignored) {
                try {
                    Toast.makeText(BEStickerDetailActivity2.this, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                    notifyAdapterChanged();
                    refreshDownloadState();
                    downloadInProgress = false;
                    if (appPreferences.isFreeType(stickerCategory.getFreeTag()) || !appPreferences.isPremium()) {
                        maybeShowInterstitial();
                    }
                } catch (Exception ignored2) {
                    downloadInProgress = false;
                    Toast.makeText(BEStickerDetailActivity2.this, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                    notifyAdapterChanged();
                    refreshDownloadState();
                    if (appPreferences.isFreeType(stickerCategory.getFreeTag()) || !appPreferences.isPremium()) {
                        maybeShowInterstitial();
                    }
                }

            }
        }
    }
}
