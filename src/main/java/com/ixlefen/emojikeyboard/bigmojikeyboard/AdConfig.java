/*
 * Holds public static string keys for ad unit ids, platform and play-URL settings, and ad provider
 * names, along with boolean ad flags. None of the fields is final, so code anywhere can reassign
 * any of them and every reader sees the change.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard;

public class AdConfig {
    public static String appIdKey = "app_id";
    public static boolean showAdsFlag = true;

    /**
     * Each string value must match its lookup key exactly as spelled, so keep the text unchanged
     * even where it reads oddly.
     */
    public static String showPlatformIdKey = "show_plateform_id";
    public static String showPlayUrlKey = "show_playurl";
    public static String showPlatformKey = "showplateform";
    public static String playUrlKey = "Play_url";
    public static boolean showInterstitialFlag = false;

    public static String lastInterstitialTimeKey = "lastTimeShowInterstitial";


    /**
     * Banner, interstitial and native ads each have a plain key, an alternate key and an
     * fb-prefixed key.
     */
    public static String bannerAdIdKey = "banner_id";
    public static String bannerAdIdAltKey = "banner_ad_id";
    public static String fbBannerAdIdKey = "fb_banner_ad_id";
    public static String interstitialAdIdKey = "interstitial_id";
    public static String interstitialAdIdAltKey = "intersial_ad_id";
    public static String fbInterstitialAdIdKey = "fb_intersial_ad_id";
    public static String nativeAdIdKey = "native_id";
    public static String nativeAdIdAltKey = "native_ad_id";
    public static String fbNativeAdIdKey = "fb_native_ad_id";
    public static String appOpenAdKey = "app_open";
    public static String admobUnitIdKey = "admob_unit_id";
    public static String fbAdmobUnitIdKey = "fb_admob_unit_id";
    public static String openAdIdAltKey = "open_ad_id";

    /**
     * Ad provider names.
     */
    public static String admobProvider = "admob";
    public static String facebookProvider = "facebook";
    public static String appnextProvider = "appnext";
    /**
     * All three flags start false, while showAdsFlag above starts true.
     */
    public static boolean appnextEnabledFlag = false;
    public static boolean facebookEnabledFlag = false;
    public static boolean adsEnabledFlag = false;
}
