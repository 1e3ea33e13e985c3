// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener (ads service: not rebuilt here); never called, no reward is granted.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
