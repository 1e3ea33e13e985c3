/*
 * Application subclass whose onCreate wires up process-wide services: AdMob request settings,
 * keyboard theme and quick-text factories, theme managers, the app open ad manager, a twinkle
 * effect, system service handles, sticker id sets filled from preferences, and OneSignal push
 * handling. Much of the state sits in static fields so other code can reach it without a context.
 * Per-instance state is reached through static getters that cast a context's application context
 * to this class, so they throw ClassCastException for any other application class. The two showAd
 * methods forward to the shared AppOpenManager. Tapped notifications are routed by their
 * "customkey" value to a store page, a web link or the splash screen.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import com.android.inputmethod.latin.AudioAndHapticFeedbackManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.AddOnsFactory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.emoji.BEQuickTextKeyFactory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeFactory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.custom_views.Twinkle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeManager2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;
import com.google.android.gms.ads.MobileAds;
import com.norrovan.image_editor.receivers.ErpUpdateReceiver;
import com.google.android.gms.ads.RequestConfiguration;
import com.talnovik.SplashActivity;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import app.settings.StickerStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class MyKeyboardApplication extends MultiDexApplication implements Serializable {

    public static AppOpenManager appOpenManager;

    public static boolean isInSearchMode = false;
    public static boolean isInTranslatorMode = false;
    /**
     * onCreate inserts the application context at index 0; getIntance uses it only when mContext
     * is null, and before onCreate the list is empty, so get(0) would throw
     * IndexOutOfBoundsException.
     */
    private static List<Context> context1 = new ArrayList<>();
    public static WindowManager wm;
    public static DisplayMetrics deviceScreenInfo;
    public static SensorManager mSensorManager;
    public static MyKeyboardApplication mApp;
    public static Display mDisplay;
    public static PowerManager mPowerManager;

    public static boolean shouldShowEffectOnce = false;

    public enum PhonePerformanceType {
        NORMAL, GOOD, VERY_GOOD, EXCELLENT, DOUBLE_EXCELLENT
    }

    public static int amountOfRam = 512;
    public static boolean isAndroidJellyBean4_3OrGreater = false;
    public static boolean isAndroidLollipop5_0OrGreater = false;
    /**
     * AppOpenManager compares this with "Google", ignoring case, to decide whether app open ads
     * run.
     */
    public static String appOpen = "Google";
    public static boolean isShowingAppOpen = true;

    private String currentLanguage;
    public static Context mContext = null;
    private static final String APP_ID_FOR_GLOBAL = "Sticker_Maker";

    /**
     * AppOpenManager calls onFinished when an ad flow ends, so the caller can carry on, for
     * example by leaving a splash screen.
     */
    public interface AdCompletionCallback {
        void onFinished();
    }

    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    public static PhonePerformanceType currentPhonePerformanceType;

    private String coolFontName = "";

    public static boolean isGlobalVersion() {
        try {
            // True only when the running package name matches, ignoring case; any exception, such
            // as getIntance failing before onCreate, gives false.
            String packageName = getIntance().getPackageName();
            return "com.ixlefen.emojikeyboard.bigmojikeyboard".equalsIgnoreCase(packageName);
        } catch (Exception e) {
            return false;
        }

    }

    public static boolean isRrmVersion() {
        return false;
    }

    public static boolean arePermissionsAlreadyGranted(Context context) {
        // Runtime permission checks apply only from API 23 through 32; below 23 and from 33 on,
        // this method returns true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // 0 is PackageManager.PERMISSION_GRANTED, so either permission being denied gives
            // false.
            if (readPermission != 0 ||
                    writePermission != 0) {
                return false;
            }
            log("permission already greanted before");
        } else {
            log("permission no need to ask");
        }
        return true;
    }

    public static void log(String statement) {
        AppUtils.logEvent(MyKeyboardApplication.class.getSimpleName(), statement);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mApp and mContext are set first, so the static getters and the setup below can use them.
        mApp = this;
        mContext = getApplicationContext();
        MyKeyboardApplication.context1.add(0, getApplicationContext());
        new KeyboardStorage(mContext);
        List<String> testDevices = Arrays.asList(new String[0]);
        RequestConfiguration requestConfiguration
                = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDevices)
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_PG)
                .build();
        // Applies to all later ad requests: no test devices, and ad content capped at the PG
        // rating.
        MobileAds.setRequestConfiguration(requestConfiguration);
        StickerStore.prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Kept in a static field, while the quick-text factory below is stored per instance.
        mKeyboardThemeFactory = createKeyboardThemeFactory();

        CustomThemeManager2.init(mContext);
        CustomThemeManager.init(mContext);

        KeyboardThemeManager.init(mContext);
        // Created here, before any activity exists, so its lifecycle callbacks see every activity
        // start.
        appOpenManager = new AppOpenManager(this);
        Bitmap twinkleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.twinkle);
        // Stored statically and handed out by getTwinkles.
        twinkle = new Twinkle(new View(getApplicationContext()), twinkleBitmap, 600, 120, 80, new RelativeLayout(getApplicationContext()));
        wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mDisplay = wm.getDefaultDisplay();
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        PrefsHelper.ensureFirstCreateTime(mContext);
        PrefsHelper.ensureFirstCreateVersion(mContext);
        mQuickTextKeyFactory = createQuickTextKeyFactory();
        AudioAndHapticFeedbackManager.init(mContext);
        // The three HashSet fields are instance initializers that run when the object is
        // constructed, so they are non-null here even though they are declared further down.
        PrefsHelper.addStickerPurchaseIds(mContext, stickerPurchases);
        PrefsHelper.addStickerBuysSyncIds(mContext, stickerBuys);
        PrefsHelper.addStickerAdSyncIds(mContext, stickerRewardedAdWatch);
        // "cool_font_default" is used when no style has been saved.
        coolFontName = PrefsHelper.getCurrentCoolFontStyle(mContext, "cool_font_default");
        currentLanguage = PrefsHelper.getCurrentLanguage(mContext);
        // connectivity changes reach the image editor while the app runs
        registerReceiver(new ErpUpdateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));





        //OneSignal initialization
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.setAppId(ONESIGNAL_APP_ID);


        // The open handler is set before initWithContext starts the SDK.
        OneSignal.setNotificationOpenedHandler(new NotificationOpenHandler());
        OneSignal.initWithContext(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public static Context getContext() {
        return mContext;
    }

    public static BEQuickTextKeyFactory getQuickTextKeyFactory(Context context) {
        // Throws ClassCastException if the application context is not this class.
        MyKeyboardApplication application = (MyKeyboardApplication) context.getApplicationContext();
        return application.mQuickTextKeyFactory;
    }

    /**
     * transient keeps the factory out of Java serialization of this Serializable application.
     */
    private transient BEQuickTextKeyFactory mQuickTextKeyFactory;

    public BEQuickTextKeyFactory createQuickTextKeyFactory() {
        return new BEQuickTextKeyFactory(this);
    }

    public static transient BEKeyboardThemeFactory mKeyboardThemeFactory;

    public static BEKeyboardThemeFactory getKeyboardThemeFactory(Context context) {
        MyKeyboardApplication application = (MyKeyboardApplication) context.getApplicationContext();
        // Returns the static factory set in onCreate, whatever context is passed; it is null
        // before onCreate.
        return mKeyboardThemeFactory;
    }

    public BEKeyboardThemeFactory createKeyboardThemeFactory() {
        return new BEKeyboardThemeFactory(this);
    }

    public void onPackageChanged(Intent intent) {
        // Passes the package change to AddOnsFactory together with both factories, so it can work
        // on the theme and quick-text add-ons.
        AddOnsFactory.onExternalPackChanged(intent, getApplicationContext(), mKeyboardThemeFactory, mQuickTextKeyFactory);
    }

    public static String getAppId() {
        return APP_ID_FOR_GLOBAL;
    }

    private Set<String> stickerBuys = new HashSet<>();
    /**
     * One shared Glide options object for stickers: it skips the memory cache and caches both
     * source and transformed data on disk.
     */
    private transient RequestOptions stickerDefaultRequestOptions = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);

    public static Set<String> getStickerBuys(Context context) {
        MyKeyboardApplication myKeyboardApplication = (MyKeyboardApplication) context.getApplicationContext();
        return myKeyboardApplication.stickerBuys;
    }

    public static RequestOptions getStickerRequestOptions(Context context) {
        MyKeyboardApplication myKeyboardApplication = (MyKeyboardApplication) context.getApplicationContext();
        return myKeyboardApplication.stickerDefaultRequestOptions;
    }


    private Set<String> stickerPurchases = new HashSet<>();
    private Set<String> stickerRewardedAdWatch = new HashSet<>();

    public void showAdIfAvailable(@NonNull final Activity activity,
                                  @NonNull final AdCompletionCallback callback) {
       appOpenManager.showAdWithCallback(activity, callback);
    }

    public void showAdIfHomeAvailable(@NonNull final Activity activity,
                                      @NonNull final AdCompletionCallback callback) {
        appOpenManager.showAdOnHome(activity, callback);
    }


    public static Context getIntance() {
        // Prefers the application context of mContext and falls back to the first stored context.
        return mContext != null ? mContext.getApplicationContext() : MyKeyboardApplication.context1.get(0);
    }

    public static String getCoolFontName(Context context) {
        MyKeyboardApplication keyboardApplication = (MyKeyboardApplication) context.getApplicationContext();
        return keyboardApplication.coolFontName;
    }

    public static void setCoolFontName(Context context, String coolFontName) {
        MyKeyboardApplication keyboardApplication = (MyKeyboardApplication) context.getApplicationContext();
        keyboardApplication.coolFontName = coolFontName;
    }

    public static String getCurrentLanguage(Context context) {
        MyKeyboardApplication keyboardApplication = (MyKeyboardApplication) context.getApplicationContext();
        return keyboardApplication.currentLanguage;
    }

    public static void setCurrentLanguage(Context context, String currentLanguage) {
        MyKeyboardApplication keyboardApplication = (MyKeyboardApplication) context.getApplicationContext();
        keyboardApplication.currentLanguage = currentLanguage;
    }

    public static PhonePerformanceType getCurrentPhonePerformanceType() {
        return currentPhonePerformanceType;
    }

    public static DisplayMetrics getDeviceScreenInfo() {
        // Filled on the first call and the same object is returned afterwards; it needs mContext
        // to be set, or it throws NullPointerException.
        if (deviceScreenInfo == null) {
            deviceScreenInfo = MyKeyboardApplication.mContext.getResources().getDisplayMetrics();
        }
        return deviceScreenInfo;
    }


    /**
     * An inner class, so startActivity and getApplicationContext run on the enclosing application.
     */
    public class NotificationOpenHandler implements OneSignal.OSNotificationOpenedHandler {

        private NotificationOpenHandler() {
        }

        @Override
        public void notificationOpened(OSNotificationOpenedResult result) {
            OSNotificationAction.ActionType actionType = result.getAction().getType();
            JSONObject data = result.getNotification().getAdditionalData();
            String customKey;
            if (data != null) {
                // optString gives "none" when the key is missing, so customKey is never null here.
                customKey = data.optString("customkey", "none");
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            } else
                customKey = "none";

            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.getAction().getActionId());

            try {

                // Everything after the last '-' becomes the package id, so "url-abc" gives "abc";
                // without a '-', lastIndexOf returns -1 and the whole key is used.
                if (customKey.startsWith("Url") || customKey.startsWith("url")) {
                    String strURL = "http://play.google.com/store/apps/details?id=" + customKey.substring(customKey.lastIndexOf("-") + 1);
                    Uri uri = Uri.parse(strURL);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK is needed because the start comes from the application context, not
                    // from an activity.
                    goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Please Install Google Play Store!", Toast.LENGTH_LONG).show();
                    }

                } else if (customKey.equals("None") || customKey.equals("none")) {
                    // A missing key, which becomes "none" above, opens the splash screen.
                    Intent intent1 = new Intent(getApplicationContext(), SplashActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent1);
                } else if (customKey.startsWith("theme") || customKey.startsWith("Theme")) {
                    Intent intent1 = new Intent(getApplicationContext(), SplashActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent1);
                } else if (customKey.startsWith("Web") || customKey.startsWith("web")) {
                    // A failing web link is ignored instead of opening the splash screen
                    try {
                        // Drops the first four characters and trims, so "web: page" becomes
                        // "page"; a key shorter than four characters throws here and is silently
                        // ignored.
                        String okURL = customKey.substring(4);
                        okURL = okURL.trim();
                        Uri uri = Uri.parse(okURL);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(goToMarket);
                    } catch (Exception ignored) {
                    }

                } else {
                    // Any other key falls back to the splash screen.
                    Intent intent1 = new Intent(getApplicationContext(), SplashActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent1);
                }
            } catch (Exception e) {
                // Any exception from the branches above, such as a failed splash start, retries
                // the splash screen once more.
                Intent intent1 = new Intent(getApplicationContext(), SplashActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent1);
            }

        }
    }

    /**
     * Set in onCreate and returned by getTwinkles.
     */
    public static Twinkle twinkle;

    public static Twinkle getTwinkles() {
        return twinkle;
    }
}
