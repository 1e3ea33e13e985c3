/*
 * Lists downloadable keyboard animations in a RecyclerView, marks the selected one with a tick,
 * and applies the one the user taps. Row 0 is a fixed "off" entry. Other rows load their preview
 * through Glide. A tap goes through ItemClickListener and StoragePermissionCallback, which either
 * reuse an extracted folder or download a zip whose completion calls applyAnimation. The chosen
 * folder path is shared in two ways. The "anim_path_tmp" preference holds it, and onBindViewHolder
 * compares its last path segment with each theme name. setAnimationPath stores it against the
 * enabled theme's id and, for themes on storage, in the theme's resources JSON. After each change
 * the list is refreshed on the UI thread, LatinIME.lIme is asked to reload its animation, and a
 * click counter spaces out full-screen ads whose network is picked by the "AnimationFull"
 * preference.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.animation;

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
import com.bumptech.glide.RequestBuilder;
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

import zip.ZipUtils;

public class AnimationListAdapter extends RecyclerView.Adapter<AnimationListAdapter.AnimationViewHolder> {
    /**
     * Backing list; index 0 is treated as the "off" entry by onBindViewHolder and
     * ItemClickListener, so its preview and file path are not used.
     */
    public ArrayList<BESoundThemeModel> themes;
    public SharedPreferences prefs;
    /**
     * Single editor shared with the download callbacks, which also write "anim_path_tmp" through
     * it.
     */
    public SharedPreferences.Editor prefsEditor;
    public Activity activity;
    public BEKeyboardThemeAddOn currentTheme;

    /**
     * Folder that downloads are saved to and extracted into; StoragePermissionCallback creates it
     * when missing.
     */
    public File animDir;

    public AdManager adManager;
    public AppPreferences adCounter;

    public AnimationListAdapter(Activity activity, ArrayList<BESoundThemeModel> themes) {
        this.activity = activity;
        this.themes = themes;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.prefsEditor = prefs.edit();
        adManager = new AdManager(this.activity);
        adCounter = new AppPreferences(this.activity);
        // Clears the static download flag so a new adapter does not start with taps blocked.
        BEAnimationListActivity.isDownloading = false;
        animDir = new File(KeyboardStorage.getAnimationPath() + "/");
        // The enabled theme is read once here, and setAnimationPath saves every later selection
        // against this cached theme's id.
        currentTheme = MyKeyboardApplication.getKeyboardThemeFactory(this.activity).getEnabledAddOn();
        String currentAnimation = PrefsHelper.getKeyboardThemeAnimId(this.activity, currentTheme.getId().toString());
        if (currentAnimation.equals("")) {
            SharedPrefs.putString2(this.activity, "anim_path_tmp", "");
        }else {
            // Keeps only the last path segment, e.g. "/x/anim/fire" becomes "fire", matching how
            // onBindViewHolder compares it with theme names; an empty id means no animation.
            if (currentAnimation.contains("/")) {
                currentAnimation = currentAnimation.substring(currentAnimation.lastIndexOf("/") + 1);
            }
            SharedPrefs.putString2(this.activity, "anim_path_tmp", currentAnimation);
        }
    }

    // shows a full-screen ad once every getClickCount() clicks
    void maybeShowAd() {
        // The test runs before the increment, so a total of 0 already shows an ad; with a click
        // count of 3, totals 0, 3, 6 show one. getClickCount() must be nonzero, since it is the
        // divisor.
        if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0) {
            rotateFullScreenAd();
        }

        adCounter.incrementTotalClickCount();

    }
    /**
     * Called when a download starts; schedules an interstitial for the network in "AnimationFull",
     * both for "ad-adx", and nothing for any other value.
     */
    void showAdForPreference() {
        if (prefs.getString("AnimationFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
        } else if (prefs.getString("AnimationFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(activity, activity);
        } else if (prefs.getString("AnimationFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
            adManager.scheduleAdxInterstitial(activity, activity);
        }
    }

    /**
     * Posts the interstitial matching "AnimationFull"; any other value, including the default
     * "none", shows nothing.
     */
    private void rotateFullScreenAd() {
        if (prefs.getString("AnimationFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (prefs.getString("AnimationFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (prefs.getString("AnimationFull", "none").equals("ad-adx")) {
            // alternate between AdMob and AdX on every show
            if (prefs.getBoolean("AnimationFullAds", true)) {
                // The stored flag flips on each show and starts true, so with "ad-adx" shows go
                // AdMob, AdX, AdMob and so on.
                prefsEditor.putBoolean("AnimationFullAds", false);
                adManager.postAdmobShow();
            } else {
                prefsEditor.putBoolean("AnimationFullAds", true);
                adManager.postAdxShow();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final AnimationViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Both default to empty if a lookup throws, and two empty values count as a match.
        String themeName = "";
        String currentAnimation = "";
        try {
            themeName = themes.get(position).getName();
        } catch (Exception e) { }
        try {
            currentAnimation = prefs.getString("anim_path_tmp", "");
            // The stored value may be a full folder path; only the part after the last "/" is
            // compared with the theme name, ignoring case.
            if (currentAnimation.contains("/")) {
                currentAnimation = currentAnimation.substring(currentAnimation.lastIndexOf("/") + 1);
            }
        } catch (Exception e) { }
        if (themeName.equalsIgnoreCase(currentAnimation)) {
            holder.tickImage.setVisibility(View.VISIBLE);
        } else {
            holder.tickImage.setVisibility(View.GONE);
        }
        // Row 0 is the built-in "off" choice with a fixed drawable and no download, so its
        // progress bar is hidden.
        if (position == 0) {
            ((RequestBuilder) com.bumptech.glide.Glide.with(activity)
                    .load(R.drawable.off_effect)
                    .placeholder(R.drawable.load_placeholder)).into(holder.previewImage);
            holder.progressBar.setVisibility(View.GONE);
        }else{
            ((RequestBuilder) com.bumptech.glide.Glide.with(activity)
                    .load(themes.get(position).getPreview())
                    .placeholder(R.drawable.load_placeholder)).into(holder.previewImage);
        }
        // Position and holder are captured at bind time, and a new listener replaces the old one
        // on every rebind.
        holder.previewImage.setOnClickListener(new ItemClickListener(this, position, holder));
    }
    /**
     * Called when a download completes: extracts animDir/<theme name>.zip into animDir, deletes
     * the archive, then saves and applies the derived folder path.
     */
    public void applyAnimation(final AnimationViewHolder holder, final int position) {
        StringBuilder path = new StringBuilder();
        try {
            ZipUtils unzip = new ZipUtils();
            path.append(animDir.getAbsolutePath());
            path.append("/");
            path.append(themes.get(position).getName());
            path.append(".zip");
            // Exceptions while building the path or unzipping are swallowed, so the delete, save
            // and refresh below run either way.
            ZipUtils.unzip(path.toString(), animDir.getAbsolutePath(), "");
        } catch (Exception e) { }
        File zipFiles = new File(path.toString());
        zipFiles.delete();
        holder.progressBar.setVisibility(View.GONE);
        StringBuilder folder = new StringBuilder();
        // For example, a file path ending in ".../fire.zip" appends "/fire", slash included, to
        // the animation path.
        folder.append(KeyboardStorage.getAnimationPath());
        // folder name is the file name of the download URL without its extension
        folder.append(this.themes.get(position).getFilePath()
                .substring(this.themes.get(position).getFilePath().lastIndexOf('/'),
                        this.themes.get(position).getFilePath().lastIndexOf('.')));
        // Written before the refresh below so that this row gets the tick.
        SharedPrefs.putString2(activity, "anim_path_tmp", folder.toString());
        setAnimationPath(folder.toString());
        // runOnUiThread keeps notifyDataSetChanged on the UI thread whatever thread calls this
        // method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnimationListAdapter.this.notifyDataSetChanged();
            }
        });
        // Skipped when lIme is null; otherwise the running keyboard reloads its animation.
        if (LatinIME.lIme != null) LatinIME.lIme.setAnimation();
    }
    @NonNull
    @Override
    public AnimationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AnimationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.be_item_soundlist, viewGroup, false));
    }

    /**
     * Saves animPath as the enabled theme's animation, with "" meaning off; for themes from
     * "sdcard" it also rewrites that theme's resources JSON and reloads
     * KeyboardStorage.sdCardTheme from it.
     */
    public void setAnimationPath(String animPath) {
        if (currentTheme.from.equals("sdcard")) {
            String themeFolder = currentTheme.themePath;
            try {
                File yourFile = new File(themeFolder + KeyboardStorage.resourcesFileName);
                FileInputStream stream = new FileInputStream(yourFile);
                String jsonStr = null;
                FileChannel fc = stream.getChannel();
                // The whole file is memory-mapped and decoded with the platform default charset.
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                jsonStr = Charset.defaultCharset().decode(bb).toString();
                stream.close();
                JSONObject json = new JSONObject(jsonStr);
                json.remove("animation_path");
                json.put("animation_path", animPath);
                // The cached theme is parsed from the edited JSON before it is written, so the
                // in-memory copy matches the file.
                KeyboardStorage.sdCardTheme = new Gson().fromJson(json.toString(), AThemeSdCard.class);
                AppUtils.writeTextFile(themeFolder, json.toString(), KeyboardStorage.resourcesFileName);
                PrefsHelper.setKeyboardThemeAnimId(activity, animPath, currentTheme.mId.toString());
            } catch (Exception e) {
                Log.v("asd", e.getMessage());
            }
        }else{
            if (!animPath.equals("")) {
                PrefsHelper.setKeyboardThemeAnimId(activity, animPath, currentTheme.mId.toString());
            }else{
                PrefsHelper.setKeyboardThemeAnimId(activity, "", currentTheme.mId.toString());
            }
        }

        // Enabled exactly when animPath is nonempty, so choosing row 0 disables animation for this
        // theme.
        PrefsHelper.setThemeAnimEnabled(activity, !animPath.equals(""), currentTheme.getId().toString());
    }

    /**
     * Holds one row's preview, selection tick and download progress bar.
     */
    public class AnimationViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;
        public ImageView tickImage;
        public final CircleProgressBar progressBar;
        public AnimationViewHolder(View itemView) {
            super(itemView);
            previewImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tickImage = (ImageView) itemView.findViewById(R.id.imageTick);
            progressBar = itemView.findViewById(R.id.progress_download);
        }
    }
}
