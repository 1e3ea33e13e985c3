/*
 * Callback contract receiving the SharedPreferences instance and the key whose value changed.
 */
package app.listeners;

import android.content.SharedPreferences;

public interface SettingsChangeListener {
    void onSettingChanged(final SharedPreferences preferences, final String key);
}
