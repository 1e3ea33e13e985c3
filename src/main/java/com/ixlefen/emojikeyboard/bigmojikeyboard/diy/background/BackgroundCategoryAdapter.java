/*
 * Binds a list of background categories into RecyclerView rows, where each row is either an ad
 * slot or a titled grid of theme thumbnails. A category whose name is exactly "Ads" hides the grid
 * and fills the ad container through loadBackgroundAd, which picks the ad source from the
 * "BgNative" preference. Every other category gets a fresh BackgroundThemeAdapter over its themes,
 * and that adapter handles taps and downloads. The preferences, editor and AdManager are created
 * once in the constructor and shared by all rows.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.background;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class BackgroundCategoryAdapter extends RecyclerView.Adapter<BackgroundCategoryAdapter.CategoryViewHolder> {

    public ArrayList<BackgroundCategory> categories;
    public Activity activity;
    public AdManager adManager;
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;

    public BackgroundCategoryAdapter(Activity activity, ArrayList<BackgroundCategory> categories) {
        this.activity = activity;
        this.categories = categories;

        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        editor = prefs.edit();
        adManager = new AdManager(BackgroundCategoryAdapter.this.activity);
    }

    /**
     * The default "none" or any unknown value reaches the last branch, which clears and hides the
     * container so a reused row shows no leftover ad.
     */
    private void loadBackgroundAd(RelativeLayout native_ad_container) {
        if (this.prefs.getString("BgNative", "none").equals("admob")) {
            this.adManager.loadAdmobNativeFull(this.activity, this.activity, native_ad_container, true);
        } else if (this.prefs.getString("BgNative", "none").equals("adx")) {
            this.adManager.loadAdxNativeFull(this.activity, this.activity, native_ad_container, true);
        } else if (this.prefs.getString("BgNative", "none").equals("ad-adx")) {
            // Alternate between the two networks on each load
            if (this.prefs.getBoolean("BgNativeAds", true)) {
                // The flag defaults to true, so in "ad-adx" mode the first load uses the "admob"
                // loader, and each load flips the flag for the next one.
                this.editor.putBoolean("BgNativeAds", false);
                this.adManager.loadAdmobNativeFull(this.activity, this.activity, native_ad_container, true);
            } else {
                this.editor.putBoolean("BgNativeAds", true);
                this.adManager.loadAdxNativeFull(this.activity, this.activity, native_ad_container, true);
            }
            // commit writes synchronously, so the flipped flag is already stored when the next ad
            // row binds.
            this.editor.commit();
            this.editor.apply();
        } else {
            native_ad_container.setBackgroundColor(0);
            native_ad_container.removeAllViews();
            native_ad_container.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView recyclerView;

        public RelativeLayout adContainer;
        public LinearLayout mainView;

        public CategoryViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.tvCatName);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_background);
            mainView = (LinearLayout) view.findViewById(R.id.main_view);
            adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);

            // Orientation 1 is RecyclerView.VERTICAL, so a category's themes wrap into rows of
            // five cells, matching BackgroundThemeAdapter's cell width of a fifth of the screen.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(BackgroundCategoryAdapter.this.activity, 5, 1, false);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(@NonNull CategoryViewHolder categoryViewHolder, @SuppressLint("RecyclerView") final int position) {
        // The test uses name, not label, and is case sensitive; both child views are toggled on
        // every bind because holders are reused between ad rows and theme rows.
        if (categories.get(position).name.equals("Ads")) {
            categoryViewHolder.mainView.setVisibility(View.GONE);
            categoryViewHolder.adContainer.setVisibility(View.VISIBLE);
            loadBackgroundAd(categoryViewHolder.adContainer);
        } else {
            categoryViewHolder.adContainer.setVisibility(View.GONE);
            categoryViewHolder.mainView.setVisibility(View.VISIBLE);
            categoryViewHolder.title.setText(categories.get(position).name);
            // A new adapter on each bind also recomputes BackgroundThemeAdapter's shared static
            // cell size.
            BackgroundThemeAdapter gridAdapter = new BackgroundThemeAdapter(this.activity, categories.get(position).themes);
            categoryViewHolder.recyclerView.setAdapter(gridAdapter);
        }
    }

    @Override
    @NonNull
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {

        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.be_adapter_bg, viewGroup, false));
    }
}
