/*
 * Shows the keyboard effects as a list and marks the applied one with a tick. A tap does one of
 * three things: position 0 turns effects off, an effect whose folder already exists is applied at
 * once, and any other effect is downloaded as a zip with PRDownloader, unzipped into the effect
 * directory and then applied. Applying records the effect path per theme id, and for themes loaded
 * from the sdcard it also rewrites the theme's resources JSON. The "old_effect_tmp" string holds
 * the applied effect's folder name, and binding compares each item's name against it. The static
 * BEEffectListActivity.downloadInProgress flag allows only one download at a time.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.effects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.zenvobex.PermissionHelper;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.downloader.Error;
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
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEEffectThemeModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;
import com.google.gson.Gson;

import zip.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Position 0 of effectList is treated as the "no effect" entry. Every other position is a
 * downloadable effect identified by its name.
 */
public class EffectListAdapter extends RecyclerView.Adapter<EffectListAdapter.EffectViewHolder> {
    public Activity activity;
    public ArrayList<BEEffectThemeModel> effectList;
    private final SharedPreferences prefs;
    /**
     * One editor is created here and reused for every preference write in the adapter.
     */
    public final SharedPreferences.Editor prefsEditor;
    public AdManager adManager;
    public AppPreferences adCounter;
    /**
     * Captured once in the constructor, so all applies go to this add-on's id even if the enabled
     * theme changes while the list is open.
     */
    public BEKeyboardThemeAddOn themeAddOn;
    /**
     * Downloads land at effectDir/<name>.zip and are extracted to the folder effectDir/<name>,
     * whose existence means the effect is installed.
     */
    public File effectDir;

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return (long) i;
    }

    @Override
    public int getItemCount() {
        return this.effectList.size();
    }

    @Override
    @NonNull
    public EffectListAdapter.EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Inflated without attaching, because RecyclerView attaches the row itself.
        return new EffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.be_item_effectlist, parent, false));
    }

    public EffectListAdapter(Activity activity, ArrayList<BEEffectThemeModel> arrayList) {
        this.activity = activity;
        this.effectList = arrayList;
        SharedPreferences d = PreferenceManager.getDefaultSharedPreferences(activity);
        this.prefs = d;
        this.prefsEditor = d.edit();
        this.adManager = new AdManager(this.activity);
        this.adCounter = new AppPreferences(this.activity);
        this.effectDir = new File(KeyboardStorage.getEffectPath() + "/");
        // Clearing the shared static flag here lets a new list start unblocked even if an earlier
        // screen left it set.
        BEEffectListActivity.downloadInProgress = false;
        BEKeyboardThemeAddOn enabledAddOn = MyKeyboardApplication.getKeyboardThemeFactory(activity).getEnabledAddOn();
        this.themeAddOn = enabledAddOn;
        String keyboardThemeClickOldEffectId = PrefsHelper.getKeyboardThemeClickOldEffectId(activity, enabledAddOn.getId().toString());
        // An empty saved id means no effect is applied, so old_effect_tmp is blanked and no
        // applied effect gets a tick.
        if (keyboardThemeClickOldEffectId.equals("")) {
            SharedPrefs.putString2(activity, "old_effect_tmp", "");
            return;
        }
        // Only the effect's folder name is remembered as the applied one
        if (keyboardThemeClickOldEffectId.contains("/")) {
            // For example, a saved id of ".../effects/snow" becomes "snow", which matches the item
            // name compared in onBindViewHolder.
            keyboardThemeClickOldEffectId = keyboardThemeClickOldEffectId.substring(keyboardThemeClickOldEffectId.lastIndexOf("/") + 1);
        }
        SharedPrefs.putString2(activity, "old_effect_tmp", keyboardThemeClickOldEffectId);
    }

    /**
     * The "EffectFull" preference picks the network: "admob" or "adx" schedules one, "ad-adx"
     * schedules both, and any other value, including the default "none", schedules nothing.
     */
    private void showInterstitial() {
        if (this.prefs.getString("EffectFull", "none").equals("admob")) {
            this.adManager.scheduleAdmobInterstitial(this.activity, this.activity);
        } else if (this.prefs.getString("EffectFull", "none").equals("adx")) {
            this.adManager.scheduleAdxInterstitial(this.activity, this.activity);
        } else if (this.prefs.getString("EffectFull", "none").equals("ad-adx")) {
            this.adManager.scheduleAdmobInterstitial(this.activity, this.activity);
            this.adManager.scheduleAdxInterstitial(this.activity, this.activity);
        }
    }

    private void tickAdCounter() {
        // The total is read before it is incremented, so the first call (total 0) shows an ad.
        // With a click count of 3, the 1st, 4th and 7th calls show one.
        if (this.adCounter.getTotalClickCount() % this.adCounter.getClickCount() == 0) {
            loadAds();
        }
        this.adCounter.incrementTotalClickCount();
    }

    private void loadAds() {
        if (this.prefs.getString("EffectFull", "none").equals("admob")) {
            this.adManager.postAdmobShow();
        } else if (this.prefs.getString("EffectFull", "none").equals("adx")) {
            this.adManager.postAdxShow();
        } else if (this.prefs.getString("EffectFull", "none").equals("ad-adx")) {
            // Alternates between the two networks on each show
            if (this.prefs.getBoolean("EffectFullAds", true)) {
                this.prefsEditor.putBoolean("EffectFullAds", false);
                this.adManager.postAdmobShow();
            } else {
                this.prefsEditor.putBoolean("EffectFullAds", true);
                this.adManager.postAdxShow();
            }
            // The toggle is persisted so the alternation continues across app restarts.
            this.prefsEditor.commit();
            this.prefsEditor.apply();
        }
    }

    /**
     * str is either an absolute effect folder path or an empty string, which means effects are
     * off.
     */
    public void applyEffectPath(String str) {
        // Sdcard themes keep their effect path inside their own resources JSON. The file is
        // rewritten and KeyboardStorage.sdCardTheme is refreshed from the same JSON so the cached
        // theme matches the file.
        if (this.themeAddOn.from.equals("sdcard")) {
            String themePath = this.themeAddOn.themePath;
            try {
                File file = new File(themePath + KeyboardStorage.resourcesFileName);
                FileInputStream fileInputStream = new FileInputStream(file);
                FileChannel channel = fileInputStream.getChannel();
                // The whole file is mapped read-only and decoded with the platform default
                // charset.
                MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
                JSONObject jSONObject = new JSONObject(Charset.defaultCharset().decode(buffer).toString());
                fileInputStream.close();
                jSONObject.remove("effect_path");
                jSONObject.put("effect_path", str);
                KeyboardStorage.sdCardTheme = new Gson().fromJson(jSONObject.toString(), AThemeSdCard.class);
                AppUtils.writeTextFile(themePath, jSONObject.toString(), KeyboardStorage.resourcesFileName);
                PrefsHelper.setKeyboardThemeClickOldEffectId(this.activity, str, this.themeAddOn.mId.toString());
            } catch (Exception e) {
                Log.v("asd", e.getMessage());
            }
        } else if (!str.equals("")) {
            PrefsHelper.setKeyboardThemeClickOldEffectId(this.activity, str, this.themeAddOn.mId.toString());
        } else {
            PrefsHelper.setKeyboardThemeClickOldEffectId(this.activity, "", this.themeAddOn.mId.toString());
        }
        this.prefsEditor.putString("effect_path", str);
        this.prefsEditor.commit();
        // The per-theme enabled flag is true exactly when a non-empty path was applied.
        PrefsHelper.setThemeOldEffectEnabled(this.activity, !str.equals(""), this.themeAddOn.getId().toString());
    }

    /**
     * Runs when a download completes. i is the position captured when the row was bound.
     */
    public void unzipAndApply(EffectViewHolder effectViewHolder, int i) {
        boolean unzipped = true;
        try {
            new ZipUtils();
            ZipUtils.unzip(this.effectDir.getAbsolutePath() + "/" + this.effectList.get(i).getName() + ".zip", this.effectDir.getAbsolutePath(), "");
        } catch (Exception e) {
            Log.e("EffectListAdapter", "unzip failed", e);
            unzipped = false;
        }
        // The zip is deleted whether or not extraction succeeded, so a later tap finds no folder
        // and downloads again.
        new File(this.effectDir.getAbsolutePath() + "/" + this.effectList.get(i).getName() + ".zip").delete();
        effectViewHolder.progressView.setVisibility(View.GONE);
        String name = this.effectList.get(i).getName();
        // Extraction must produce a folder named exactly after the effect. Otherwise nothing is
        // applied, the flag is cleared, and the ad counter is not advanced.
        if (!unzipped || !new File(this.effectDir.getAbsolutePath() + "/" + name).exists()) {
            BEEffectListActivity.downloadInProgress = false;
            return;
        }
        applyEffectPath(this.effectDir.getAbsolutePath() + "/" + name);
        SharedPrefs.putString2(this.activity, "old_effect_tmp", name);
        // runOnUiThread runs the refresh at once when already on the UI thread and posts it
        // otherwise. The rebind moves the tick to the new name.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EffectListAdapter.this.notifyDataSetChanged();
            }
        });
        BEEffectListActivity.downloadInProgress = false;
        tickAdCounter();
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewView;
        public ImageView tickView;
        /**
         * Made visible when a download starts and hidden again after unzipping.
         */
        public final CircleProgressBar progressView;

        public EffectViewHolder(View view) {
            super(view);
            this.previewView = view.findViewById(R.id.iv_image);
            this.tickView = view.findViewById(R.id.imageTick);
            this.progressView = view.findViewById(R.id.progress_download);
        }
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onBindViewHolder(@NonNull final EffectViewHolder effectViewHolder, @SuppressLint("RecyclerView") final int i) {
        // The tick appears only on the item whose name equals the stored applied folder name.
        if (this.effectList.get(i).getName().equals(this.prefs.getString("old_effect_tmp", ""))) {
            effectViewHolder.tickView.setVisibility(View.VISIBLE);
        } else {
            effectViewHolder.tickView.setVisibility(View.GONE);
        }
        // Position 0 shows the built-in "off" image and never a progress bar. Other positions load
        // their preview through Glide, with a placeholder shown until it arrives.
        if (i == 0) {
            Glide.with(this.activity).load(Integer.valueOf(R.drawable.off_effect)).placeholder(R.drawable.load_placeholder).into(effectViewHolder.previewView);
            effectViewHolder.progressView.setVisibility(View.GONE);
        } else {
            Glide.with(this.activity).load(this.effectList.get(i).getPreview()).placeholder(R.drawable.load_placeholder).into(effectViewHolder.previewView);
        }
        effectViewHolder.previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the item that is already applied only shows a toast. This check runs
                // before the position-0 branch.
                if (EffectListAdapter.this.effectList.get(i).getName().equals(EffectListAdapter.this.prefs.getString("old_effect_tmp", ""))) {
                    Toast.makeText(EffectListAdapter.this.activity, "Already applied..!", Toast.LENGTH_SHORT).show();
                } else if (i == 0) {
                    // The first item turns the effect off
                    EffectListAdapter.this.applyEffectPath("");
                    // Blanking the applied name makes the rebind remove the tick from every row.
                    SharedPrefs.putString2(EffectListAdapter.this.activity, "old_effect_tmp", "");
                    EffectListAdapter.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EffectListAdapter.this.notifyDataSetChanged();
                        }
                    });
                } else {
                    // Every other item needs the storage permission. All work happens in
                    // onGranted, and onResult is ignored.
                    PermissionHelper.showPermissionDialog(0, EffectListAdapter.this.activity, new PermissionHelper.PermissionResultListener() {
                        @Override
                        public void onResult(boolean z) {
                        }

                        @Override
                        public void onGranted() {
                            if (!EffectListAdapter.this.effectDir.exists()) {
                                // mkdir creates only the last directory level.
                                EffectListAdapter.this.effectDir.mkdir();
                            }
                            // This path has no .zip suffix: it is the extracted folder, and
                            // whether it exists decides between downloading and applying directly.
                            String zipFilePath = EffectListAdapter.this.effectDir.getAbsolutePath() + "/" + EffectListAdapter.this.effectList.get(i).getName();
                            // This is checked before the existence test, so even an installed
                            // effect cannot be applied while another download is running.
                            if (BEEffectListActivity.downloadInProgress) {
                                Toast.makeText(EffectListAdapter.this.activity, "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();
                            } else if (!new File(zipFilePath).exists()) {
                                effectViewHolder.progressView.setVisibility(View.VISIBLE);
                                String zipFilePath2 = EffectListAdapter.this.effectList.get(i).getZipFilePath();
                                String absolutePath = EffectListAdapter.this.effectDir.getAbsolutePath();
                                String name = EffectListAdapter.this.effectList.get(i).getName();
                                // The flag is set before the download starts, so further taps are
                                // refused until unzipAndApply or onError clears it.
                                BEEffectListActivity.downloadInProgress = true;
                                EffectListAdapter.this.showInterstitial();
                                // The zip is saved as effectDir/<name>.zip, the same file
                                // unzipAndApply extracts and then deletes.
                                PRDownloader.download(zipFilePath2, absolutePath, name + ".zip").build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                    @Override
                                    public void onStartOrResume() {
                                    }
                                }).setOnPauseListener(new OnPauseListener() {
                                    @Override
                                    public void onPause() {
                                    }
                                }).setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                }).setOnProgressListener(new OnProgressListener() {
                                    @Override
                                    public void onProgress(Progress progress) {
                                        // The multiplication happens in long before the division.
                                        // For example, 512000 of 2048000 bytes gives 51200000 /
                                        // 2048000 = 25.
                                        effectViewHolder.progressView.setProgress((int) ((progress.currentBytes * 100) / progress.totalBytes));
                                    }
                                }).start(new OnDownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {
                                        // Uses the holder and position captured at bind time, so
                                        // it updates whichever row that holder shows when the
                                        // download finishes.
                                        EffectListAdapter.this.unzipAndApply(effectViewHolder, i);
                                    }

                                    @Override
                                    public void onError(Error downloadError) {
                                        // Clears the flag so new taps are accepted, and counts the
                                        // attempt toward the ad frequency.
                                        BEEffectListActivity.downloadInProgress = false;
                                        EffectListAdapter.this.tickAdCounter();
                                    }
                                });
                            } else {
                                // The effect is already extracted, so it is applied without a
                                // download and without advancing the ad counter.
                                String name2 = EffectListAdapter.this.effectList.get(i).getName();
                                EffectListAdapter.this.applyEffectPath(EffectListAdapter.this.effectDir.getAbsolutePath() + "/" + name2);
                                SharedPrefs.putString2(EffectListAdapter.this.activity, "old_effect_tmp", name2);
                                EffectListAdapter.this.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        EffectListAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                }
            }
        });
    }
}
