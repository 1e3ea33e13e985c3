/*
 * Keeps one process-wide listener that builds a SettingsValues snapshot from the default
 * preferences and replaces it on every preference change, so getCurrent returns the latest
 * snapshot once init has run. Before init, mContext and mCurrent are null. The static read and
 * write helpers go to the preferences directly and skip the snapshot, and the writes are applied
 * asynchronously through apply.
 */
package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

/**
 * The keyboard's settings, read from the default preferences the settings screens write and
 * reloaded whenever one changes.
 */
public final class Settings implements SharedPreferences.OnSharedPreferenceChangeListener {
    /** The user's languages, "en_US:qwerty;de:qwertz" (AdditionalSubtypeUtils). */
    public static final String PREF_CURRENT_SUBTYPES = "pref_current_subtypes";
    /** Index into those languages of the one in use. */
    public static final String PREF_CURRENT_SUBTYPES_POSITION = "pref_current_subtypes_position";

    private static final Settings sInstance = new Settings();
    private Context mContext;
    private SettingsValues mCurrent;

    private Settings() {
    }

    public static Settings getInstance() {
        return sInstance;
    }

    /** Called by the input method when it starts. */
    public static void init(Context context) {
        // The listener is registered only once, so repeated init calls do not stack listeners, but
        // the settings are reloaded on every call.
        if (sInstance.mContext == null) {
            sInstance.mContext = context.getApplicationContext();
            PreferenceManager.getDefaultSharedPreferences(sInstance.mContext).registerOnSharedPreferenceChangeListener(sInstance);
        }
        sInstance.loadSettings();
    }

    public void loadSettings() {
        mCurrent = new SettingsValues(PreferenceManager.getDefaultSharedPreferences(mContext), mContext.getResources());
    }

    public SettingsValues getCurrent() {
        return mCurrent;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Any key, including the subtype list, rebuilds the whole snapshot; the key itself is
        // never checked.
        loadSettings();
    }

    public static String readCurrentSubtypes(SharedPreferences prefs, Resources res) {
        return prefs.getString(PREF_CURRENT_SUBTYPES, "");
    }

    public static void writeCurrentSubtypes(SharedPreferences prefs, String prefSubtypes) {
        prefs.edit().putString(PREF_CURRENT_SUBTYPES, prefSubtypes).apply();
    }

    public static int readCurrentSubtypesPosition(SharedPreferences prefs, Resources res) {
        // Defaults to 0, the first saved language.
        return prefs.getInt(PREF_CURRENT_SUBTYPES_POSITION, 0);
    }

    public static void writeCurrentSubtypesPosition(SharedPreferences prefs, int position) {
        prefs.edit().putInt(PREF_CURRENT_SUBTYPES_POSITION, position).apply();
    }

    public static boolean readVibrationEnabled(SharedPreferences prefs, Resources res) {
        // Both the key and its default come from resources, so the default can differ between
        // configurations.
        return prefs.getBoolean(res.getString(R.string.pref_key_vibration_enabled), res.getBoolean(R.bool.config_default_vibration_enabled));
    }
}
