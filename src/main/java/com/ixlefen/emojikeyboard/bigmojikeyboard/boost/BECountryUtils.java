/*
 * Reports a country code to a callback from up to three sources: the SIM country, the network
 * country, and the default locale country. Each telephony value is read on its own worker thread,
 * while the locale value is read after a 50 ms delay. Every result is posted to a Handler on the
 * calling thread. A wrapper forwards only the first non-empty code, so which source wins depends
 * on timing. If no TelephonyManager is available, nothing is reported.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.boost;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class BECountryUtils {

    public static void detectCountry(Context context, final CountryCallback callback) {
        // Bound to the calling thread's Looper, so detectCountry must be called from a thread that
        // has one, such as the main thread. Every report runs there, which keeps the reported flag
        // single-threaded.
        final Handler handler = new Handler();

        // Forwards only the first non-empty country code
        final CountryCallback reporter = new CountryCallback() {
            // Set by the first accepted code; every later call is dropped, whatever its method.
            public boolean reported = false;

            @Override
            public void onCountryDetected(String code, Method method) {
                // Example: the SIM returns "" and the network returns "us", so "us" is forwarded
                // with TELEPHONY_MANAGER_NETWORK and the later locale call is ignored.
                if (!reported && !TextUtils.isEmpty(code)) {
                    reported = true;

                    if (callback != null) {
                        callback.onCountryDetected(code, method);
                    }
                }
            }
        };

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Without a TelephonyManager, even the locale fallback is skipped and the callback is
        // never called.
        if (telephonyManager != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The telephony lookup runs off the caller's thread; handler.post moves the
                    // result back to it.
                    final String simCountry = telephonyManager.getSimCountryIso();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reporter.onCountryDetected(simCountry, Method.TELEPHONY_MANAGER_SIM);
                        }
                    });
                }
            }.start();

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    final String networkCountry = telephonyManager.getNetworkCountryIso();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reporter.onCountryDetected(networkCountry, Method.TELEPHONY_MANAGER_NETWORK);
                        }
                    });
                }
            }.start();

            // Telephony results that arrive within 50 ms take priority. If both are slower or
            // empty, the locale country is forwarded instead.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String country = Locale.getDefault().getCountry();
                    reporter.onCountryDetected(country, Method.LOCALE);
                }
            }, 50);
        }
    }

    public interface CountryCallback {
        void onCountryDetected(String countryCode, Method method);
    }

    /**
     * Tells the receiver which source produced the code.
     */
    public enum Method {
        TELEPHONY_MANAGER_SIM,
        TELEPHONY_MANAGER_NETWORK,
        LOCALE
    }

}
