// Stand-in for Google Mobile Ads' LoadAdError (ads service: not rebuilt here); every load ends with one saying "no fill".
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
