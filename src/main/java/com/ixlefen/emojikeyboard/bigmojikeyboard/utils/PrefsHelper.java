/*
 * Reads and writes the keyboard's settings in the app's default SharedPreferences through small
 * typed get and put helpers. The public methods wrap those helpers with fixed key strings, some of
 * them suffixed with a theme name or a language tag. All helpers share two static fields, the
 * preferences instance and one editor, and each field is created lazily from whichever Context
 * reaches it first. Every write ends with apply(), so the in-memory values change at once and the
 * disk write happens later. String lists are stored as Base64-encoded JSON arrays, and a few
 * setters notify other components after storing the new value.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.android.inputmethod.latin.AudioAndHapticFeedbackManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class PrefsHelper {
    /**
     * One editor is reused by every put helper once it exists; it accumulates each put, and each
     * apply() commits what has been put so far.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Cached on the first read; later calls ignore their own Context, so every read goes to the
     * same default preferences file.
     */
    private static SharedPreferences preferences;

    /**
     * Returns defaultValue when the key is absent; like the other getters, it throws
     * ClassCastException if the key holds a value of another type.
     */
    private static long getLongPref(Context context, long defaultValue, String key) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Puts on the shared editor and applies; apply() returns before the value reaches disk.
     */
    private static void putLongPref(Context context, long value, String key) {
        if (editor == null) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        editor.putLong(key, value);
        editor.apply();
    }

    private static boolean getBooleanPref(Context context, boolean defaultValue, String key) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences.getBoolean(key, defaultValue);
    }

    private static void putBooleanPref(Context context, boolean value, String key) {
        if (editor == null) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        editor.putBoolean(key, value);
        editor.apply();
    }

    private static float getFloatPref(Context context, float defaultValue, String key) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences.getFloat(key, defaultValue);
    }

    private static void putFloatPref(Context context, float value, String key) {
        if (editor == null) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Can return null when the caller passes null as defaultValue, as getCurrentThemeActive and
     * getStickerAddonSort do.
     */
    private static String getStringPref(Context context, String defaultValue, String key) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences.getString(key, defaultValue);
    }

    private static void putStringPref(Context context, String value, String key) {
        if (editor == null) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        editor.putString(key, value);
        editor.apply();
    }

    private static void putIntPref(Context context, int value, String key) {
        if (editor == null) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Stores the scale under the literal key pref_keyboard_height_scale, so any reader must use
     * exactly the same string.
     */
    public static void setKeyboardHeightScale(Context context, float value) {
        putFloatPref(context, value, "pref_keyboard_height_scale");
    }

    /**
     * Records the value 112 under the first-create version key only when that key is absent, so
     * later launches keep whatever was stored first. It writes through a fresh editor from
     * preferences.edit() rather than the shared editor.
     */
    public static void ensureFirstCreateVersion(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (!preferences.contains(context.getString(R.string.settings_key_first_create_application_version))) {
            preferences.edit().putLong(context.getString(R.string.settings_key_first_create_application_version), 112L).apply();
        }
    }

    /**
     * Stores the current time in milliseconds only if no first-create time exists yet, so repeated
     * calls keep the earliest recorded time.
     */
    public static void ensureFirstCreateTime(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (!preferences.contains(context.getString(R.string.settings_key_first_create_application))) {
            preferences.edit().putLong(context.getString(R.string.settings_key_first_create_application),
                    System.currentTimeMillis()).apply();
        }
    }

    /**
     * If ensureFirstCreateTime has not run, the key is absent and the current time is returned, so
     * the time elapsed since first creation reads as about zero.
     */
    public static Long getFirstCreateTime(Context context) {
        return getLongPref(context, System.currentTimeMillis(),
                context.getString(R.string.settings_key_first_create_application));
    }

    /**
     * The key is the prefix followed directly by the tag with no separator: tag "en" gives
     * "text_size_factoren", and a null tag gives "text_size_factornull".
     */
    public static void setTextSizeFactor(Context context, CharSequence keyLabelHintLanguageTag,
                                         float value) {
        putFloatPref(context, value, "text_size_factor" + keyLabelHintLanguageTag);
    }

    public static float getTextSizeFactor(Context context, CharSequence keyLabelHintLanguageTag,
                                          float defaultValue) {
        return getFloatPref(context, defaultValue, "text_size_factor" + keyLabelHintLanguageTag);
    }

    public static void setGuideShown(Context context) {
        putBooleanPref(context, true, "guide_has_shown");
    }

    public static void setLanguageGuideShown(Context context) {
        putBooleanPref(context, true, "language_guide");
    }

    public static boolean isLanguageGuideShown(Context context) {
        return getBooleanPref(context, false, "language_guide");
    }

    /**
     * Always writes the fixed value 112, the same number that ensureFirstCreateVersion stores.
     */
    public static void saveGdprRequestVersion(Context context) {
        putIntPref(context, 112, "gdpr_request_version");
    }

    /**
     * Defaults to "en" when no language has been stored.
     */
    public static String getCurrentLanguage(Context context) {
        return getStringPref(context, "en", "current_language");
    }

    /**
     * Stores the value first and then pushes it to MyKeyboardApplication, so anything reading the
     * preference afterwards sees the same language.
     */
    public static void setCurrentLanguage(Context context, String value) {
        putStringPref(context, value, "current_language");
        MyKeyboardApplication.setCurrentLanguage(context, value);
    }

    public static String getCurrentCoolFontStyle(Context context, String defaultStyle) {
        return getStringPref(context, defaultStyle, "current_cool_font_style");
    }

    /**
     * Same order as setCurrentLanguage: store first, then hand the font name to
     * MyKeyboardApplication.
     */
    public static void setCurrentCoolFontStyle(Context context, String value) {
        putStringPref(context, value, "current_cool_font_style");
        MyKeyboardApplication.setCoolFontName(context, value);
    }

    public static String getCurrentSoundStyle(Context context, String defaultSoundStyle) {
        return getStringPref(context, defaultSoundStyle, "current_sound_style");
    }

    /**
     * After storing the style, asks the AudioAndHapticFeedbackManager singleton to set its
     * feedback sound again. Because apply() has already updated the in-memory value, a preference
     * read made during that call gets the new style.
     */
    public static void setCurrentSoundStyle(Context context, String value) {
        putStringPref(context, value, "current_sound_style");
        AudioAndHapticFeedbackManager.getInstance().setAudioFeedbackSound();
    }

    public static String getCurrentSoundPackage(Context context, String defaultSoundStyle) {
        return getStringPref(context, defaultSoundStyle, "current_sound_package");
    }

    /**
     * Same order as setCurrentSoundStyle: store the value, then refresh the feedback sound.
     */
    public static void setCurrentSoundPackage(Context context, String value) {
        putStringPref(context, value, "current_sound_package");
        AudioAndHapticFeedbackManager.getInstance().setAudioFeedbackSound();
    }

    /**
     * Returns an empty list rather than null when nothing is stored or when the stored text does
     * not parse as a JSON array.
     */
    public static List<String> getCurrentEncryptionClipboard(Context context) {
        return getStringListPref(context, "current_encryption_clipboard");
    }

    /**
     * A null list leaves the stored value unchanged.
     */
    public static void setCurrentEncryptionClipboard(Context context, ArrayList<String> value) {
        putStringListPref(context, "current_encryption_clipboard", value);
    }

    /**
     * Returns null when no theme has been activated.
     */
    public static String getCurrentThemeActive(Context context) {
        return getStringPref(context, null, "current_theme_active");
    }

    public static void setCurrentThemeActive(Context context, String value) {
        putStringPref(context, value, "current_theme_active");
    }

    /**
     * Reads text written by putStringListPref. Text that ListUtils.isJsonArray accepts is parsed
     * as is, and any other text is first Base64-decoded. For example, ["a"] stored plainly is
     * parsed directly, while its Base64 form is decoded first; either way the result is a
     * one-element list. If parsing fails, the key is removed and the empty list is returned.
     */
    private static List<String> getStringListPref(Context context, String key) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        List<String> result = new ArrayList<>();
        String json = preferences.getString(key, null);
        if (json == null) {
            return result;
        }
        String actual = !TextUtils.isEmpty(json) && ListUtils.isJsonArray(json) ? json : new String(Base64.decode(json.getBytes(), Base64.DEFAULT));
        try {
            JSONArray array = new JSONArray(actual);
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getString(i));
            }
        } catch (JSONException e) {
            // remove old data
            preferences.edit().remove(key).apply();
        }
        return result;
    }

    /**
     * Serializes the list as a JSON array and stores it Base64-encoded with the DEFAULT flag. That
     * flag inserts line breaks, which Base64.decode accepts on the way back.
     */
    private static void putStringListPref(Context context, String key, List<String> data) {
        if (editor == null) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        if (data != null) {
            JSONArray array = new JSONArray();
            for (String entry : data) {
                array.put(entry);
            }
            String json = array.toString();
            editor.putString(key, Base64.encodeToString(json.getBytes(), Base64.DEFAULT));
            editor.apply();
        }
    }

    /**
     * Returns null, not an empty set, when the key is absent; the callers here only read the
     * returned set.
     */
    private static Set<String> getStringSetPref(Context context, String key) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences.getStringSet(key, null);
    }

    private static void putStringSetPref(Context context, Set<String> values, String key) {
        if (editor == null) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        editor.putStringSet(key, values);
        editor.apply();
    }

    /**
     * Every per-theme key is a fixed prefix plus the theme name; for example, theme "blue" reads
     * "keyboard_theme_anim_onoff_blue". Each theme therefore keeps its own switches and ids, and
     * every effect switch defaults to off.
     */
    public static boolean isThemeAnimEnabled(Context context, String theme) {
        return getBooleanPref(context, false, "keyboard_theme_anim_onoff_" + theme);
    }

    public static void setThemeAnimEnabled(Context context, boolean value, String theme) {
        putBooleanPref(context, value, "keyboard_theme_anim_onoff_" + theme);
    }

    public static String getKeyboardThemeAnimId(Context context, String theme) {
        return getStringPref(context, "", "keyboard_theme_anim_id_" + theme);
    }

    public static void setKeyboardThemeAnimId(Context context, String value, String theme) {
        putStringPref(context, value, "keyboard_theme_anim_id_" + theme);
    }

    public static boolean isThemeFallingEnabled(Context context, String theme) {
        return getBooleanPref(context, false, "keyboard_theme_falling_onoff_" + theme);
    }

    public static void setThemeFallingEnabled(Context context, boolean value, String theme) {
        putBooleanPref(context, value, "keyboard_theme_falling_onoff_" + theme);
    }

    public static void setThemeOldEffectEnabled(Context context, boolean value, String theme) {
        putBooleanPref(context, value, "keyboard_theme_old_effect_onoff_" + theme);
    }

    public static boolean isThemeOldEffectEnabled(Context context, String theme) {
        return getBooleanPref(context, false, "keyboard_theme_old_effect_onoff_" + theme);
    }

    public static String getKeyboardThemeFallingId(Context context, String theme) {
        return getStringPref(context, "", "keyboard_theme_falling_id_" + theme);
    }

    public static void setKeyboardThemeFallingId(Context context, String value, String theme) {
        putStringPref(context, value, "keyboard_theme_falling_id_" + theme);
    }

    /**
     * Unlike the other per-theme ids, which default to an empty string, the click font id defaults
     * to "Default".
     */
    public static String getKeyboardThemeClickFontId(Context context, String theme) {
        return getStringPref(context, "Default", "keyboard_theme_click_font_id_" + theme);
    }

    public static void setKeyboardThemeClickFontId(Context context, String value, String theme) {
        putStringPref(context, value, "keyboard_theme_click_font_id_" + theme);
    }

    public static String getKeyboardThemeClickOldEffectId(Context context, String theme) {
        return getStringPref(context, "", "keyboard_theme_click_old_effect_id_" + theme);
    }

    public static void setKeyboardThemeClickOldEffectId(Context context, String value, String theme) {
        putStringPref(context, value, "keyboard_theme_click_old_effect_id_" + theme);
    }

    public static boolean isThemeNewEffectEnabled(Context context, String theme) {
        return getBooleanPref(context, false, "keyboard_theme_new_effect_onoff_" + theme);
    }

    public static void setThemeNewEffectEnabled(Context context, boolean value, String theme) {
        putBooleanPref(context, value, "keyboard_theme_new_effect_onoff_" + theme);
    }

    public static boolean isThemeSparkleEnabled(Context context, String theme) {
        return getBooleanPref(context, false, "keyboard_theme_sparkle_onoff_" + theme);
    }

    public static void setThemeSparkleEnabled(Context context, boolean value, String theme) {
        putBooleanPref(context, value, "keyboard_theme_sparkle_onoff_" + theme);
    }

    public static String getKeyboardThemeSparkleId(Context context, String theme) {
        return getStringPref(context, "", "keyboard_theme_sparkle_id_" + theme);
    }

    public static void setKeyboardThemeSparkleId(Context context, String value, String theme) {
        putStringPref(context, value, "keyboard_theme_sparkle_id_" + theme);
    }

    public static String getKeyboardThemeClickNewEffectId(Context context, String theme) {
        return getStringPref(context, "", "keyboard_theme_click_new_effect_id_" + theme);
    }

    public static void setKeyboardThemeClickNewEffectId(Context context, String value, String theme) {
        putStringPref(context, value, "keyboard_theme_click_new_effect_id_" + theme);
    }

    public static String getKeyboardThemeClickSoundId(Context context, String theme) {
        return getStringPref(context, "", "keyboard_theme_click_sound_id_" + theme);
    }

    public static void setKeyboardThemeClickSoundId(Context context, String value, String theme) {
        putStringPref(context, value, "keyboard_theme_click_sound_id_" + theme);
    }

    public static void setMainCacheRemainTime(Context context, long value) {
        putLongPref(context, value, "main_cache_remain_time");
    }

    /**
     * Returns the caller's default when main_cache_remain_time has never been stored.
     */
    public static long getMainCacheRemainTime(Context context, long defaultValue) {
        return getLongPref(context, defaultValue, "main_cache_remain_time");
    }

    /**
     * Reads false until setFirstShowContactsGuideShown has run once, and true from then on,
     * because the setter only ever writes true.
     */
    public static boolean isFirstShowContactsGuide(Context context) {
        return getBooleanPref(context, false, "first_show_contacts_guide");
    }

    public static void setFirstShowContactsGuideShown(Context context) {
        putBooleanPref(context, true, "first_show_contacts_guide");
    }

    public static boolean isFirstShowSortGuide(Context context) {
        return getBooleanPref(context, false, "first_show_sort_guide");
    }

    public static void setFirstShowSortGuideShown(Context context) {
        putBooleanPref(context, true, "first_show_sort_guide");
    }

    public static boolean isFirstShowAd(Context context) {
        return getBooleanPref(context, false, "first_show_ad");
    }

    public static void setFirstShowAd(Context context) {
        putBooleanPref(context, true, "first_show_ad");
    }

    public static boolean isDefaultStickerCopied(Context context) {
        return getBooleanPref(context, false, "default_sticker_copied");
    }

    public static void setDefaultStickerCopied(Context context) {
        putBooleanPref(context, true, "default_sticker_copied");
    }

    /**
     * Like the other one-way flags here, it starts false and its setter only ever writes true.
     */
    public static boolean isTwentyFourHourLeft(Context context) {
        return getBooleanPref(context, false, "24_hour_left");
    }

    public static void setTwentyFourHourLeft(Context context) {
        putBooleanPref(context, true, "24_hour_left");
    }

    /**
     * Returns 0 when no update time has been saved, so the time elapsed since then equals the full
     * current time.
     */
    public static long getFirebaseUpdateTime(Context context) {
        return getLongPref(context, 0, "firebase_update_time");
    }

    public static void saveFirebaseUpdateTime(Context context) {
        putLongPref(context, System.currentTimeMillis(), "firebase_update_time");
    }

    /**
     * Only isStickerUpdateDue calls this, and only when it reports an update as due.
     */
    private static void saveStickerUpdateTime(Context context) {
        putLongPref(context, System.currentTimeMillis(), "sticker_update_time");
    }

    /**
     * Compares the stored time with now against one day, which is 86,400,000 ms. A time stored 25
     * hours ago gives 90,000,000 ms, so the method returns true and stores now, and calls within
     * the next day return false. With no stored time the default is now, the difference is about
     * 0, and the result is false.
     */
    public static boolean isStickerUpdateDue(Context context) {
        long time = getLongPref(context, System.currentTimeMillis(), "sticker_update_time");
        // once a day
        boolean update = (System.currentTimeMillis() - time) > 24 * 3600 * 1000L;
        if (update) {
            saveStickerUpdateTime(context);
        }
        return update;
    }

    public static void setStickerAddonSort(Context context, String sort) {
        putStringPref(context, sort, "sticker_addon_sort");
    }

    public static String getStickerAddonSort(Context context) {
        // Returns null when no sort has been stored.
        return getStringPref(context, null, "sticker_addon_sort");
    }

    /**
     * Adds the ids stored under sticker_ad_sync into the caller's set, which must therefore be
     * mutable. Nothing is written back, and if nothing is stored the set is left unchanged.
     */
    public static void addStickerAdSyncIds(Context context, Set<String> ids) {
        Set<String> old = getStringSetPref(context, "sticker_ad_sync");
        if (old != null) {
            ids.addAll(old);
        }
    }

    /**
     * Same merge as addStickerAdSyncIds, reading from the sticker_buys_sync key.
     */
    public static void addStickerBuysSyncIds(Context context, Set<String> ids) {
        Set<String> old = getStringSetPref(context, "sticker_buys_sync");
        if (old != null) {
            ids.addAll(old);
        }
    }

    /**
     * Same merge as addStickerAdSyncIds, reading from the sticker_purchase_set key.
     */
    public static void addStickerPurchaseIds(Context context, Set<String> ids) {
        Set<String> old = getStringSetPref(context, "sticker_purchase_set");
        if (old != null) {
            ids.addAll(old);
        }
    }

    /**
     * Defaults to false when the flag has never been written.
     */
    public static boolean isStickerSearchInit(Context context) {
        return getBooleanPref(context, false, "sticker_search_init");
    }

    // Clears the search-init flag, so the local stickers are indexed again
    public static void resetStickerSearch(Context context) {
        putBooleanPref(context, false, "sticker_search_init");
    }

    /**
     * Returns 0 until saveBaseExpressionStickerDate has stored the current time.
     */
    public static long getBaseExpressionStickerDate(Context context) {
        return getLongPref(context, 0, "base_expression_sticker_date");
    }

    public static void saveBaseExpressionStickerDate(Context context) {
        putLongPref(context, System.currentTimeMillis(), "base_expression_sticker_date");
    }
}
