/*
 * Lists GIF keyboard backgrounds in a RecyclerView, loading each small GIF thumbnail from a stored
 * base URL. Rows not yet downloaded get a dark overlay and a download animation. A tap hands the
 * row's position and holder to GifClickListener; its permission callback downloads the files, and
 * the download callbacks update this adapter's items and downloading flag and trigger ads.
 * Interstitials are scheduled through showFullAd when a large download starts and shown through
 * showAdIfDue when it ends, on the network named by the "LEDGifBgFull" preference.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.gif_backgrounds;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEGifBackgroundThemeModel;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;

public class GifBackgroundAdapter extends RecyclerView.Adapter<GifBackgroundAdapter.GifViewHolder> {
    public BEGifBackgroundsActivity activity;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public ArrayList<BEGifBackgroundThemeModel> items;
    public BEGifBackgroundThemeModel selectedItem = null;
    public AdManager adManager;
    public FrameLayout.LayoutParams itemLayoutParams;
    public AppPreferences adCounter;
    /**
     * True while a large GIF download runs; GifClickListener ignores taps until a download
     * callback clears it.
     */
    public boolean downloading = false;


    public GifBackgroundAdapter(BEGifBackgroundsActivity activity, ArrayList<BEGifBackgroundThemeModel> items) {

        try {
            this.activity = activity;
            this.items = items;
            this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            prefsEditor = prefs.edit();

            adManager = new AdManager(this.activity);
            adCounter = new AppPreferences(this.activity);

            // Each cell is half the screen width wide and a third of it tall; with the default of
            // 720 that is 360 by 240 pixels.
            int size = SharedPrefs.getIntWithDefault(activity, "screenWidth", 720);
            int keyboardHeight = size / 3;
            itemLayoutParams = new FrameLayout.LayoutParams(size / 2, keyboardHeight);
            if (!new File(KeyboardStorage.getMainPath()).exists()) {
                new File(KeyboardStorage.getMainPath()).mkdir();
            }
            downloading = false;
            // The activity flag is static, so a new adapter clears any value left by an earlier
            // one.
            BEGifBackgroundsActivity.downloadInProgress = false;

        } catch (Exception ignored) {
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(@NonNull GifViewHolder holder, @SuppressLint("RecyclerView") int position) {


        // Holds the most recently bound item, not the tapped one.
        selectedItem = items.get(position);
        // The thumbnail URL is the stored base URL followed by the item's small GIF path, shown
        // over a placeholder until it loads.
        String baseUrl = prefs.getString(KeyboardBackground.baseUrlKey, "");
        String urlEndPth = selectedItem.getGIF_Small_Bg();
        ((RequestBuilder) Glide.with(activity)
                .load(baseUrl + urlEndPth)
                .placeholder(R.drawable.theme_placeholder))
                .into(holder.gifImage);
        // Downloaded rows show the bare thumbnail; the others keep the overlay and the download
        // animation, which the permission callback swaps for a progress bar.
        if (items.get(position).isDownloaded) {
            holder.darkOverlay.setVisibility(View.GONE);
            holder.downloadAnimation.setVisibility(View.GONE);
        } else {
            holder.downloadAnimation.setVisibility(View.VISIBLE);
            holder.darkOverlay.setVisibility(View.VISIBLE);

        }
        // The listener keeps this position and holder, and the download callbacks later update
        // that holder's views and the item at that position.
        holder.gifImage.setOnClickListener(
                new GifClickListener(this, position, holder));
    }

    @Override
    @NonNull
    public GifViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GifViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.be_item_gifs_background, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * As an inner class it reads the adapter's itemLayoutParams, so every row gets the same size.
     */
    public class GifViewHolder extends RecyclerView.ViewHolder {

        public View darkOverlay;
        public RelativeLayout lineLayout;
        public ImageView gifImage;
        public LottieAnimationView downloadAnimation;
        public CircleProgressBar progressBar;


        public GifViewHolder(View itemView) {
            super(itemView);
            darkOverlay = itemView.findViewById(R.id.v_dark);
            lineLayout = itemView.findViewById(R.id.line);
            gifImage = itemView.findViewById(R.id.gif_imageView1);
            downloadAnimation = itemView.findViewById(R.id.anim_download);
            progressBar = itemView.findViewById(R.id.progress_download);
            lineLayout.setLayoutParams(itemLayoutParams);


        }
    }

    // Accessors used by the download callbacks.
    public static void invokeShowFullAd(GifBackgroundAdapter adapter) {
        adapter.showFullAd();
    }

    public static void invokeShowAdIfDue(GifBackgroundAdapter adapter) {
        adapter.showAdIfDue();
    }

    // Shows a full-screen ad once every getClickCount() completed downloads.
    private void showAdIfDue() {
        // If the total is 0 and getClickCount() returns 3, this call and every third one after it
        // show an ad, because the check runs before the increment; both download callbacks call
        // this.
        if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0) {
            toggleFullAdType();
        }
        adCounter.incrementTotalClickCount();


    }

    // Prepares the interstitial(s) for the ad network chosen in "LEDGifBgFull".
    private void showFullAd() {

        // Any value other than these three names, including the "none" default, schedules nothing;
        // "ad-adx" prepares both networks so that either one can be shown later.
        if (prefs.getString("LEDGifBgFull", "none").equals("admob")) {


            adManager.scheduleAdmobInterstitial(this.activity, this.activity);


        } else if (prefs.getString("LEDGifBgFull", "none").equals("adx")) {

            adManager.scheduleAdxInterstitial(this.activity, this.activity);

        } else if (prefs.getString("LEDGifBgFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(this.activity, this.activity);


            adManager.scheduleAdxInterstitial(this.activity, this.activity);

        }
    }

    // With "ad-adx", alternates between the two networks on each call.
    private void toggleFullAdType() {
        // Shows the ad that showFullAd prepared for the configured network; any other value shows
        // nothing.
        if (prefs.getString("LEDGifBgFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (prefs.getString("LEDGifBgFull", "none").equals("adx")) {

            adManager.postAdxShow();

        } else if (prefs.getString("LEDGifBgFull", "none").equals("ad-adx")) {
            // The stored flag alternates: the first call, with the default true, calls
            // postAdmobShow and stores false, so the next call uses postAdxShow and stores true.
            if (prefs.getBoolean("LEDGifBgFullAds", true)) {
                prefsEditor.putBoolean("LEDGifBgFullAds", false);
                adManager.postAdmobShow();
            } else {
                prefsEditor.putBoolean("LEDGifBgFullAds", true);
                adManager.postAdxShow();
            }
            prefsEditor.commit();
            prefsEditor.apply();


        }
    }
}
