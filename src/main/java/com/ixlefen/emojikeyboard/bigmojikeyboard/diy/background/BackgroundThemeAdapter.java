/*
 * Shows a grid of downloadable keyboard background thumbnails and applies the tapped one to the
 * keyboard being edited. A tap goes through applyBackground, which needs network access and the
 * storage permission. It records the choice in shared preferences, then either downloads the full
 * image into the DIYBackground folder or reuses a copy already there. Glide decodes the file and
 * the bitmap goes to the hosting BEDiyActivity. Interstitials are tied into that path:
 * showFullAdFor runs before a download starts, and showInterstitialFor runs from the download
 * callbacks, so the hosting activity must be a BEDiyActivity for those casts to work.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.background;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.zenvobex.PermissionHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.GifBackgroundFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEBackgroundThemeModel;
import com.squareup.picasso.Picasso;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackgroundThemeAdapter extends RecyclerView.Adapter<BackgroundThemeAdapter.ThemeViewHolder> {
    public Activity activity;
    /**
     * Static, so every instance shares one size; each constructor overwrites it, and every
     * ThemeViewHolder applies it when it is created.
     */
    public static FrameLayout.LayoutParams itemLayoutParams;
    public List<BEBackgroundThemeModel> themes = new ArrayList();

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public ProgressDialog progressDialog;

    /**
     * Set by applyBackground to the path the chosen background is saved under, and read again by
     * the download callback when it finishes, so a second tap before then replaces it.
     */
    public String localPath;
    public AdManager adManager;
    /**
     * Supplies and advances the tap counter that maybeShowInterstitial uses to space out
     * full-screen ads.
     */
    public AppPreferences interstitialManager;

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {

        public ImageView preview;
        public ImageView tick;
        public RelativeLayout container;

        public ThemeViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.rl_bg_main);
            preview = (ImageView) view.findViewById(R.id.image_bg);
            tick = (ImageView) view.findViewById(R.id.imgTick);
            // itemLayoutParams must already be set here, and the adapter constructor sets it
            // before any holder can be created.
            container.setLayoutParams(BackgroundThemeAdapter.itemLayoutParams);
        }
    }

    public BackgroundThemeAdapter(Activity activity, List<BEBackgroundThemeModel> themes) {
        this.activity = activity;
        this.themes = themes;

        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        editor = prefs.edit();
        adManager = new AdManager(activity);
        interstitialManager = new AppPreferences(activity);
        // Created once per adapter and reused for every download this adapter starts.
        progressDialog = new ProgressDialog(activity);

        // Five items per row, square cells
        int dimens_fullscreen_11 = SharedPrefs.getIntWithDefault(activity, "screenWidth", 720) / 5;

        // Multiplying by 2 and dividing by 2 gives the width back: with the default width of 720,
        // each cell is 720 / 5 = 144 and 144 * 2 / 2 = 144 pixels on each side.
        int result = dimens_fullscreen_11 * 2 / 2;

        itemLayoutParams = new FrameLayout.LayoutParams(dimens_fullscreen_11, result);

    }

    @Override
    public int getItemCount() {
        return this.themes.size();
    }

    /**
     * Called from several download callbacks, including twice on completion; dismissing a dialog
     * that is not showing has no effect.
     */
    public void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    private void maybeShowInterstitial() {
        // Show a full screen ad every getClickCount() clicks
        int isShowAd = this.interstitialManager.getTotalClickCount() % this.interstitialManager.getClickCount();
        if (isShowAd == 0) {
            loadFullScreenAd();
        }
        this.interstitialManager.incrementTotalClickCount();
    }

    /**
     * Static entry points used from the anonymous listeners; each forwards to a private ad method
     * of the given adapter.
     */
    public static void showFullAdFor(BackgroundThemeAdapter adapter) {
        adapter.showFullScreenAd();
    }

    public static void showInterstitialFor(BackgroundThemeAdapter adapter) {
        adapter.maybeShowInterstitial();
    }

    /**
     * Posts an interstitial through the AdManager post…Show calls for the network named by
     * "BgFull"; "none" or an unknown value shows nothing.
     */
    private void loadFullScreenAd() {
        if (this.prefs.getString("BgFull", "none").equals("admob")) {
            this.adManager.postAdmobShow();
        } else if (this.prefs.getString("BgFull", "none").equals("adx")) {
            this.adManager.postAdxShow();
        } else if (this.prefs.getString("BgFull", "none").equals("ad-adx")) {
            // Alternate between the two networks on each show
            if (this.prefs.getBoolean("BgFullAds", true)) {
                this.editor.putBoolean("BgFullAds", false);
                this.adManager.postAdmobShow();
            } else {
                this.editor.putBoolean("BgFullAds", true);
                this.adManager.postAdxShow();
            }
            this.editor.commit();
            this.editor.apply();
        }
    }

    /**
     * Uses the AdManager schedule calls for the network named by "BgFull"; in "ad-adx" mode it
     * schedules both, because loadFullScreenAd may post either one next.
     */
    private void showFullScreenAd() {
        if (this.prefs.getString("BgFull", "none").equals("admob")) {
            this.adManager.scheduleAdmobInterstitial(this.activity, this.activity);
        } else if (this.prefs.getString("BgFull", "none").equals("adx")) {
            this.adManager.scheduleAdxInterstitial(this.activity, this.activity);
        } else if (this.prefs.getString("BgFull", "none").equals("ad-adx")) {
            this.adManager.scheduleAdmobInterstitial(this.activity, this.activity);
            this.adManager.scheduleAdxInterstitial(this.activity, this.activity);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder themeViewHolder, @SuppressLint("RecyclerView") final int position) {

        // The thumbnail URL is the stored base URL followed by the theme's relative preview path.
        Picasso.with(this.activity).load((this.prefs.getString(KeyboardBackground.baseUrlKey, "") + this.themes.get(position).getPreview())).placeholder(R.drawable.load_placeholder).into(themeViewHolder.preview);
        // The tick marks the theme whose background path equals bg_name_tmp, which applyBackground
        // writes when a theme is chosen.
        if (this.prefs.getString("bg_name_tmp", "").equals(this.themes.get(position).getBackground())) {
            themeViewHolder.tick.setVisibility(View.VISIBLE);
        } else {
            themeViewHolder.tick.setVisibility(View.GONE);
        }
        // The listener captures the position from bind time and looks the theme up again when
        // tapped.
        themeViewHolder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackgroundThemeAdapter backgroundThemeAdapter = BackgroundThemeAdapter.this;
                backgroundThemeAdapter.applyBackground(backgroundThemeAdapter.themes.get(position));
            }
        });
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflated with no parent, so the cell size comes from itemLayoutParams set in the holder,
        // not from the layout root's own attributes.
        return new ThemeViewHolder(((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.be_item_child, null, false));
    }

    /**
     * With no network this only shows a toast and stores nothing; onResult is empty, so all the
     * work happens in onGranted.
     */
    public void applyBackground(final BEBackgroundThemeModel theme) {
        if (AppUtils.isNetworkAvailable(this.activity)) {
            PermissionHelper.showPermissionDialog(0, this.activity, new PermissionHelper.PermissionResultListener() {
                @Override
                public void onResult(boolean result) {

                }

                @Override
                public void onGranted() {

                    // The selection is written before any download: it marks an image background
                    // as chosen, clears any GIF choice and resets blur, then the GIF adapter is
                    // refreshed so its own tick goes away.
                    BackgroundThemeAdapter.this.editor.putBoolean("bg_select", true);
                    BackgroundThemeAdapter.this.editor.putBoolean("gif_select", false);
                    BackgroundThemeAdapter.this.editor.putString("bg_name_tmp", theme.getBackground());
                    BackgroundThemeAdapter.this.editor.putString("from_bg", "sdcard");
                    BackgroundThemeAdapter.this.editor.putInt("blur_progress", 0);
                    BackgroundThemeAdapter.this.editor.putInt("blur_progress_per", 0);
                    BackgroundThemeAdapter.this.editor.putString("gif_name_tmp", "");
                    BackgroundThemeAdapter.this.editor.commit();
                    if (GifBackgroundFragment.gifAdapter != null) {
                        GifBackgroundFragment.gifAdapter.notifyDataSetChanged();
                    }
                    String mainPath = KeyboardStorage.getMainPath();
                    new File(KeyboardStorage.getMainPath()).mkdirs();
                    new File(mainPath + "DIYBackground").mkdirs();
                    String mainBgPath = KeyboardStorage.getMainPath();
                    String background = theme.getBackground();
                    // localPath keeps only the last segment of the remote path, so "bg/ocean.jpg"
                    // becomes the main path plus "DIYBackground/ocean.jpg"; str names the same
                    // file with a leading slash, which java.io.File joins onto the folder, so the
                    // existence check and the download target both point at localPath.
                    BackgroundThemeAdapter.this.localPath = mainBgPath + "DIYBackground/" + background.substring(background.lastIndexOf('/') + 1);
                    String str = "/" + new File(theme.getBackground()).getName();
                    String mainPath2 = KeyboardStorage.getMainPath();
                    // A file already on disk is reused without a network request.
                    if (!new File(mainPath2 + "DIYBackground", str).exists()) {
                        if (BackgroundThemeAdapter.this.progressDialog != null) {
                            BackgroundThemeAdapter.this.progressDialog.setTitle("Downloading Background");
                            BackgroundThemeAdapter.this.progressDialog.setMessage("Loading...");
                            // Style 0 is ProgressDialog.STYLE_SPINNER, so no percentage is shown,
                            // and the progress listener below does nothing.
                            BackgroundThemeAdapter.this.progressDialog.setProgressStyle(0);
                            BackgroundThemeAdapter.this.progressDialog.setCanceledOnTouchOutside(false);
                            BackgroundThemeAdapter.this.progressDialog.show();
                        }
                        // The download URL is the base URL preference followed by the theme's
                        // relative background path.
                        String basePath = BackgroundThemeAdapter.this.prefs.getString(KeyboardBackground.baseUrlKey, "") + theme.getBackground();
                        String mainPath3 = KeyboardStorage.getMainPath();
                        // Interstitials are scheduled here so that showInterstitialFor can post
                        // one when the download finishes or fails.
                        BackgroundThemeAdapter.showFullAdFor(BackgroundThemeAdapter.this);
                        AndroidNetworking.download(basePath, mainPath3 + "DIYBackground", str)
                                .setTag("downloadTest")
                                .setPriority(Priority.IMMEDIATE)
                                .build()
                                .setDownloadProgressListener(new DownloadProgressListener() {
                                    @Override
                                    public void onProgress(long bytesDownloaded, long totalBytes) {
                                    }
                                })
                                .startDownload(new DownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {
                                        Log.w("msg", "DownloadListener== ");
                                        // Glide decodes the saved file and may deliver it later,
                                        // so the dismissal, tick refresh and refreshPreview below
                                        // can run before onResourceReady applies the bitmap.
                                        Glide.with(BackgroundThemeAdapter.this.activity).asBitmap().load(BackgroundThemeAdapter.this.localPath).into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onLoadFailed(@Nullable Drawable drawable) {
                                                // Both a failed decode and a successful apply count
                                                // one tap toward interstitial spacing.
                                                BackgroundThemeAdapter.showInterstitialFor(BackgroundThemeAdapter.this);
                                                Toast.makeText(BackgroundThemeAdapter.this.activity, "Error", Toast.LENGTH_SHORT).show();
                                                super.onLoadFailed(drawable);
                                            }

                                            @Override
                                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                Log.w("msg", "onResourceReady");
                                                ((BEDiyActivity) BackgroundThemeAdapter.this.activity).applyBackgroundBitmap(bitmap);
                                                BackgroundThemeAdapter.showInterstitialFor(BackgroundThemeAdapter.this);
                                            }
                                        });
                                        BackgroundThemeAdapter.this.dismissProgress();
                                        // Rebinding moves the tick to the theme now stored in
                                        // bg_name_tmp.
                                        BackgroundThemeAdapter.this.notifyDataSetChanged();
                                        KeyboardStorage.premiumFlag = false;
                                        ((BEDiyActivity) BackgroundThemeAdapter.this.activity).refreshPreview();
                                        try {
                                            BackgroundThemeAdapter.this.dismissProgress();
                                        } catch (Exception unused) {
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // A failed download still counts toward interstitial
                                        // spacing and closes the dialog, while the selection
                                        // written above stays stored.
                                        BackgroundThemeAdapter.showInterstitialFor(BackgroundThemeAdapter.this);
                                        Log.w("msg", String.valueOf(error.getMessage()));
                                        BackgroundThemeAdapter.this.dismissProgress();
                                    }
                                });
                    } else {
                        // The cached path does not call showInterstitialFor, so reusing a
                        // downloaded background is not counted toward interstitial spacing.
                        Glide.with(BackgroundThemeAdapter.this.activity).asBitmap().load(BackgroundThemeAdapter.this.localPath).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable drawable) {
                                Toast.makeText(BackgroundThemeAdapter.this.activity, "Error", Toast.LENGTH_SHORT).show();
                                super.onLoadFailed(drawable);
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                Log.w("msg", "onResourceReady");
                                ((BEDiyActivity) BackgroundThemeAdapter.this.activity).applyBackgroundBitmap(bitmap);
                            }
                        });
                        BackgroundThemeAdapter.this.progressDialog.dismiss();
                        BackgroundThemeAdapter.this.notifyDataSetChanged();
                        KeyboardStorage.premiumFlag = false;
                        ((BEDiyActivity) BackgroundThemeAdapter.this.activity).refreshPreview();
                    }
                    // These run as soon as the download is started or the cached decode is queued,
                    // so in the download case bg_bitmap_tmp holds localPath before the file
                    // exists.
                    KeyboardBackground.isBackgroundSet = true;
                    BackgroundThemeAdapter.this.editor.putString("bg_bitmap_tmp", BackgroundThemeAdapter.this.localPath);
                    BackgroundThemeAdapter.this.editor.commit();
                }
            }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        } else {
            Toast.makeText(this.activity, "Network Error...!", Toast.LENGTH_SHORT).show();
        }
    }
}
