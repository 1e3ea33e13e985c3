// Stand-in for Google Mobile Ads' MediaContent (ads service: not rebuilt here).
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
