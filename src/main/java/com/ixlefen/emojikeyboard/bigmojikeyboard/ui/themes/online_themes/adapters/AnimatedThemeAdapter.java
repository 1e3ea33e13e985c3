/*
 * Fills a two-column RecyclerView with OnlineTheme entries: each row is either a theme card or,
 * when its type is "Ads", a native ad slot in the same inflated layout. Binding toggles which part
 * is visible. Tapping a card opens OnlineThemeDetailDialog for that row. Ad rows take their source
 * from the "AnimatedNative" key in default SharedPreferences, and the alternating mode keeps a
 * flag there that carries over from one ad row to the next. Each view holder sizes its card from a
 * stored screen width.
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
public class AnimatedThemeAdapter extends RecyclerView.Adapter<AnimatedThemeAdapter.AnimatedThemeViewHolder> {
    /**
     * Static, so constructing another AnimatedThemeAdapter replaces the list that every instance
     * reads, including the click listeners already set.
     */
    public static ArrayList<OnlineTheme> items;
    private Activity activity;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public AdManager adHelper;
    public AppPreferences configHelper;
    /**
     * Overwritten on every bind and click, so it holds the URL of whichever theme was handled
     * last.
     */
    public String imageUrl;
    public long lastClickTime = 0;


    public AnimatedThemeAdapter(Activity activity, ArrayList<OnlineTheme> arrayList) {
        this.activity = activity;
        items = arrayList;
        // The editor is created once and reused, so every ad-source toggle writes through the same
        // editor.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefsEditor = prefs.edit();
        adHelper = new AdManager(this.activity);
        configHelper = new AppPreferences(activity);
    }

    @Override
    @NonNull
    public AnimatedThemeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row inflates the same layout, which holds both the card and the ad container.
        return new AnimatedThemeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.be_item_themes, viewGroup, false));
    }


    /**
     * Any value other than the three known ones, including the default "none", falls to the last
     * branch, which clears and hides the container so the row takes no space.
     */
    private void showNativeAd(RelativeLayout adContainer) {
        if (prefs.getString("AnimatedNative", "none").equals("admob")) {
            adHelper.loadAdmobNativeFull(activity, activity, adContainer, false);
        } else if (prefs.getString("AnimatedNative", "none").equals("adx")) {
            adHelper.loadAdxNativeFull(activity, activity, adContainer, false);
        } else if (prefs.getString("AnimatedNative", "none").equals("ad-adx")) {
            // "ad-adx" alternates between the two ad sources on each load
            if (prefs.getBoolean("AnimatedNativeAds", true)) {
                // The flag defaults to true, so the first ad row loads AdMob. It is flipped before
                // loading and then saved: true becomes false and loads AdMob, the next row reads
                // false, writes true and loads Adx.
                prefsEditor.putBoolean("AnimatedNativeAds", false);
                adHelper.loadAdmobNativeFull(activity, activity, adContainer, false);
            } else {
                prefsEditor.putBoolean("AnimatedNativeAds", true);
                adHelper.loadAdxNativeFull(activity, activity, adContainer, false);
            }
            prefsEditor.commit();
            prefsEditor.apply();


        } else {
            adContainer.setBackgroundColor(0);
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (items != null)
            return items.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(AnimatedThemeViewHolder simpleItemViewHolder, @SuppressLint("RecyclerView") final int i) {
        try {
            OnlineTheme onlineTheme = items.get(i);
            // Both views are set explicitly on each bind because a recycled holder may last have
            // shown the other kind of row.
            if (!onlineTheme.getType().equals("Ads")) {
                simpleItemViewHolder.cardView.setVisibility(View.VISIBLE);
                simpleItemViewHolder.adContainer.setVisibility(View.GONE);
                imageUrl = onlineTheme.getImageUrl();

                // The tag text is set only for premium users who have not removed ads; otherwise
                // the tag is hidden.
                if (configHelper.isPremium() && !configHelper.isAdsRemoved()) {
                    simpleItemViewHolder.freeTag.setText(onlineTheme.getFreeTag());
                } else {
                    simpleItemViewHolder.freeTag.setVisibility(View.GONE);
                }

                Glide.with(activity)
                        .load(imageUrl)
                        .placeholder(R.drawable.theme_placeholder)
                        .into(simpleItemViewHolder.thumbnail);

                // A name longer than 20 characters keeps its first 19 and gains "...": a
                // 25-character name shows as 22 characters. A name of exactly 20 is shown whole.
                if (onlineTheme.getName().length() > 20) {
                    String theme_name = onlineTheme.getName().substring(0, 19) + "...";
                    simpleItemViewHolder.themeName.setText(theme_name);
                } else {
                    simpleItemViewHolder.themeName.setText(onlineTheme.getName());
                }

                // The hit count is a string parsed here: "150" shows "150+" and "0" shows "0". A
                // non-numeric value throws, and the outer catch absorbs it before the click
                // listener is set.
                if (Integer.parseInt(onlineTheme.getUserHits()) > 0) {
                    simpleItemViewHolder.userHits.setText("" + onlineTheme.getUserHits() + "+");
                } else {
                    simpleItemViewHolder.userHits.setText("" + onlineTheme.getUserHits());
                }

                simpleItemViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the item again at click time using the captured position, so it
                        // reads whatever the static list holds at that index when tapped.
                        OnlineTheme onlineTheme = items.get(i);
                        imageUrl = onlineTheme.getImageUrl();

                        OnlineThemeDetailDialog mythemeDialog = new OnlineThemeDetailDialog(getActivity(AnimatedThemeAdapter.this), onlineTheme, imageUrl, imageUrl, R.drawable.theme_placeholder);
                        mythemeDialog.setDialogTitle(onlineTheme.getName());

                        mythemeDialog.showDialog();

                    }
                });
            } else {
                // The ad row hides the card, and showNativeAd then decides whether the container
                // stays visible.
                simpleItemViewHolder.cardView.setVisibility(View.GONE);
                simpleItemViewHolder.adContainer.setVisibility(View.VISIBLE);
                showNativeAd(simpleItemViewHolder.adContainer);
            }


        } catch (Exception e) {
        }
    }


    public class AnimatedThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView themeName, userHits, freeTag;
        public View rootView;
        public CardView cardView;
        public RelativeLayout adContainer;

        public AnimatedThemeViewHolder(View view) {
            super(view);
            rootView = view;
            adContainer = view.findViewById(R.id.ad_container);
            cardView = rootView.findViewById(R.id.rlview);
            themeName = rootView.findViewById(R.id.tv_theme_name);
            userHits = rootView.findViewById(R.id.tv_userhits);
            freeTag = rootView.findViewById(R.id.isfreetag);
            thumbnail = rootView.findViewById(R.id.iv_thumb);
            // With the default width of 720, width is 360 and the card is 360 minus 2 dp wide and
            // 240 plus 30 dp tall: a 3:2 image area plus room for the text.
            int screeWidth = SharedPrefs.getIntWithDefault(getActivity(AnimatedThemeAdapter.this), "screenWidth", 720);
            int width = screeWidth / 2;
            int height = (int) (width / 1.5) + AppUtils.dpToPx(getActivity(AnimatedThemeAdapter.this), 30.0F);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width - AppUtils.dpToPx(getActivity(AnimatedThemeAdapter.this), 2.0F), height);
            // Margins are in raw pixels, unlike the dp values above.
            param.setMargins(5, 5, 5, 5);
            cardView.setLayoutParams(param);

        }


    }

    /**
     * Static accessor that the inner view holder uses to reach the adapter's activity.
     */
    public static Activity getActivity(AnimatedThemeAdapter adapter) {
        return adapter.activity;
    }
}
