/*
 * Job tests for the settings screens. They open BESettingsMainActivity the way the keyboard menu
 * does, click rows, and then rebuild the keyboard's Settings from the stored preferences to see
 * the changed values. keyboardSettings must be called after the clicks, because it drains the main
 * looper before reading, and each call re-runs Settings.init to get fresh values. The language row
 * is checked before and after this keyboard is registered with the input method manager. The
 * advanced screen is built from the intent the main screen started.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.settings.SettingsValues;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.setting.BELanguageManageActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** App settings and advanced settings: rows write the preferences the keyboard's Settings reads back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    private static BESettingsMainActivity openSettings() {
        // as the keyboard menu's settings item (-10012) starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BESettingsMainActivity.class).putExtra("isFromKb", true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() drives the activity through create, start and resume to a visible state, so the
        // checkboxes already show their stored values when it returns.
        return Robolectric.buildActivity(BESettingsMainActivity.class, intent).setup().get();
    }

    /**
     * Idles the main looper so that work posted by the clicks has run, then re-inits Settings and
     * returns its current values as the keyboard would read them.
     */
    private static SettingsValues keyboardSettings() {
        shadowOf(Looper.getMainLooper()).idle();
        Settings.init(RuntimeEnvironment.getApplication());
        return Settings.getInstance().getCurrent();
    }

    @Test
    public void appSettingsRowsReachTheKeyboard() {
        Application app = RuntimeEnvironment.getApplication();
        BESettingsMainActivity activity = openSettings();
        // By default the key-preview popup is on, both on screen and in the keyboard's values.
        assertTrue(activity.popupCheck.isChecked());
        assertTrue(keyboardSettings().mKeyPreviewPopupOn);
        // One click on each row flips its setting. The popup goes from on to off, but vibrate's
        // starting value is not fixed, so it is read after the click and compared rather than
        // asserted.
        activity.findViewById(R.id.rl_popup).performClick();
        activity.findViewById(R.id.rl_vibrate).performClick();
        boolean vibrate = activity.vibrateCheck.isChecked();
        // The popup key, read with a default of true, must now be stored as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.pref_key_popup_on), true));
        SettingsValues values = keyboardSettings();
        assertFalse(values.mKeyPreviewPopupOn);
        assertEquals(vibrate, values.mVibrationOn);
        // The vibration strength bar is dimmed exactly when vibration is off.
        assertEquals(!vibrate, activity.vibrateSeek.getAlpha() < 1f);
        // clear cache reports what it freed
        activity.findViewById(R.id.cache_settings).performClick();
        // The toast only has to end with the cache prompt, because the freed amount that comes
        // before it varies.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(activity.getString(R.string.cache_clean_prompt)));
        // back goes to the main screen, since it came from the keyboard
        activity.findViewById(R.id.iv_back_app_sett).performClick();
        // Because isFromKb is true, back starts the main activity.
        assertEquals(KeyboardMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageRowAsksToEnableTheKeyboardFirst() {
        // our keyboard is not enabled on this device: a prompt instead of the language screen
        BESettingsMainActivity activity = openSettings();
        // With no input methods registered in the shadow, the row starts nothing and shows the
        // activation prompt.
        activity.findViewById(R.id.rl_language).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The prompt's message is the format string filled in with the app name.
        assertEquals(String.format(activity.getString(R.string.active_keyboard_msg), activity.getString(R.string.app_name)), message);
        // once our keyboard is enabled and chosen, the row opens the language screen
        InputMethodInfo ours = new InputMethodInfo(activity.getPackageName(), LatinIME.class.getName(), "keyboard", null);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(List.of(ours));
        shadowOf(imm).setEnabledInputMethodInfoList(List.of(ours));
        android.provider.Settings.Secure.putString(activity.getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD, ours.getId());
        activity.findViewById(R.id.rl_language).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BELanguageManageActivity.class.getName(), next.getComponent().getClassName());
        // The default of true in getBooleanExtra makes a missing extra fail, so this checks that
        // false was actually sent.
        assertFalse(next.getBooleanExtra("isFromKb", true));
    }

    @Test
    public void advancedSettingsPopDelayAndStickerSuggestionsReachTheKeyboard() {
        BESettingsMainActivity settings = openSettings();
        settings.findViewById(R.id.rl_adv).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The advanced screen is built from the intent the row started, so it gets the extras the
        // main screen put on it.
        BEAdvancedSettingsActivity activity = Robolectric.buildActivity(BEAdvancedSettingsActivity.class, intent).setup().get();
        activity.findViewById(R.id.rl_pop_dismiss_delay).performClick();
        // Choosing no delay closes the dialog and changes the row's label.
        activity.popupDialog.findViewById(R.id.rl_no_delay).performClick();
        assertFalse(activity.popupDialog.isShowing());
        assertEquals("No Delay", activity.popDismissValue.getText().toString());
        activity.findViewById(R.id.rl_sticker_sugg).performClick();
        // After one click the sticker suggestion box is unchecked.
        assertFalse(activity.stickerSuggBox.isChecked());
        SettingsValues values = keyboardSettings();
        // "No Delay" reaches the keyboard as a dismiss delay of 0.
        assertEquals(0, values.mKeyPreviewPopupDismissDelay);
        assertFalse(values.mStickerSuggestions);
    }
}
