/*
 * Wraps an HKRewardVideoAd so it can be stored in an AdCache as an Ad; HKAdEngine recognizes
 * cached reward videos by checking for this type with instanceof.
 */
package app.ads.hk;

import com.garrezo.minisdk.ad.Ad;
import com.garrezo.minisdk.ad.hk.HKRewardVideoAd;

/**
 * @description: HKRewardVideoAd 缓存包装器
 */
public class CachedRewardAd implements Ad
{
    public static CachedRewardAd wrap(HKRewardVideoAd rewardAd)
    {
        return new CachedRewardAd(rewardAd);
    }

    public HKRewardVideoAd rewardAd;

    public CachedRewardAd(HKRewardVideoAd rewardAd)
    {
        this.rewardAd = rewardAd;
    }

    public HKRewardVideoAd getRewardAd()
    {
        return rewardAd;
    }
}
