/*
 * Opens each boost screen as the keyboard menu does, lets its animation run by idling the main
 * looper, then checks the outcome panel and its texts. The CPU cooler picks its unit from the
 * country: a US SIM and network give Fahrenheit, while the locale alone leaves Celsius. Texts are
 * matched by pattern or range rather than exact value.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.boost;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.idle;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The boost screens the keyboard menu opens (codes -10043, -10042, -10044) run their animation and show the outcome. */
@RunWith(RobolectricTestRunner.class)
public class BoostJobTest {

    private static <T extends Activity> T open(Class<T> type) {
        // as BESettingPageViewContainer starts them from the keyboard
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("isFromKb", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void ramBoostShowsMemoryAfterTheAnimation() {
        BERamBoostActivity activity = open(BERamBoostActivity.class);
        // Runs the animation's timers to the end before the outcome is read.
        idle(10000);
        assertEquals(View.VISIBLE, activity.postBoostLayout.getVisibility());
        // Accepts texts such as "1.5 GB" or "512 B": digits and dots, a space, an optional unit
        // letter, then B. The text itself is the failure message.
        assertTrue(activity.availableRamText.getText().toString(), activity.availableRamText.getText().toString().matches("[0-9.]+ [KMGT]?B"));
        assertTrue(activity.releasedRamText.getText().toString(), activity.releasedRamText.getText().toString().endsWith("B"));
        // close goes back to the main screen
        activity.findViewById(R.id.iv_close).performClick();
        assertEquals(KeyboardMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cpuCoolerShowsFahrenheitForAUsSim() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Both the SIM and the network country are set to us before the screen opens.
        shadowOf(tm).setSimCountryIso("us");
        shadowOf(tm).setNetworkCountryIso("us");
        BECpuCoolActivity activity = open(BECpuCoolActivity.class);
        waitFor(() -> activity.temperatureUnit == BETemperatureUnit.FAHRENHEIT); // the SIM and network lookups run on threads of their own
        // Idled longer than the other screens so the cooler's animation finishes.
        idle(15000);
        assertEquals(View.VISIBLE, activity.postBoostLayout.getVisibility());
        assertTrue(activity.currentTemperatureText.getText().toString(), activity.currentTemperatureText.getText().toString().endsWith("°F"));
        // The counter shows the same unit as the current temperature.
        assertTrue(activity.counterText.getText().toString().endsWith("°F"));
    }

    @Test
    public void cpuCoolerKeepsCelsiusForALocaleOnlyCountry() throws Exception {
        // no SIM, no network: the US locale alone never switches to Fahrenheit
        Locale.setDefault(Locale.US);
        BECpuCoolActivity activity = open(BECpuCoolActivity.class);
        waitFor(() -> activity.postBoostLayout.getVisibility() == View.VISIBLE); // after the country is reported
        assertEquals(BETemperatureUnit.CELSIUS, activity.temperatureUnit);
        assertTrue(activity.previousTemperatureText.getText().toString(), activity.previousTemperatureText.getText().toString().endsWith("°C"));
    }

    @Test
    public void batterySaverShowsMinutesGained() {
        BEBatteryBoostActivity activity = open(BEBatteryBoostActivity.class);
        idle(10000);
        assertEquals(View.VISIBLE, activity.postBoostLayout.getVisibility());
        // Keeps only the digits; for example, a text "7 min" gives 7.
        int minutes = Integer.parseInt(activity.counterText.getText().toString().replaceAll("[^0-9]", ""));
        // Any value from 3 to 12 inclusive passes.
        assertTrue(String.valueOf(minutes), minutes >= 3 && minutes <= 12);
    }
}
