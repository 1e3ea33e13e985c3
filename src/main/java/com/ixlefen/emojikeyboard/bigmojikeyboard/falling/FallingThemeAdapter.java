/*
 * Shows a list of falling-effect choices, each row bound to a thumbnail, a tick and a download
 * progress ring; tapping a row applies that effect to the keyboard theme that is currently
 * enabled. Position 0 is always handled as "off" and clears the stored path. Other rows ask for
 * storage permission, then download the effect file into the falling folder unless it is already
 * there. They then record its path in the "fall_path_tmp" preference, which drives the tick, and
 * pass it through setFallingPath to the theme settings and the running keyboard service. A static
 * flag on BEFallingListActivity allows one download at a time: an interstitial is scheduled when a
 * download starts, and the next one is counted and preloaded when it ends.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.falling;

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

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.zenvobex.PermissionHelper;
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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

public class FallingThemeAdapter extends RecyclerView.Adapter<FallingThemeAdapter.ViewHolder> {

    /**
     * Items shown in list order; index 0 is treated as the off entry whatever its content.
     */
    public ArrayList<BESoundThemeModel> themes;
    /**
     * One editor shared by the click handlers and the ad rotation; its writes are committed right
     * after they are made.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;
    public BEKeyboardThemeAddOn themeAddOn;
    public Activity activity;
    /**
     * Folder that downloads go into; it is created on the first granted tap if missing.
     */
    public File saveDir;

    public AdManager adsHelper;
    /**
     * Supplies the running total of clicks and the interval used to decide when to preload an ad.
     */
    public AppPreferences adCounter;

    /**
     * Clears the shared download flag, looks up the enabled theme, and stores only the file name
     * of that theme's saved falling id in "fall_path_tmp", so the first bind can place the tick.
     */
    public FallingThemeAdapter(Activity activity, ArrayList<BESoundThemeModel> themes) {
        this.activity = activity;
        this.themes = themes;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        editor = prefs.edit();
        adsHelper = new AdManager(this.activity);

        adCounter = new AppPreferences(this.activity);
        BEFallingListActivity.isDownloading = false;

        saveDir = new File(KeyboardStorage.getFallingPath() + "/");
        themeAddOn = MyKeyboardApplication.getKeyboardThemeFactory(activity).getEnabledAddOn();
        String path = PrefsHelper.getKeyboardThemeFallingId(activity, themeAddOn.getId().toString());
        String fname;
        // Keeps only the text after the last slash, so a stored id "a/b/snow.zip" becomes
        // "snow.zip"; an id without a slash is kept whole.
        if (!path.equals("")) {
            if (path.contains("/")) {
                fname = path.substring(path.lastIndexOf("/") + 1);
            } else {
                fname = path;
            }
        } else {
            fname = "";
        }
        if(path.equals("")){
            SharedPrefs.putString2(activity,"fall_path_tmp","");
        }else {
            SharedPrefs.putString2(activity,"fall_path_tmp",fname);
        }
    }

    /**
     * Preloads on every interval-th call, testing the total before it is incremented; with an
     * interval of 3, totals 0, 3 and 6 trigger a preload.
     */
    private void countAndPrepareAd() {
        if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0) {
            preloadAd();
        }

        adCounter.incrementTotalClickCount();
    }


    /**
     * Picks interstitials by the "FallingFull" preference; the combined value schedules both
     * networks, and any other value, including the default "none", schedules nothing.
     */
    private void showAd() {
        if (prefs.getString("FallingFull", "none").equals("admob")) {
            adsHelper.scheduleAdmobInterstitial(activity, activity);
        } else if (prefs.getString("FallingFull", "none").equals("adx")) {
            adsHelper.scheduleAdxInterstitial(activity, activity);
        } else if (prefs.getString("FallingFull", "none").equals("ad-adx")) {
            adsHelper.scheduleAdmobInterstitial(activity, activity);
            adsHelper.scheduleAdxInterstitial(activity, activity);
        }
    }

    /**
     * For the combined value, alternates networks using the "FallingFullAds" flag, which defaults
     * to true: the first call preloads through postAdmobShow and stores false, and the next call
     * uses postAdxShow and stores true.
     */
    private void preloadAd() {
        if (prefs.getString("FallingFull", "none").equals("admob")) {
            adsHelper.postAdmobShow();
        } else if (prefs.getString("FallingFull", "none").equals("adx")) {
            adsHelper.postAdxShow();
        } else if (prefs.getString("FallingFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("FallingFullAds", true)) {
                editor.putBoolean("FallingFullAds", false);
                adsHelper.postAdmobShow();
            } else {
                editor.putBoolean("FallingFullAds", true);
                adsHelper.postAdxShow();
            }
            editor.commit();
            editor.apply();
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        String fileNameStr = "";
        try {
            // If the item has no usable path, the exception leaves the name empty instead of
            // failing the bind.
            fileNameStr = themes.get(position).getFilePath().substring(themes.get(position).getFilePath().lastIndexOf('/') + 1);
        } catch (Exception e) {
            // ignore
        }

        String savedPathName = "";
        try {
            String path = prefs.getString("fall_path_tmp", "");
            if (path.contains("/")) {
                savedPathName = path.substring(path.lastIndexOf("/") + 1);
            } else {
                savedPathName = path;
            }
        } catch (Exception e) {
            //ignore
        }

        if (fileNameStr.equalsIgnoreCase(savedPathName)) {
            holder.tickIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tickIcon.setVisibility(View.GONE);
        }

        // The off entry uses a fixed local image and hides the progress ring, since nothing is
        // ever downloaded for it.
        if (position == 0) {
            com.bumptech.glide.Glide.with(activity)
                    .load(R.drawable.off_effect)
                    .placeholder(R.drawable.load_placeholder).into(holder.thumbnail);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            com.bumptech.glide.Glide.with(activity)
                    .load(themes.get(position).getPreview())
                    .placeholder(R.drawable.load_placeholder).into(holder.thumbnail);
        }


        // The listener captures this bind's position and holder; notifyDataSetChanged rebinds
        // every row so all ticks refresh after a choice.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the effect off clears the theme's falling path, empties the tick
                // preference, redraws the rows and asks the running keyboard service to reload.
                if (position == 0) {
                    setFallingPath("");
                    editor.putString("fall_path_tmp", "");
                    editor.commit();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                    if (LatinIME.lIme != null) LatinIME.lIme.setFalling();
                } else {
                    // Work continues only in onGranted; a denied permission leaves everything
                    // unchanged.
                    PermissionHelper.showPermissionDialog(0, activity, new PermissionHelper.PermissionResultListener() {
                                @Override
                                public void onResult(boolean granted) {

                                }

                                @Override
                                public void onGranted() {
                                    if (!saveDir.exists()) {
                                        saveDir.mkdir();
                                    }

                                    // The flag is static, so a second tap anywhere is refused
                                    // while any download is still running.
                                    if (BEFallingListActivity.isDownloading) {
                                        Toast.makeText(activity, "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        StringBuilder filePathStrB = new StringBuilder();
                                        filePathStrB.append(KeyboardStorage.getFallingPath());

                                        String downloadUrl = themes.get(position).getFilePath();
                                        // The name keeps its leading slash, so "a/b/snow.zip"
                                        // gives "/snow.zip", and appending it to the falling
                                        // folder forms a complete file path.
                                        String fileName = downloadUrl.substring(themes.get(position).getFilePath().lastIndexOf('/'));
                                        filePathStrB.append(fileName);
                                        File file = new File(filePathStrB.toString());
                                        // An existing file is reused at once, with no download and
                                        // no ad.
                                        if (!file.exists()) {
                                            holder.progressBar.setVisibility(View.VISIBLE);
                                            BEFallingListActivity.isDownloading = true;
                                            // The ad is scheduled as the download begins, while
                                            // counting and preloading wait until it finishes or
                                            // fails.
                                            showAdFor(FallingThemeAdapter.this);

                                            // The file is saved in the falling folder under the
                                            // same name that the existence check above used.
                                            AndroidNetworking.download(downloadUrl, KeyboardStorage.getFallingPath(), fileName).setTag("downloadTest")
                                                    .setPriority(Priority.MEDIUM)
                                                    .build()
                                                    .setDownloadProgressListener(new DownloadProgressListener() {
                                                        @Override
                                                        public void onProgress(long bytesDownloaded, long totalBytes) {
                                                            // Skips updates when the total size is unknown or
                                                            // zero, which also avoids dividing by zero; 512 of
                                                            // 2048 bytes gives 25 percent.
                                                            if (totalBytes > 0) {
                                                                holder.progressBar.setProgress((int) (bytesDownloaded * 100 / totalBytes));
                                                            }
                                                        }
                                                    })
                                                    .startDownload(new DownloadListener() {
                                                        @Override
                                                        public void onDownloadComplete() {
                                                            holder.progressBar.setVisibility(View.GONE);

                                                            // Stores the full path; the bind comparison uses
                                                            // only its last segment, so the new row gets the
                                                            // tick.
                                                            editor.putString("fall_path_tmp", filePathStrB.toString());
                                                            editor.commit();
                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    notifyDataSetChanged();
                                                                }
                                                            });

                                                            // Errors here are swallowed so that the flag reset
                                                            // and ad counting below still run.
                                                            try {
                                                                setFallingPath(filePathStrB.toString());
                                                            } catch (Exception ignore) {
                                                            }


                                                            BEFallingListActivity.isDownloading = false;
                                                            countAdFor(FallingThemeAdapter.this);
                                                        }

                                                        @Override
                                                        public void onError(ANError error) {
                                                            holder.progressBar.setVisibility(View.GONE);
                                                            BEFallingListActivity.isDownloading = false;
                                                            countAdFor(FallingThemeAdapter.this);
                                                        }
                                                    });
                                        } else {
                                            // Follows the same steps as a finished download,
                                            // except that no ad is involved.
                                            holder.progressBar.setVisibility(View.GONE);
                                            editor.putString("fall_path_tmp", filePathStrB.toString());
                                            editor.commit();
                                            setFallingPath(filePathStrB.toString());

                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    notifyDataSetChanged();
                                                }
                                            });
                                            if (LatinIME.lIme != null) LatinIME.lIme.setFalling();
                                        }
                                    }
                                }
                            },
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}
                    );
                }
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the row layout that holds the image, tick and progress views used by
        // ViewHolder.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.be_item_soundlist, parent, false));
    }


    /**
     * Static entry points that run showAd or countAndPrepareAd on the given adapter; the download
     * callbacks use them.
     */
    public static void showAdFor(FallingThemeAdapter adapter) {
        adapter.showAd();
    }

    public static void countAdFor(FallingThemeAdapter adapter) {
        adapter.countAndPrepareAd();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public final CircleProgressBar progressBar;
        public ImageView tickIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_image);
            tickIcon = itemView.findViewById(R.id.imageTick);
            progressBar = itemView.findViewById(R.id.progress_download);
        }
    }


    /**
     * For themes loaded from the sd card, rewrites the theme's resources JSON so "falling_path"
     * holds the new path, refreshes KeyboardStorage.sdCardTheme from it, writes the file back and
     * stores the id. Other themes only store the id. In both cases, falling is then enabled only
     * for a non-empty path, and the keyboard service is told to reload.
     */
    public void setFallingPath(String path) {
        if (themeAddOn.from.equals("sdcard")) {
            String themePath = themeAddOn.themePath;
            try {
                File file = new File(themePath + KeyboardStorage.resourcesFileName);
                FileInputStream stream = new FileInputStream(file);
                FileChannel fc = stream.getChannel();
                // Maps the whole file read-only and decodes it with the platform default charset.
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());

                String jsonStr = Charset.defaultCharset().decode(bb).toString();
                stream.close();

                JSONObject rootJsonObject = new JSONObject(jsonStr);
                rootJsonObject.remove("falling_path");
                rootJsonObject.put("falling_path", path);


                // The in-memory theme and the file on disk are both built from the same updated
                // JSON string.
                KeyboardStorage.sdCardTheme = new Gson().fromJson(rootJsonObject.toString(), AThemeSdCard.class);
                AppUtils.writeTextFile(themePath, rootJsonObject.toString(), KeyboardStorage.resourcesFileName);

                PrefsHelper.setKeyboardThemeFallingId(activity, path, themeAddOn.mId.toString());

            } catch (Exception ex) {
                // Any failure, such as a missing file or bad JSON, skips storing the id but is
                // only logged, so the steps after this block still run.
                Log.v("asd", ex.getMessage());
            }
        } else {
            if (!path.equals("")) {
                PrefsHelper.setKeyboardThemeFallingId(activity, path, themeAddOn.mId.toString());
            } else {
                PrefsHelper.setKeyboardThemeFallingId(activity, "", themeAddOn.mId.toString());
            }
        }


        // The enabled flag follows the path alone: an empty path turns falling off, even when the
        // sd-card update above has failed.
        PrefsHelper.setThemeFallingEnabled(activity, !path.equals(""), themeAddOn.getId().toString());
        if (LatinIME.lIme != null) LatinIME.lIme.setFalling();
    }
}
