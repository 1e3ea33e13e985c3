/*
 * Copies bundled assets into keyboard storage, shows a copying animation, and then shows a done
 * state whose OK icon moves the user on. onCreate starts CopyAssetsTask on a background thread,
 * and its onPostExecute starts UnzipTask. UnzipTask extracts and deletes the zip files in the
 * theme and sticker folders, initialises text-sticker defaults, and after four seconds swaps the
 * UI to the done state. Ads are chosen from default preference keys "CopyDataFull" and
 * "CopyDataBanner". The value "ad-adx" makes showFullAd and setupBannerAd alternate networks using
 * stored boolean flags. Clicking OK starts the next screen and then calls onBackPressed, which
 * shows the interstitial and finishes.
 */
package com.talnovik;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker.TextStickerPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.norrovan.boilerplate.utils.FbbFileSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import zip.ZipUtils;

public class BECopyDataActivity extends AppCompatActivity {

    public LottieAnimationView copyAnimation;
    public LottieAnimationView doneAnimation;
    public LinearLayout copyLayout;
    public ImageView okIcon;
    /**
     * Set in onCreate from the default shared preferences, the same store as defaultPrefs but
     * obtained through the activity context.
     */
    public SharedPreferences prefs;
    public SharedPreferences defaultPrefs;
    /**
     * Editor for defaultPrefs, shared by setupBannerAd and showFullAd to persist their alternation
     * flags.
     */
    public SharedPreferences.Editor prefsEditor;
    public AdManager adManager;

    /**
     * Forwards to the private listAssets of the given instance; CopyAssetsTask calls it with the
     * outer activity.
     */
    public static String[] listAssetDir(BECopyDataActivity copyDataActivity, String path) throws IOException {
        return copyDataActivity.listAssets(path);
    }

    /**
     * Forwards to the private copyFiles of the given instance.
     */
    public static void copyAssets(BECopyDataActivity copyDataActivity, String[] files, String destFolder, String sourceFolder) {
        copyDataActivity.copyFiles(files, destFolder, sourceFolder);
    }

