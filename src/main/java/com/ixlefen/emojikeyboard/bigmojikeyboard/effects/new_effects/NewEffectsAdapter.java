/*
 * Lists keyboard effects in a RecyclerView and applies the tapped one to the keyboard theme that
 * is currently enabled. The constructor reduces the stored per-theme effect id to a bare name and
 * saves it under "effect_new_path_tmp". Binding compares that name with each item's name to show
 * the tick. Tapping row 0 clears the effect. Tapping any other row first asks for storage
 * permission, then downloads the effect JSON into the effects folder if it is not there, then
 * calls applySelectedEffect. That method records the choice per theme and, for sdcard themes,
 * rewrites the theme's resources JSON. A static flag on BENewEffectsActivity blocks a second
 * download while one is running, and interstitial ads are scheduled before a download and shown by
 * a click counter after it ends.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.effects.new_effects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.zenvobex.PermissionHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEEffectNewThemeModel;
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

public class NewEffectsAdapter extends RecyclerView.Adapter<NewEffectsAdapter.EffectViewHolder> {
    public Activity activity;
    /**
     * Name of the effect file being applied, taken from the last segment of the item's JSON path;
     * an empty string means no effect. For themes not from "sdcard", applySelectedEffect strips
     * its extension in place.
     */
    public String jsonFileName;
    public ArrayList<BEEffectNewThemeModel> effects;
    private SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public File effectsDir;
    public AdManager adManager;
    public AppPreferences adHelper;

    public BEKeyboardThemeAddOn enabledThemeAddOn;

    public NewEffectsAdapter(Activity activity, ArrayList<BEEffectNewThemeModel> effects) {
        this.activity = activity;
        this.effects = effects;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefsEditor = prefs.edit();
        effectsDir = new File(KeyboardStorage.getEffectNewPath() + "/");
        // Clears the shared download flag, so a new adapter does not start out blocked by a flag
        // that is still set.
        BENewEffectsActivity.isDownloading = false;
        adManager = new AdManager(activity);
        adHelper = new AppPreferences(activity);

        enabledThemeAddOn = MyKeyboardApplication.getKeyboardThemeFactory(activity).getEnabledAddOn();

        // The stored id may be a bare name, a file name or a path, and the branches below reduce
        // it to the bare name: "effects/snow.json" and "snow.json" both give "snow", and "snow"
        // stays "snow".
        String temp = PrefsHelper.getKeyboardThemeClickNewEffectId(activity, enabledThemeAddOn.getId().toString());

        if (temp.equals("")) {
            SharedPrefs.putString2(activity, "effect_new_path_tmp", "");
        } else {
            int index = 0;
            if (temp.contains("/")) {
                index = temp.lastIndexOf("/") + 1;
            } else if (!temp.contains(".")) {
                SharedPrefs.putString2(activity, "effect_new_path_tmp", temp);
                return;
            }
            String fileName = temp.substring(index, temp.lastIndexOf("."));
            SharedPrefs.putString2(activity, "effect_new_path_tmp", fileName);
        }
    }

    private void maybeShowAd() {
        // Shows an ad when the running total is a multiple of the configured click count, then
        // counts this click. With a count of 3 and totals 0, 1, 2, 3, the ad shows at 0 and at 3.
        if (adHelper.getTotalClickCount() % adHelper.getClickCount() == 0) {
            showFullAd();
        }
        adHelper.incrementTotalClickCount();
    }

    /**
     * Schedules interstitials before a download, based on the "Effect1Full" setting. "ad-adx"
     * schedules both networks so that either one can be shown later; any other value, including
     * the default "none", schedules nothing.
     */
    private void loadAd() {
        if (prefs.getString("Effect1Full", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
        } else if (prefs.getString("Effect1Full", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(activity, activity);
        } else if (prefs.getString("Effect1Full", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
            adManager.scheduleAdxInterstitial(activity, activity);
        }
    }

    private void showFullAd() {

        if (prefs.getString("Effect1Full", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (prefs.getString("Effect1Full", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (prefs.getString("Effect1Full", "none").equals("ad-adx")) {
            // alternate between the two ad networks on each show
            if (prefs.getBoolean("Effect1FullAds", true)) {
                prefsEditor.putBoolean("Effect1FullAds", false);
                adManager.postAdmobShow();
            } else {
                prefsEditor.putBoolean("Effect1FullAds", true);
                adManager.postAdxShow();
            }
            // commit() writes the toggled flag synchronously, so the next show reads the other
            // network.
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    @Override
    public int getItemCount() {
        return this.effects.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EffectViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        RequestManager requestManager = Glide.with(this.activity);
        // Row 0 is the no-effect entry: it shows a fixed drawable instead of a preview, and it
        // never downloads, so its progress bar stays hidden.
        if (position == 0) {
            requestManager.load(R.drawable.font_default_small).placeholder(R.drawable.load_placeholder).into(holder.previewImage);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            requestManager.load(effects.get(position).getPreview()).placeholder(R.drawable.load_placeholder).into(holder.previewImage);
        }
        // The tick marks the row whose name matches the saved applied-effect name; after each
        // apply, notifyDataSetChanged moves the tick.
        if (this.effects.get(position).getName().equals(prefs.getString("effect_new_path_tmp", ""))) {
            holder.tickImage.setVisibility(View.VISIBLE);
        } else {
            holder.tickImage.setVisibility(View.GONE);
        }
        // The listener captures the position from when the row was last bound.
        holder.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEffectClick(position, holder, v);
            }
        });
    }

    private void onEffectClick(int position, EffectViewHolder holder, View v) {
        // Tapping the effect that is already applied only shows a toast and does not download or
        // apply anything.
        if (effects.get(position).getName().equals(prefs.getString("effect_new_path_tmp", ""))) {
            Toast.makeText(activity, "Already applied..!", Toast.LENGTH_SHORT).show();
        } else {
            if (position == 0) {
                // An empty jsonFileName makes applySelectedEffect write an empty effect path and
                // mark the theme's effect as disabled.
                jsonFileName = "";
                applySelectedEffect();

                SharedPrefs.putString2(activity, "effect_new_path_tmp", "");

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        notifyDataSetChanged();
                    }
                });

            } else {
                // Downloading and reading the effects folder happen only in onGranted; if
                // permission is refused, nothing changes.
                PermissionHelper.showPermissionDialog(0, activity, new PermissionHelper.PermissionResultListener() {
                    public void onGranted() {
                        if (!effectsDir.exists()) {
                            effectsDir.mkdir();
                        }

                        String fileName = effects.get(position).getJsonFilePath();
                        // Keeps only the last path segment, so a path ending in "/snow.json" gives
                        // "snow.json". That name is used both as the local file name and as the
                        // value that is applied.
                        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);

                        File newFile = new File(effectsDir.getAbsolutePath() + "/" + fileName);

                        // The flag is static, so one active download blocks taps from every row
                        // and every adapter instance.
                        if (BENewEffectsActivity.isDownloading == Boolean.TRUE) {
                            Toast.makeText(activity, "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();

                        } else {
                            jsonFileName = fileName;

                            // An effect file already in the folder is reused without downloading
                            // it again.
                            if (!newFile.exists()) {

                                holder.progressBar.setVisibility(View.VISIBLE);

                                String downloadUrl = effects.get(position).getJsonFilePath();
                                String downloadPath = effectsDir.getAbsolutePath();

                                // The flag is set before the download starts, so taps made during
                                // the download hit the toast branch above.
                                BENewEffectsActivity.isDownloading = true;
                                loadAd();
                                PRDownloader.download(downloadUrl, downloadPath, jsonFileName).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                    public void onStartOrResume() {
                                    }
                                }).setOnPauseListener(new OnPauseListener() {
                                    public void onPause() {
                                    }
                                }).setOnCancelListener(new OnCancelListener() {
                                    public void onCancel() {
                                    }
                                }).setOnProgressListener(new OnProgressListener() {
                                    public void onProgress(Progress progress) {
                                        // Percentage of bytes received; for example, 512 of 2048
                                        // bytes gives 51200 / 2048 = 25.
                                        holder.progressBar.setProgress((int) ((progress.currentBytes * 100) / progress.totalBytes));
                                    }
                                }).start(new OnDownloadListener() {
                                    // The effect is applied only after its file is fully
                                    // downloaded. The applied name is saved afterwards, and the
                                    // flag is cleared before the ad check.
                                    public void onDownloadComplete() {
                                        holder.progressBar.setVisibility(View.GONE);
                                        applySelectedEffect();

                                        SharedPrefs.putString2(activity, "effect_new_path_tmp", effects.get(position).getName());

                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                notifyDataSetChanged();
                                            }
                                        });
                                        BENewEffectsActivity.isDownloading = false;
                                        maybeShowAd();
                                    }

                                    // On error, no effect is applied and the saved name does not
                                    // change. The flag is cleared so a later tap can retry, and
                                    // the tap still counts toward the ad counter.
                                    public void onError(com.downloader.Error error) {
                                        BENewEffectsActivity.isDownloading = false;
                                        maybeShowAd();
                                    }
                                });

                            } else {
                                // For a file that is already present, the effect is applied and
                                // the list refreshed, with no ad scheduled or counted.
                                applySelectedEffect();

                                SharedPrefs.putString2(activity, "effect_new_path_tmp", effects.get(position).getName());

                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }

                    public void onResult(boolean z) {
                    }
                }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        }
    }

    @NonNull
    @Override
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.be_item_effectlist, parent, false));
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;
        public final CircleProgressBar progressBar;
        public ImageView tickImage;

        public EffectViewHolder(View view) {
            super(view);
            this.previewImage = (ImageView) view.findViewById(R.id.iv_image);
            this.tickImage = (ImageView) view.findViewById(R.id.imageTick);
            this.progressBar = (CircleProgressBar) view.findViewById(R.id.progress_download);
        }
    }

    public void applySelectedEffect() {
        // Themes loaded from "sdcard" keep their effect in their own resources JSON file; other
        // themes only record the choice in preferences.
        if (enabledThemeAddOn.from.equals("sdcard")) {

            String tempPath = enabledThemeAddOn.themePath;
            try {

                File myObj = new File(tempPath + KeyboardStorage.resourcesFileName);

                String stringMinDownloadTheme;

                // Maps the whole resources file and decodes it in the platform default charset to
                // get the JSON text.
                FileInputStream stream = new FileInputStream(myObj);
                FileChannel fc = stream.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                stringMinDownloadTheme = Charset.defaultCharset().decode(bb).toString();
                stream.close();

                JSONObject jobTheme = new JSONObject(stringMinDownloadTheme);

                // Replaces "effect_new_path" with the file name including its extension, or with
                // an empty string when clearing.
                jobTheme.remove("effect_new_path");
                jobTheme.put("effect_new_path", jsonFileName);

                Gson g2 = new Gson();
                // Updates the in-memory theme before writing the same JSON back to disk, so the
                // running keyboard and the saved file match.
                KeyboardStorage.sdCardTheme = g2.fromJson(jobTheme.toString(), AThemeSdCard.class);
                AppUtils.writeTextFile(tempPath, jobTheme.toString(), KeyboardStorage.resourcesFileName);

                // In this branch the id is saved with its extension; the constructor strips the
                // extension again when it reads the id.
                PrefsHelper.setKeyboardThemeClickNewEffectId(activity, jsonFileName, enabledThemeAddOn.mId.toString());

                // Reloads effects on the live keyboard view, if one exists, so the change shows
                // without restarting the keyboard.
                if (KeyboardSwitcher.sInstance != null) KeyboardSwitcher.sInstance.getKeyboardView().loadEffects(enabledThemeAddOn, true);

            } catch (Exception e) {
                // Any failure here, such as a missing file or bad JSON, is only logged; the
                // enabled flag below is still written.
                Log.v("asd", e.getMessage());
            }

        } else {
            // Strips the extension from the field itself, for example "snow.json" becomes "snow",
            // and saves that as the theme's effect id.
            if (!jsonFileName.equals("")) {
                jsonFileName = jsonFileName.substring(0, jsonFileName.lastIndexOf("."));
                PrefsHelper.setKeyboardThemeClickNewEffectId(activity, jsonFileName, enabledThemeAddOn.mId.toString());
            } else {
                PrefsHelper.setKeyboardThemeClickNewEffectId(activity, "", enabledThemeAddOn.mId.toString());
            }
        }

        // The effect counts as enabled whenever any file name was chosen; row 0 leaves it empty,
        // so row 0 turns the effect off.
        boolean enabled = !jsonFileName.equals("");
        PrefsHelper.setThemeNewEffectEnabled(activity, enabled, enabledThemeAddOn.getId().toString());

    }
}
