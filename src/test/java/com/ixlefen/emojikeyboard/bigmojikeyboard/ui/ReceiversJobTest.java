/*
 * Checks that the main activity's activation banner hides after the keyboard-enable broadcast only
 * once this app's input method has become the system default. The test registers a fake input
 * method for the app and opens the activity. It then fires the broadcast and advances the main
 * looper twice: first while the default-method setting is still unset, then after that setting
 * names this keyboard.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Collections;

/** The home screen's "keyboard enabled" receiver hides the activation banner once this keyboard is the default. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversJobTest {

    @Test
    public void keyboardEnabledHidesTheActivationBanner() {
        Application app = RuntimeEnvironment.getApplication();
        // The id of this InputMethodInfo, built from the package and the LatinIME class name, is
        // the value later written as the default input method, so the registered and the chosen
        // keyboard are the same one.
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), LatinIME.class.getName(), "keyboard", null);
        Shadows.shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setInputMethodInfoList(Collections.singletonList(ime));
        KeyboardMainActivity activity = Robolectric.buildActivity(KeyboardMainActivity.class).setup().get();
        View banner = activity.findViewById(R.id.activate_banner);

        // Enabled but not yet picked: the banner stays.
        app.sendBroadcast(new Intent("keyboard.enable.action"));
        // Advancing the looper 600 ms of virtual time lets any delayed check posted by the
        // receiver run; without advancing the clock no delayed message would execute and the
        // assertion would prove nothing.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The user picks it as the default keyboard: the polling started by the broadcast sees it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        // The same window again: the banner can only turn GONE here if the check started by the
        // broadcast is still repeating after the first interval.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, banner.getVisibility());
    }
}
