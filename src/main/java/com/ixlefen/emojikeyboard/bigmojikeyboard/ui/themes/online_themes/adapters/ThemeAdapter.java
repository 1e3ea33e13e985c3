/*
 * Adapts a list of OnlineTheme entries into a two-column RecyclerView grid, showing a theme card
 * for each entry and a native ad slot for entries whose type is "Ads". Each row is inflated from
 * one layout holding both views, and binding switches which one is visible. Ad rows choose their
 * source from the "SimpleNative" preference, and its alternating mode keeps a toggle flag in
 * default SharedPreferences across rows. Tapping a card opens OnlineThemeDetailDialog for the item
 * at that position.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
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

@SuppressWarnings("unused")
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    private Activity activity;
    public SharedPreferences prefs;
    /**
     * Created once in the constructor and reused for every toggle write in showNativeAd.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Each adapter keeps its own list (the Fancy and Simple tabs both use this class).
     */
    public ArrayList<OnlineTheme> items;
    public AdManager adHelper;
    public AppPreferences configHelper;
    /**
     * Reassigned on every bind and click, so it only ever holds the most recently handled theme's
     * URL.
     */
    public String imageUrl;
    public long lastClickTime = 0;

    public ThemeAdapter(Activity activity, ArrayList<OnlineTheme> arrayList) {
        this.activity = activity;
        items = arrayList;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefsEditor = prefs.edit();
        adHelper = new AdManager(this.activity);
        configHelper = new AppPreferences(activity);

    }

    @Override
    @NonNull
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflated row contains both the card and the ad container; binding chooses between
        // them.
        return new ThemeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.be_item_themes, viewGroup, false));
    }

    /**
     * Unknown values and the default "none" take the last branch, which empties and hides the
     * container.
     */
    private void showNativeAd(RelativeLayout linearLayout) {

        if (prefs.getString("SimpleNative", "none").equals("admob")) {
            adHelper.loadAdmobNativeFull(activity, activity, linearLayout, false);
        } else if (prefs.getString("SimpleNative", "none").equals("adx")) {
            adHelper.loadAdxNativeFull(activity, activity, linearLayout, false);
        } else if (prefs.getString("SimpleNative", "none").equals("ad-adx")) {
            // "ad-adx" alternates between the two ad sources on each load
            if (prefs.getBoolean("SimpleNativeAds", true)) {
                // The flag starts as true, so the first ad row uses AdMob. It is flipped and saved
                // on each ad bind, so later rows alternate: AdMob, Adx, AdMob, and so on.
                prefsEditor.putBoolean("SimpleNativeAds", false);
                adHelper.loadAdmobNativeFull(activity, activity, linearLayout, false);
            } else {
                prefsEditor.putBoolean("SimpleNativeAds", true);
                adHelper.loadAdxNativeFull(activity, activity, linearLayout, false);
            }
            prefsEditor.commit();
            prefsEditor.apply();

        } else {
            linearLayout.setBackgroundColor(0);
            linearLayout.removeAllViews();
            linearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list was supplied.
        if (items != null)
            return items.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder simpleItemViewHolder, @SuppressLint("RecyclerView") final int i) {
        try {
            OnlineTheme onlineTheme = items.get(i);
            if (!onlineTheme.getType().equals("Ads")) {
                // Visibility is reset on every bind because a recycled holder may last have been
                // used for an ad row.
                imageUrl = onlineTheme.getImageUrl();
                simpleItemViewHolder.cardView.setVisibility(View.VISIBLE);
                simpleItemViewHolder.adContainer.setVisibility(View.GONE);


                Glide.with(activity)
                        .load(imageUrl)
                        .placeholder(R.drawable.theme_placeholder)
                        .into(simpleItemViewHolder.thumbnail);

                // Only premium users without ad removal see the free tag text; everyone else has
                // it hidden.
                if (configHelper.isPremium() && !configHelper.isAdsRemoved()) {
                    simpleItemViewHolder.freeTag.setText(onlineTheme.getFreeTag());
                } else {
                    simpleItemViewHolder.freeTag.setVisibility(View.GONE);
                }

                // Names over 20 characters are cut to 19 and given "...", so a 30-character name
                // displays as 22. Names of up to 20 are unchanged.
                if (onlineTheme.getName().length() > 20) {
                    String theme_name = onlineTheme.getName().substring(0, 19) + "...";
                    simpleItemViewHolder.themeName.setText(theme_name);
                } else {
                    simpleItemViewHolder.themeName.setText(onlineTheme.getName());
                }

                // A positive parsed count gets a trailing "+", as in "42+". A count of "0" shows
                // as is. Unparseable text throws into the outer catch, skipping the click
                // listener.
                if (Integer.parseInt(onlineTheme.getUserHits()) > 0) {
                    simpleItemViewHolder.userHits.setText("" + onlineTheme.getUserHits() + "+");
                } else {
                    simpleItemViewHolder.userHits.setText("" + onlineTheme.getUserHits());
                }

                simpleItemViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the list at click time with the position captured at bind, not the
                        // item bound earlier.
                        OnlineTheme onlineTheme = items.get(i);
                        imageUrl = onlineTheme.getImageUrl();

                        OnlineThemeDetailDialog mythemeDialog = new OnlineThemeDetailDialog(getActivity(ThemeAdapter.this), onlineTheme, imageUrl, imageUrl, R.drawable.theme_placeholder);
                        mythemeDialog.setDialogTitle(onlineTheme.getName());

                        mythemeDialog.showDialog();

                    }
                });
            } else {
                // The card is hidden here, and showNativeAd may then hide the ad container too if
                // no source is configured.
                simpleItemViewHolder.cardView.setVisibility(View.GONE);
                simpleItemViewHolder.adContainer.setVisibility(View.VISIBLE);
                showNativeAd(simpleItemViewHolder.adContainer);
            }

        } catch (Exception e) {
        }
    }


    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView userHits, themeName, freeTag;
        public View rootView;
        public CardView cardView;
        public RelativeLayout adContainer;

        public ThemeViewHolder(View view) {
            super(view);
            rootView = view;
            adContainer = view.findViewById(R.id.ad_container);
            cardView = rootView.findViewById(R.id.rlview);
            themeName = rootView.findViewById(R.id.tv_theme_name);
            userHits = rootView.findViewById(R.id.tv_userhits);
            thumbnail = rootView.findViewById(R.id.iv_thumb);
            freeTag = rootView.findViewById(R.id.isfreetag);
            // Missing screenWidth falls back to 720: width 360, so the card is 360 px minus 2 dp
            // wide and 240 px plus 30 dp tall, letting two cards fit across.
            int screeWidth = SharedPrefs.getIntWithDefault(getActivity(ThemeAdapter.this), "screenWidth", 720);
            int width = screeWidth / 2;
            int height = (int) (width / 1.5) + AppUtils.dpToPx(getActivity(ThemeAdapter.this), 30.0F);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width - AppUtils.dpToPx(getActivity(ThemeAdapter.this), 2.0F), height);
            param.setMargins(5, 5, 5, 5);
            cardView.setLayoutParams(param);

        }


    }

    /**
     * Lets the inner ThemeViewHolder reach the private activity field.
     */
    public static Activity getActivity(ThemeAdapter adapter) {
        return adapter.activity;
    }
}
