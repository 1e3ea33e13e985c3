/*
 * Shows one emoji-art pack, picked from BEEmojiArtOnlineActivity.shownEmojiArts by the "position"
 * intent extra, and lets the user download, delete or share it. A tap on the download button
 * checks the network and asks for the storage permission. It then either calls downloadPack
 * directly or, when premiumHelper.isPremium() is true and the pack's show type is not free, first
 * shows a rewarded-video dialog that leads to downloadPack. downloadPack fetches a zip with
 * PRDownloader, and UnzipTask extracts it and then deletes the zip. The button text ("Download",
 * "Delete", "Extracting...", "Done") decides what the next tap does. The downloading flag blocks
 * leaving the screen while a fetch or extraction runs.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.zenvobex.PermissionHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewMainTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewSubTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.AdsConnectivityHelper;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BELEDEmojiArtDetailActivity extends AppCompatActivity {

    /**
     * Receives the id that PRDownloader returns when downloadPack starts a fetch.
     */
    private int downloadId = 0;
    public RelativeLayout downloadProgressLayout;
    public ImageView previewImage;
    private SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AppPreferences premiumHelper;
    public TextView coinsText;
    /**
     * Static so that the static helpers setDownloadClickable and onCancelClicked can reach it; it
     * points at the button of whichever instance ran onCreate last.
     */
    public static BECustomTextViewSubTitle downloadButton;
    /**
     * showType comes from the selected item's getIs_show and stays "FREE" if that lookup throws.
     * packName names both the extracted folder and its zip inside the emoji-art path.
     */
    public String packName, showType = "FREE";
    public AdManager adManager;
    public File packDir;
    public AppCompatImageView stickerButton;
    public int position;
    public RelativeLayout previewLayout;
    /**
     * True from the start of a fetch until onError, until onDownloadComplete when the folder
     * already exists, or until UnzipTask finishes; onBackPressed refuses to finish while it is
     * set.
     */
    public boolean downloading = false;
    public LinearLayout downloadLayout;
    public TextView downloadLabel;
    public BECustomTextViewSubTitle progressText;
    public RelativeLayout coinsLayout;

    public static BECustomTextViewSubTitle shareButton;


    /**
     * Only schedules an interstitial; showFullAd later posts the show. "EmojiArtFull" selects
     * admob, adx, or both for "ad-adx", and any other value, including the default "none",
     * schedules nothing.
     */
    private void showFullscreenAd() {
        if (prefs.getString("EmojiArtFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(this, this);
        } else if (prefs.getString("EmojiArtFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(this, this);
        } else if (prefs.getString("EmojiArtFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(this, this);
            adManager.scheduleAdxInterstitial(this, this);
        }
    }

    /**
     * Fills adContainer according to "EmojiArtNative". For "ad-adx", the flag EmojiArtNativeAds
     * flips on each call: it starts true, so the first call loads admob and stores false, and the
     * next loads adx and stores true. Any unknown value hides and empties the container.
     */
    private void loadNativeAd(RelativeLayout adContainer) {
        if (prefs.getString("EmojiArtNative", "none").equals("admob")) {
            adManager.loadAdmobNativeFull(getApplicationContext(), this, adContainer, true);
        } else if (prefs.getString("EmojiArtNative", "none").equals("adx")) {
            adManager.loadAdxNativeFull(getApplicationContext(), this, adContainer, true);
        } else if (prefs.getString("EmojiArtNative", "none").equals("ad-adx")) {
            // Alternate between the two networks on each visit
            if (prefs.getBoolean("EmojiArtNativeAds", true)) {
                prefsEditor.putBoolean("EmojiArtNativeAds", false);
                adManager.loadAdmobNativeFull(getApplicationContext(), this, adContainer, true);
            } else {
                prefsEditor.putBoolean("EmojiArtNativeAds", true);
                adManager.loadAdxNativeFull(getApplicationContext(), this, adContainer, true);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on the shared static button, so it affects the most recently created instance of this
     * screen.
     */
    public static void setDownloadClickable(boolean clickable) {
        downloadButton.setClickable(clickable);
    }

    /**
     * Posts the show for the interstitial that showFullscreenAd scheduled. For "ad-adx" it flips
     * EmojiArtFullAds, the same flag that loadRewardedAd flips, so interstitials and rewarded ads
     * advance one shared alternation.
     */
    private void showFullAd() {
        if (prefs.getString("EmojiArtFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (prefs.getString("EmojiArtFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (prefs.getString("EmojiArtFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("EmojiArtFullAds", true)) {
                prefsEditor.putBoolean("EmojiArtFullAds", false);
                adManager.postAdmobShow();
            } else {
                prefsEditor.putBoolean("EmojiArtFullAds", true);
                adManager.postAdxShow();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * Shows a rewarded ad on the network chosen by EmojiArtFull, the same setting that drives
     * interstitials. downloadPack is reached either through the earned-reward callback or when the
     * BooleanListener reports false. Any other setting value shows nothing and only re-enables the
     * download button.
     */
    private void loadRewardedAd() {
        if (prefs.getString("EmojiArtFull", "none").equals("admob")) {
            adManager.loadAdmobReward(this, this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    downloadPack();
                }
            }, new BooleanListener() {
                @Override
                public void onValueChanged(boolean newValue) {
                    if (newValue == false) {
                        downloadPack();
                    }
                }
            });
        } else if (prefs.getString("EmojiArtFull", "none").equals("adx")) {
            adManager.loadAdxReward(this, this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    downloadPack();
                }
            }, new BooleanListener() {
                @Override
                public void onValueChanged(boolean newValue) {
                    if (newValue == false) {
                        downloadPack();
                    }
                }
            });
        } else if (prefs.getString("EmojiArtFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("EmojiArtFullAds", true)) {
                prefsEditor.putBoolean("EmojiArtFullAds", false);
                adManager.loadAdmobReward(this, this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        downloadPack();
                    }
                }, new BooleanListener() {
                    @Override
                    public void onValueChanged(boolean newValue) {
                        if (newValue == false) {
                            downloadPack();
                        }
                    }
                });
            } else {
                prefsEditor.putBoolean("EmojiArtFullAds", true);
                adManager.loadAdxReward(this, this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        downloadPack();
                    }
                }, new BooleanListener() {
                    @Override
                    public void onValueChanged(boolean newValue) {
                        if (newValue == false) {
                            downloadPack();
                        }
                    }
                });
            }
            // The alternation flag is saved before the ad result arrives, so a load that later
            // fails still moves the next choice to the other network.
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            downloadButton.setClickable(true);
        }
    }

    /**
     * Tests the stored total before incrementing it. With getClickCount() of 3 and a stored total
     * of 0, successive calls see totals 0, 1, 2, 3 and post an ad on the first and the fourth.
     */
    private void maybeShowAd() {
        // Show a full-screen ad once every configured number of clicks
        if (premiumHelper.getTotalClickCount() % premiumHelper.getClickCount() == 0) {
            showFullAd();
        }
        premiumHelper.incrementTotalClickCount();
    }

    /**
     * Static entry points let anonymous listeners and UnzipTask run the private methods on an
     * explicit activity instance.
     */
    public static void showPremiumDialogFor(BELEDEmojiArtDetailActivity activity) {
        activity.showPremiumDialog();
    }

    public static void maybeShowAdFor(BELEDEmojiArtDetailActivity activity) {
        activity.maybeShowAd();
    }



    /**
     * Bottom-sheet dialog offering a rewarded video. The download button was disabled by the
     * click, and it is re-enabled by Cancel, by the download flow, or by loadRewardedAd when no ad
     * network is set.
     */
    private void showPremiumDialog() {
        View headerView = View.inflate(this, R.layout.be_led_emojiart_premium_header, null);
        // The dialog is not cancelable, so its two buttons are the only ways out. Each button
        // dismisses the dialog and leads to the download button being re-enabled, directly or
        // through the download flow.
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setHeaderView(headerView)
                .setTitle("Download EmojiArt Pack")
                .setMessage("Watch Reward Video Or Subscribe Premium Version")
                .setCancelable(false)
                .addButton("Watch Video to Download", -1, Color.GREEN, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onWatchVideoClicked(dialog, which))
                .addButton("Cancel", -1, Color.RED, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onCancelClicked(dialog, which));
        builder.create();
        builder.show();
    }

    /**
     * The rewarded ad is requested with the activity as context, so dismissing the dialog right
     * after does not affect the load.
     */
    private void onWatchVideoClicked(DialogInterface dialog, int which) {
        loadRewardedAd();
        dialog.dismiss();
    }

    /**
     * Static because it touches only the static download button.
     */
    private static void onCancelClicked(DialogInterface dialog, int which) {
        downloadButton.setClickable(true);
        dialog.dismiss();
    }



    /**
     * Writes the bitmap as PNG to the fixed name Share_Image.png in the app's external Pictures
     * folder, overwriting the previous share image. It returns a FileProvider content URI under
     * the authority package name + ".externalfiles", which must match a provider declared for the
     * app. It returns null on IOException. PNG is lossless, so the quality value 90 has no effect.
     */
    public Uri saveBitmapToUri(Bitmap bitmap) {
        try {
            File imagesFolder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Share_Image.png");
            FileOutputStream fileOutputStream = new FileOutputStream(imagesFolder);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.close();
            return FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".externalfiles", imagesFolder);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Also reached from stickerButton, so both exits honour the download lock.
        if (!downloading) {
            finish();
        } else {
            Toast.makeText(BELEDEmojiArtDetailActivity.this, "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API level 26 leaves the orientation unspecified; every other level locks the screen to
        // portrait.
        if (Build.VERSION.SDK_INT == 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.be_activity_emojiart_detail);
        // Reset here so that a new instance starts unlocked.
        downloading = false;

        premiumHelper = new AppPreferences(getApplicationContext());

        // prefs and the single editor are shared by all the ad helpers, which reuse prefsEditor
        // for every flag flip.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();

        adManager = new AdManager(getApplicationContext());

        previewImage = (ImageView) findViewById(R.id.img_preview);

        downloadButton = (BECustomTextViewSubTitle) findViewById(R.id.button_download);


        // Runs after prefs and adManager exist, since loadNativeAd reads the former and calls the
        // latter.
        loadNativeAd((RelativeLayout) findViewById(R.id.ad_container));

        stickerButton = (AppCompatImageView) findViewById(R.id.sticker_ripple_lay);

        shareButton = (BECustomTextViewSubTitle) findViewById(R.id.share_ripple_lay);

        previewLayout = (RelativeLayout) findViewById(R.id.lay_preview);

        progressText = (BECustomTextViewSubTitle) findViewById(R.id.progressData);

        downloadProgressLayout = (RelativeLayout) findViewById(R.id.stk_download);

        downloadLabel = (TextView) findViewById(R.id.txt_down_lbl);

        downloadLayout = (LinearLayout) findViewById(R.id.lay_download);

        coinsText = (TextView) findViewById(R.id.tv_coins);

        coinsLayout = (RelativeLayout) findViewById(R.id.lay_coins);


        downloadButton.setClickable(true);
        // With an empty shared list the activity finishes at once; otherwise position defaults to
        // 0 when the extra is absent.
        if (BEEmojiArtOnlineActivity.shownEmojiArts.size() > 0) {
            position = getIntent().getIntExtra("position", 0);
            try {
                // If this lookup throws, the catch below swallows it, leaving showType as "FREE"
                // and packName unset, and the button label unchanged.
                showType = BEEmojiArtOnlineActivity.shownEmojiArts.get(position).getIs_show();
                packName = BEEmojiArtOnlineActivity.shownEmojiArts.get(position).getStk_name();
                // The pack's extracted folder, emoji-art path + "/" + packName; whether it exists
                // sets the initial button label below.
                StringBuilder packPath = new StringBuilder()
                        .append(KeyboardStorage.getEmojiArtPath())
                        .append("/" + packName);
                // The badge shows only when isPremium() is true. A free type is shown upper-cased,
                // so "free" becomes "FREE "; any other type shows "Premium ".
                if (!premiumHelper.isPremium()) {
                    coinsLayout.setVisibility(View.GONE);
                } else {
                    coinsLayout.setVisibility(View.VISIBLE);
                    if (premiumHelper.isFreeType(showType)) {
                        coinsText.setText(showType.toUpperCase() + " ");
                    } else {
                        coinsText.setText("Premium ");
                    }
                }
                // An existing folder means the pack is already installed, so the first tap deletes
                // it instead of downloading.
                if (!new File(packPath.toString())
                        .exists()) {
                    downloadButton.setText("Download");
                } else {
                    downloadButton.setText("Delete");
                }

            } catch (Exception ignored) {
            }

            // This image acts as a back button and goes through the same downloading check.
            stickerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // Title and big preview come from the same list item; Glide shows the placeholder
            // until the image arrives, and any failure here is ignored.
            try {
                ((BECustomTextViewMainTitle) findViewById(R.id.txttitle)).setText(BEEmojiArtOnlineActivity.shownEmojiArts.get(position).getStk_name());
                ((RequestBuilder) Glide.with(this)
                        .load(BEEmojiArtOnlineActivity.shownEmojiArts.get(position).getStk_big_preview())
                        .placeholder(R.drawable.load_big_emojiart))
                        .into(previewImage);
            } catch (Exception ignored) {
            }

            // Dispatches on the current button text, which encodes the pack's state.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    // Every action, including Delete, requires a network; without one the button
                    // is re-enabled and only a toast appears.
                    if (AppUtils.isNetworkAvailable(BELEDEmojiArtDetailActivity.this)) {
                        // Disabled first so repeated taps are ignored while an action runs; the
                        // branches and callbacks below re-enable it as their work ends.
                        downloadButton.setClickable(false);
                        // "Done" only relabels the button to "Delete" without touching files, so
                        // the following tap removes the pack.
                        if (downloadButton.getText().equals("Done")) {
                            try {
                                downloadButton.setClickable(true);
                                downloadButton.setText("Delete");
                            } catch (Exception e) {
                                finish();
                            }
                        } else if (downloadButton.getText().equals("Delete")) {
                            // Removes the pack folder tree; deleteFile restores the "Download"
                            // label and re-enables the button.
                            deleteFile(new File(KeyboardStorage.getEmojiArtPath() + ("/" + packName)));
                        } else if (!downloadButton.getText().equals("Extracting...")) {
                            try {
                                // Requests WRITE_EXTERNAL_STORAGE with request code 0. A refusal
                                // re-enables the button through onResult, and a grant continues in
                                // onGranted.
                                PermissionHelper.showPermissionDialog(0, BELEDEmojiArtDetailActivity.this, new PermissionHelper.PermissionResultListener() {
                                    @Override
                                    public void onResult(boolean granted) {
                                        if (!granted) {
                                            downloadButton.setClickable(true);
                                        }
                                    }

                                    @Override
                                    public void onGranted() {
                                        // A second connectivity check, through
                                        // AdsConnectivityHelper, runs before choosing between the
                                        // rewarded dialog and a direct download.
                                        if (AdsConnectivityHelper.getInstance(BELEDEmojiArtDetailActivity.this.getApplicationContext()).checkConnectivity(BELEDEmojiArtDetailActivity.this.getApplicationContext())) {
                                            // Premium-flagged users asking for a non-free pack go
                                            // through the rewarded dialog; everyone else downloads
                                            // straight away.
                                            if (premiumHelper.isPremium() && !premiumHelper.isFreeType(showType)) {
                                                BELEDEmojiArtDetailActivity.showPremiumDialogFor(BELEDEmojiArtDetailActivity.this);
                                            } else {
                                                downloadPack();
                                            }
                                        } else {
                                            Toast.makeText(BELEDEmojiArtDetailActivity.this
                                                            .getApplicationContext(),
                                                    "Please Connect to Internet!",
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    }
                                }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                            } catch (Exception e) {
                                Toast.makeText(BELEDEmojiArtDetailActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        downloadButton.setClickable(true);
                        Toast.makeText(BELEDEmojiArtDetailActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            shareButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {

                    // Captures the preview as currently drawn. The cache is copied with
                    // createBitmap before it is disabled, so the image survives after the cache is
                    // discarded.
                    previewLayout.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(previewLayout.getDrawingCache());
                    previewLayout.setDrawingCacheEnabled(false);

                    // ACTION_SEND carrying the share text followed by a store link built from this
                    // app's package name.
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    shareIntent.putExtra("android.intent.extra.TEXT", getString(R.string.share_text) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n");

                    // The URI is null if writing the image failed, and it is attached as is.
                    Uri uri = saveBitmapToUri(bitmap);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(shareIntent, "Share via");
                    // The chooser starts in a new task because it is launched with
                    // FLAG_ACTIVITY_NEW_TASK.
                    chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(chooserIntent);
                }
            });

        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Glide's requests for this activity are stopped only when it is really finishing; any
        // error is ignored.
        if (isFinishing()) {
            try {
                Glide.with(this).onDestroy();
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }


    /**
     * Takes a File, so it overloads rather than replaces the Context method that takes a name.
     * Directories are emptied first. The toast and the "Download" label follow whatever
     * File.delete returns.
     */
    public void deleteFile(File file) {
        try {
            if (file.isDirectory()) {
                deleteRecursively(file);
            }
            file.delete();
            Toast.makeText(this, "Delete Successfully..", Toast.LENGTH_SHORT).show();
            downloadButton.setText("Download");
            downloadButton.setClickable(true);
        } catch (Exception e) {
            Log.v("Exception :", e.getMessage());
        }
    }

    /**
     * Called from the tap handler or from a rewarded-ad callback; it must run after onCreate has
     * set packName, position and the views.
     */
    public void downloadPack() {
        // Creates only the last folder level, using mkdir, when the emoji-art folder is missing.
        packDir = new File(KeyboardStorage.getEmojiArtPath() + "/");
        if (!packDir.exists()) {
            packDir.mkdir();
        }
        try {
            if (!new File(new StringBuilder()
                    .append(packName)
                    .append(".zip").toString())
                    .exists()) {
                // A fetch starts only when the extracted pack folder is absent, so an installed
                // pack is never downloaded again.
                if (!new File(new StringBuilder()
                        .append(packDir.getAbsolutePath())
                        .append(File.separator)
                        .append(packName).toString())
                        .exists()) {
                    // The zip URL comes from the same list entry, and the file is saved as
                    // packName.zip inside packDir.
                    String url = BEEmojiArtOnlineActivity.shownEmojiArts.get(position).getStk_zip();
                    String dirPath = packDir.getAbsolutePath();
                    String fileName = new StringBuilder()
                            .append(packName)
                            .append(".zip").toString();

                    if (downloadProgressLayout.getVisibility() == View.GONE) {
                        downloadProgressLayout.setVisibility(View.VISIBLE);
                    }

                    // Free packs and users whose isPremium() is false get an interstitial
                    // scheduled now, so maybeShowAd can post it once the download ends.
                    if (premiumHelper.isFreeType(showType) || !premiumHelper.isPremium()) {
                        showFullscreenAd();
                    }

                    // Set before the fetch starts so back navigation is blocked from this point.
                    downloading = true;
                    downloadId = PRDownloader.download(url, dirPath, fileName)
                            .build()
                            .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                @Override
                                public void onStartOrResume() {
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

                                }
                            })
                            .setOnProgressListener(new OnProgressListener() {
                                @SuppressLint("WrongConstant")
                                @Override
                                public void onProgress(Progress progress) {
                                    // While the folder is still absent, the percentage is shown.
                                    // At 100% the progress area is swapped for the button reading
                                    // "Extracting...". If the folder already exists, the button is
                                    // set to "Done".
                                    if (!new File(new StringBuilder()
                                            .append(packDir.getAbsolutePath())
                                            .append(File.separator)
                                            .append(packName)
                                            .toString())
                                            .exists()) {
                                        // The progress area can be hidden again after a 100% tick,
                                        // so each tick restores it and hides the button.
                                        if (downloadProgressLayout.getVisibility() == View.GONE) {
                                            downloadProgressLayout.setVisibility(View.VISIBLE);
                                            downloadLabel.setVisibility(View.VISIBLE);
                                            downloadButton.setVisibility(View.GONE);
                                        }
                                        // Float division truncated to an int: 512000 of 1024000
                                        // bytes gives 50, and 1023 of 1024 gives 99.9, truncated
                                        // to 99. The swap below therefore happens only when all
                                        // bytes have arrived.
                                        final int progressPercent = (int) ((int) progress.currentBytes * 100.0F / (int) progress.totalBytes);
                                        progressText.setText(progressPercent + "%");
                                        if (progressPercent != 100) {
                                            return;
                                        }
                                        downloadProgressLayout.setVisibility(View.GONE);
                                        downloadLabel.setVisibility(View.GONE);
                                        downloadButton.setVisibility(View.VISIBLE);
                                        downloadButton.setText("Extracting...");
                                        return;
                                    }
                                    downloadButton.setClickable(true);
                                    downloadButton.setText("Done");
                                }
                            })
                            .start(new OnDownloadListener() {
                                @SuppressLint("WrongConstant")
                                @Override
                                public void onDownloadComplete() {

                                    // If the folder is still missing, UnzipTask is started on
                                    // packDir/packName.zip and downloading stays true until it
                                    // finishes. Otherwise the pack is marked done.
                                    if (!new File(new StringBuilder()
                                            .append(packDir.getAbsolutePath())
                                            .append(File.separator)
                                            .append(packName)
                                            .toString())
                                            .exists()) {
                                        downloadButton.setText("Extracting...");
                                        downloadProgressLayout.setVisibility(View.GONE);
                                        downloadLabel.setVisibility(View.GONE);
                                        downloadButton.setVisibility(View.VISIBLE);
                                        new UnzipTask(new StringBuilder()
                                                .append(packDir.getAbsolutePath())
                                                .append(File.separator)
                                                .append(packName)
                                                .append(".zip").toString()).execute(new Void[0]);
                                        return;
                                    }
                                    downloadButton.setClickable(true);
                                    downloadButton.setText("Done");
                                    downloading = false;
                                }

                                @SuppressLint("WrongConstant")
                                @Override
                                public void onError(com.downloader.Error error) {
                                    downloading = false;

                                    if (premiumHelper.isFreeType(showType) || !premiumHelper.isPremium()) {
                                        maybeShowAdFor(BELEDEmojiArtDetailActivity.this);
                                    }

                                    if (!new File(new StringBuilder()
                                            .append(packDir.getAbsolutePath())
                                            .append(File.separator)
                                            .append(packName)
                                            .toString())
                                            .exists()) {
                                        downloadButton.setText("Download");
                                        downloadButton.setClickable(true);
                                        Toast.makeText(BELEDEmojiArtDetailActivity.this, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    downloadButton.setClickable(true);
                                    downloadButton.setText("Done");
                                }
                            });
                }
            }
        } catch (Exception e) {
            downloading = false;
        }
    }

    /**
     * Deletes depth-first, since File.delete fails on a non-empty directory. If listFiles returns
     * null, the resulting exception reaches deleteFile's catch, which logs it and leaves the label
     * unchanged.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File deleteRecursively : file.listFiles()) {
                deleteRecursively(deleteRecursively);
            }
        }
        file.delete();
    }

    /**
     * An AsyncTask that extracts the zip on a background thread and then updates the UI on the
     * main thread. It reads the outer packDir and packName when it runs.
     */
    public class UnzipTask extends AsyncTask<Void, Void, Void> {
        public String zipPath;

        public UnzipTask(String str) {
            zipPath = str;
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            // Extracts into packDir, so the archive's entries must create the packName folder that
            // the existence checks look for.
            zip.ZipUtils.unzip(zipPath, packDir.getAbsolutePath(), "");
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            try {
                // The Handler is created in onPostExecute, on the main thread, so this Runnable
                // runs there one second later. It deletes the zip, unlocks the screen and marks
                // the pack done.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new File(new StringBuilder()
                                    .append(packDir.getAbsolutePath())
                                    .append(File.separator)
                                    .append(packName)
                                    .append(".zip").toString())
                                    .delete();
                            Toast.makeText(BELEDEmojiArtDetailActivity.this
                                    , new StringBuilder()
                                            .append("EmojiArt Pack")
                                            .append(" Downloaded..").toString()
                                    , Toast.LENGTH_SHORT)
                                    .show();
                            downloading = false;

                            downloadButton.setClickable(true);
                            downloadButton.setText("Done");

                            // The same condition as elsewhere, written as two branches: free
                            // packs, or any pack for users whose isPremium() is false.
                            if (premiumHelper.isFreeType(showType)) {
                                BELEDEmojiArtDetailActivity.maybeShowAdFor(UnzipTask.this.getOuter());
                            } else if (!premiumHelper.isPremium()) {
                                BELEDEmojiArtDetailActivity.maybeShowAdFor(UnzipTask.this.getOuter());
                            }

                        } catch (Exception e) {
                            downloading = false;

                            // A failure in the delayed step resets the label to "Download" so the
                            // user can retry.
                            downloadButton.setText("Download");
                            Toast.makeText(BELEDEmojiArtDetailActivity.this, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, 1000);
            } catch (Exception e) {
                // Covers only a failure to schedule the Runnable, and mirrors onError's handling
                // of the folder check.
                downloading = false;

                if (premiumHelper.isFreeType(showType) || !premiumHelper.isPremium()) {
                    maybeShowAdFor(BELEDEmojiArtDetailActivity.this);
                }

                if (!new File(new StringBuilder()
                        .append(packDir.getAbsolutePath())
                        .append(File.separator)
                        .append(packName)
                        .toString())
                        .exists()) {
                    downloadButton.setText("Download");
                    Toast.makeText(BELEDEmojiArtDetailActivity.this, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                    return;
                }
                downloadButton.setClickable(true);
                downloadButton.setText("Done");
            }
        }

        /**
         * Gives the Runnable the enclosing activity, because inside it `this` refers to the
         * Runnable itself.
         */
        final BELEDEmojiArtDetailActivity getOuter() {
            return BELEDEmojiArtDetailActivity.this;
        }
    }
}
