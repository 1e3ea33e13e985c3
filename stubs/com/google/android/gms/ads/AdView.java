// Stand-in for Google Mobile Ads' banner AdView (ads service: not rebuilt here): an empty frame whose load reports "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub always reports no fill and ignores size and unit id, while the SDK fetches and
     * shows a banner.
     */
    public void loadAd(AdRequest request) {
        AdRequest.postNoFill(error -> {
            if (listener != null) listener.onAdFailedToLoad(error);
        });
    }

}
