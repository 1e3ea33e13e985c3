/*
 * Runs the launch screen: it stores the screen width and a base URL built from the app's signing
 * signatures in default preferences, fetches an "@"-separated ad and feature configuration from a
 * server, and saves each field under a fixed preference key. It then waits and sends the user to
 * the next screen. Control runs from onCreate into fetchRemoteConfig, and from there into
 * loadSplashAds then showSplashAd after no network, a failed request, a parse error or a success
 * without a forced update; showSplashAd posts the Runnable r on handler. When r fires,
 * launchNextScreen picks the welcome, copy-data, setup or main screen from permission, file and
 * input-method checks, may post a splash interstitial, and the activity finishes. The pref and
 * editor fields carry state between these steps and across launches.
 */
package com.talnovik;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.android.inputmethod.latin.setup.SetupActivity;
import com.api.tracker.GAnaylticTraker;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdConfig;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji.BigmojiShareHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.search.StickerDbHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker.TextStickerPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.AdsConnectivityHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Entry screen whose visible lifetime is the delay posted by showSplashAd. It never chooses the
 * next screen itself; r does that through launchNextScreen and then finishes the splash.
 */
public class SplashActivity extends Activity {
    /**
     * Name of the first entry listed in the TextStickerFonts asset folder. It stays "" when the
     * listing is empty or throws. launchNextScreen looks for a file of this name in the text
     * sticker font path to decide whether font data has already been copied.
     */
    public String fileName = "";
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread. It
     * stays null on the Play Store path, which is why onBackPressed checks for null.
     */
    public Handler handler;
    /**
     * The single navigation task: it opens the next screen and finishes the splash. It is posted
     * with a 2000 or 3000 ms delay by showSplashAd and cancelled by onBackPressed.
     */
    public Runnable r;
    /**
     * Default shared preferences. They hold the remote config written in fetchRemoteConfig and
     * flags read back here on later launches, such as SplashAds, isShowAppOpen and SplashAdsShow.
     */
    public SharedPreferences pref;
    /**
     * One editor reused for every write in this class. Values put on it stay pending until a
     * commit or apply is called on this same editor, so a later commit also writes anything staged
     * earlier and not yet saved.
     */
    public SharedPreferences.Editor editor;
    /**
     * Schedules, reloads and shows the interstitials chosen by the SplashAds preference; it is
     * built from the application context.
     */
    public AdManager adManager;
    /**
     * Intent extra key. Its value is compared against the String "true", not read as a boolean.
     */
    private static final String OPEN_PLAY_STORE_KEY = "OPEN_PLAY_STORE";
    /**
     * Read from the intent in onCreate, and true when the extra is absent. False skips the
     * app-open ad in showSplashAd and the interstitial after navigation in launchNextScreen, so
     * only the 3000 ms wait is left.
     */
    public boolean isComeFresh = true;

    /**
     * Clears the global facebookEnabledFlag while the splash is showing; onDestroy sets it again
     * from preferences.
     */
    @Override
    public void onStart() {
        super.onStart();
        AdConfig.facebookEnabledFlag = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Depends on pref having been set in onCreate. The default true applies until a successful
        // config has stored field 91 as isLoadOnResumeAppOpen.
        AdConfig.facebookEnabledFlag = pref.getBoolean("isLoadOnResumeAppOpen", true);
    }

