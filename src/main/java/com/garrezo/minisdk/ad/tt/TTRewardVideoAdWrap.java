package com.garrezo.minisdk.ad.tt;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garrezo.minisdk.ad.Ad;

/**
 * Holds one TTRewardVideoAd so it can sit in the shared AdCache as an Ad, be recognised by type,
 * and be unwrapped for playback.
 */
public class TTRewardVideoAdWrap implements Ad {

    public static TTRewardVideoAdWrap create(TTRewardVideoAd ttRewardVideoAd) {
        return new TTRewardVideoAdWrap(ttRewardVideoAd);
    }

    private TTRewardVideoAd rewardVideoAd;

    public TTRewardVideoAdWrap(TTRewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    public TTRewardVideoAd getRewardVideoAd() {
        return rewardVideoAd;
    }

}
