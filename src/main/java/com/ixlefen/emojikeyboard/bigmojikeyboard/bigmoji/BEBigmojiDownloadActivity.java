/*
 * Lets the user fetch a sticker archive, unpack it and load it into the sticker search store, with
 * interstitial ads shown around the process. onCreate wires the views and a download button. After
 * a storage-permission prompt and a network check, that button streams the zip into the sticker
 * folder and reports progress. A finished download starts UnzipTask, which starts BigmojiLoadTask
 * when the store is still empty; whichever task ends the chain hides the progress views and shows
 * an ad. The shared downloading flag stays true from the start of a download until that ending or
 * a download error, and onBackPressed refuses to leave while it is set.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.zenvobex.PermissionHelper;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.search.StickerDbHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import zip.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BEBigmojiDownloadActivity extends AppCompatActivity {
    public LinearLayout bigmojiLayout;
    public ImageView backButton;
    public ImageView downloadButton;
    public RelativeLayout bigmojiViewLayout,refreshLayout,noInternetLayout,loadingLayout;
    public TextView label;
    public AdManager adManager;
    public SharedPreferences.Editor preferencesEditor;
    public SharedPreferences preferences;
    public boolean fromKeyboard = false;
    public StickerDbHelper bigmojiSearchStore;
    public RelativeLayout progressLayout;
    public CircleProgressBar progressBar;
    /**
     * Set when a download starts; cleared only by the error callback or by the final post-execute
     * step of the unzip/import chain.
     */
    public boolean downloading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from the orientation request is swallowed so the rest of setup still runs.
        try{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){}
        setContentView(R.layout.be_activity_bigmoji_download);
        // Keeps the screen awake while this activity is visible, so a long download is not
        // interrupted by the device sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.bigmojiSearchStore = new StickerDbHelper(this);
        try {
            // Without the extra, or if reading it fails, the activity behaves as if it was opened
            // from the app rather than from the keyboard.
            fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception variable) {
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();
        adManager = new AdManager(getApplicationContext());
        // Needs preferences and adManager from the lines above, since preloadAd reads the
        // "EmojiFull" setting and schedules ads through the manager.
        preloadAd();

        label = findViewById(R.id.tvlabel);
        bigmojiLayout = findViewById(R.id.ll_bigmoji);
        downloadButton = findViewById(R.id.iv_downbigmoji);
        backButton = findViewById(R.id.iv_back_bigmoji);
        bigmojiViewLayout = findViewById(R.id.rl_bigmoji_view);
        refreshLayout = findViewById(R.id.refresh_layout_click);
        noInternetLayout = findViewById(R.id.NoInternetlayout);
        loadingLayout = findViewById(R.id.rl_loading);
        progressLayout = findViewById(R.id.rl_progress);
        this.progressBar = (CircleProgressBar) findViewById(R.id.progress_download);
        updateInternetView();
        // When the sticker JSON is already on disk, the label is shown and the download panel
        // hidden, so a repeat visit does not offer the download again.
        if (new File(KeyboardStorage.getEmojiStickerPath(), KeyboardBackground.emojiStickerJsonPath).exists()) {
            label.setVisibility(View.VISIBLE);
            bigmojiViewLayout.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateInternetView();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All download work happens in onGranted; onResult is left empty, so a denied
                // permission simply leaves the screen unchanged.
                PermissionHelper.showPermissionDialog(0, BEBigmojiDownloadActivity.this, new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onGranted() {
                        if (AppUtils.isNetworkAvailable(BEBigmojiDownloadActivity.this)) {
                            final String fileName = KeyboardBackground.emojiStickerZipFileName;
                            // The download URL is the stored base URL with the archive name
                            // appended, and the same name is used for the local file.
                            String url = SharedPrefs.getString3(BEBigmojiDownloadActivity.this, KeyboardBackground.baseUrlKey) + fileName;
                            // Set before the request is queued so back presses are blocked for the
                            // whole transfer.
                            downloading = true;
                            loadingLayout.setVisibility(View.GONE);
                            label.setVisibility(View.GONE);
                            downloadButton.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);

                            AndroidNetworking.download(url, KeyboardStorage.getEmojiStickerPath(), fileName)
                                    .setTag("downloadTest")
                                    .setPriority(Priority.MEDIUM)
                                    .build()
                                    .setDownloadProgressListener(new DownloadProgressListener() {
                                        @Override
                                        public void onProgress(long downloadedBytes, long totalBytes) {
                                            // totalBytes can be zero or negative when the size is
                                            // unknown, which would make the division fail or be
                                            // meaningless, so the bar is left as is.
                                            if (totalBytes > 0) {
                                                // Multiplying in long before dividing keeps
                                                // precision, e.g. 2,500,000 of 10,000,000 bytes
                                                // gives 250,000,000 / 10,000,000 = 25 percent.
                                                int progress = (int) (downloadedBytes * 100 / totalBytes);
                                                progressBar.setProgress(progress);
                                            }
                                        }
                                    })
                                    .startDownload(new DownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            progressBar.setVisibility(View.GONE);
                                            loadingLayout.setVisibility(View.VISIBLE);
                                            // The path rebuilt here must match the directory and
                                            // file name passed to download(), or UnzipTask finds
                                            // no file and does nothing.
                                            new UnzipTask((KeyboardStorage.getEmojiStickerPath() + "/" + fileName)).execute();
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            loadingLayout.setVisibility(View.GONE);
                                            progressLayout.setVisibility(View.GONE);
                                            progressBar.setVisibility(View.GONE);
                                            label.setVisibility(View.GONE);
                                            downloadButton.setVisibility(View.VISIBLE);
                                            showAdFromTask(BEBigmojiDownloadActivity.this);
                                            downloading = false;
                                        }
                                    });
                        } else {
                            Toast.makeText(BEBigmojiDownloadActivity.this, "No Internet..!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResult(boolean result) {
                    }
                }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        });
    }

    public static void showAdFromTask(BEBigmojiDownloadActivity bigmojiDownloadActivity) {
        bigmojiDownloadActivity.showAd();
    }

    private void preloadAd() {
        // "EmojiFull" selects the interstitial source; any value other than the three handled
        // here, including the "none" default, schedules nothing.
        if (preferences.getString("EmojiFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(this, this);
        } else if (preferences.getString("EmojiFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(this, this);
        } else if (preferences.getString("EmojiFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(this, this);
            adManager.scheduleAdxInterstitial(this, this);
        }
    }

    private void showAd() {
        if (preferences.getString("EmojiFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (preferences.getString("EmojiFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (preferences.getString("EmojiFull", "none").equals("ad-adx")) {
            // With both networks enabled, calls alternate through the "EmojiFullAds" flag: it
            // defaults to true, so the first call shows AdMob and stores false, the next shows AdX
            // and stores true, and so on.
            if (preferences.getBoolean("EmojiFullAds", true)) {
                preferencesEditor.putBoolean("EmojiFullAds", false);
                adManager.postAdmobShow();
            } else {
                preferencesEditor.putBoolean("EmojiFullAds", true);
                adManager.postAdxShow();
            }
            preferencesEditor.commit();
            preferencesEditor.apply();
        }
    }

    @Override
    public void onBackPressed() {
        // While a download runs, leaving is refused with a toast. Otherwise the activity always
        // finishes, first reopening the main screen on top of the stack when it came from the
        // keyboard, and showing an ad only if "ShowOnBackPressFull" is set.
        if (!downloading) {
            if (fromKeyboard) {
                Intent i = new Intent(BEBigmojiDownloadActivity.this, KeyboardMainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                if (preferences.getBoolean("ShowOnBackPressFull", false)) {
                    showAd();
                }
            } else if (preferences.getBoolean("ShowOnBackPressFull", false)) {
                showAd();
            }
            finish();
        } else {
            Toast.makeText(this, "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows exactly one of the content panel and the no-internet panel; the refresh tap calls this
     * again to re-check the connection.
     */
    public void updateInternetView() {
        if (AppUtils.isNetworkAvailable(this)) {
            noInternetLayout.setVisibility(View.GONE);
            bigmojiLayout.setVisibility(View.VISIBLE);
        } else {
            bigmojiLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unpacks the downloaded archive off the main thread, then decides on the UI thread whether
     * the import step is still needed.
     */
    public class UnzipTask extends AsyncTask<Void, String, Void> {
        public String filePath;

        public UnzipTask(String path) {
            this.filePath = path;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                File zipPath = new File(this.filePath);
                // A missing zip is skipped silently, and any exception is swallowed, so
                // onPostExecute always runs and the chain still finishes.
                if (zipPath.exists()) {
                    // Extraction into the main storage path happens only if every entry resolves
                    // inside that path; the zip is deleted afterwards whether or not it was
                    // extracted.
                    if (entriesStayInside(zipPath, String.valueOf(KeyboardStorage.getMainPath()))) {
                        ZipUtils.unzip(zipPath.getPath(), KeyboardStorage.getMainPath(), "");
                    }
                    zipPath.delete();
                }
            } catch (Exception e) {
            }
            return null;
        }

        private boolean entriesStayInside(File zip, String destDir) throws IOException {
            // The trailing separator stops a sibling folder from passing the prefix test, e.g.
            // base "/x/main/" does not match "/x/main2/a".
            String base = new File(destDir).getCanonicalPath() + File.separator;
            ZipFile zipFile = new ZipFile(zip);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    // getCanonicalPath resolves ".." segments, so an entry named "../a" under
                    // "/x/main" becomes "/x/a" and fails the check.
                    String target = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                    // The separator is appended to the target as well, so an entry that resolves
                    // to the base directory itself still passes.
                    if (!(target + File.separator).startsWith(base)) {
                        return false;
                    }
                }
            } finally {
                // The archive is closed on every path, including the early return on the first
                // entry that escapes.
                zipFile.close();
            }
            return true;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty search store means the stickers were never imported, so the import task
            // runs and finishes the UI; otherwise the UI is finished here.
            if (bigmojiSearchStore.getStickerCount() == 0) {
                new BigmojiLoadTask().execute();
            } else {
                downloading = false;
                progressLayout.setVisibility(View.GONE);
                if (new File(KeyboardStorage.getEmojiStickerPath(), KeyboardBackground.emojiStickerJsonPath).exists()) {
                    label.setVisibility(View.VISIBLE);
                    bigmojiViewLayout.setVisibility(View.GONE);
                }
                showAdFromTask(BEBigmojiDownloadActivity.this);
            }
        }
    }

    public class BigmojiLoadTask extends AsyncTask<Void, String, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs on a background thread; the UI changes wait for onPostExecute.
            BigmojiShareHelper.importBigmojiModels(BEBigmojiDownloadActivity.this);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The end of the download, unzip and import chain: the flag is cleared, progress
            // hidden, the downloaded state shown if the JSON now exists, and an ad shown.
            downloading = false;
            progressLayout.setVisibility(View.GONE);
            if (new File(KeyboardStorage.getEmojiStickerPath(), KeyboardBackground.emojiStickerJsonPath).exists()) {
                label.setVisibility(View.VISIBLE);
                bigmojiViewLayout.setVisibility(View.GONE);
            }
            showAdFromTask(BEBigmojiDownloadActivity.this);
        }
    }
}
