/*
 * Loads reward video ads through a TTAdNative instance, stores each loaded ad in the shared
 * AdCache under the REWARD_VIDEO genre as a TTRewardVideoAdWrap, and plays the first cached entry
 * on request. Loading has two steps: the genre's server config is fetched through AdService and
 * kept in a field, then used to build the ad slot. Showing registers an interaction listener that
 * starts the next load when playback begins, removes the ad from the cache on close, and forwards
 * events to the owner's AdListener.
 */
package com.garrezo.minisdk.ad.tt;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garrezo.minisdk.ResultCallback;
import com.garrezo.minisdk.ad.Ad;
import com.garrezo.minisdk.ad.AdGenre;
import com.garrezo.minisdk.ad.AdService;
import com.garrezo.minisdk.ad.AdServiceConfig;
import com.garrezo.minisdk.ad.cache.AdCache;
import com.garrezo.minisdk.internal.ContextHolder;
import com.garrezo.minisdk.util.Logger;

class RewardVideoAdManager {

    private static final String TAG = "RewardVideoAdManager";

    private final TTAdNative adNative;

    private final AdCache mAdCache;

    private final AdService mAdService;

    /**
     * Stays null until a config fetch succeeds. After a failed fetch the next preload asks the
     * server again. Once set, it is reused for every later load.
     */
    private AdServiceConfig mRewardVideoAdConfig;

    /**
     * Must be set before show is called, since show and the playback callbacks call it without a
     * null check.
     */
    private AdListener adListener;

    public RewardVideoAdManager(TTAdNative adNative, AdCache cache, AdService adService) {
        this.adNative = adNative;
        mAdCache = cache;
        mAdService = adService;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Readiness depends only on the first cached reward video entry: a null result or an Ad of
     * another type counts as not ready.
     */
    public boolean isRewardVideoAdReady() {
        Ad cachedAd = mAdCache.getFirstCachedAd(AdGenre.REWARD_VIDEO);
        return cachedAd instanceof TTRewardVideoAdWrap;
    }

    public void preload() {
        loadRewardVideoAd();
    }

    public void show(Activity activity) {
        Ad cachedAd = mAdCache.getFirstCachedAd(AdGenre.REWARD_VIDEO);
        if (cachedAd instanceof TTRewardVideoAdWrap) {
            TTRewardVideoAdWrap adWrap = (TTRewardVideoAdWrap) cachedAd;
            showRewardVideoAd(activity, adWrap.getRewardVideoAd());
        } else {
            adListener.onError();
            mAdCache.clear(AdGenre.REWARD_VIDEO);
            preload();
        }
    }

    /**
     * Both steps report back through callbacks. A failure at either step is only logged and leaves
     * the cache unchanged.
     */
    private void loadRewardVideoAd() {
        // 如果配置还没有初始化，则先初始化配置
        if (mRewardVideoAdConfig == null) {
            mAdService.loadAdServiceConfig(AdGenre.REWARD_VIDEO,
                    new ResultCallback<AdServiceConfig>() {
                        @Override
                        public void onFailed() {
                            Logger.d(TAG, "获取服务器奖励视频广告配置失败");
                        }

                        @Override
                        public void onSucceed(AdServiceConfig result) {
                            Logger.d(TAG, "获取服务器奖励视频广告配置成功");
                            mRewardVideoAdConfig = result;
                            loadTTRewardVideoAd();
                        }
                    });
        } else {
            Logger.d(TAG, "loadRewardVideoAd: 奖励视频广告配置已获取，加载头条奖励视频广告");
            loadTTRewardVideoAd();
        }
    }

    private void loadTTRewardVideoAd() {
        Context context = ContextHolder.getContext();
        // Both callers reach this line only with mRewardVideoAdConfig set, so the slot is always
        // built from a fetched config.
        AdSlot adSlot = AdSlotFactory.createRewardVideoAdSlot(context, mRewardVideoAdConfig);
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.d(TAG, "预加载奖励视频广告失败：code = " + code
                        + ",message = " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                Logger.d(TAG, "预加载奖励视频广告成功");
                // Wrapping lets the cache hold the ad as an Ad and lets isRewardVideoAdReady and
                // show recognise it by its type.
                mAdCache.cacheAd(AdGenre.REWARD_VIDEO, TTRewardVideoAdWrap.create(rewardVideoAd));
            }

            @Override
            public void onRewardVideoCached() {
                Logger.d(TAG, "预加载的奖励视频广告已缓存");
            }
        });
    }

    private void showRewardVideoAd(Activity activity, TTRewardVideoAd rewardVideoAd) {
        rewardVideoAd.setShowDownLoadBar(true);
        // The listener is attached before showRewardVideoAd so that no playback event is missed.
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Logger.d(TAG, "onAdShow: 广告成功展示");
                // 优先预加载下一个广告
                RewardVideoAdManager.this.preload();
                // The shown ad is still in the cache at this point; it is removed only in
                // onAdClose.
                adListener.onShow();
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.d(TAG, "onAdVideoBarClick: 点击了广告");
                adListener.onClick();
            }

            @Override
            public void onAdClose() {
                Logger.d(TAG, "onAdClose: 点击了关闭广告");
                // The ad leaves the cache only when the user closes it, so isRewardVideoAdReady
                // can still see it while it plays.
                mAdCache.removeFirstCachedAd(AdGenre.REWARD_VIDEO);
                adListener.onFinish();
            }

            @Override
            public void onVideoComplete() {
                Logger.d(TAG, "onVideoComplete: 奖励视频广告播放完成");
                adListener.onComplete();
            }

            @Override
            public void onVideoError() {
                Logger.d(TAG, "onVideoError: 广告播放失败");
                adListener.onError();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // The reward result is only logged. The owner learns of completion through
                // onVideoComplete instead.
                Logger.d(TAG, "onRewardVerify: " + rewardVerify + "--" + rewardName + "--" + rewardAmount);
            }

            @Override
            public void onSkippedVideo() {
                // A skip is only logged, and the owner gets no callback for it; onAdClose still
                // reports the close.
                Logger.d(TAG, "onSkippedVideo: 跳过了播放");
            }
        });
        rewardVideoAd.showRewardVideoAd(activity);
    }

    /**
     * Events passed to the owner. onError comes both from a failed playback and from show when no
     * usable ad is cached.
     */
    public interface AdListener {

        void onError();

        void onShow();

        void onClick();

        void onComplete();

        void onFinish();

    }

}
