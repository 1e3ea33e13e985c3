/*
 * Reads and writes single typed values in the app's default SharedPreferences, one static helper
 * per type. Getters fall back to a value when the context is null or the read throws, as when the
 * key holds another type. Setters do nothing on a null context and save with apply, which updates
 * memory at once and disk in the background.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy;

import android.content.Context;

import androidx.preference.PreferenceManager;

public class SharedPrefs {

    /**
     * The second parameter is used as the key; a missing key, null context or type mismatch all
     * give the empty string.
     */
    public static String getString3(Context context, String defaultValue) {
        String defaultStr = "";

        if (context != null) {
            try {
                defaultStr = PreferenceManager.getDefaultSharedPreferences(context).getString(defaultValue, defaultStr);
            } catch (Exception e) {
                // ignore
            }
        }

        return defaultStr;
    }

    public static void putString2(Context context, String key, String value) {
        if (context != null) {
            // Unlike the getters there is no try/catch, so an exception here reaches the caller.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
        }
    }

    /**
     * The second parameter is the key; the result is 0 when it is absent, when context is null, or
     * when the stored value is not an int.
     */
    public static int getInt2(Context context, String defaultValue) {
        int defaultInt = 0;

        if (context != null) {
            try {
                defaultInt = PreferenceManager.getDefaultSharedPreferences(context).getInt(defaultValue, defaultInt);
            } catch (Exception e) {
                // ignore
            }
        }

        return defaultInt;
    }

    public static void putInt2(Context context, String key, int value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
        }
    }

    /**
     * The key is the second parameter and false is the fallback.
     */
    public static boolean getBoolean2(Context context, String defaultValue) {
        boolean defaultBool = false;

        if (context != null) {
            try {
                defaultBool = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(defaultValue, defaultBool);
            } catch (Exception e) {
                // ignore
            }
        }

        return defaultBool;
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
        }
    }

    /**
     * The caller's default only covers a missing key; a null context or failed read gives 0.0f, so
     * getFloat2(null, k, 1.5f) returns 0.0f.
     */
    public static float getFloat2(Context context, String key, float defaultValue) {
        float value = 0.0f;

        if (context != null) {
            try {
                value = PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, defaultValue);
            } catch (Exception e) {
                // ignore
            }
        }

        return value;
    }

    public static void putFloat2(Context context, String key, float value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).apply();
        }
    }

    /**
     * A null context or failed read gives the empty string rather than the passed default.
     */
    public static String getStringWithDefault(Context context, String key, String defaultValue) {
        String defaultStr = "";

        if (context != null) {
            try {
                defaultStr = PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
            } catch (Exception e) {
                // ignore
            }
        }

        return defaultStr;
    }

    /**
     * defaultValue covers a missing key, while a null context or failed read gives 0.
     */
    public static int getIntWithDefault(Context context, String key, int defaultValue) {
        int defaultInt = 0;

        if (context != null) {
            try {
                defaultInt = PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
            } catch (Exception e) {
                // ignore
            }
        }

        return defaultInt;
    }

    /**
     * The second parameter is the key and returnVal the fallback for a missing key; a null context
     * or failed read gives false.
     */
    public static boolean getBooleanWithDefault(Context context, String defaultValue, boolean returnVal) {
        boolean defaultBool = false;

        if (context != null) {
            try {
                defaultBool = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(defaultValue, returnVal);
            } catch (Exception e) {
                // ignore
            }
        }

        return defaultBool;
    }
}
