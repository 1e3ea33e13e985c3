/*
 * Loads and shows Google Mobile Ads for the app's screens and the keyboard's panels: banners,
 * native ads, interstitials and rewarded videos, each in an Admob and an Adx variant with its own
 * preference keys. Every loader checks three things in order: connectivity through
 * AdsConnectivityHelper, the ads-removed flag in AppPreferences, and a per-format boolean in the
 * default SharedPreferences. When a check fails, the loader empties, clears and hides the target
 * container instead of loading. Interstitials live in static fields, so one instance can preload
 * an ad that another instance shows; the schedule methods build a show task and the post methods
 * run it on the main looper, so schedule must be called before post. Native ads are either bound
 * straight into a caller's container, or preloaded into fields and later placed by the matching
 * show method, which then starts the next preload.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.AdsConnectivityHelper;

import androidx.annotation.NonNull;

/**
 * Instance state covers native views, their containers, the show handlers and the current loading
 * dialog. Interstitial ads and their loading and pending flags are static, so they outlive any
 * single instance and are shared by all of them.
 */
public class AdManager {

    /**
     * Adx native view last inflated and bound by loadAdxNativeFull; every successful load replaces
     * it with a new view.
     */
    public NativeAdView adxNativeAdView;
    /**
     * Container captured at the start of loadAdxNativeFull. Its callbacks read this field, not
     * their argument, so a newer call on the same instance sends an older call's pending result
     * into the newer container.
     */
    public RelativeLayout adxNativeContainer;
    /**
     * Native view last inflated by the two Admob native loaders and by loadAdxNativePortrait; all
     * three write this one field.
     */
    public NativeAdView nativeAdView;
    /**
     * Container shared by loadAdmobNativeFull, loadAdmobNativePortrait and loadAdxNativePortrait.
     * Whichever of them ran last decides where any of their pending results or failures land.
     */
    public RelativeLayout nativeContainer;

    /**
     * Static. Becomes true when the keep-loaded Admob interstitial fails to load.
     * scheduleAdmobInterstitial and showAdmobInterstitialAndReload check it and start a fresh
     * reload.
     */
    public static boolean admobReloadPending = false;
    /**
     * Static guard for reloadAdmobInterstitial. It is set when a load starts and stays true after
     * a successful load until that ad is shown, fails to show or is dismissed. Repeat reload calls
     * therefore return early while an ad is loading or waiting to be shown.
     */
    public static boolean admobFullLoading = false;
    /**
     * Adx counterparts of the loading guard and the pending flag, used by reloadAdxInterstitial
     * and its callers in the same way as the Admob pair.
     */
    public static boolean adxFullLoading = false;
    public static boolean adxReloadPending = false;
    /**
     * Both start true; each native loader sets its flag false on failure and back to true on
     * success.
     */
    public boolean adxNativeLoaded = true;
    public boolean nativeLoaded = true;
    /**
     * Holds only the most recent dialog from showLoadingDialog, so hideLoadingDialog can reach
     * that one and no earlier one.
     */
    public ProgressDialog loadingDialog;
    private Handler admobHandler;
    /**
     * Built by scheduleAdmobInterstitial and run by postAdmobShow. It holds whichever show variant
     * the isAdmobPreLoad preference selected when schedule ran.
     */
    private Runnable admobShowTask;
    private Handler adxHandler;
    private Runnable adxShowTask;
    /**
     * Flags for the preloaded Admob native banner. Loaded means admobBannerAdView holds a bound ad
     * ready to place. Failed means the last preload errored and showAdmobNativeBanner should retry
     * it.
     */
    public boolean admobBannerLoaded = false;
    public boolean admobBannerFailed = false;
    /**
     * Same pair of flags for the preloaded fullscreen native ad in admobFullAdView, read and reset
     * by showAdmobNativeFull.
     */
    public boolean admobFullLoaded = false;
    public boolean admobFullFailed = false;
    //Native Ads
    public NativeAdView admobBannerAdView;
    /**
     * Filled by loadAdmobNativeFullscreen and placed by showAdmobNativeFull; admobBannerAdView
     * plays the same role for the banner-sized variant.
     */
    public NativeAdView admobFullAdView;
    //Full Ads
    public static InterstitialAd admobInterstitial;
    /**
     * Static, so an interstitial loaded through one AdManager can be shown through another. Each
     * successful load overwrites these fields, and a failed keep-loaded reload sets the matching
     * one to null.
     */
    public static InterstitialAd adxInterstitial;
    //Reward Ads
    public RewardedAd admobReward;
    /**
     * Set by the reward loaders and set to null in each of the three full-screen callbacks, so the
     * field holds an ad only between its load and the end of its showing.
     */
    public RewardedAd adxReward;
    //Shared Preference
    public SharedPreferences preferences;
    /**
     * Static and replaced by every constructor call, so all instances read the ads-removed state
     * through the AppPreferences built by the newest instance.
     */
    public static AppPreferences premium;