    /**
     * Copies each named asset from sourceFolder to a file of the same name in destFolder. A
     * failure on one file is logged and the loop moves on to the next, so one bad entry does not
     * stop the rest.
     */
    private void copyFiles(String[] files, String destFolder, String sourceFolder) {
        AssetManager assetMgr = this.getAssets();

        for(String filename : files) {
            try {

                InputStream in = assetMgr.open(sourceFolder + "/" + filename);
                OutputStream out = new FileOutputStream(destFolder + "/" + filename);

                // Streams are closed only after the copy completes; flush before close pushes any
                // buffered bytes to the file.
                copyStream(in, out);

                in.close();
                out.flush();
                out.close();

            }
            catch(Exception e) {
                Log.v("abcdefg", e.getMessage());
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Only the count actually read is written,
     * so a final partial chunk of, say, 300 bytes writes exactly 300. Neither stream is closed
     * here; the caller owns them.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte bytes[] = new byte[1024];
        for (;;) {
            int read = in.read(bytes);
            if (read == -1) {
                return;
            }
            out.write(bytes, 0, read);
        }
    }

    private String[]listAssets(String path) throws IOException {
        // Returns the names of entries directly under path in the app's assets, not full paths,
        // which is why copyFiles prefixes sourceFolder.
        return this.getAssets().list(path);
    }

    /**
     * Copies three asset folders in a fixed order: DIY themes, stickers, then text-sticker fonts,
     * then unpacks the bundled personal sticker pack and My_Works into the custom sticker folder.
     * One IOException skips every folder after it, but onPostExecute still starts the unzip step.
     */
    public class CopyAssetsTask extends AsyncTask<Void, String, Void> {
        /**
         * Reused for each of the three folders in turn; it holds the listing of the folder
         * currently being copied.
         */
        public String[] files;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * onCreate passes the application context, which FbbFileSystem receives in doInBackground.
         */
        public CopyAssetsTask(Context context) {
            this.context = context;
        }
        public Context context;
        @Override
        public Void doInBackground(Void... params) {
            try {
                files = BECopyDataActivity.listAssetDir(BECopyDataActivity.this, "DiyDefaultTheme");
                File folder1 = new File(KeyboardStorage.getDefaultThemePath());
                // The destination folder is created before copying, because FileOutputStream
                // cannot create missing parent directories.
                if (!folder1.exists()) {
                    folder1.mkdirs();
                }
                BECopyDataActivity.copyAssets(BECopyDataActivity.this, files, KeyboardStorage.getDefaultThemePath(), "DiyDefaultTheme");

                files = BECopyDataActivity.listAssetDir(BECopyDataActivity.this, "custom_sticker/Sticker");
                File folder2 = new File(KeyboardStorage.getStickerPath());
                if (!folder2.exists()) {
                    folder2.mkdirs();
                }
                BECopyDataActivity.copyAssets(BECopyDataActivity.this, files, KeyboardStorage.getStickerPath(), "custom_sticker/Sticker");

                files = BECopyDataActivity.listAssetDir(BECopyDataActivity.this, "TextStickerFonts");
                File folder3 = new File(KeyboardStorage.getTextStickerFontPath());
                if (!folder3.exists()) {
                    folder3.mkdirs();
                }
                BECopyDataActivity.copyAssets(BECopyDataActivity.this, files, KeyboardStorage.getTextStickerFontPath(), "TextStickerFonts");
                // setupPaths runs before the two extract calls, and all three run only after the
                // three folder copies succeed.
                FbbFileSystem.setupPaths(context);
                FbbFileSystem.extractStickerPacks(context);
                FbbFileSystem.extractMyWorks(context);
            } catch (IOException e) {
                Log.v("abcdefg", e.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // On HONEYCOMB and later, plain execute runs AsyncTasks one at a time on a shared
            // serial executor; the thread-pool executor lets the unzip start without waiting
            // behind other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new BECopyDataActivity.UnzipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new BECopyDataActivity.UnzipTask().execute();
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Extracts the copied theme and sticker zips in the background, then on the UI thread
     * initialises text-sticker defaults and, four seconds later, shows the done state.
     */
    public class UnzipTask extends AsyncTask<Void, String, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Themes are extracted first; an exception there skips unzipStickers, and both are
                // only logged.
                unzipThemes();
                unzipStickers();
            } catch (Exception e) {
                Log.v("abcdefg", e.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // Any failure is ignored, so the done state is still shown.
                TextStickerPrefs.initDefaults(BECopyDataActivity.this);
            }
            catch(Exception ex){}

            // onPostExecute runs on the main thread, so this Handler posts to the main looper and
            // the Runnable can touch views. After 4000 ms the copying animation is hidden and the
            // done animation and OK icon appear; the OK icon is the only forward path on this
            // screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    copyLayout.setBackgroundResource(R.drawable.copied_bg);
                    copyAnimation.setVisibility(View.GONE);
                    doneAnimation.setVisibility(View.VISIBLE);
                    okIcon.setVisibility(View.VISIBLE);
                }
            }, 4000);
        }
    }

    /**
     * Each non-directory ending in ".zip" in the theme folder is extracted into that same folder
     * and then deleted. A later run therefore only sees archives not yet extracted.
     */
    public void unzipThemes() {
        File file = new File(KeyboardStorage.getDefaultThemePath());
        File[] listFile = file.listFiles();
        for (File currentAssets : listFile) {
            if (!currentAssets.isDirectory() && currentAssets.getName().endsWith(".zip")) {
                ZipUtils.unzip(currentAssets.getPath(), KeyboardStorage.getDefaultThemePath(), "");
                currentAssets.delete();
            }
        }
    }

    /**
     * Same pass as unzipThemes, applied to the sticker folder.
     */
    public void unzipStickers() {
        File file = new File(KeyboardStorage.getStickerPath());
        File[] listFile = file.listFiles();
        for (File currentAssets : listFile) {
            if (!currentAssets.isDirectory() && currentAssets.getName().endsWith(".zip")) {
                ZipUtils.unzip(currentAssets.getPath(), KeyboardStorage.getStickerPath(), "");
                currentAssets.delete();
            }
        }
    }

    /**
     * With the default "none" or any unknown value nothing is scheduled. "ad-adx" schedules both
     * networks, so showFullAd can later show whichever one its flag selects.
     */
    private void loadFullAd() {
        if (defaultPrefs.getString("CopyDataFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(this, getApplicationContext());
        } else if (defaultPrefs.getString("CopyDataFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(this, getApplicationContext());
        } else if (defaultPrefs.getString("CopyDataFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(this, getApplicationContext());
            adManager.scheduleAdxInterstitial(this, getApplicationContext());
        }
    }

    /**
     * For "ad-adx" the flag defaults to true: the first visit loads the first network and stores
     * false, the next visit loads the second and stores true, and so on. Any other value,
     * including the missing-key default "none", hides and empties the container.
     */
    private void setupBannerAd(RelativeLayout adContainer) {
        if (defaultPrefs.getString("CopyDataBanner", "none").equals("admob")) {
            adManager.loadAdmobNativeFull(getApplicationContext(), this, adContainer, true);
        } else if (defaultPrefs.getString("CopyDataBanner", "none").equals("adx")) {
            adManager.loadAdxNativeFull(getApplicationContext(), this, adContainer, true);
        } else if (defaultPrefs.getString("CopyDataBanner", "none").equals("ad-adx")) {
            // alternate between the two networks on each visit
            if (defaultPrefs.getBoolean("CopyDataBannerAds", true)) {
                prefsEditor.putBoolean("CopyDataBannerAds", false);
                adManager.loadAdmobNativeFull(getApplicationContext(), this, adContainer, true);
            } else {
                prefsEditor.putBoolean("CopyDataBannerAds", true);
                adManager.loadAdxNativeFull(getApplicationContext(), this, adContainer, true);
            }
            // commit writes the toggled flag synchronously before the method returns.
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            adContainer.setBackgroundColor(0);
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Uses its own flag, "CopyDataFullAds", so interstitial rotation is independent of the
     * banner's "CopyDataBannerAds" rotation.
     */
    private void showFullAd() {
        if (defaultPrefs.getString("CopyDataFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (defaultPrefs.getString("CopyDataFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (defaultPrefs.getString("CopyDataFull", "none").equals("ad-adx")) {
            if (defaultPrefs.getBoolean("CopyDataFullAds", true)) {
                prefsEditor.putBoolean("CopyDataFullAds", false);
                adManager.postAdmobShow();
            } else {
                prefsEditor.putBoolean("CopyDataFullAds", true);
                adManager.postAdxShow();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is requested before super.onBackPressed finishes the activity.
        showFullAd();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the copy and unzip run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.be_activity_copy_data);

        try
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {}

        // One chained statement both stores defaultPrefs and takes its editor, which is later
        // shared by the ad methods.
        prefsEditor = (defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())).edit();
        adManager = new AdManager(getApplicationContext());

        okIcon = (ImageView) findViewById(R.id.iv_ok);
        copyLayout = (LinearLayout) findViewById(R.id.ll_copy);
        copyAnimation = (LottieAnimationView) findViewById(R.id.lav_copy);
        doneAnimation = (LottieAnimationView) findViewById(R.id.lav_done);
        // Copying background; UnzipTask swaps it to the copied background when done.
        copyLayout.setBackgroundResource(R.drawable.copying_bg);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // The copy starts before the ad setup below, so ad loading does not delay it.
            new CopyAssetsTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            new CopyAssetsTask(getApplicationContext()).execute();
        }

        okIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String sysDefaultKeyboard = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

                // Same default-keyboard check as the intro: this app's package in the setting
                // leads to the main screen, otherwise to the splash screen.
                if (sysDefaultKeyboard != null && sysDefaultKeyboard.contains(getPackageName())) {
                    startActivity(new Intent(BECopyDataActivity.this, KeyboardMainActivity.class));
                }
                else {
                    startActivity(new Intent(BECopyDataActivity.this, SplashActivity.class).putExtra("isComeFresh", false));
                }
                // Shows the interstitial and finishes this screen, so back from the next screen
                // does not return here.
                onBackPressed();
            }
        });

        setupBannerAd((RelativeLayout) findViewById(R.id.ad_container));
        loadFullAd();
    }
}
