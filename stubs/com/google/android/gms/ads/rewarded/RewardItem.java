// Stand-in for Google Mobile Ads' RewardItem (ads service: not rebuilt here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();
}