    /**
     * Sets up preferences and stored paths, then either opens the store listing or starts the
     * config fetch that leads to navigation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Wrapped so that a device refusing the orientation request does not stop the layout
            // from loading.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        setContentView(R.layout.be_activity_splash);
        try {
            // A missing extra gives true, so a normal launch counts as fresh; only a caller that
            // passes false suppresses the splash ads.
            isComeFresh = getIntent().getBooleanExtra("isComeFresh", true);
        } catch (Exception e) {
        }
        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = pref.edit();
        adManager = new AdManager(getApplicationContext());
        // The new instance is thrown away, so only the work done by its constructor matters here.
        new KeyboardStorage(this);

        // commit writes synchronously, so screenWidth is stored before any later screen can read
        // it.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("screenWidth",
                KeyboardBackground.getScreenWidth(this)).commit();

        // Runs before the config fetch and before navigation, so the base URL preference and
        // wallpaper paths exist by the time any next screen starts.
        storeSignatureHashes();

        // Only the String extra "true" matches. A boolean extra under this key is read as null by
        // getStringExtra and takes the normal splash path.
        if (Boolean.TRUE.toString().equals(getIntent().getStringExtra(OPEN_PLAY_STORE_KEY))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market URI opens the store listing for this app's own package. On this path
            // handler and r stay null and no config is fetched.
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } else {
            try {
                // For example, if the folder lists "a.ttf" first, fileName becomes "a.ttf". An
                // empty folder makes arr[0] throw, the catch swallows it, and fileName stays "".
                String arr[] = getAssets().list("TextStickerFonts");
                File mFile = new File(arr[0]);
                fileName = mFile.getName();
            } catch (Exception o) {
            }

            // The no-argument Handler binds to the looper of the current thread, which is the main
            // thread during onCreate.
            handler = new Handler();
            r = new Runnable() {
                // Navigation comes before finish(), so the next activity is already started when
                // the splash is removed and Back does not return to it.
                public void run() {

                    launchNextScreen();
                    finish();
                }
            };

            // Called last, because every branch it takes that reaches showSplashAd posts r, so
            // handler and r must already exist.
            fetchRemoteConfig();
        }

    }

    /**
     * Removes the pending navigation so that backing out of the splash does not start another
     * screen later. super then finishes the activity, and showSplashAd sees this through
     * isFinishing.
     */
    @Override
    public void onBackPressed() {

        try {
            if (handler != null && r != null) {
                handler.removeCallbacks(r);
            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    /**
     * Builds a per-signature value through the analytics tracker and stores base_url + value + "/"
     * under KeyboardBackground.baseUrlKey, then sets up wallpaper paths.
     */
    private void storeSignatureHashes() {
        try {
            // GET_SIGNATURES fills info.signatures with the app's signing certificates, which the
            // loop walks.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                GAnaylticTraker analytic = new GAnaylticTraker(getApplicationContext());
                // The input is the decimal text of Signature.hashCode(). For a hash code of 12345
                // the tracker receives "12345", and its return value becomes the path segment.
                final String signatureHash = analytic.gmacAnaylticTracker(this,
                        signature.hashCode() + "");

                try {
                    // With several signatures, each pass overwrites the same key, so the value
                    // from the last signature is the one kept. An exception here is caught locally
                    // so the loop keeps going.
                    editor.putString(KeyboardBackground.baseUrlKey,
                            getResources().getString(R.string.base_url) + signatureHash + "/")
                            .commit();
                } catch (Exception e) {
                }
                editor.apply();
                editor.commit();
            }

            // Reached only when the lookup and the loop finish without the two caught exceptions,
            // and it receives the preferences that now hold the base URL.
            AppUtils.initWallpaperPaths(this, pref);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    /**
     * Picks the next screen from three checks and starts it: the storage permission, then whether
     * the font and custom sticker data exist on disk, then whether this app is the default input
     * method. Afterwards it may post the splash interstitial. It runs inside r, right before
     * finish().
     */
    private void launchNextScreen() {

        Intent intent;
        // Without storage permission the welcome screen comes first, whatever the state of the
        // files.
        if (!KeyboardBackground.hasStoragePermission(this)) {
            intent = new Intent(SplashActivity.this, BEWelcomeActivity.class);
        } else if (new File(KeyboardStorage.getTextStickerFontPath(), fileName).exists() &&
                KeyboardStorage.getCustomStickerPath() != null && new File(KeyboardStorage.getCustomStickerPath()).exists()) {
            // Reached only when the font file named by fileName and the custom sticker directory
            // both exist, which means the data copy has already been done.
            try {
                TextStickerPrefs.initDefaults(this);
                StickerDbHelper stickerDbHelper = new StickerDbHelper(this);
                // An empty sticker database triggers a background import. Exceptions in this block
                // are swallowed, so setting up the database never blocks navigation.
                if (stickerDbHelper.getStickerCount() == 0) {
                    new PreloadTask().execute();
                }
            } catch (Exception e) {
            }
            // DEFAULT_INPUT_METHOD holds the id of the current keyboard, or null if none is set.
            String currentInputMethodId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            // The id has the form package/service, so a match on this app's package name means its
            // keyboard is active. For example "com.app/.Ime" contains "com.app" and leads to the
            // main screen; any other keyboard leads to setup.
            if (currentInputMethodId != null && currentInputMethodId.contains(getPackageName())) {
                intent = new Intent(SplashActivity.this, KeyboardMainActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, SetupActivity.class);
            }
        } else {
            // Permission is granted but the font or sticker data is missing, so the copy-data
            // screen runs first.
            intent = new Intent(SplashActivity.this, BECopyDataActivity.class);
        }
        startActivity(intent);

        // The interstitial is posted after the next activity has been started, so it shows over
        // that screen rather than over the splash.
        if (isComeFresh) {
            showSplashAdsAfterConfig();
        }
    }

    /**
     * Background task that fills the sticker database with bigmoji models when the database count
     * was 0.
     */
    public class PreloadTask extends AsyncTask<Void, String, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            // Uses the splash as its context while running off the UI thread; the splash may
            // already be finishing, because r calls finish() right after starting this task.
            BigmojiShareHelper.importBigmojiModels(SplashActivity.this);
            return null;
        }
    }

    /**
     * Waits before navigating: an app-open ad followed by 2000 ms when every condition holds,
     * otherwise a plain 3000 ms delay. In both cases r is posted on handler.
     */
    private void showSplashAd() {
        // Back before the config answered finishes the splash; no ad or next screen follows.
        if (isFinishing()) {
            return;
        }
        // All four checks must pass. isShowAppOpen and isAppOpenInSplash default to false, so both
        // must have been stored as true by a successful config on this launch or an earlier one.
        if (isComeFresh && AdsConnectivityHelper.getInstance(getApplicationContext()).
                checkConnectivity(getApplicationContext()) && pref.getBoolean("isShowAppOpen", false) && pref.getBoolean("isAppOpenInSplash", false)) {
            MyKeyboardApplication.mApp.showAdIfAvailable(SplashActivity.this, new MyKeyboardApplication.AdCompletionCallback() {
                @Override
                public void onFinished() {
                    // The delay starts only after the ad flow reports it is finished, so the next
                    // screen never opens under the ad.
                    handler.postDelayed(r, 2000);
                }
            });
        } else {
            handler.postDelayed(r, 3000);
        }
    }

    /**
     * Schedules the splash interstitial for the network named by SplashAds: "admob", "adx" or
     * "ad-adx" for both. The default "none" or any other value schedules nothing.
     */
    private void loadSplashAds() {
        if (pref.getString("SplashAds", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(SplashActivity.this,
                    getApplicationContext());
        } else if (pref.getString("SplashAds", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(SplashActivity.this,
                    getApplicationContext());
        } else if (pref.getString("SplashAds", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(SplashActivity.this,
                    getApplicationContext());
            adManager.scheduleAdxInterstitial(SplashActivity.this,
                    getApplicationContext());
        }
    }

    /**
     * Reads this app's manifest metadata and puts the given id under the AdMob application id key,
     * then logs the value read back. A null metaData throws inside the try and is ignored.
     */
    private void updateAdmobAppId(String toString) {
        try {

            ApplicationInfo ai = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            bundle.getString("com.google.android.gms.ads.APPLICATION_ID");
            ai.metaData.putString("com.google.android.gms.ads.APPLICATION_ID",
                    toString);

            // Reads from the same bundle just written, so the log shows the value passed in as
            // toString.
            Log.d("AppId",
                    "ReNamed Found: "
                            + bundle.getString(
                            "com.google.android.gms.ads.APPLICATION_ID"));

        } catch (Exception e) {
        }
    }

    /**
     * Posts the splash interstitial for the SplashAds network. It is called from launchNextScreen
     * only when isComeFresh is true, after loadSplashAds has scheduled the same network.
     */
    private void showSplashAdsAfterConfig() {
        if (pref.getString("SplashAds", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (pref.getString("SplashAds", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (pref.getString("SplashAds", "none").equals("ad-adx")) {
            // alternate between the two networks on each launch
            if (pref.getBoolean("SplashAdsShow", true)) {
                // SplashAdsShow is true when missing. The first "ad-adx" launch shows AdMob and
                // stores false, the next shows Adx and stores true, and so on.
                editor.putBoolean("SplashAdsShow", false);
                adManager.postAdmobShow();
            } else {
                editor.putBoolean("SplashAdsShow", true);
                adManager.postAdxShow();
            }
            // Saves the toggle so the next launch picks the other network.
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Sends the package name to the config endpoint and stores each "@"-separated field of the
     * reply. Every outcome except a success with ForceUpdate set ends by scheduling the splash ads
     * and posting navigation.
     */
    private void fetchRemoteConfig() {
        AdsConnectivityHelper connectivity = AdsConnectivityHelper
                .getInstance(getApplicationContext());

        // With no connectivity, no request is made and the stored config from earlier launches is
        // used, through the else branch at the end.
        if (connectivity.checkConnectivity(getApplicationContext())) {

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // PName carries this app's package name as the only request parameter.
            params.put("PName", getPackageName() + "");

            String url = getResources().getString(R.string.app_uri_id);
            // Removes every upper and lower case Q, W, P, Z and X from the resource text; for
            // example "aQb.wc" becomes "ab.c".
            url = url.replace("Q", "");
            url = url.replace("q", "");
            url = url.replace("W", "");
            url = url.replace("w", "");
            url = url.replace("P", "");
            url = url.replace("p", "");
            url = url.replace("Z", "");
            url = url.replace("z", "");
            url = url.replace("X", "");
            url = url.replace("x", "");

            // Appended after the removals, so this suffix is left as written; serverType comes
            // from KeyboardBackground.
            url += "KKkeyboard." + KeyboardBackground.serverType;

            // Plain HTTP POST. The response handler is created on the main thread, so loopj
            // delivers onSuccess and onFailure there, which allows the UI and handler calls inside
            // them.
            client.post("http://" + url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    // A failed request leaves the stored config untouched and goes on with
                    // whatever SplashAds and the app-open flags held before.
                    loadSplashAds();
                    showSplashAd();
                }

                @Override
                public void onSuccess(int status, Header[] headers, byte[] responseBody) {

                    try {

                        // the response is a list of "@"-separated values in a fixed order
                        String sName = new String(responseBody);
                        // split drops trailing empty strings, so "x@@y@" gives ["x", "", "y"]. The
                        // code reads indexes 0 through 114, so a reply with fewer than 115 fields
                        // after trimming throws ArrayIndexOutOfBoundsException, which the catch
                        // below handles.
                        String[] spilatArray = sName.split("@");

                        // Fields 0–5 are AdMob ids. An empty field falls back to the id bundled in
                        // string resources, so the key always gets a value.
                        if (!spilatArray[0].trim().equals("")) {
                            editor.putString("AppId",
                                    spilatArray[0].trim());
                        } else {
                            editor.putString("AppId",
                                    getResources().getString(R.string.AppId));
                        }
                        if (!spilatArray[1].trim().equals("")) {
                            editor.putString("AdmobOpen",
                                    spilatArray[1].trim());
                        } else {
                            editor.putString("AdmobOpen",
                                    getResources().getString(R.string.AdmobOpen));
                        }
                        if (!spilatArray[2].trim().equals("")) {
                            editor.putString("AdmobBanner",
                                    spilatArray[2].trim());
                        } else {
                            editor.putString("AdmobBanner",
                                    getResources().getString(R.string.AdmobBanner));
                        }
                        if (!spilatArray[3].trim().equals("")) {
                            editor.putString("AdmobFull",
                                    spilatArray[3].trim());
                        } else {
                            editor.putString("AdmobFull",
                                    getResources().getString(R.string.AdmobFull));
                        }
                        if (!spilatArray[4].trim().equals("")) {
                            editor.putString("AdmobNative",
                                    spilatArray[4].trim());
                        } else {
                            editor.putString("AdmobNative",
                                    getResources().getString(R.string.AdmobNative));
                        }
                        if (!spilatArray[5].trim().equals("")) {
                            editor.putString("AdmobReward",
                                    spilatArray[5].trim());
                        } else {
                            editor.putString("AdmobReward",
                                    getResources().getString(R.string.AdmobReward));
                        }
                        // Fields 6–10 are AdMob on/off flags. parseBoolean is true only for "true"
                        // in any case, so "yes" or "1" stores false, and an empty field also
                        // stores false.
                        if (!spilatArray[6].trim().equals("")) {
                            editor.putBoolean("isShowAppOpen",
                                    Boolean.parseBoolean(spilatArray[6].trim()));
                        } else {
                            editor.putBoolean("isShowAppOpen", false);
                        }

                        if (!spilatArray[7].trim().equals("")) {
                            editor.putBoolean("isAdmobBanner",
                                    Boolean.parseBoolean(spilatArray[7].trim()));
                        } else {
                            editor.putBoolean("isAdmobBanner", false);
                        }
                        if (!spilatArray[8].trim().equals("")) {
                            editor.putBoolean("isAdmobFull",
                                    Boolean.parseBoolean(spilatArray[8].trim()));
                        } else {
                            editor.putBoolean("isAdmobFull", false);
                        }
                        if (!spilatArray[9].trim().equals("")) {
                            editor.putBoolean("isAdmobNative",
                                    Boolean.parseBoolean(spilatArray[9].trim()));
                        } else {
                            editor.putBoolean("isAdmobNative", false);
                        }
                        if (!spilatArray[10].trim().equals("")) {
                            editor.putBoolean("isAdmobReward",
                                    Boolean.parseBoolean(spilatArray[10].trim()));
                        } else {
                            editor.putBoolean("isAdmobReward", false);
                        }

                        // Fields 11–14 are Adx ids, with the same fallback to bundled resources as
                        // fields 0–5.
                        if (!spilatArray[11].trim().equals("")) {
                            editor.putString("AdxBanner",
                                    spilatArray[11].trim());
                        } else {
                            editor.putString("AdxBanner",
                                    getResources().getString(R.string.AdxBanner));
                        }
                        if (!spilatArray[12].trim().equals("")) {
                            editor.putString("AdxFull",
                                    spilatArray[12].trim());
                        } else {
                            editor.putString("AdxFull",
                                    getResources().getString(R.string.AdxFull));
                        }
                        if (!spilatArray[13].trim().equals("")) {
                            editor.putString("AdxNative",
                                    spilatArray[13].trim());
                        } else {
                            editor.putString("AdxNative",
                                    getResources().getString(R.string.AdxNative));
                        }
                        if (!spilatArray[14].trim().equals("")) {
                            editor.putString("AdxReward",
                                    spilatArray[14].trim());
                        } else {
                            editor.putString("AdxReward",
                                    getResources().getString(R.string.AdxReward));
                        }
                        // Fields 15–18 are Adx on/off flags, parsed the same way as fields 6–10.
                        if (!spilatArray[15].trim().equals("")) {
                            editor.putBoolean("isAdxBanner",
                                    Boolean.parseBoolean(spilatArray[15].trim()));
                        } else {
                            editor.putBoolean("isAdxBanner", false);
                        }
                        if (!spilatArray[16].trim().equals("")) {
                            editor.putBoolean("isAdxFull",
                                    Boolean.parseBoolean(spilatArray[16].trim()));
                        } else {
                            editor.putBoolean("isAdxFull", false);
                        }
                        if (!spilatArray[17].trim().equals("")) {
                            editor.putBoolean("isAdxNative",
                                    Boolean.parseBoolean(spilatArray[17].trim()));
                        } else {
                            editor.putBoolean("isAdxNative", false);
                        }
                        if (!spilatArray[18].trim().equals("")) {
                            editor.putBoolean("isAdxReward",
                                    Boolean.parseBoolean(spilatArray[18].trim()));
                        } else {
                            editor.putBoolean("isAdxReward", false);
                        }
                        if (!spilatArray[19].trim().equals("")) {
                            // Field 19 decides the splash interstitial network in loadSplashAds
                            // and showSplashAdsAfterConfig; an empty field stores "none", which
                            // turns splash interstitials off.
                            editor.putString("SplashAds",
                                    spilatArray[19].trim());
                        } else {
                            editor.putString("SplashAds",
                                    "none");
                        }
                        if (!spilatArray[20].trim().equals("")) {
                            // Fields 20–90 are per-screen placements, mostly Banner, Full or
                            // Native per screen. Each empty field stores "none" instead of leaving
                            // the previous value in place.
                            editor.putString("PermissionBanner",
                                    spilatArray[20].trim());
                        } else {
                            editor.putString("PermissionBanner",
                                    "none");
                        }
                        if (!spilatArray[21].trim().equals("")) {
                            editor.putString("PermissionFull",
                                    spilatArray[21].trim());
                        } else {
                            editor.putString("PermissionFull",
                                    "none");
                        }
                        if (!spilatArray[22].trim().equals("")) {
                            editor.putString("CopyDataBanner",
                                    spilatArray[22].trim());
                        } else {
                            editor.putString("CopyDataBanner",
                                    "none");
                        }
                        if (!spilatArray[23].trim().equals("")) {
                            editor.putString("CopyDataFull",
                                    spilatArray[23].trim());
                        } else {
                            editor.putString("CopyDataFull",
                                    "none");
                        }
                        if (!spilatArray[24].trim().equals("")) {
                            editor.putString("SetupKeypadBanner",
                                    spilatArray[24].trim());
                        } else {
                            editor.putString("SetupKeypadBanner",
                                    "none");
                        }
                        if (!spilatArray[25].trim().equals("")) {
                            editor.putString("SetupKeypadFull",
                                    spilatArray[25].trim());
                        } else {
                            editor.putString("SetupKeypadFull",
                                    "none");
                        }
                        if (!spilatArray[26].trim().equals("")) {
                            editor.putString("ActivatedBanner",
                                    spilatArray[26].trim());
                        } else {
                            editor.putString("ActivatedBanner",
                                    "none");
                        }
                        if (!spilatArray[27].trim().equals("")) {
                            editor.putString("ActivatedFull",
                                    spilatArray[27].trim());
                        } else {
                            editor.putString("ActivatedFull",
                                    "none");
                        }
                        if (!spilatArray[28].trim().equals("")) {
                            editor.putString("StickerNative",
                                    spilatArray[28].trim());
                        } else {
                            editor.putString("StickerNative",
                                    "none");
                        }
                        if (!spilatArray[29].trim().equals("")) {
                            editor.putString("StickerFull",
                                    spilatArray[29].trim());
                        } else {
                            editor.putString("StickerFull",
                                    "none");
                        }
                        if (!spilatArray[30].trim().equals("")) {
                            editor.putString("GifStickerNative",
                                    spilatArray[30].trim());
                        } else {
                            editor.putString("GifStickerNative",
                                    "none");
                        }
                        if (!spilatArray[31].trim().equals("")) {
                            editor.putString("GifStickerFull",
                                    spilatArray[31].trim());
                        } else {
                            editor.putString("GifStickerFull",
                                    "none");
                        }
                        if (!spilatArray[32].trim().equals("")) {
                            editor.putString("CreateStickerBanner",
                                    spilatArray[32].trim());
                        } else {
                            editor.putString("CreateStickerBanner",
                                    "none");
                        }
                        if (!spilatArray[33].trim().equals("")) {
                            editor.putString("CreateStickerFull",
                                    spilatArray[33].trim());
                        } else {
                            editor.putString("CreateStickerFull",
                                    "none");
                        }
                        if (!spilatArray[34].trim().equals("")) {
                            editor.putString("DownloadStiDataBanner",
                                    spilatArray[34].trim());
                        } else {
                            editor.putString("DownloadStiDataBanner",
                                    "none");
                        }
                        if (!spilatArray[35].trim().equals("")) {
                            editor.putString("DownloadStiDataFull",
                                    spilatArray[35].trim());
                        } else {
                            editor.putString("DownloadStiDataFull",
                                    "none");
                        }
                        if (!spilatArray[36].trim().equals("")) {
                            editor.putString("GalleryBanner",
                                    spilatArray[36].trim());
                        } else {
                            editor.putString("GalleryBanner",
                                    "none");
                        }
                        if (!spilatArray[37].trim().equals("")) {
                            editor.putString("GalleryFull",
                                    spilatArray[37].trim());
                        } else {
                            editor.putString("GalleryFull",
                                    "none");
                        }
                        if (!spilatArray[38].trim().equals("")) {
                            editor.putString("FontStyleBannner",
                                    spilatArray[38].trim());
                        } else {
                            editor.putString("FontStyleBannner",
                                    "none");
                        }
                        if (!spilatArray[39].trim().equals("")) {
                            editor.putString("FontStyleFull",
                                    spilatArray[39].trim());
                        } else {
                            editor.putString("FontStyleFull",
                                    "none");
                        }
                        if (!spilatArray[40].trim().equals("")) {
                            editor.putString("FancyNative",
                                    spilatArray[40].trim());
                        } else {
                            editor.putString("FancyNative",
                                    "none");
                        }
                        if (!spilatArray[41].trim().equals("")) {
                            editor.putString("FancyFull",
                                    spilatArray[41].trim());
                        } else {
                            editor.putString("FancyFull",
                                    "none");
                        }
                        if (!spilatArray[42].trim().equals("")) {
                            editor.putString("SimpleNative",
                                    spilatArray[42].trim());
                        } else {
                            editor.putString("SimpleNative",
                                    "none");
                        }
                        if (!spilatArray[43].trim().equals("")) {
                            editor.putString("SimpleFull",
                                    spilatArray[43].trim());
                        } else {
                            editor.putString("SimpleFull",
                                    "none");
                        }
                        if (!spilatArray[44].trim().equals("")) {
                            editor.putString("AnimatedNative",
                                    spilatArray[44].trim());
                        } else {
                            editor.putString("AnimatedNative",
                                    "none");
                        }
                        if (!spilatArray[45].trim().equals("")) {
                            editor.putString("AnimatedFull",
                                    spilatArray[45].trim());
                        } else {
                            editor.putString("AnimatedFull",
                                    "none");
                        }
                        if (!spilatArray[46].trim().equals("")) {
                            editor.putString("ThemeBanner",
                                    spilatArray[46].trim());
                        } else {
                            editor.putString("ThemeBanner",
                                    "none");
                        }
                        if (!spilatArray[47].trim().equals("")) {
                            editor.putString("ThemeFull",
                                    spilatArray[47].trim());
                        } else {
                            editor.putString("ThemeFull",
                                    "none");
                        }
                        if (!spilatArray[48].trim().equals("")) {
                            editor.putString("BgNative",
                                    spilatArray[48].trim());
                        } else {
                            editor.putString("BgNative",
                                    "none");
                        }
                        if (!spilatArray[49].trim().equals("")) {
                            editor.putString("BgFull",
                                    spilatArray[49].trim());
                        } else {
                            editor.putString("BgFull",
                                    "none");
                        }
                        if (!spilatArray[50].trim().equals("")) {
                            editor.putString("GifBgNative",
                                    spilatArray[50].trim());
                        } else {
                            editor.putString("GifBgNative",
                                    "none");
                        }
                        if (!spilatArray[51].trim().equals("")) {
                            editor.putString("GifBgFull",
                                    spilatArray[51].trim());
                        } else {
                            editor.putString("GifBgFull",
                                    "none");
                        }
                        if (!spilatArray[52].trim().equals("")) {
                            editor.putString("DiyBackNative",
                                    spilatArray[52].trim());
                        } else {
                            editor.putString("DiyBackNative",
                                    "none");
                        }
                        if (!spilatArray[53].trim().equals("")) {
                            editor.putString("DiyThemeFull",
                                    spilatArray[53].trim());
                        } else {
                            editor.putString("DiyThemeFull",
                                    "none");
                        }
                        if (!spilatArray[54].trim().equals("")) {
                            editor.putString("LEDBgNative",
                                    spilatArray[54].trim());
                        } else {
                            editor.putString("LEDBgNative",
                                    "none");
                        }
                        if (!spilatArray[55].trim().equals("")) {
                            editor.putString("LEDBgFull",
                                    spilatArray[55].trim());
                        } else {
                            editor.putString("LEDBgFull",
                                    "none");
                        }
                        if (!spilatArray[56].trim().equals("")) {
                            editor.putString("LEDGifBgNative",
                                    spilatArray[56].trim());
                        } else {
                            editor.putString("LEDGifBgNative",
                                    "none");
                        }
                        if (!spilatArray[57].trim().equals("")) {
                            editor.putString("LEDGifBgFull",
                                    spilatArray[57].trim());
                        } else {
                            editor.putString("LEDGifBgFull",
                                    "none");
                        }
                        if (!spilatArray[58].trim().equals("")) {
                            editor.putString("LEDDiyBackNative",
                                    spilatArray[58].trim());
                        } else {
                            editor.putString("LEDDiyBackNative",
                                    "none");
                        }
                        if (!spilatArray[59].trim().equals("")) {
                            editor.putString("LEDDiyThemeFull",
                                    spilatArray[59].trim());
                        } else {
                            editor.putString("LEDDiyThemeFull",
                                    "none");
                        }
                        if (!spilatArray[60].trim().equals("")) {
                            editor.putString("SearchThemeBanner",
                                    spilatArray[60].trim());
                        } else {
                            editor.putString("SearchThemeBanner",
                                    "none");
                        }
                        if (!spilatArray[61].trim().equals("")) {
                            editor.putString("SearchThemeNative",
                                    spilatArray[61].trim());
                        } else {
                            editor.putString("SearchThemeNative",
                                    "none");
                        }
                        if (!spilatArray[62].trim().equals("")) {
                            editor.putString("SearchThemeFull",
                                    spilatArray[62].trim());
                        } else {
                            editor.putString("SearchThemeFull",
                                    "none");
                        }
                        if (!spilatArray[63].trim().equals("")) {
                            editor.putString("WallpaperBanner",
                                    spilatArray[63].trim());
                        } else {
                            editor.putString("WallpaperBanner",
                                    "none");
                        }
                        if (!spilatArray[64].trim().equals("")) {
                            editor.putString("WallpaperFull",
                                    spilatArray[64].trim());
                        } else {
                            editor.putString("WallpaperFull",
                                    "none");
                        }
                        if (!spilatArray[65].trim().equals("")) {
                            editor.putString("VideoWallpaperBanner",
                                    spilatArray[65].trim());
                        } else {
                            editor.putString("VideoWallpaperBanner",
                                    "none");
                        }
                        if (!spilatArray[66].trim().equals("")) {
                            editor.putString("VideoWallpaperFull",
                                    spilatArray[66].trim());
                        } else {
                            editor.putString("VideoWallpaperFull",
                                    "none");
                        }
                        if (!spilatArray[67].trim().equals("")) {
                            editor.putString("LanguageBanner",
                                    spilatArray[67].trim());
                        } else {
                            editor.putString("LanguageBanner",
                                    "none");
                        }
                        if (!spilatArray[68].trim().equals("")) {
                            editor.putString("LanguageFull",
                                    spilatArray[68].trim());
                        } else {
                            editor.putString("LanguageFull",
                                    "none");
                        }
                        if (!spilatArray[69].trim().equals("")) {
                            editor.putString("SettingBanner",
                                    spilatArray[69].trim());
                        } else {
                            editor.putString("SettingBanner",
                                    "none");
                        }
                        if (!spilatArray[70].trim().equals("")) {
                            editor.putString("SettingFull",
                                    spilatArray[70].trim());
                        } else {
                            editor.putString("SettingFull",
                                    "none");
                        }
                        if (!spilatArray[71].trim().equals("")) {
                            editor.putString("AdvanceSettingBanner",
                                    spilatArray[71].trim());
                        } else {
                            editor.putString("AdvanceSettingBanner",
                                    "none");
                        }
                        if (!spilatArray[72].trim().equals("")) {
                            editor.putString("AdvanceSettingFull",
                                    spilatArray[72].trim());
                        } else {
                            editor.putString("AdvanceSettingFull",
                                    "none");
                        }
                        if (!spilatArray[73].trim().equals("")) {
                            editor.putString("SoundBanner",
                                    spilatArray[73].trim());
                        } else {
                            editor.putString("SoundBanner",
                                    "none");
                        }
                        if (!spilatArray[74].trim().equals("")) {
                            editor.putString("SoundFull",
                                    spilatArray[74].trim());
                        } else {
                            editor.putString("SoundFull",
                                    "none");
                        }
                        if (!spilatArray[75].trim().equals("")) {
                            editor.putString("EffectBanner",
                                    spilatArray[75].trim());
                        } else {
                            editor.putString("EffectBanner",
                                    "none");
                        }
                        if (!spilatArray[76].trim().equals("")) {
                            editor.putString("EffectFull",
                                    spilatArray[76].trim());
                        } else {
                            editor.putString("EffectFull",
                                    "none");
                        }
                        if (!spilatArray[77].trim().equals("")) {
                            editor.putString("Effect1Banner",
                                    spilatArray[77].trim());
                        } else {
                            editor.putString("Effect1Banner",
                                    "none");
                        }
                        if (!spilatArray[78].trim().equals("")) {
                            editor.putString("Effect1Full",
                                    spilatArray[78].trim());
                        } else {
                            editor.putString("Effect1Full",
                                    "none");
                        }
                        if (!spilatArray[79].trim().equals("")) {
                            editor.putString("AnimationBanner",
                                    spilatArray[79].trim());
                        } else {
                            editor.putString("AnimationBanner",
                                    "none");
                        }
                        if (!spilatArray[80].trim().equals("")) {
                            editor.putString("AnimationFull",
                                    spilatArray[80].trim());
                        } else {
                            editor.putString("AnimationFull",
                                    "none");
                        }
                        if (!spilatArray[81].trim().equals("")) {
                            editor.putString("FallingBanner",
                                    spilatArray[81].trim());
                        } else {
                            editor.putString("FallingBanner",
                                    "none");
                        }
                        if (!spilatArray[82].trim().equals("")) {
                            editor.putString("FallingFull",
                                    spilatArray[82].trim());
                        } else {
                            editor.putString("FallingFull",
                                    "none");
                        }
                        if (!spilatArray[83].trim().equals("")) {
                            editor.putString("EmojiBanner",
                                    spilatArray[83].trim());
                        } else {
                            editor.putString("EmojiBanner",
                                    "none");
                        }
                        if (!spilatArray[84].trim().equals("")) {
                            editor.putString("EmojiFull",
                                    spilatArray[84].trim());
                        } else {
                            editor.putString("EmojiFull",
                                    "none");
                        }
                        if (!spilatArray[85].trim().equals("")) {
                            editor.putString("AboutUsBanner",
                                    spilatArray[85].trim());
                        } else {
                            editor.putString("AboutUsBanner",
                                    "none");
                        }
                        if (!spilatArray[86].trim().equals("")) {
                            editor.putString("AboutUsFull",
                                    spilatArray[86].trim());
                        } else {
                            editor.putString("AboutUsFull",
                                    "none");
                        }
                        if (!spilatArray[87].trim().equals("")) {
                            editor.putString("AllBanner",
                                    spilatArray[87].trim());
                        } else {
                            editor.putString("AllBanner",
                                    "none");
                        }
                        if (!spilatArray[88].trim().equals("")) {
                            editor.putString("AllFull",
                                    spilatArray[88].trim());
                        } else {
                            editor.putString("AllFull",
                                    "none");
                        }
                        if (!spilatArray[89].trim().equals("")) {
                            editor.putString("AllNative",
                                    spilatArray[89].trim());
                        } else {
                            editor.putString("AllNative",
                                    "none");
                        }
                        if (!spilatArray[90].trim().equals("")) {
                            editor.putString("MainBackNative",
                                    spilatArray[90].trim());
                        } else {
                            editor.putString("MainBackNative",
                                    "none");
                        }
                        if (!spilatArray[91].trim().equals("")) {
                            // Fields 91 and 92 have no else: an empty field leaves the stored
                            // value as it was. Field 91 is what onDestroy later writes into
                            // AdConfig.facebookEnabledFlag.
                            editor.putBoolean("isLoadOnResumeAppOpen",
                                    Boolean.parseBoolean(spilatArray[91].trim()));
                        }
                        if (!spilatArray[92].trim().equals("")) {
                            editor.putBoolean("ShowBannerOnKeyboard",
                                    Boolean.parseBoolean(spilatArray[92].trim()));
                        }
                        if (!spilatArray[93].trim().equals("")) {
                            // Fields 93 and 94 are click-triggered placements, with "none" when
                            // empty.
                            editor.putString("ThemeClickFull",
                                    spilatArray[93].trim());
                        } else {
                            editor.putString("ThemeClickFull",
                                    "none");
                        }
                        if (!spilatArray[94].trim().equals("")) {
                            editor.putString("FunctionClickFull",
                                    spilatArray[94].trim());
                        } else {
                            editor.putString("FunctionClickFull",
                                    "none");
                        }
                        if (!spilatArray[95].trim().equals("")) {
                            // Field 95 has no else, so a ForceUpdate stored as true earlier stays
                            // true while the server sends this field empty.
                            editor.putBoolean("ForceUpdate",
                                    Boolean.parseBoolean(spilatArray[95].trim()));
                        }
                        if (!spilatArray[96].trim().equals("")) {
                            // Field 96 falls back to this app's own package name when empty.
                            editor.putString("UpdatePkg",
                                    spilatArray[96].trim());
                        } else {
                            editor.putString("UpdatePkg",
                                    getPackageName());
                        }
                        if (!spilatArray[97].trim().equals("")) {
                            // Fields 97–102 keep their stored values when empty. The preload flags
                            // in 98 and 99 are read further down with a default of true.
                            editor.putBoolean("isShowAdThumb",
                                    Boolean.parseBoolean(spilatArray[97].trim()));
                        }
                        if (!spilatArray[98].trim().equals("")) {
                            editor.putBoolean("isAdmobPreLoad",
                                    Boolean.parseBoolean(spilatArray[98].trim()));
                        }
                        if (!spilatArray[99].trim().equals("")) {
                            editor.putBoolean("isAdxPreLoad",
                                    Boolean.parseBoolean(spilatArray[99].trim()));
                        }
                        if (!spilatArray[100].trim().equals("")) {
                            editor.putBoolean("isAdmobNativePreload",
                                    Boolean.parseBoolean(spilatArray[100].trim()));
                        }
                        if (!spilatArray[101].trim().equals("")) {
                            editor.putBoolean("isAdxNativePreload",
                                    Boolean.parseBoolean(spilatArray[101].trim()));
                        }
                        if (!spilatArray[102].trim().equals("")) {
                            editor.putBoolean("isPremiumConcept",
                                    Boolean.parseBoolean(spilatArray[102].trim()));
                        }
                        if (!spilatArray[103].trim().equals("")) {
                            // Field 103 is the only integer. A non-numeric value such as "5x"
                            // throws NumberFormatException, which skips the rest of parsing and
                            // the commit and lands in the catch.
                            editor.putInt("ClickCount",
                                    Integer.parseInt(spilatArray[103].trim()));
                        }
                        if (!spilatArray[104].trim().equals("")) {
                            // Field 104 keeps its stored value when empty.
                            editor.putBoolean("ShowOnBackPressFull",
                                    Boolean.parseBoolean(spilatArray[104].trim()));
                        }
                        if (!spilatArray[105].trim().equals("")) {
                            // Fields 105–108 are placement strings, with "none" when empty.
                            editor.putString("SparkleBanner",
                                    spilatArray[105].trim());
                        } else {
                            editor.putString("SparkleBanner",
                                    "none");
                        }
                        if (!spilatArray[106].trim().equals("")) {
                            editor.putString("SparkleFull",
                                    spilatArray[106].trim());
                        } else {
                            editor.putString("SparkleFull",
                                    "none");
                        }
                        if (!spilatArray[107].trim().equals("")) {
                            editor.putString("TextStickerBanner",
                                    spilatArray[107].trim());
                        } else {
                            editor.putString("TextStickerBanner",
                                    "none");
                        }
                        if (!spilatArray[108].trim().equals("")) {
                            editor.putString("TextStickerFull",
                                    spilatArray[108].trim());
                        } else {
                            editor.putString("TextStickerFull",
                                    "none");
                        }
                        if (!spilatArray[109].trim().equals("")) {
                            // Field 109 keeps its stored value when empty.
                            editor.putBoolean("isSystemVoiceTyping",
                                    Boolean.parseBoolean(spilatArray[109].trim()));
                        }
                        if (!spilatArray[110].trim().equals("")) {
                            // Field 110 is stored as given, or as "none" when empty.
                            editor.putString("ApiKey",
                                    spilatArray[110].trim());
                        } else {
                            editor.putString("ApiKey",
                                    "none");
                        }
                        if (!spilatArray[111].trim().equals("")) {
                            // Field 111 keeps its stored value when empty; fields 112 and 113
                            // below are placements with "none" when empty.
                            editor.putBoolean("IsShowPoweredLogo",
                                    Boolean.parseBoolean(spilatArray[111].trim()));
                        }
                        if (!spilatArray[112].trim().equals("")) {
                            editor.putString("EmojiArtNative",
                                    spilatArray[112].trim());
                        } else {
                            editor.putString("EmojiArtNative",
                                    "none");
                        }
                        if (!spilatArray[113].trim().equals("")) {
                            editor.putString("EmojiArtFull",
                                    spilatArray[113].trim());
                        } else {
                            editor.putString("EmojiArtFull",
                                    "none");
                        }
                        // Field 114 checks length() before trim(), but a blank or whitespace-only
                        // field gives false on both branches, because parseBoolean of "" is false.
                        if (spilatArray[114].length() > 0) {
                            editor.putBoolean("isAppOpenInSplash",
                                    Boolean.parseBoolean(spilatArray[114].trim()));
                        } else {
                            editor.putBoolean("isAppOpenInSplash", false);
                        }

                        // commit writes all staged values at once before the pref reads below, so
                        // those reads see this response.
                        editor.commit();
                        editor.apply();

                        // Passes the AppId just stored, either the server's value or the bundled
                        // resource id.
                        updateAdmobAppId(pref.getString("AppId", getResources().getString(R.string.AppId)));
                        // With ForceUpdate set, the update check runs and this path neither
                        // schedules splash ads nor posts r, so the splash does not navigate from
                        // here.
                        if (pref.getBoolean("ForceUpdate", false)) {
                            AppUtils.checkForUpdate(SplashActivity.this, pref, true);
                        } else {
                            // Both preload flags default to true when never stored, so
                            // interstitials preload unless the server has sent false.
                            if (pref.getBoolean("isAdmobPreLoad", true)) {
                                adManager.reloadAdmobInterstitial(getApplicationContext());
                            }
                            if (pref.getBoolean("isAdxPreLoad", true)) {
                                adManager.reloadAdxInterstitial(getApplicationContext());
                            }

                            // Same order as the other paths: schedule the splash interstitial
                            // first, then wait and post navigation.
                            loadSplashAds();
                            showSplashAd();
                        }
                    } catch (Exception e) {
                        // Any parse, index or downstream exception ends here. Puts staged before
                        // the failure remain uncommitted on the shared editor, and a later commit
                        // on it, such as the SplashAdsShow toggle in "ad-adx" mode, writes them
                        // too.
                        loadSplashAds();
                        showSplashAd();
                    }
                }
            });
        } else {
            // Offline path: splash ads and the app-open check use only the config stored by
            // earlier launches, and the app-open ad is skipped anyway because the connectivity
            // check fails.
            loadSplashAds();
            showSplashAd();
        }
    }
}
