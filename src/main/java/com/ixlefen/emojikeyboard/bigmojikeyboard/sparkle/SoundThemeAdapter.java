/*
 * Lists the sparkle effects for the keyboard theme that is enabled when the adapter is built, with
 * entry 0 as the off choice and a tick on the selected entry. The tap handlers write the selection
 * under spark_path_tmp. onBindViewHolder compares its last path segment with each entry.
 * applySparkle saves the choice into the theme's storage and notifies the keyboard service. The
 * SparkleFull preference picks the interstitial network, and a click count decides when ads show.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sparkle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BESoundThemeModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;
import com.google.gson.Gson;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONObject;

public class SoundThemeAdapter extends RecyclerView.Adapter<SoundThemeAdapter.SoundThemeViewHolder> {

    public Activity activity;
    /**
     * Entries in display order; the click handler and onBindViewHolder both treat index 0 as the
     * off entry.
     */
    public ArrayList<BESoundThemeModel> soundThemes;
    public SharedPreferences prefs;
    /**
     * One editor shared with the tap and download callbacks; their writes take effect when commit
     * is called.
     */
    public SharedPreferences.Editor editor;
    public AdManager adHelper;
    public AppPreferences adCounter;
    public File soundDir;
    /**
     * Captured once in the constructor; applySparkle writes to this theme even if another theme is
     * enabled later.
     */
    public BEKeyboardThemeAddOn activeTheme;

    public class SoundThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;
        public ImageView tickImage;
        public final CircleProgressBar progressBar;

        public SoundThemeViewHolder(View itemView) {
            super(itemView);
            previewImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tickImage = (ImageView) itemView.findViewById(R.id.imageTick);
            progressBar = (CircleProgressBar) itemView.findViewById(R.id.progress_download);
        }
    }

    public SoundThemeAdapter(Activity requiredActivity, ArrayList<BESoundThemeModel> sparklelist) {
        activity = requiredActivity;
        soundThemes = sparklelist;

        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        this.editor = prefs.edit();
        adHelper = new AdManager(activity);
        adCounter = new AppPreferences(activity);
        // Reset so that a flag left set earlier cannot block taps on this list.
        BESparkleListActivity.downloadInProgress = false;
        soundDir = new File(KeyboardStorage.getSparklePath() + "/");

        activeTheme = MyKeyboardApplication.getKeyboardThemeFactory(activity).getEnabledAddOn();
        // Handled below whether or not the saved value contains a slash.
        String sparkleSoundPath = PrefsHelper.getKeyboardThemeSparkleId(activity, activeTheme.getId().toString());

        if (sparkleSoundPath.equals("")) {
            SharedPrefs.putString2(activity, "spark_path_tmp", "");
        } else {
            // Keeps only the text after the last slash, e.g. /sd/sparkle/star.zip becomes
            // star.zip.
            String extractedPath = sparkleSoundPath.contains("/") ? sparkleSoundPath.substring(sparkleSoundPath.lastIndexOf("/") + 1) : sparkleSoundPath;
            SharedPrefs.putString2(activity, "spark_path_tmp", extractedPath);
        }
    }

    private void showAds() {
        // Show an interstitial once every getClickCount() clicks
        if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0) {
            showSparkleAd();
        }
        // The check uses the total before incrementing, so with an interval of 3 ads fall on
        // totals 0, 3 and 6, and the first call shows one.
        adCounter.incrementTotalClickCount();
    }

    /**
     * Static entry point that DownloadCallback calls after each download succeeds or fails.
     */
    public static void showAdIfDue(SoundThemeAdapter adapter) {
        adapter.showAds();
    }

    /**
     * ad-adx schedules both networks so either can be shown later; none or any other value
     * schedules nothing.
     */
    private void loadSparkleAd() {
        if (prefs.getString("SparkleFull", "none").equals("admob")) {
            adHelper.scheduleAdmobInterstitial(activity, activity);
        } else if (prefs.getString("SparkleFull", "none").equals("adx")) {
            adHelper.scheduleAdxInterstitial(activity, activity);
        } else if (prefs.getString("SparkleFull", "none").equals("ad-adx")) {
            adHelper.scheduleAdmobInterstitial(activity, activity);
            adHelper.scheduleAdxInterstitial(activity, activity);
        }
    }

    /**
     * ad-adx alternates networks using SparkleFullAds, which defaults to true, so AdMob goes
     * first, then Adx, then AdMob again.
     */
    private void showSparkleAd() {
        if (prefs.getString("SparkleFull", "none").equals("admob")) {
            adHelper.postAdmobShow();
        } else if (prefs.getString("SparkleFull", "none").equals("adx")) {
            adHelper.postAdxShow();
        } else if (prefs.getString("SparkleFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("SparkleFullAds", true)) {
                editor.putBoolean("SparkleFullAds", false);
                adHelper.postAdmobShow();
            } else {
                editor.putBoolean("SparkleFullAds", true);
                adHelper.postAdxShow();
            }
            editor.commit();
            editor.apply();
        }
    }

    @Override
    public int getItemCount() {
        return soundThemes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final SoundThemeViewHolder holder, @SuppressLint("RecyclerView") final int i) {

        // Stays empty if reading the path throws; the off entry then matches an empty stored
        // selection.
        String receivedSparkleFileName = "";
        try {
            receivedSparkleFileName = soundThemes.get(i).getFilePath().substring(soundThemes.get(i).getFilePath().lastIndexOf('/') + 1);
        } catch (Exception e) {
        }

        String preferenceSparkleFileName = "";
        try {
            String sparkleTmpPath = prefs.getString("spark_path_tmp", "");
            preferenceSparkleFileName = sparkleTmpPath.contains("/") ? sparkleTmpPath.substring(sparkleTmpPath.lastIndexOf("/") + 1) : sparkleTmpPath;
        } catch (Exception e) {
        }

        // Case is ignored, so a stored star.zip ticks an entry whose path ends in STAR.zip.
        if (receivedSparkleFileName.equalsIgnoreCase(preferenceSparkleFileName)) {
            holder.tickImage.setVisibility(View.VISIBLE);
        } else {
            holder.tickImage.setVisibility(View.GONE);
        }

        // Entry 0 always shows the built-in off image with no spinner; other entries load their
        // preview and keep whatever spinner state the tap handlers set.
        if (i == 0) {
            Glide.with(activity).load(R.drawable.off_effect).placeholder(R.drawable.load_placeholder).into(holder.previewImage);
            holder.progressBar.setVisibility(View.GONE);
        } else
            Glide.with(activity).load(soundThemes.get(i).getPreview()).placeholder(R.drawable.load_placeholder).into(holder.previewImage);

        // A new listener on each bind captures the current position and holder.
        holder.previewImage.setOnClickListener(new ItemClickListener(this, i, holder));
    }

    @Override
    @NonNull
    public SoundThemeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new SoundThemeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.be_item_soundlist, viewGroup, false));
    }

    /**
     * Takes a local path, or an empty string for off. For a theme loaded from sdcard, it rewrites
     * sparkle_path in the theme's resources JSON, reloads KeyboardStorage.sdCardTheme from it,
     * writes the file back and then saves the id. Any failure there is only logged, and the id is
     * then not saved. Other themes only save the id.
     */
    public void applySparkle(String sparkleUrl) {
        if (activeTheme.from.equals("sdcard")) {
            String path = activeTheme.themePath;
            try {
                File f = new File(path + KeyboardStorage.resourcesFileName);
                FileInputStream stream = new FileInputStream(f);
                FileChannel fc = stream.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                // Reads the whole file through a memory map and decodes it with the platform
                // default charset.
                String json_string = Charset.defaultCharset().decode(bb).toString();
                stream.close();
                JSONObject jsonObject = new JSONObject(json_string);
                jsonObject.remove("sparkle_path");
                jsonObject.put("sparkle_path", sparkleUrl);
                Gson gson = new Gson();
                // The in-memory theme is replaced before the file is written, so it holds the new
                // path even if the write then fails.
                KeyboardStorage.sdCardTheme = gson.fromJson(jsonObject.toString(), AThemeSdCard.class);
                AppUtils.writeTextFile(path, jsonObject.toString(), KeyboardStorage.resourcesFileName);
                PrefsHelper.setKeyboardThemeSparkleId(activity, sparkleUrl, activeTheme.mId.toString());
            } catch (Exception e) {
                Log.v("asd", e.getMessage());
            }
        } else {
            if (sparkleUrl.equals(""))
                PrefsHelper.setKeyboardThemeSparkleId(activity, "", activeTheme.mId.toString());
            else
                PrefsHelper.setKeyboardThemeSparkleId(activity, sparkleUrl, activeTheme.mId.toString());
        }

        // An empty path turns the sparkle off for this theme, and any other value turns it on; the
        // running keyboard is then told to reload it.
        boolean enable_sparkle = !sparkleUrl.equals("");
        PrefsHelper.setThemeSparkleEnabled(activity, enable_sparkle, activeTheme.getId().toString());
        if (LatinIME.lIme != null) LatinIME.lIme.setSparkle();
    }
}
