/*
 * Shows a grid of online themes in which each entry is drawn either as a thumbnail card or, when
 * its type is "Ads", as a native ad slot. Binding loads the thumbnail with Glide and fills the
 * name, tag and hit count. A card click opens OnlineThemeDetailDialog for that theme. Ad slots are
 * filled by showSearchAd, which reads the "SearchThemeNative" preference to pick the ad network.
 * The theme list is a static field that each constructor call replaces, so all instances read the
 * list passed most recently.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.OnlineTheme;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.OnlineThemeDetailDialog;

import java.util.ArrayList;

public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder> {

    /**
     * Shared by every instance and replaced by each constructor call; getItemCount treats null as
     * an empty list.
     */
    public static ArrayList<OnlineTheme> themes;
    /**
     * A single timestamp for the whole adapter, so the click debounce spans all cards rather than
     * each card separately.
     */
    public long lastClickTime = 0;
    /**
     * Overwritten on every bind and every click, so it only holds the URL of the row touched most
     * recently.
     */
    public String thumbUrl;
    private final Activity activity;
    public AppPreferences premiumHelper;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AdManager adHelper;

    public ThemeListAdapter(Activity activity, ArrayList<OnlineTheme> arrayList) {
        this.activity = activity;
        themes = arrayList;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // One editor is created here and reused by each showSearchAd call to store the alternation
        // flag.
        this.prefsEditor = this.prefs.edit();
        this.adHelper = new AdManager(this.activity);
        this.premiumHelper = new AppPreferences(this.activity);
    }

    /**
     * Picks the ad source from "SearchThemeNative": "admob" and "adx" always use that network, and
     * "ad-adx" alternates between them. Any other value, including the "none" default when the key
     * is missing, empties and hides the container.
     */
    private void showSearchAd(final RelativeLayout relativeLayout) {
        if (this.prefs.getString("SearchThemeNative", "none").equals("admob")) {
            AdManager adManager = this.adHelper;
            Activity activity = this.activity;
            adManager.loadAdmobNativeFull(activity, activity, relativeLayout, false);
        } else if (this.prefs.getString("SearchThemeNative", "none").equals("adx")) {
            AdManager adManager2 = this.adHelper;
            Activity activity2 = this.activity;
            adManager2.loadAdxNativeFull(activity2, activity2, relativeLayout, false);
        } else if (this.prefs.getString("SearchThemeNative", "none").equals("ad-adx")) {
            // Alternate between AdMob and AdX on each call
            if (this.prefs.getBoolean("SearchThemeNativeAds", true)) {
                // The flag defaults to true, so the first ad row loads AdMob and stores false, the
                // next loads AdX and stores true, and so on.
                this.prefsEditor.putBoolean("SearchThemeNativeAds", false);
                AdManager adManager3 = this.adHelper;
                Activity activity3 = this.activity;
                adManager3.loadAdmobNativeFull(activity3, activity3, relativeLayout, false);
            } else {
                this.prefsEditor.putBoolean("SearchThemeNativeAds", true);
                AdManager adManager4 = this.adHelper;
                Activity activity4 = this.activity;
                adManager4.loadAdxNativeFull(activity4, activity4, relativeLayout, false);
            }
            // Persisting here lets the next bound ad row read the flipped flag.
            this.prefsEditor.commit();
            this.prefsEditor.apply();
        } else {
            // Colour 0 is fully transparent, so a hidden slot leaves no coloured box behind.
            relativeLayout.setBackgroundColor(0);
            relativeLayout.removeAllViews();
            relativeLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        ArrayList<OnlineTheme> arrayList = themes;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @SuppressLint({"WrongConstant"})
    @Override
    public void onBindViewHolder(@NonNull final ThemeViewHolder holder, @SuppressLint({"RecyclerView"}) int position) {
        // Any exception while binding is caught and ignored, for example a non-numeric hit count
        // or a null type. The row then keeps whatever state it had reached.
        try {
            final OnlineTheme theme = themes.get(position);
            if (!theme.getType().equals("Ads")) {
                thumbUrl = theme.getThumbUrl();
                holder.cardView.setVisibility(View.VISIBLE);
                holder.adContainer.setVisibility(View.GONE);
                Glide.with(activity).load(thumbUrl).placeholder(R.drawable.theme_placeholder).into(holder.thumbImage);
                // Names over 20 characters keep their first 19 plus "...". A 25-character name
                // shows as 22 characters, and a 20-character name is shown whole.
                if (theme.getName().length() > 20) {
                    holder.nameText.setText(theme.getName().substring(0, 19) + "...");
                } else {
                    holder.nameText.setText(theme.getName());
                }
                // The tag is shown only when isPremium is true and isAdsRemoved is false. In every
                // other case it is set to GONE.
                if (premiumHelper.isPremium() && !premiumHelper.isAdsRemoved()) {
                    holder.freeTag.setText(theme.getTag());
                } else {
                    holder.freeTag.setVisibility(View.GONE);
                }
                // The hit count must parse as an int, and positive counts get a "+" suffix: "150"
                // becomes "150+", while "0" stays "0".
                if(Integer.parseInt(theme.getHits())>0) {
                    holder.hitsText.setText(theme.getHits() + "+");
                } else {
                    holder.hitsText.setText(theme.getHits());
                }

                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignore clicks within 700 ms of the previous one
                        if (SystemClock.elapsedRealtime() - ThemeListAdapter.this.lastClickTime >= 700) {
                            ThemeListAdapter.this.lastClickTime = SystemClock.elapsedRealtime();
                            // The theme is looked up again at click time using the position
                            // captured at bind time, so it reads whatever the static list then
                            // holds at that index.
                            OnlineTheme onlineTheme = themes.get(position);
                            thumbUrl = onlineTheme.getThumbUrl();
                            // The same thumbnail URL is passed for both image arguments of the
                            // dialog.
                            OnlineThemeDetailDialog dialog = new OnlineThemeDetailDialog(getActivity(ThemeListAdapter.this),onlineTheme, thumbUrl,thumbUrl, R.drawable.theme_placeholder);
                            dialog.setDialogTitle(onlineTheme.getName());
                            dialog.showDialog();
                        }
                    }
                });

            } else {
                holder.cardView.setVisibility(View.GONE);
                holder.adContainer.setVisibility(View.VISIBLE);
                showSearchAd(holder.adContainer);
            }
        } catch (Exception e) {
        }

    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.be_item_themes, parent, false));
    }

    /**
     * Static accessor that lets the listeners and the holder reach the private activity field.
     */
    public static Activity getActivity(ThemeListAdapter themeListAdapter) {
        return themeListAdapter.activity;
    }

    /**
     * Each holder holds both a theme card and an ad container, and onBindViewHolder makes exactly
     * one of them visible.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView thumbImage;
        public RelativeLayout adContainer;
        public TextView hitsText;
        public TextView nameText;
        public TextView freeTag;
        public View rootView;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.adContainer = (RelativeLayout) itemView.findViewById(R.id.ad_container);
            this.cardView = (CardView) this.rootView.findViewById(R.id.rlview);
            this.nameText = (TextView) this.rootView.findViewById(R.id.tv_theme_name);
            this.hitsText = (TextView) this.rootView.findViewById(R.id.tv_userhits);
            this.thumbImage = (ImageView) this.rootView.findViewById(R.id.iv_thumb);
            this.freeTag = (TextView) this.rootView.findViewById(R.id.isfreetag);
            // Card width is half the stored "screenWidth" minus 2dp, and height is that half
            // divided by 1.5 plus 30dp. With the 720 default, the half is 360, so the width is 360
            // px minus 2dp and the height is 240 px plus 30dp.
            int screenWidth = SharedPrefs.getIntWithDefault(getActivity(ThemeListAdapter.this), "screenWidth", 720)/ 2;
            int dpToPx = ( (int) (screenWidth / 1.5)) + AppUtils.dpToPx(getActivity(ThemeListAdapter.this), 30f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth - AppUtils.dpToPx(getActivity(ThemeListAdapter.this), 2f), dpToPx);
            // These margins are raw pixels, not dp.
            layoutParams.setMargins(5, 5, 5, 5);
            this.cardView.setLayoutParams(layoutParams);
        }

    }

}
