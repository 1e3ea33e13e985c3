/*
 * RecyclerView adapter for a grid of animated keyboard backgrounds: each cell loads its theme's
 * small GIF through Glide and marks the theme saved as chosen. Clicks pass through
 * GifItemClickListener and a storage permission request to PermissionCallback, which downloads
 * files and writes preferences through this adapter's public fields. The "GifBgFull" preference
 * picks the ad network for both ad paths.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.DiyTabsFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEGifBackgroundThemeModel;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;

public class GifBackgroundAdapter extends RecyclerView.Adapter<GifBackgroundAdapter.GifViewHolder> {
    public Activity activity;
    public SharedPreferences prefs;

    public BEGifBackgroundThemeModel selectedTheme = null;
    /**
     * Static, so it is shared by every adapter instance; it holds the last bound position, not the
     * clicked one.
     */
    public static int selectedPosition;
    public SharedPreferences.Editor prefsEditor;
    public ArrayList<BEGifBackgroundThemeModel> themes;
    public File gifDirectory;
    /**
     * Static flag set to true by PermissionCallback once a GIF background is chosen.
     */
    public static boolean gifSelected;
    public AdManager adManager;
    public AppPreferences adCounter;
    /**
     * PermissionCallback calls onDownloadStart before fetching; dismiss is called once the large
     * GIF is shown or its download fails.
     */
    public DiyTabsFragment.DownloadCallback loadingDialog;
    /**
     * Local path of the chosen theme's large GIF, set by PermissionCallback before the download
     * starts and read by BigGifDownloadCallback to show the preview.
     */
    public String bigPreviewPath;
    public RelativeLayout.LayoutParams itemLayoutParams;

    public GifBackgroundAdapter(Activity activity1, ArrayList<BEGifBackgroundThemeModel> arrayList, DiyTabsFragment.DownloadCallback downloadCallback) {
        try {
            activity = activity1;
            themes = arrayList;
            prefs = PreferenceManager.getDefaultSharedPreferences(activity1);
            prefsEditor = prefs.edit();
            adManager = new AdManager(activity1);
            adCounter = new AppPreferences(activity1);
            loadingDialog = downloadCallback;
            // Each cell is half the stored screen width wide and half of that tall; with the
            // default 720 that gives 360 by 180 pixels, applied to every GifViewHolder.
            int screenWidth = SharedPrefs.getIntWithDefault(activity1, "screenWidth", 720);
            int width = (screenWidth / 2);
            int height = (width / 2);
            itemLayoutParams = new RelativeLayout.LayoutParams(width, height);
        } catch (Exception exception) {
        }
    }

    /**
     * The check runs before the increment, so the current total decides. With a click interval of
     * 3, totals 0 and 3 post an ad and totals 1 and 2 do not.
     */
    private void maybeLoadAd() {
        if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0) {
            loadAdByPref();
        }
        adCounter.incrementTotalClickCount();
    }

    /**
     * Static entry points let the package's listener classes reach the private ad methods.
     */
    public static void showAdFor(GifBackgroundAdapter adapter) {
        adapter.showAdByPref();
    }

    public static void maybeLoadAdFor(GifBackgroundAdapter adapter) {
        adapter.maybeLoadAd();
    }

    /**
     * Schedules interstitials before a large GIF download. "ad-adx" schedules both networks;
     * "none" or any other value schedules nothing.
     */
    private void showAdByPref() {
        if (prefs.getString("GifBgFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
        } else if (prefs.getString("GifBgFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(activity, activity);
        } else if (prefs.getString("GifBgFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
            adManager.scheduleAdxInterstitial(activity, activity);
        }
    }

    /**
     * Posts a prepared ad. For "ad-adx" the turn flag defaults to true when never written, so the
     * first call takes the admob path.
     */
    private void loadAdByPref() {
        if (prefs.getString("GifBgFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (prefs.getString("GifBgFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (prefs.getString("GifBgFull", "none").equals("ad-adx")) {
            // alternates between the two networks on each call
            boolean useAdmobFullAds = prefs.getBoolean("GifBgFullAds", true);
            if (useAdmobFullAds) {
                prefsEditor.putBoolean("GifBgFullAds", false);
                adManager.postAdmobShow();
            } else {
                prefsEditor.putBoolean("GifBgFullAds", true);
                adManager.postAdxShow();
            }
            // The flipped flag is written to preferences, so the next call reads the other
            // network's turn.
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onBindViewHolder(@NonNull GifViewHolder gifViewHolder, @SuppressLint({"RecyclerView"}) int i) {
        selectedTheme = themes.get(i);
        selectedPosition = i;
        // Creates the main storage folder if it is absent; mkdir makes only the last level of that
        // path.
        if (!new File(KeyboardStorage.getMainPath()).exists()) {
            new File(KeyboardStorage.getMainPath()).mkdir();
        }
        // The thumbnail URL is the stored base URL followed by the theme's relative small GIF
        // path.
        String base = prefs.getString(KeyboardBackground.baseUrlKey, "");
        String gIF_Small_Bg = selectedTheme.getGIF_Small_Bg();
        ((RequestBuilder) Glide.with(activity).load(base + gIF_Small_Bg).placeholder(R.drawable.load_placeholder)).into(gifViewHolder.gifImage);
        // The mark shows only for the theme whose name matches "gif_name_tmp", which
        // PermissionCallback writes on a click.
        if (prefs.getString("gif_name_tmp", "").matches((themes.get(i)).getName())) {
            gifViewHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            gifViewHolder.selectedMark.setVisibility(View.GONE);
        }
        // The listener keeps the bound position, so a click acts on the theme shown when the cell
        // was bound.
        gifViewHolder.gifImage.setOnClickListener(new GifItemClickListener(this, i));
    }

    @Override
    @NonNull
    public GifViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GifViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.be_item_diygif_background, viewGroup, false));
    }

    public void notifyDataSetChangedOnUi() {
        BEDiyActivity.instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public class GifViewHolder extends RecyclerView.ViewHolder {
        public ImageView gifImage;
        public ImageView maskImage;
        public ImageView selectedMark;
        public RelativeLayout lineLayout;

        public GifViewHolder(View view) {
            super(view);
            gifImage = view.findViewById(R.id.gif_imageView1);
            maskImage = view.findViewById(R.id.imageViewmask1);
            selectedMark = view.findViewById(R.id.imageView2);
            lineLayout = view.findViewById(R.id.line);
            lineLayout.setLayoutParams(itemLayoutParams);
        }
    }
}