    /**
     * Both preference sources must exist before any load or show method runs, since every one of
     * them reads premium or preferences.
     */
    public AdManager(Context context) {
        premium = new AppPreferences(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * For the keyboard's panels (BEQuickTextPagerView), which live in the input method service.
     */
    public AdManager(Context context, InputMethodService ime) {
        this(context);
    }

    /**
     * Puts a banner into the panel's ad_container, when the panel has one.
     */
    public void attach(View panel) {
        // A panel without an ad_container view gets no banner and no error. When the container
        // exists, the banner is bottom-aligned (top is false), and loadAdmobBanner sizes it from
        // the screen width rather than from the BANNER constant passed here.
        RelativeLayout container = panel.findViewById(R.id.ad_container);
        if (container != null) loadAdmobBanner(panel.getContext(), container, AdSize.BANNER, false);
    }

    /**
     * Forwards to populateNativeAdView. When b is true, a banner-style layout is bound without a
     * media view.
     */
    public static void bindNativeAd(AdManager adManager, NativeAd ad, NativeAdView adView, boolean b) {
        adManager.populateNativeAdView(ad, adView, b);
    }

    /**
     * Converts the screen width from pixels to dp and asks the SDK for an anchored adaptive banner
     * size at that width for the current orientation. Example: 1080 px at density 2.75 gives
     * 392.7, which the int cast truncates to 392 dp.
     */
    private AdSize getAdaptiveBannerSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        int adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Registers each asset view from the inflated layout with the NativeAdView, fills it from the
     * ad, and hides views whose asset is null. The layout must contain every id looked up here,
     * and ad_media too unless b is true, because each getXxxView result is dereferenced without a
     * null check. setNativeAd is called last, once every asset view is registered and filled.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, boolean b) {

        // Set the media view.
        if (!b) {
            // Banner layouts carry no media view, so the media slot is registered only for the
            // full and portrait layouts, where b is false.
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        }
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Body, call to action, icon and advertiser are optional assets. Each is made visible when
        // present and set to GONE when null, so an empty slot takes no room in the layout.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.GONE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.GONE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() != null) {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
        }
        adView.getStarRatingView().setVisibility(View.GONE);

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        nativeAd.getMediaContent().getVideoController();
    }

    /**
     * Dismisses whatever dialog loadingDialog holds. Any exception from dismiss is swallowed, so
     * load callbacks can call this without guarding against it.
     */
    public void hideLoadingDialog(Activity activity) {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates a fresh AdView on each call and adds it to the container only once the load
     * succeeds; until then the container keeps its current children. Any failed check, and any
     * failed load, leaves the container empty, transparent and GONE.
     */
    public void loadAdmobBanner(final Context context, final RelativeLayout container, AdSize adSize, boolean top) {
        if (AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) {
            if (!premium.isAdsRemoved()) {
                if (preferences.getBoolean("isAdmobBanner", false)) {
                    AdView adView = new AdView(context);
                    // The unit id comes from preferences and falls back to the AdmobBanner string
                    // resource when the key is absent.
                    adView.setAdUnitId(preferences.getString("AdmobBanner", context.getResources().getString(R.string.AdmobBanner)));
                    adView.setAdSize(getAdaptiveBannerSize(context));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            // Color 0 is fully transparent, so the container draws nothing where
                            // the ad would have been.
                            container.setBackgroundColor(0);
                            container.removeAllViews();
                            container.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            container.setBackgroundColor(0);
                            // Old children are removed first, so repeated loads into the same
                            // container never stack banners on top of each other.
                            container.removeAllViews();
                            container.addView(adView);
                        }
                    });
                    adView.loadAd(adRequest);
                    // Layout params are attached to the AdView before onAdLoaded adds it, so the
                    // banner lands centered at the top or bottom edge, depending on top.
                    RelativeLayout.LayoutParams adViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    adViewLayout.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
                    adViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    adView.setLayoutParams(adViewLayout);
                } else {
                    container.setBackgroundColor(0);
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
            } else {
                container.setBackgroundColor(0);
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        } else {
            container.setBackgroundColor(0);
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Keep-loaded interstitial loader. Example: the first call sets admobFullLoading and starts a
     * load; after success the flag stays true, so a second call returns at once; when the user
     * dismisses the ad, the flags clear and this method runs again to fetch the next one. On load
     * failure it clears the ad field and sets admobReloadPending, and the next schedule or
     * show-and-reload call clears the guard and retries.
     */
    public void reloadAdmobInterstitial(final Context context) {

        if (!AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) return;
        if (premium.isAdsRemoved()) return;
        if (!preferences.getBoolean("isAdmobFull", false)) return;
        // Stops two overlapping loads from both writing admobInterstitial and both installing
        // callbacks.
        if (admobFullLoading) return;

        admobFullLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();

        com.google.android.gms.ads.interstitial.InterstitialAd.load(context, preferences.getString("AdmobFull", context.getResources().getString(R.string.AdmobFull)), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // Stored in the static field, where showAdmobInterstitialAndReload and
                // showAdmobInterstitial read it.
                admobInterstitial = interstitialAd;
                admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        admobFullLoading = false;
                        admobReloadPending = false;
                        // showAdsFlag is false only while this interstitial is on screen; both
                        // dismissal and a failure to show set it back to true.
                        AdConfig.showAdsFlag = true;
                        // Starts the next preload as soon as the ad closes, so a later show can
                        // find a loaded ad. The guard was cleared just above, so this call is not
                        // stopped by it.
                        reloadAdmobInterstitial(context);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // Releases the guard without reloading; the ad that failed to show stays
                        // in admobInterstitial.
                        admobFullLoading = false;
                        AdConfig.showAdsFlag = true;

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // The guard is released while the ad is on screen, so a reload call made
                        // in this window starts a new load.
                        admobFullLoading = false;
                        AdConfig.showAdsFlag = false;

                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Null makes both show methods skip showing until a later load succeeds.
                admobInterstitial = null;
                admobFullLoading = false;
                // Marks the failure so scheduleAdmobInterstitial or showAdmobInterstitialAndReload
                // retries, since nothing here retries on its own.
                admobReloadPending = true;
            }
        });
    }

