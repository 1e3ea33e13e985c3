/*
 * Lists the click-sound choices for the active keyboard theme in a RecyclerView and applies the
 * one the user taps. Row 0 means no sound, row 1 the bundled default, and later rows are
 * downloadable files. ItemClickListener and its helper classes route taps back into
 * saveSoundSelection, playPreview and the refresh runnables. The current choice is kept as
 * sound_path_tmp, which onBindViewHolder reads to place the tick. Interstitials are scheduled when
 * a download starts and posted when it ends, spaced out by a click counter.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sounds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.bumptech.glide.Glide;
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

public class SoundListAdapter extends RecyclerView.Adapter<SoundListAdapter.SoundViewHolder> {
    public final SoundPool soundPool;
    public Activity activity;
    public ArrayList<BESoundThemeModel> sounds;
    /**
     * Value returned by the latest SoundPool.load; it is stopped before each new preview and
     * played once loading completes.
     */
    public int soundStreamId;
    /**
     * Name of the current selection, recomputed on every bind and compared with row names.
     */
    public String selectedSoundName;
    public File soundDir;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Selection to save: empty for no sound, Default for the bundled sound, or a local file path.
     */
    public String soundPath;
    public AdManager adManager;
    public AppPreferences adHelper;

    public class SoundViewHolder extends RecyclerView.ViewHolder {
        public final CircleProgressBar progressBar;
        public ImageView tickIcon;
        public ImageView thumbnail;

        public SoundViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_image);
            this.tickIcon = (ImageView) view.findViewById(R.id.imageTick);
            this.progressBar = (CircleProgressBar) view.findViewById(R.id.progress_download);
        }
    }

    public BEKeyboardThemeAddOn activeTheme;

    public SoundListAdapter(Activity activity2, ArrayList<BESoundThemeModel> list) {
        this.activity = activity2;
        this.sounds = list;
        // Shared player for previews, allowing up to 15 streams at once.
        this.soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
        SharedPreferences prefs2 = androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity2);
        this.prefs = prefs2;
        this.prefsEditor = prefs2.edit();
        this.adManager = new AdManager(this.activity);
        this.adHelper = new AppPreferences(this.activity);
        StringBuilder sb = new StringBuilder();
        sb.append(KeyboardStorage.getSoundPath());
        sb.append("/");
        // Folder for downloaded sounds, with a trailing slash; DownloadPermissionCallback creates
        // it if it is absent.
        this.soundDir = new File(sb.toString());
        // A new adapter starts with no download pending, so a flag left over from an earlier
        // screen does not block taps.
        BESoundListActivity.downloadInProgress = false;

        BEKeyboardThemeAddOn aTheme = MyKeyboardApplication.getKeyboardThemeFactory(activity2).getEnabledAddOn();
        this.activeTheme = aTheme;

        // Reads the click sound stored for the active theme to seed sound_path_tmp.
        String soundStyle = PrefsHelper.getKeyboardThemeClickSoundId(this.activity, this.activeTheme.getId().toString());

        // Store the current selection as "", "Default" or the bare file name without folder and extension
        if (soundStyle.equals("")) {
            SharedPrefs.putString2(activity2, "sound_path_tmp", "");
        } else if (soundStyle.contains("/sounds")) {
            SharedPrefs.putString2(activity2, "sound_path_tmp", "Default");
        } else {
            if (soundStyle.contains("/") && soundStyle.contains(".")) {
                // For example, dir/pop.mp3 becomes pop, which matches the row names. A value
                // lacking either / or . is kept as it is.
                soundStyle = soundStyle.substring(soundStyle.lastIndexOf("/") + 1, soundStyle.lastIndexOf("."));
            }
            SharedPrefs.putString2(activity2, "sound_path_tmp", soundStyle);

        }
    }

    @Override
    public int getItemCount() {
        return this.sounds.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SoundViewHolder holder, @SuppressLint("RecyclerView") int i) {
        // Read on every bind so the tick follows selections saved by taps. Full paths are reduced
        // to the bare name, as in the constructor.
        this.selectedSoundName = this.prefs.getString("sound_path_tmp", "");
        if (this.selectedSoundName.contains("/") && this.selectedSoundName.contains(".")) {
            this.selectedSoundName = this.selectedSoundName.substring(this.selectedSoundName.lastIndexOf("/") + 1, this.selectedSoundName.lastIndexOf("."));
        }

        if (this.sounds.get(i).getName().equals(this.selectedSoundName)) {
            holder.tickIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tickIcon.setVisibility(View.GONE);
        }

        // Row 0 is the off choice, with a fixed icon and a hidden progress bar. Row 1 uses a local
        // drawable, and the other rows load their preview image.
        if (i == 0) {
            RequestBuilder<Drawable> request =
                    Glide.with(activity).load(R.drawable.off_effect)
                            .placeholder(R.drawable.load_placeholder);
            request.into(holder.thumbnail);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            RequestBuilder<Drawable> load;
            if (i != 1) {
                load = Glide.with(activity)
                        .load(this.sounds.get(i).getPreview())
                        .placeholder(R.drawable.load_placeholder);
            } else {
                load = Glide.with(activity)
                        .load(Integer.valueOf(R.drawable.font_default_small))
                        .placeholder(R.drawable.load_placeholder);

            }
            load.into(holder.thumbnail);
        }


        // A fresh listener is made per bind and captures this position and holder. The download
        // callbacks later use them to update this row's progress bar.
        holder.thumbnail.setOnClickListener(new ItemClickListener(this, i, holder));
    }

    @Override
    @NonNull
    public SoundViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new SoundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.be_item_soundlist, viewGroup, false));

    }

    /**
     * These static bridges let the listener classes reach the private ad methods. triggerAd runs
     * when a download starts; triggerMaybeAd runs when a download ends or fails.
     */
    public static void triggerAd(SoundListAdapter adapter) {
        adapter.showFullScreenAd();
    }

    public static void triggerMaybeAd(SoundListAdapter adapter) {
        adapter.maybeShowAd();
    }

    // Shows an interstitial once every getClickCount() clicks
    private void maybeShowAd() {
        // getClickCount() must be non-zero, or the % throws ArithmeticException. With a value of
        // 3, totals 3 and 6 post an ad while 4 and 5 do not. The count rises after the test.
        int interstitial_clicks = adHelper.getClickCount();
        if ((adHelper.getTotalClickCount() % interstitial_clicks == 0)) {
            loadFullScreenAd();
        }

        adHelper.incrementTotalClickCount();
    }

    /**
     * Schedules interstitials by the SoundFull preference: admob, adx, or both for ad-adx. none or
     * any other value does nothing. loadFullScreenAd later posts the one to show.
     */
    private void showFullScreenAd() {
        String placement = prefs.getString("SoundFull", "none");
        if (placement.equals("admob")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
        } else if (prefs.getString("SoundFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(activity, activity);
        } else if (prefs.getString("SoundFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
            adManager.scheduleAdxInterstitial(activity, activity);
        }
    }

    /**
     * Posts an ad for the same SoundFull value that showFullScreenAd used to schedule one.
     */
    private void loadFullScreenAd() {
        if (prefs.getString("SoundFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (prefs.getString("SoundFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (prefs.getString("SoundFull", "none").equals("ad-adx")) {
            // Alternate between the two networks
            if (prefs.getBoolean("SoundFullAds", true)) {
                // SoundFullAds defaults to true, so the first alternation shows admob, the next
                // adx, and so on. The flip is saved here so the next call sees it.
                prefsEditor.putBoolean("SoundFullAds", false);
                adManager.postAdmobShow();
            } else {
                prefsEditor.putBoolean("SoundFullAds", true);
                adManager.postAdxShow();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * Writes soundPath into the active theme and into preferences, so callers assign soundPath
     * first. For sdcard themes, the theme's resources JSON gets its soundPath key replaced. It is
     * then re-parsed into KeyboardStorage.sdCardTheme and written back before the click sound id
     * is saved.
     */
    public void saveSoundSelection() {

        if (this.activeTheme.from.equals("sdcard")) {

            String path = this.activeTheme.themePath;
            try {
                String resourcesFilePath = path + KeyboardStorage.resourcesFileName;
                File resourcesSampleFile = new File(resourcesFilePath);
                FileInputStream stream =
                        new FileInputStream(resourcesSampleFile);
                FileChannel fileChannel = stream.getChannel();
                MappedByteBuffer byteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY,
                        0,
                        fileChannel.size());
                String resourcesJSON = Charset.defaultCharset().decode(byteBuffer).toString();
                stream.close();

                JSONObject resourcesJSONObject = new JSONObject(resourcesJSON);
                resourcesJSONObject.remove("soundPath");
                resourcesJSONObject.put("soundPath", this.soundPath);

                Gson gson = new Gson();
                KeyboardStorage.sdCardTheme = gson.fromJson(resourcesJSONObject.toString(), AThemeSdCard.class);
                AppUtils.writeTextFile(path, resourcesJSONObject.toString(), KeyboardStorage.resourcesFileName);
                PrefsHelper.setKeyboardThemeClickSoundId(this.activity, this.soundPath, this.activeTheme.mId.toString());
            } catch (Exception e) {
                Log.v("asd", e.getMessage());
            }

        } else {
            //selected internal theme
            PrefsHelper.setKeyboardThemeClickSoundId(this.activity, this.soundPath, this.activeTheme.mId.toString());

        }
        // An empty path (row 0) turns the key sound off. Any other value turns it on and sets the
        // style to default_system_sound.
        if (this.soundPath.equals("")) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("sound_on", false).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("sound_on", true).commit();
        }
        if (this.soundPath.equals(""))
            PrefsHelper.setCurrentSoundStyle(activity, "");
        else
            PrefsHelper.setCurrentSoundStyle(activity, "default_system_sound");
    }


    /**
     * Stops the previous preview, loads the new one and plays it once loading completes. The
     * Runnable is run directly on the calling thread, not posted.
     */
    public void playPreview(final int i, final String str) {
        this.soundPool.stop(this.soundStreamId);
        new Runnable() {
            @Override
            public void run() {
                // Position 1 is the bundled default sound, others are downloaded files
                if (i == 1) {
                    SoundListAdapter adapter = SoundListAdapter.this;
                    adapter.soundStreamId = adapter.soundPool.load(activity, R.raw.default_sound, 1);
                } else {
                    SoundListAdapter adapter = SoundListAdapter.this;
                    // str must be a local file path here, such as the one built by
                    // DownloadPermissionCallback.
                    adapter.soundStreamId = adapter.soundPool.load(str, 1);
                }
                // The listener is replaced on every call and plays soundStreamId, the value from
                // this latest load.
                SoundListAdapter.this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // Divides the stored volume by the maximum of stream type 3. With the
                        // default 0.66 and a maximum of 15, this gives 0.044 for both channels.
                        final float soundVolume = SoundListAdapter.this.prefs.getFloat("soundProgress", 0.66f) / ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(3);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Played once at normal rate with no looping, 350 ms after loading
                                // ends.
                                SoundListAdapter.this.soundPool.play(SoundListAdapter.this.soundStreamId, soundVolume, soundVolume, 1, 0, 1.0f);
                            }
                        }, 350);
                    }
                });
            }
        }.run();
    }
}
