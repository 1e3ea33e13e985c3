/*
 * Fetches and shows AdMob app open ads for the application. The constructor registers the instance
 * as an activity lifecycle listener, which records the activity in front in currentActivity. It
 * also registers it as a process lifecycle observer, whose onStart may show or request an ad when
 * the app comes to the foreground. Every show path uses the one held appOpenAd, and each dismissal
 * clears it, so isAdAvailable turns false and a later load can go ahead. The static isShowingAd
 * flag is set when a full-screen ad appears and blocks another show until dismissal. Ad unit ids
 * come from the "AdmobOpen" preference, falling back to a string resource.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Loads and shows app open ads; the activity lifecycle callbacks keep track
 * of the activity that is currently in the foreground.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static, so it is shared by every instance; onAdShowedFullScreenContent sets it true, and
     * only a dismissal callback sets it back to false.
     */
    public static boolean isShowingAd = false;
    /**
     * Default shared preferences; "isShowAppOpen" gates the show paths and "AdmobOpen" supplies
     * the ad unit id.
     */
    public SharedPreferences preferences;
    /**
     * The single ad held between load and show; null means nothing is ready. Loads set it, and
     * dismissals clear it, as does a failed show in showAd.
     */
    public AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Application application;
    /**
     * Set on each activity start and resume and cleared when that same activity is destroyed; it
     * is null before any activity starts, and loadAd does nothing while it is null.
     */
    public Activity currentActivity;
    /**
     * Epoch milliseconds of the last load done by showAdWithCallback, which is the only place it
     * is written; 0 until then.
     */
    public long loadTime = 0;

    /**
     * Registering here, from the application's onCreate, means every later activity start is
     * tracked, and onStart below receives process foreground events.
     */
    public AppOpenManager(MyKeyboardApplication myApplication) {
        this.application = myApplication;
        preferences = PreferenceManager.getDefaultSharedPreferences(myApplication);
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Shortcut to request an ad with the com.google.android.gms.ads.AdRequest.Builder
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean isLoadedWithin(long numHours) {
        // With an ad loaded 2 hours ago and numHours 4, the difference is 7,200,000 ms, which is
        // below 14,400,000, so the result is true.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Request an ad
     */
    public void loadAd(boolean showOnLoaded) {
        // While an ad is held, no second request is made, so at most one ad is waiting at a time.
        if (isAdAvailable()) {
            return;
        }

        // A fresh callback replaces loadCallback on each call; a failed load leaves appOpenAd
        // null, so the next call tries again.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }
        };
        AdRequest request = createAdRequest();
        if (currentActivity != null) {
            // The load is asynchronous, uses the application context and portrait orientation, and
            // is only attempted while some activity is tracked.
            AppOpenAd.load(this.application, preferences.getString("AdmobOpen", application.getResources().getString(R.string.AdmobOpen)), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        return (appOpenAd != null);
    }

    public void maybeLoadAd() {
        // Only an appOpen value equal to "Google", ignoring case, lets app open ads be loaded
        // here.
        if (!MyKeyboardApplication.appOpen.equalsIgnoreCase("Google")) {
            return;
        }
        // Keep an unused ad that is not showing; otherwise request a new one.
        if (!isShowingAd && isAdAvailable()) {
            return;
        }
        // Reached when no ad is held or one is showing; in the showing case appOpenAd is still
        // set, so loadAd returns without a request.
        loadAd(false);
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAd() {
        // When nothing can be shown now, a load is requested so that a later call may find an ad
        // ready.
        if (isShowingAd || !isAdAvailable()) {
            Log.d(LOG_TAG, "Can not show ad.");
            loadAd(false);
            return;
        }

        // Dismissal clears the ad and the flag before reloading, so isAdAvailable lets loadAd
        // proceed.
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        AppOpenManager.this.appOpenAd = null;
                        isShowingAd = false;
                        loadAd(false);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show drops the held ad so that a new one can be requested.
                        AppOpenManager.this.appOpenAd = null;
                        Log.d(LOG_TAG, "Error display show ad." + adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };
        Log.d(LOG_TAG, "Will show ad.");
        Log.d(LOG_TAG, String.valueOf(currentActivity));
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // The ad appears over whichever activity last started or resumed.
        appOpenAd.show(currentActivity);
    }

    public void showAdOnHome(Activity activity, MyKeyboardApplication.AdCompletionCallback callback) {
        // When the preference is off, or appOpen is not "Google", the method returns without
        // calling callback.onFinished.
        boolean isPermissionGiven = preferences.getBoolean("isShowAppOpen", false);
        if (!isPermissionGiven)
            return;
        if (!MyKeyboardApplication.appOpen.equalsIgnoreCase("Google")) {
            return;
        }
            // With no ad ready, or one already on screen, the caller is resumed at once.
            if (isShowingAd || !isAdAvailable()) {
                callback.onFinished();
                return;
            }

        // Dismissal clears the ad and resumes the caller without reloading; a failed show only
        // resumes the caller and leaves appOpenAd unchanged.
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;
                        callback.onFinished();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        callback.onFinished();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(activity);
    }

    /**
     * Either loads a fresh ad and shows it as soon as it arrives, or shows the held one; when the
     * preference is off, the callback is called at once. In each branch the callback is reached
     * through load failure, show failure or dismissal.
     */
    public void showAdWithCallback(Activity activity, MyKeyboardApplication.AdCompletionCallback callback) {
        // With app open ads enabled but no ad ready to show, load a new one and show it.
        if ((isShowingAd || !isAdAvailable()) && preferences.getBoolean("isShowAppOpen", false)) {
            // Replaces loadCallback, so the callback set by an earlier loadAd call is not kept
            // here.
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull AppOpenAd ad) {
                    appOpenAd = ad;
                    // Records when this ad arrived, in epoch milliseconds, which is the value
                    // isLoadedWithin compares against.
                    loadTime = (new Date()).getTime();

                    // If the ad loaded successfully, show it.
                    appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            // appOpenAd was just set to null, so this request passes loadAd's
                            // availability check whenever an activity is tracked.
                            loadAd(false);  // Preload the next ad
                            callback.onFinished();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            callback.onFinished();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    });
                    // The load finishes asynchronously; the ad is shown on the activity passed in.
                    appOpenAd.show(activity);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // If the ad fails to load, just call the callback.
                    callback.onFinished();
                }
            };
            AdRequest request = createAdRequest();
            String adUnitId = preferences.getString("AdmobOpen",application.getResources().getString(R.string.AdmobOpen));
            // Unlike loadAd, this load does not need currentActivity, because the ad is shown on
            // the activity passed in.
            AppOpenAd.load(application, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } else{
            // Reached when a held ad is ready and not showing, or when app open ads are turned off
            // in preferences.
            if (preferences.getBoolean("isShowAppOpen", false)) {
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        appOpenAd = null;
                        isShowingAd = false;
                        loadAd(false);  // Preload the next ad
                        callback.onFinished();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        callback.onFinished();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                });
                appOpenAd.show(activity);
            } else {
                callback.onFinished();
            }
        }
    }

    /**
     * LifecycleObserver methods
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // With the preference on and showAdsFlag set, a tracked activity plus facebookEnabledFlag
        // shows an ad at once; otherwise only a load is requested, and that load also needs a
        // tracked activity.
        if (preferences.getBoolean("isShowAppOpen", false)) {
            if(AdConfig.showAdsFlag){
                if(currentActivity!=null && AdConfig.facebookEnabledFlag){
                    showAd();
                } else{
                    loadAd(true);
                }
            }
        }
        Log.d(LOG_TAG, "onStart");
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Log.d("Data", "onActivityCreated: ====> create");
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Log.d("Data", "onActivityCreated: ====> started");
        // Start and resume both update the field, so it follows the activity now in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Log.d("Data", "onActivityCreated: ====> resume");
        currentActivity = activity;

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.d("Data", "onActivityCreated: ====> pause");

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Log.d("Data", "onActivityCreated: ====> stopped");
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        Log.d("Data", "onActivityCreated: ====> save");
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Log.d("Data", "onActivityCreated: ====> destroy");
        // Cleared only when the destroyed activity is the one currently tracked.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