    /**
     * One-shot loader. It stores the ad in admobInterstitial but touches none of the loading or
     * pending flags, and its full-screen callbacks only call super, so nothing reloads after the
     * ad closes. Calls are not guarded against each other, and each success overwrites the field.
     */
    public void loadAdmobInterstitial(final Context context) {

        if (!AdsConnectivityHelper.getInstance(context).checkConnectivity(context))
            return;

        if (premium.isAdsRemoved()) return;

        if (preferences.getBoolean("isAdmobFull", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            com.google.android.gms.ads.interstitial.InterstitialAd.load(context, preferences.getString("AdmobFull", context.getResources().getString(R.string.AdmobFull)), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    admobInterstitial = interstitialAd;
                    admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            });
        }
    }

    /**
     * Prepares admobShowTask for a later postAdmobShow. Depending on isAdmobPreLoad (default
     * true), it either retries a failed keep-loaded preload or starts a one-shot load now. Any
     * exception during this setup is swallowed.
     */
    public void scheduleAdmobInterstitial(final Activity activity, final Context context) {
        try {
            if (!AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) return;
            if (premium.isAdsRemoved()) return;

            if (preferences.getBoolean("isAdmobPreLoad", true)) {
                // Preloaded ad: show it, then reload if needed
                admobShowTask = new Runnable() {
                    @Override
                    public void run() {
                        // The inner Runnable runs through runOnUiThread; because postAdmobShow
                        // posts to the main looper, the show runs directly on the UI thread when
                        // this fires.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAdmobInterstitialAndReload(activity, context);
                            }
                        });
                    }
                };
                // Reload immediately if the previous load failed
                if (admobReloadPending) {
                    // admobFullLoading must be cleared first, or reloadAdmobInterstitial would
                    // return at its in-progress check and no retry would happen.
                    admobFullLoading = false;
                    admobReloadPending = false;
                    reloadAdmobInterstitial(context);
                }
            } else {
                // Load now; the scheduled show does not reload
                loadAdmobInterstitial(context);
                // This task shows whatever admobInterstitial holds when it runs. If the load above
                // has not finished yet, that may still be null, and the show method then does
                // nothing.
                admobShowTask = new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAdmobInterstitial(activity, context);
                            }
                        });
                    }
                };
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads one Admob native ad straight into the given container, using the full layout when b is
     * false and the banner layout when it is true. The container goes into nativeContainer first,
     * because both callbacks and every no-ad branch act on the field rather than the argument. A
     * newer call on this instance therefore redirects an older load's result to the newer
     * container.
     */
    public void loadAdmobNativeFull(final Context context, final Activity activity, final RelativeLayout container, final boolean b) {
        nativeContainer = container;
        if (AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) {
            if (!premium.isAdsRemoved()) {
                if (preferences.getBoolean("isAdmobNative", false)) {
                    AdLoader.Builder builder = new AdLoader.Builder(context, preferences.getString("AdmobNative", context.getResources().getString(R.string.AdmobNative)));
                    builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            LayoutInflater layoutInflater = activity.getLayoutInflater();
                            // Inflated with no parent; the view is bound before it is added to the
                            // container below.
                            nativeAdView = (NativeAdView) layoutInflater.inflate(!b ? R.layout.native_full_ads : R.layout.native_banner_ads, null);
                            bindNativeAd(AdManager.this, nativeAd, nativeAdView, b);
                            nativeContainer.removeAllViews();
                            // nativeLoaded is set back to true by each successful load, so an
                            // earlier failure on this instance does not hide a later ad.
                            nativeLoaded = true;
                            if (nativeLoaded) {
                                nativeContainer.addView(nativeAdView);
                            } else {
                                nativeContainer.setBackgroundColor(0);
                                nativeContainer.removeAllViews();
                                nativeContainer.setVisibility(View.GONE);
                            }

                        }
                    });
                    // Video assets start muted; the options are passed to the loader through
                    // withNativeAdOptions.
                    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                    NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            // A failure marks nativeLoaded false, then empties, clears and hides
                            // the shared container.
                            nativeLoaded = false;
                            nativeContainer.setBackgroundColor(0);
                            nativeContainer.removeAllViews();
                            nativeContainer.setVisibility(View.GONE);
                        }
                    }).withNativeAdOptions(adOptions).build().loadAd(new AdRequest.Builder().build());
                } else {
                    // The feature-off, ads-removed and offline branches all reset the container in
                    // the same way, so a caller's container never shows a stale ad when no load
                    // was made.
                    nativeContainer.setBackgroundColor(0);
                    nativeContainer.removeAllViews();
                    nativeContainer.setVisibility(View.GONE);
                }

            } else {
                nativeContainer.setBackgroundColor(0);
                nativeContainer.removeAllViews();
                nativeContainer.setVisibility(View.GONE);
            }
        } else {
            nativeContainer.setBackgroundColor(0);
            nativeContainer.removeAllViews();
            nativeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as loadAdmobNativeFull, except the non-banner case inflates the portrait layout.
     * It shares nativeContainer, nativeAdView and nativeLoaded with that method, so whichever of
     * them ran last decides where results from either go.
     */
    public void loadAdmobNativePortrait(final Context context, final Activity activity, final RelativeLayout container, final boolean b) {
        nativeContainer = container;
        if (AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) {
            if (!premium.isAdsRemoved()) {
                if (preferences.getBoolean("isAdmobNative", false)) {
                    AdLoader.Builder builder = new AdLoader.Builder(context, preferences.getString("AdmobNative", context.getResources().getString(R.string.AdmobNative)));
                    builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            LayoutInflater layoutInflater = activity.getLayoutInflater();
                            nativeAdView = (NativeAdView) layoutInflater.inflate(!b ? R.layout.native_potrait_ads : R.layout.native_banner_ads, null);
                            bindNativeAd(AdManager.this, nativeAd, nativeAdView, b);
                            nativeContainer.removeAllViews();
                            nativeLoaded = true;
                            if (nativeLoaded) {
                                nativeContainer.addView(nativeAdView);
                            } else {
                                nativeContainer.setBackgroundColor(0);
                                nativeContainer.removeAllViews();
                                nativeContainer.setVisibility(View.GONE);
                            }

                        }
                    });
                    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                    NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            nativeLoaded = false;
                            nativeContainer.setBackgroundColor(0);
                            nativeContainer.removeAllViews();
                            nativeContainer.setVisibility(View.GONE);
                        }
                    }).withNativeAdOptions(adOptions).build().loadAd(new AdRequest.Builder().build());
                } else {
                    nativeContainer.removeAllViews();
                    nativeContainer.setBackgroundColor(0);
                    nativeContainer.setVisibility(View.GONE);
                }

            } else {
                nativeContainer.removeAllViews();
                nativeContainer.setBackgroundColor(0);
                nativeContainer.setVisibility(View.GONE);
            }
        } else {
            nativeContainer.removeAllViews();
            nativeContainer.setBackgroundColor(0);
            nativeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a rewarded ad on demand and shows it as soon as it arrives, with a loading dialog
     * covering the wait. loadListener hears true before the show and false on failure. When
     * connectivity, ads-removed or the isAdmobReward preference stops the load, neither the
     * listener nor the dialog is touched and the container-free call simply returns.
     */
    public void loadAdmobReward(final Context context, final Activity activity, OnUserEarnedRewardListener rewardListener, BooleanListener loadListener) {
        if (AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) {
            if (!premium.isAdsRemoved()) {
                if (preferences.getBoolean("isAdmobReward", false)) {
                    final AdRequest adRequest = new AdRequest.Builder().build();
                    // The dialog goes up before the request so the wait is visible; the success
                    // path and the failure path both dismiss it.
                    showLoadingDialog(activity, "Loading Reward Video...");
                    RewardedAd.load(context, preferences.getString("AdmobReward", context.getResources().getString(R.string.AdmobReward)), adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            // Stored before the listener and callbacks run, so the null check
                            // below passes for a freshly loaded ad.
                            admobReward = rewardedAd;
                            loadListener.onValueChanged(true);
                            // All three full-screen outcomes null the field, so after a show, a
                            // dismissal or a failure to show, admobReward no longer refers to that
                            // ad.
                            admobReward.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    admobReward = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    admobReward = null;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    admobReward = null;
                                }
                            });
                            if (admobReward != null) {
                                hideLoadingDialog(activity);
                                // rewardListener receives the SDK's earned-reward callback during
                                // this show; the dialog is dismissed just before it.
                                admobReward.show(activity, rewardListener);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            // The listener is told about the failure first, then the field is
                            // cleared and the dialog closed.
                            loadListener.onValueChanged(false);
                            admobReward = null;
                            hideLoadingDialog(activity);
                        }
                    });
                }
            }
        }
    }

    /**
     * Adx twin of loadAdmobReward, gated by isAdxReward, using the AdxReward unit id and storing
     * into adxReward; the dialog, listener and show sequence is the same.
     */
    public void loadAdxReward(final Context context, final Activity activity, OnUserEarnedRewardListener rewardListener, BooleanListener loadListener) {
        if (AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) {
            if (!premium.isAdsRemoved()) {
                if (preferences.getBoolean("isAdxReward", false)) {
                    final AdRequest adRequest = new AdRequest.Builder().build();
                    showLoadingDialog(activity, "Loading Reward Video...");
                    RewardedAd.load(context, preferences.getString("AdxReward", context.getResources().getString(R.string.AdxReward)), adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            adxReward = rewardedAd;
                            loadListener.onValueChanged(true);
                            adxReward.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    adxReward = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    adxReward = null;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    adxReward = null;
                                }
                            });
                            if (adxReward != null) {
                                hideLoadingDialog(activity);
                                adxReward.show(activity, rewardListener);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            loadListener.onValueChanged(false);
                            adxReward = null;
                            hideLoadingDialog(activity);
                        }
                    });
                }
            }
        }
    }

    /**
     * Adx banner loader with the same flow as loadAdmobBanner, except the AdView uses the fixed
     * AdSize.BANNER instead of an adaptive size computed from the screen width.
     */
    public void loadAdxBanner(final Context context, final RelativeLayout container, AdSize adSize, boolean top) {
        if (AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) {
            if (!premium.isAdsRemoved()) {
                if (preferences.getBoolean("isAdxBanner", false)) {
                    AdView adView = new AdView(context);
                    adView.setAdUnitId(preferences.getString("AdxBanner", context.getResources().getString(R.string.AdxBanner)));
                    adView.setAdSize(AdSize.BANNER);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            // Hides first, then clears and empties; the order differs from the
                            // Admob banner but the container ends in the same state.
                            container.setVisibility(View.GONE);
                            container.setBackgroundColor(0);
                            container.removeAllViews();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            container.setBackgroundColor(0);
                            container.removeAllViews();
                            container.addView(adView);
                        }
                    });
                    adView.loadAd(adRequest);
                    RelativeLayout.LayoutParams adViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    adViewLayout.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
                    adViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    adView.setLayoutParams(adViewLayout);
                } else {
                    container.setVisibility(View.GONE);
                    container.setBackgroundColor(0);
                    container.removeAllViews();
                }

            } else {
                container.setVisibility(View.GONE);
                container.setBackgroundColor(0);
                container.removeAllViews();
            }
        } else {
            container.setVisibility(View.GONE);
            container.setBackgroundColor(0);
            container.removeAllViews();
        }


    }

    /**
     * Adx version of reloadAdmobInterstitial with its own static guard and pending flag, so each
     * network can have one load in flight and one ad waiting at the same time.
     */
    public void reloadAdxInterstitial(final Context context) {

        if (!AdsConnectivityHelper.getInstance(context).checkConnectivity(context))
            return;

        if (premium.isAdsRemoved()) return;

        if (!preferences.getBoolean("isAdxFull", false)) return;
        // Stops overlapping Adx loads; the flag stays true after success until the ad is shown,
        // fails to show or is dismissed.
        if (adxFullLoading) return;
        adxFullLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();

        com.google.android.gms.ads.interstitial.InterstitialAd.load(context, preferences.getString("AdxFull", context.getResources().getString(R.string.AdxFull)), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                adxInterstitial = interstitialAd;
                adxInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        adxFullLoading = false;
                        adxReloadPending = false;
                        AdConfig.showAdsFlag = true;
                        // Fetches the next Adx ad right after dismissal; adxFullLoading was
                        // cleared just above so this call proceeds.
                        reloadAdxInterstitial(context);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        adxFullLoading = false;
                        AdConfig.showAdsFlag = true;

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        adxFullLoading = false;
                        AdConfig.showAdsFlag = false;

                    }
                });


            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adxInterstitial = null;
                adxFullLoading = false;
                // Marks the failure so scheduleAdxInterstitial or showAdxInterstitialAndReload
                // starts a retry.
                adxReloadPending = true;
            }
        });
    }

    /**
     * Adx one-shot loader: it sets no flags, its full-screen callbacks only call super, and each
     * success overwrites adxInterstitial.
     */
    public void loadAdxInterstitial(final Context context) {

        if (!AdsConnectivityHelper.getInstance(context).checkConnectivity(context))
            return;

        if (premium.isAdsRemoved()) return;

        if (preferences.getBoolean("isAdxFull", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            com.google.android.gms.ads.interstitial.InterstitialAd.load(context, preferences.getString("AdxFull", context.getResources().getString(R.string.AdxFull)), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    adxInterstitial = interstitialAd;
                    adxInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            });
        }
    }

    /**
     * Adx version of scheduleAdmobInterstitial, driven by isAdxPreLoad (default true). Before
     * building adxShowTask it checks only the ads-removed flag, not connectivity.
     */
    public void scheduleAdxInterstitial(final Activity activity, final Context context) {
        try {
            if (premium.isAdsRemoved()) return;

            if (preferences.getBoolean("isAdxPreLoad", true)) {
                // Preloaded ad: show it, then reload if needed
                adxShowTask = new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAdxInterstitialAndReload(activity, context);
                            }
                        });
                    }
                };
                // Reload immediately if the previous load failed
                if (adxReloadPending) {
                    // adxFullLoading is cleared first, or reloadAdxInterstitial would return at
                    // its in-progress check.
                    adxFullLoading = false;
                    adxReloadPending = false;
                    reloadAdxInterstitial(context);
                }
            } else {
                // Load now; the scheduled show does not reload
                loadAdxInterstitial(context);
                // Shows whatever adxInterstitial holds when the task runs, which may still be null
                // if the one-shot load above is unfinished.
                adxShowTask = new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAdxInterstitial(activity, context);
                            }
                        });
                    }
                };
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Adx native loader that writes its own adxNativeContainer, adxNativeAdView and
     * adxNativeLoaded fields, so it does not disturb the Admob native views. The layout choice by
     * b matches loadAdmobNativeFull.
     */
    public void loadAdxNativeFull(final Context context, final Activity activity, final RelativeLayout container, final boolean b) {
        adxNativeContainer = container;
        if (AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) {
            if (!premium.isAdsRemoved()) {
                if (preferences.getBoolean("isAdxNative", false)) {
                    AdLoader.Builder builder = new AdLoader.Builder(context, preferences.getString("AdxNative", context.getResources().getString(R.string.AdxNative)));
                    builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            LayoutInflater layoutInflater = activity.getLayoutInflater();
                            adxNativeAdView = (NativeAdView) layoutInflater.inflate(!b ? R.layout.native_full_ads : R.layout.native_banner_ads, null);
                            bindNativeAd(AdManager.this, nativeAd, adxNativeAdView, b);
                            adxNativeContainer.removeAllViews();
                            adxNativeLoaded = true;
                            if (adxNativeLoaded) {
                                adxNativeContainer.addView(adxNativeAdView);
                            } else {
                                adxNativeContainer.setBackgroundColor(0);
                                adxNativeContainer.removeAllViews();
                                adxNativeContainer.setVisibility(View.GONE);
                            }

                        }
                    });
                    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                    NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            // A failure marks adxNativeLoaded false and empties and hides only the
                            // Adx container.
                            adxNativeLoaded = false;
                            adxNativeContainer.setBackgroundColor(0);
                            adxNativeContainer.removeAllViews();
                            adxNativeContainer.setVisibility(View.GONE);
                        }
                    }).withNativeAdOptions(adOptions).build().loadAd(new AdRequest.Builder().build());
                } else {
                    adxNativeContainer.setBackgroundColor(0);
                    adxNativeContainer.removeAllViews();
                    adxNativeContainer.setVisibility(View.GONE);
                }

            } else {
                adxNativeContainer.setBackgroundColor(0);
                adxNativeContainer.removeAllViews();
                adxNativeContainer.setVisibility(View.GONE);
            }
        } else {
            adxNativeContainer.setBackgroundColor(0);
            adxNativeContainer.removeAllViews();
            adxNativeContainer.setVisibility(View.GONE);
        }
    }

    public void loadAdxNativePortrait(final Context context, final Activity activity, final RelativeLayout container, final boolean b) {
        // This Adx loader writes the same container and view as the Admob native loaders, so a
        // failure in either can hide what the other shows on this instance.
        nativeContainer = container;
        if (AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) {
            if (!premium.isAdsRemoved()) {
                // Gated by isAdxNative and loaded with the AdxNative unit id, while success and
                // failure update nativeLoaded rather than adxNativeLoaded.
                if (preferences.getBoolean("isAdxNative", false)) {
                    AdLoader.Builder builder = new AdLoader.Builder(context, preferences.getString("AdxNative", context.getResources().getString(R.string.AdxNative)));
                    builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            LayoutInflater layoutInflater = activity.getLayoutInflater();
                            nativeAdView = (NativeAdView) layoutInflater.inflate(!b ? R.layout.native_potrait_ads : R.layout.native_banner_ads, null);
                            bindNativeAd(AdManager.this, nativeAd, nativeAdView, b);
                            nativeContainer.removeAllViews();
                            nativeLoaded = true;
                            if (nativeLoaded) {
                                nativeContainer.addView(nativeAdView);
                            } else {
                                nativeContainer.setBackgroundColor(0);
                                nativeContainer.removeAllViews();
                                nativeContainer.setVisibility(View.GONE);
                            }

                        }
                    });
                    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                    NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            nativeLoaded = false;
                            nativeContainer.setBackgroundColor(0);
                            nativeContainer.removeAllViews();
                            nativeContainer.setVisibility(View.GONE);
                        }
                    }).withNativeAdOptions(adOptions).build().loadAd(new AdRequest.Builder().build());
                } else {
                    nativeContainer.removeAllViews();
                    nativeContainer.setBackgroundColor(0);
                    nativeContainer.setVisibility(View.GONE);
                }

            } else {
                nativeContainer.removeAllViews();
                nativeContainer.setBackgroundColor(0);
                nativeContainer.setVisibility(View.GONE);
            }
        } else {
            nativeContainer.removeAllViews();
            nativeContainer.setBackgroundColor(0);
            nativeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Preloads one native banner into admobBannerAdView without displaying it;
     * showAdmobNativeBanner places it later. The early return while admobBannerLoaded is true
     * keeps a ready, unshown ad from being replaced by a second load.
     */
    public void loadAdmobNativeBanner(final Context context, final Activity activity) {
        if (AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) {
            if (!premium.isAdsRemoved()) {
                if (preferences.getBoolean("isAdmobNative", false)) {
                    if (admobBannerLoaded) return;
                    AdLoader.Builder builder = new AdLoader.Builder(context, preferences.getString("AdmobNative", context.getResources().getString(R.string.AdmobNative)));
                    builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            LayoutInflater layoutInflater = activity.getLayoutInflater();
                            // Always the banner layout, bound with b true so no media view is
                            // registered.
                            admobBannerAdView = (NativeAdView) layoutInflater.inflate(R.layout.native_banner_ads, null);
                            bindNativeAd(AdManager.this, nativeAd, admobBannerAdView, true);
                        }
                    });
                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            // The failed flag tells the next showAdmobNativeBanner call to retry
                            // this preload.
                            admobBannerLoaded = false;
                            admobBannerFailed = true;
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // Only this listener sets the loaded flag; the show method checks the
                            // flag, not the view field.
                            admobBannerLoaded = true;
                            admobBannerFailed = false;
                        }
                    }).build().loadAd(new AdRequest.Builder().build());
                }
            }
        }

    }

    /**
     * Fullscreen counterpart of loadAdmobNativeBanner. It always inflates native_full_ads with a
     * media view and uses admobFullLoaded to block a second load while one ad is ready.
     */
    public void loadAdmobNativeFullscreen(final Context context, final Activity activity) {
        if (AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) {
            if (!premium.isAdsRemoved()) {
                if (preferences.getBoolean("isAdmobNative", false)) {
                    if (admobFullLoaded) return;
                    AdLoader.Builder builder = new AdLoader.Builder(context, preferences.getString("AdmobNative", context.getResources().getString(R.string.AdmobNative)));
                    builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            LayoutInflater layoutInflater = activity.getLayoutInflater();
                            admobFullAdView = (NativeAdView) layoutInflater.inflate(R.layout.native_full_ads, null);
                            bindNativeAd(AdManager.this, nativeAd, admobFullAdView, false);
                        }
                    });
                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            admobFullLoaded = false;
                            admobFullFailed = true;
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            admobFullLoaded = true;
                            admobFullFailed = false;
                        }
                    }).build().loadAd(new AdRequest.Builder().build());
                }
            }
        }

    }

    /**
     * Shows the preloaded Admob interstitial and, if the last preload failed, starts a reload.
     * Example: ad present and pending true, so the show runs, the guard and pending flag clear,
     * and a reload starts. Ad null, so nothing is shown and the pending flag stays set for the
     * next call. Exceptions from any step are swallowed.
     */
    public void showAdmobInterstitialAndReload(Activity activity, Context context) {
        try {
            if (!AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) return;

            if (preferences.getBoolean("isAdmobFull", false)) {
                // Both the isAdmobFull preference and the ads-removed check must pass before
                // anything is shown.
                if (premium.isAdsRemoved()) return;
                if (admobInterstitial != null) {
                    // The field is not cleared here; the next successful load overwrites it.
                    admobInterstitial.show(activity);
                    if (admobReloadPending) {
                        admobFullLoading = false;
                        admobReloadPending = false;
                        reloadAdmobInterstitial(context);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Plain show with no reload, used by the one-shot path of scheduleAdmobInterstitial.
     */
    public void showAdmobInterstitial(Activity activity, Context context) {
        try {
            if (!AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) return;

            if (preferences.getBoolean("isAdmobFull", false)) {
                if (premium.isAdsRemoved()) return;
                if (admobInterstitial != null) {
                    admobInterstitial.show(activity);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs the task from scheduleAdmobInterstitial on the main looper after a 1 ms delay, so the
     * show happens in a later message rather than inside the caller's current work. Each call
     * creates a new Handler, and nothing here cancels an earlier post.
     */
    public void postAdmobShow() {
        try {
            if (!premium.isAdsRemoved()) {
                admobHandler = new Handler(Looper.getMainLooper());
                admobHandler.postDelayed(admobShowTask, 1);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Adx show-and-reload. It returns first when no ad is held, then applies the isAdxFull and
     * ads-removed checks, and it does not check connectivity.
     */
    public void showAdxInterstitialAndReload(Activity activity, Context context) {
        try {
            if (adxInterstitial == null) return;
            if (preferences.getBoolean("isAdxFull", false)) {
                if (premium.isAdsRemoved()) return;
                adxInterstitial.show(activity);
                if (adxReloadPending) {
                    adxFullLoading = false;
                    adxReloadPending = false;
                    reloadAdxInterstitial(context);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Plain Adx show with no reload, used by the one-shot path of scheduleAdxInterstitial.
     */
    public void showAdxInterstitial(Activity activity, Context context) {
        try {
            if (!AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) return;

            if (preferences.getBoolean("isAdxFull", false)) {
                if (premium.isAdsRemoved()) return;
                if (adxInterstitial != null) {
                    adxInterstitial.show(activity);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs adxShowTask on the main looper after 1 ms, creating a new Handler on each call;
     * scheduleAdxInterstitial must have built the task first.
     */
    public void postAdxShow() {
        try {
            if (!premium.isAdsRemoved()) {
                adxHandler = new Handler(Looper.getMainLooper());
                adxHandler.postDelayed(adxShowTask, 1);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Places the preloaded native banner and starts the next preload. Example: loaded true, so the
     * view moves into containerView, both flags clear and loadAdmobNativeBanner starts, and the
     * failed check then sees false. Loaded false and failed true, so the container is hidden, both
     * flags clear and the preload is retried. Both false, so a load is in flight or was never
     * started, and only the container is hidden.
     */
    public void showAdmobNativeBanner(Context context, Activity activity, RelativeLayout containerView) {
        if (!AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) {
            containerView.setVisibility(View.GONE);
            return;
        }

        if (!premium.isAdsRemoved()) {
            if (preferences.getBoolean("isAdmobNative", false)) {
                if (admobBannerLoaded) {
                    // Old children go first so that only the newly placed ad remains.
                    containerView.removeAllViews();
                    containerView.addView(admobBannerAdView);
                    // Clearing loaded before reloading is required, or loadAdmobNativeBanner would
                    // return at its already-loaded check.
                    admobBannerLoaded = false;
                    admobBannerFailed = false;
                    loadAdmobNativeBanner(context, activity);
                } else {
                    containerView.setVisibility(View.GONE);
                }

                // Runs after the branch above, so a failed preload is retried even when this call
                // had nothing to show.
                if (admobBannerFailed) {
                    admobBannerLoaded = false;
                    admobBannerFailed = false;
                    loadAdmobNativeBanner(context, activity);
                }
            }

        } else {
            containerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fullscreen counterpart of showAdmobNativeBanner, with the same flag sequence over
     * admobFullLoaded, admobFullFailed and admobFullAdView, and loadAdmobNativeFullscreen for the
     * next preload.
     */
    public void showAdmobNativeFull(Context context, Activity activity, RelativeLayout containerView) {
        if (!AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) {
            containerView.setVisibility(View.GONE);
            return;
        }

        if (!premium.isAdsRemoved()) {
            if (preferences.getBoolean("isAdmobNative", false)) {
                if (admobFullLoaded) {
                    containerView.removeAllViews();
                    containerView.addView(admobFullAdView);
                    admobFullLoaded = false;
                    admobFullFailed = false;
                    loadAdmobNativeFullscreen(context, activity);
                } else {
                    containerView.setVisibility(View.GONE);
                }

                if (admobFullFailed) {
                    admobFullLoaded = false;
                    admobFullFailed = false;
                    loadAdmobNativeFullscreen(context, activity);
                }
            }

        } else {
            containerView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the held dialog reference with a new cancelable dialog, so the user can back out of
     * a slow reward load; hideLoadingDialog then dismisses only this newest one. Any exception
     * while creating or showing it is swallowed.
     */
    public void showLoadingDialog(Activity activity, String msg) {
        try {
            loadingDialog = new ProgressDialog(activity, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            loadingDialog.setMessage(msg);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        } catch (Exception ignored) {
        }
    }
}
