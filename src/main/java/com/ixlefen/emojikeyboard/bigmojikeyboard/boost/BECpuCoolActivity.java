/*
 * Runs a CPU cooling screen. onCreate binds views, wires close and reboost, and starts country
 * detection; the first reported country drives the rest through onCountryDetected. That method
 * picks Fahrenheit only when a telephony-sourced code is on the list. It then reads a temperature,
 * clamps it to 30–50 °C, and builds the current and previous readings by adding and subtracting
 * random offsets. The fan plays 4 s later. When the fan animation ends and BoostStateChecker
 * allows it, the result layout shows both readings and counts up to their difference, with the
 * chosen unit symbol.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import androidx.annotation.Nullable;

import java.text.DecimalFormat;

public class BECpuCoolActivity extends BoostBaseActivity implements BECountryUtils.CountryCallback {

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Shared by formatTemperature and the counter to give one decimal place, e.g. 42.56f becomes
     * "42.6".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.0");
    public LottieAnimationView coolMainAnimation;
    public LottieAnimationView fanAnimation;
    public RelativeLayout postBoostLayout;
    public TextView currentTemperatureText,
            previousTemperatureText;
    public BECounterTextView counterText;
    /**
     * Set to CELSIUS in onCreate and set again on each report in onCountryDetected. Both
     * formatTemperature and getUnitSymbol read it.
     */
    public BETemperatureUnit temperatureUnit;

    public Temperature currentReading = new Temperature();
    public Temperature previousReading = new Temperature();
    /**
     * Assigned last in the reading block, so it stays 0 if the sensor read throws.
     */
    public float temperatureDelta;

    // Countries that use Fahrenheit
    private final String[] countryCodes = new String[]{
            "US",
            "PW",// Palau
            "FM",// Micronesia
            "MH",// Marshall Islands
            "BS",// Bahamas
            "BZ",// Belize
            "LR",// Liberia
            "KY",// Cayman Islands
    };

    @Override
    public void onCountryDetected(String code, BECountryUtils.Method method) {
        /* The default to celsius unless we get a good indicator from the right method */
        temperatureUnit = BETemperatureUnit.CELSIUS;

        // Locale-sourced codes never switch to Fahrenheit; only SIM or network codes are matched,
        // ignoring case. For example, "us" from the SIM gives FAHRENHEIT, but "US" from the locale
        // keeps CELSIUS.
        if (method != BECountryUtils.Method.LOCALE && countryCodes.length > 0) {
            try {
                for (String countryCode : countryCodes) {
                    if (countryCode.toUpperCase().equals(code.toUpperCase())) {
                        temperatureUnit = BETemperatureUnit.FAHRENHEIT;
                        break;
                    }
                }
            } catch (Exception e) {
                // Nothing to do
            }
        }
        try {
            Temperature tmpReading = SensorReader.readTemperature();
            float celsius = tmpReading.getCelsius();
            // Clamping example: a sensor value of 25 becomes 30, 62 becomes 50, and 41 stays 41.
            if (celsius < 30) {
                tmpReading.setCelsius(30);
            } else if (celsius > 50) {
                tmpReading.setCelsius(50);
            }

            // Offsets come from MathUtils.nextIntInRange with bounds 0 and 8. For example, a base
            // of 40 with offsets 5 and 3 gives a current reading of 45, a previous reading of 37
            // and a delta of 8.
            int differenceStart = MathUtils.nextIntInRange(getRandom(), 0, 8);
            int differenceEnd = MathUtils.nextIntInRange(getRandom(), 0, 8);

            currentReading.setCelsius(tmpReading.getCelsius() + differenceStart);
            previousReading.setCelsius(tmpReading.getCelsius() - differenceEnd);
            temperatureDelta = currentReading.getCelsius() - previousReading.getCelsius();
        } catch (Exception e) {
            //do nothing
        }

        // The fan becomes visible and starts 4 s after the report, on a Handler bound to the
        // calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fanAnimation.setVisibility(View.VISIBLE);
                fanAnimation.playAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 4000);
            }
        }, 4000);

        // The listener is attached immediately, before the delayed playAnimation, so the fan's end
        // is caught.
        fanAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (BoostStateChecker.canProceed(BECpuCoolActivity.this)) {
                    postBoostLayout.setVisibility(View.VISIBLE);
                    coolMainAnimation.setVisibility(View.GONE);
                    fanAnimation.setVisibility(View.GONE);
                    currentTemperatureText.setText(formatTemperature(previousReading.getCelsius(), previousReading.getFahrenheit()));
                    previousTemperatureText.setText(formatTemperature(currentReading.getCelsius(), currentReading.getFahrenheit()));
                    counterText.setSuffix(getUnitSymbol());
                    counterText.setDecimalFormat(decimalFormat);
                    // Counts from 0.0 to temperatureDelta with one decimal and the unit symbol as
                    // suffix, e.g. "0.0°C" up to "8.0°C".
                    counterText.animateTo(2000, 0.0f, temperatureDelta);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, KeyboardMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {
        }
        setContentView(R.layout.be_activity_cool);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        coolMainAnimation = findViewById(R.id.cool_main);
        fanAnimation = findViewById(R.id.cool_fan);
        postBoostLayout = findViewById(R.id.post_boost_layout);
        counterText = findViewById(R.id.released_temperature_text_view);
        currentTemperatureText = findViewById(R.id.current_temperature_text_view);
        previousTemperatureText = findViewById(R.id.previous_temperature_text_view);
        // Default unit until a country report sets it again.
        temperatureUnit = BETemperatureUnit.CELSIUS;
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.iv_reboost)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(BECpuCoolActivity.this, BECpuCoolActivity.class);
                startActivity(intent);
            }

        });
        // This activity is passed as the callback, and all later work waits for the first
        // non-empty country report. If no report arrives, the fan animation is never started.
        BECountryUtils.detectCountry(BECpuCoolActivity.this, BECpuCoolActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Picks the value for the current unit and appends its symbol; e.g. (40.0, 104.0) in
     * Fahrenheit gives "104.0°F".
     */
    public String formatTemperature(float celciusValue, float fahrenheitValue) {
        String unitSymbol = getUnitSymbol();
        float displayValue = temperatureUnit == BETemperatureUnit.CELSIUS ?
                celciusValue : fahrenheitValue;
        return decimalFormat.format(displayValue) + unitSymbol;
    }


    /**
     * Any unit other than CELSIUS maps to °F.
     */
    public String getUnitSymbol() {
        return temperatureUnit == BETemperatureUnit.CELSIUS ?
                "°C" : "°F";
    }
}
