/*
 * Shows emoji-art items in a grid, with some rows used as native-ad slots. The RecyclerView
 * creates holders that size each cell from the stored screen width. onBindViewHolder then turns
 * each cell into one of two kinds. A model named "Ads" hides the preview and fills the ad
 * container through loadNativeAd, which picks the ad network from the "EmojiArtNative" default
 * preference. Any other model gets a Glide preview and a coins label, and a tap opens
 * BELEDEmojiArtDetailActivity with the bind position. All cells share one lastClickTime, so two
 * taps within 300 ms, even on different cells, launch only once.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BELEDEmojiArtModel;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;

public class EmojiArtAdapter extends RecyclerView.Adapter<EmojiArtAdapter.EmojiArtViewHolder> {

    /**
     * Elapsed-realtime milliseconds of the last tap that was accepted. It is shared by every cell
     * and both click targets, which makes the 300 ms debounce global to the adapter.
     */
    public long lastClickTime = 0;
    public Activity activity;
    public ArrayList<BELEDEmojiArtModel> stickers;
    private SharedPreferences prefs;
    /**
     * Editor kept from the default preferences and reused by loadNativeAd to store the ad-network
     * toggle.
     */
    public SharedPreferences.Editor prefsEditor;
    public AppPreferences premiumManager;
    public AdManager adLoader;

    public EmojiArtAdapter(Activity activity, ArrayList<BELEDEmojiArtModel> stickers) {
        this.activity = activity;
        this.stickers = stickers;
        this.premiumManager = new AppPreferences(this.activity);

        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.prefsEditor = this.prefs.edit();
        this.adLoader = new AdManager(this.activity);
    }

    public class EmojiArtViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout adContainer;
        public ImageView preview;
        public RelativeLayout previewLayout;
        public TextView coinsText;
        public RelativeLayout coinsLayout;

        public EmojiArtViewHolder(View view) {
            super(view);

            this.preview = view.findViewById(R.id.img_preview);
            this.previewLayout = view.findViewById(R.id.lay_preview);
            this.coinsText = view.findViewById(R.id.tv_coins);
            this.coinsLayout = view.findViewById(R.id.lay_coins);
            this.adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);

            // Each cell is half the saved screen width, or 360 px when "screenWidth" was never
            // saved (720 / 2). Its height is that width minus KeyboardBackground.keyAlpha
            // converted from dp to pixels.
            int screenWidth = SharedPrefs.getIntWithDefault(activity, "screenWidth", 720);
            FrameLayout.LayoutParams previewMatrix = new FrameLayout.LayoutParams(screenWidth / 2, (screenWidth / 2) - AppUtils.dpToPx(activity, KeyboardBackground.keyAlpha));
            this.previewLayout.setLayoutParams(previewMatrix);
        }
    }

    @Override
    public int getItemCount() {
        return this.stickers.size();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(@NonNull final EmojiArtViewHolder recyclerHolder, @SuppressLint("RecyclerView") final int i) {

        // Ad slots live inside the data list as models named "Ads", so they count toward
        // getItemCount and take positions like any art item.
        if (!this.stickers.get(i).getStk_name().equals("Ads")) {

            // Both containers get an explicit visibility on every bind because a holder recycled
            // from an ad row would otherwise keep its preview hidden.
            recyclerHolder.previewLayout.setVisibility(View.VISIBLE);
            recyclerHolder.adContainer.setVisibility(View.GONE);

            String download = KeyboardStorage.getEmojiArtPath();
            String Name = this.stickers.get(i).getStk_name();
            File fullpath = new File(download + "/" + Name);
            if (fullpath.exists()) {
                this.stickers.remove(this.stickers.get(i).getStk_name());
            }

            // The same placeholder colour is used while loading and on failure, so a broken
            // preview looks like one that is still loading.
            Glide.with(this.activity).load(this.stickers.get(i).getStk_preview()).placeholder(R.color.led_theme_placeholder).error(R.color.led_theme_placeholder).into(recyclerHolder.preview);

            // The coins label shows only when coins are enabled. It holds the upper-cased
            // getIs_show value if isFreeType accepts it, otherwise "Premium", with a trailing
            // space either way.
            if (this.premiumManager.isPremium()) {
                recyclerHolder.coinsLayout.setVisibility(View.VISIBLE);
                // isFreeType decides, from the item's getIs_show value, whether that value itself
                // or the word "Premium" is displayed.
                if (this.premiumManager.isFreeType(this.stickers.get(i).getIs_show())) {
                    recyclerHolder.coinsText.setText(this.stickers.get(i).getIs_show().toUpperCase() + " ");
                } else {
                    recyclerHolder.coinsText.setText("Premium ");
                }
            } else {
                recyclerHolder.coinsLayout.setVisibility(View.GONE);
            }

            recyclerHolder.preview.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // Example: if the last accepted tap was at 1000 ms, a tap at 1200 ms gives 200
                    // and is ignored, while one at 1350 ms gives 350 and is accepted.
                    long j = SystemClock.elapsedRealtime();
                    long j2 = j - lastClickTime;
                    if (j2 >= 300) {
                        lastClickTime = SystemClock.elapsedRealtime();
                        try {
                            Intent intent = new Intent(activity, BELEDEmojiArtDetailActivity.class);
                            // Only the position captured at bind time is sent, not the model, and
                            // any failure to start the activity is swallowed silently.
                            intent.putExtra("position", i);
                            activity.startActivity(intent);
                        } catch (Exception ignored) {

                        }
                    }
                }
            });

            // The layout around the preview repeats the same debounced launch, so a tap on the
            // cell padding also opens the item.
            recyclerHolder.previewLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    long j = SystemClock.elapsedRealtime();
                    long j2 = j - lastClickTime;
                    if (j2 >= 300) {
                        lastClickTime = SystemClock.elapsedRealtime();
                        try {
                            Intent intent = new Intent(activity, BELEDEmojiArtDetailActivity.class);
                            intent.putExtra("position", i);
                            activity.startActivity(intent);
                        } catch (Exception ignored) {

                        }
                    }
                }
            });

        } else {
            recyclerHolder.previewLayout.setVisibility(View.GONE);

            recyclerHolder.adContainer.setVisibility(View.VISIBLE);
            loadNativeAd(recyclerHolder.adContainer);
        }

    }

    @NonNull
    @Override
    public EmojiArtViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // Every cell, art or ad, is inflated from the same layout; onBindViewHolder decides which
        // half is visible.
        return new EmojiArtAdapter.EmojiArtViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.be_item_emojiart, parent, false));

    }

    private void loadNativeAd(RelativeLayout adContainer) {
        // A missing key reads as "none", which matches no branch and ends in the else that clears
        // the slot.
        if (this.prefs.getString("EmojiArtNative", "none").equals("admob")) {
            this.adLoader.loadAdmobNativeFull(this.activity, this.activity, adContainer, false);
        } else if (this.prefs.getString("EmojiArtNative", "none").equals("adx")) {
            this.adLoader.loadAdxNativeFull(this.activity, this.activity, adContainer, false);
        } else if (this.prefs.getString("EmojiArtNative", "none").equals("ad-adx")) {
            // Alternates between the two ad networks on each call
            if (this.prefs.getBoolean("EmojiArtNativeAds", true)) {
                // The flag is flipped before loading and is persisted, so the alternation carries
                // across adapter instances. With the default true, the first ad is AdMob, the
                // second AdX, the third AdMob again.
                this.prefsEditor.putBoolean("EmojiArtNativeAds", false);
                this.adLoader.loadAdmobNativeFull(this.activity, this.activity, adContainer, false);
            } else {
                this.prefsEditor.putBoolean("EmojiArtNativeAds", true);
                this.adLoader.loadAdxNativeFull(this.activity, this.activity, adContainer, false);
            }
            this.prefsEditor.commit();
            this.prefsEditor.apply();
        } else {
            // When no known network is configured, the slot is cleared and hidden. Because the
            // preview is already GONE, the row renders empty.
            adContainer.setBackgroundColor(0);
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }
}
