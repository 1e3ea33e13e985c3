/*
 * RecyclerView adapter for one category's backgrounds. Each card loads its preview from the base
 * URL plus the model's preview path and shows a dark overlay with a download animation until the
 * model is marked downloaded. Taps go to BackgroundItemClickListener, which asks for storage
 * permission and lets StoragePermissionCallback either start a download or apply a file already on
 * disk. The isLoading flag and the static BEBackgroundsActivity.isDownloading flag are shared with
 * those classes. The static runFullScreenAd and runInterstitialAd let them reach the private ad
 * helpers: an ad is scheduled when a download starts and may be shown when it ends.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.image_backgrounds;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEBackgroundThemeModel;

import java.io.File;
import java.util.List;

public class SampleBackgroundAdapter extends RecyclerView.Adapter<SampleBackgroundAdapter.BackgroundViewHolder> {

    public List<BEBackgroundThemeModel> models;
    public BEBackgroundsActivity activity;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * True while this adapter has a download running; taps are ignored until
     * DownloadResultListener clears it.
     */
    public boolean isLoading = false;
    /**
     * Holds the model most recently bound in onBindViewHolder, which is not necessarily the one
     * that was tapped.
     */
    public BEBackgroundThemeModel selectedModel = null;
    public AdManager adManager;
    /**
     * Supplies the running total and the interval N that maybeShowInterstitial checks.
     */
    public AppPreferences adCounter;
    /**
     * A single LayoutParams instance, half the screen width wide and a third of it tall, is shared
     * by every row's lineLayout.
     */
    public RelativeLayout.LayoutParams itemLayoutParams;

    public SampleBackgroundAdapter(BEBackgroundsActivity activity, List<BEBackgroundThemeModel> list) {
        // All setup runs inside the try. An exception is ignored and leaves the fields after it
        // unassigned.
        try {
            this.activity = activity;
            this.models = list;
            prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            prefsEditor = prefs.edit();
            adManager = new AdManager(this.activity);
            this.adCounter = new AppPreferences(this.activity);
            // Falls back to 720 when no width is stored, which gives items of 360 by 240.
            int screenWidth = SharedPrefs.getIntWithDefault(this.activity, "screenWidth", 720);
            itemLayoutParams = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 3);
            // mkdir creates only the last path element, not any missing parents.
            if (!new File(KeyboardStorage.getMainPath()).exists()) {
                new File(KeyboardStorage.getMainPath()).mkdir();
            }
            BEBackgroundsActivity.isDownloading = false;
            this.isLoading = false;
        } catch (Exception unused) {
        }
    }

    /**
     * Schedules a full-screen ad according to the "LEDBgFull" preference, and runs both schedulers
     * for "ad-adx". It is called as a download starts, before the file is requested.
     */
    private void showFullScreenAd() {
        if (prefs.getString("LEDBgFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
        } else if (prefs.getString("LEDBgFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(activity, activity);
        } else if (prefs.getString("LEDBgFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
            adManager.scheduleAdxInterstitial(activity, activity);
        }
    }

    /**
     * Shows the scheduled ad. With "ad-adx" it alternates using the "LEDBgFullAds" toggle, which
     * defaults to true, so the first such call uses postAdmobShow.
     */
    private void showInterstitial() {
        if (prefs.getString("LEDBgFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (prefs.getString("LEDBgFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (prefs.getString("LEDBgFull", "none").equals("ad-adx")) {
            // Alternate between the two ad networks on each call
            if (prefs.getBoolean("LEDBgFullAds", true)) {
                prefsEditor.putBoolean("LEDBgFullAds", false);
                adManager.postAdmobShow();
            } else {
                prefsEditor.putBoolean("LEDBgFullAds", true);
                adManager.postAdxShow();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * Runs after every download, whether it succeeded or failed. With getClickCount() returning 3,
     * totals of 0 and 3 show an ad and totals of 1 and 2 do not. The total is incremented after
     * the check either way.
     */
    private void maybeShowInterstitial() {
        // Only show an ad every N clicks
        if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0) {
            showInterstitial();
        }
            adCounter.incrementTotalClickCount();
    }

    /**
     * These static entry points let the listener classes in this package trigger the private ad
     * helpers.
     */
    public static void runFullScreenAd(SampleBackgroundAdapter adapter) {
        adapter.showFullScreenAd();
    }

    public static void runInterstitialAd(SampleBackgroundAdapter adapter) {
        adapter.maybeShowInterstitial();
    }

    public int getItemCount() {
        return models.size();
    }

    @SuppressLint("WrongConstant")
    public void onBindViewHolder(@NonNull BackgroundViewHolder backgroundViewHolder, @SuppressLint("RecyclerView") int i) {
        selectedModel = models.get(i);
        RequestManager requestManager = Glide.with(activity);

        // The preview URL is the stored base URL plus the model's relative preview path. The
        // placeholder shows while the image loads and again if loading fails.
        String previewUrl = prefs.getString(KeyboardBackground.baseUrlKey, "") + selectedModel.getPreview();
        RequestBuilder requestBuilder = (RequestBuilder) requestManager.load(previewUrl).placeholder(R.drawable.theme_placeholder);
        ((RequestBuilder) requestBuilder.error(R.drawable.theme_placeholder)).into(backgroundViewHolder.imageView);
        // Both branches set both views because holders are reused across positions. After
        // DownloadResultListener marks a model downloaded and the adapter is notified, the rebind
        // hides the overlay.
        if (models.get(i).isDownloaded) {
            backgroundViewHolder.darkOverlay.setVisibility(View.GONE);
            backgroundViewHolder.downloadAnimation.setVisibility(View.GONE);
        } else {
            backgroundViewHolder.downloadAnimation.setVisibility(View.VISIBLE);
            backgroundViewHolder.darkOverlay.setVisibility(View.VISIBLE);
        }
        // The listener captures this bind's position and holder, and every rebind replaces it with
        // a new one.
        backgroundViewHolder.imageView.setOnClickListener(new BackgroundItemClickListener(this, i, backgroundViewHolder));
    }

    @NonNull
    public BackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new BackgroundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.be_sample_bg_item, viewGroup, false));
    }

    /**
     * This is an inner class so each holder can apply the adapter's shared itemLayoutParams to its
     * lineLayout.
     */
    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public View darkOverlay;
        public LottieAnimationView downloadAnimation;
        public CircleProgressBar downloadProgress;
        public ImageView imageView;
        public RelativeLayout lineLayout;

        public BackgroundViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.v_dark);
            darkOverlay = findViewById;
            lineLayout = view.findViewById(R.id.line);
            imageView = view.findViewById(R.id.bg_imageView1);
            this.downloadAnimation = (LottieAnimationView) view.findViewById(R.id.anim_download);
            downloadProgress = view.findViewById(R.id.progress_download);
            lineLayout.setLayoutParams(itemLayoutParams);
        }
    }
}
