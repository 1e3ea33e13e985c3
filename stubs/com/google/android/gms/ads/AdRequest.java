// Stand-in for Google Mobile Ads' AdRequest (ads service: not rebuilt here). Also holds the one answer every load gets: "no fill".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Not in the SDK: hands a "no fill" LoadAdError to the failure callback, posted on the main thread. */
    public static void postNoFill(final Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> onFailed.accept(new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")));
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
