/*
 * Implements the ad engine for the platform's own reward videos, backed by the shared AdCache.
 * Preloading asks AdLoader for an ad and, once its video file is downloaded, appends it to the
 * reward video queue wrapped in CachedRewardAd. Showing peeks at the queue head, checks its video
 * file, registers a PlaybackListener with AdEngineRegistry and starts the player activity. The
 * listener relays player events to the caller's listener, reports stats and removes the ad from
 * the queue on close. Interaction ads, remote config and permission results are ignored.
 */
package app.ads.hk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.ad.download.AdFileManager;
import app.ads.AdStatReporter;
import app.device.UrlUtils;

import com.garrezo.minisdk.ad.Ad;
import com.garrezo.minisdk.ad.AdEngine;
import com.garrezo.minisdk.ad.AdGenre;
import com.garrezo.minisdk.ad.AdPlatform;
import com.garrezo.minisdk.ad.RewardVideoAdEventListener;
import com.garrezo.minisdk.ad.cache.AdCache;
import com.garrezo.minisdk.ad.hk.HKRewardVideoAd;
import com.garrezo.minisdk.ad.hk.RewardVideoAdPlayActivity;
import com.garrezo.minisdk.util.Logger;

import java.io.File;

/**
 * @description: 官方广告引擎实现类
 */
public class HKAdEngine implements AdEngine
{
    public static final String TAG = "HKAdEngineImpl";

    public final AdCache cache;

    public HKAdEngine(AdCache cache)
    {
        this.cache = cache;
    }

    @Override
    public void initialize(Context application)
    {
        Logger.d(TAG, "initialize: 初始化云帆广告引擎");
    }

    @Override
    public boolean isRewardVideoAdReady()
    {
        Ad ad = cache.getFirstCachedAd(AdGenre.REWARD_VIDEO);
        // instanceof is false for null, so an empty queue counts as not ready.
        return ad instanceof CachedRewardAd;
    }

    @Override
    public void onActivityCreate(Activity activity)
    {
        // Each activity creation starts another load, and each successful load appends another ad,
        // so the queue can hold several ads.
        preloadAds();
    }

    @Override
    public void onRemoteConfigApplied()
    {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

    }

    @Override
    public void preloadAds()
    {
        AdLoader.loadRewardVideoAd(new LoadCallback<HKRewardVideoAd>()
        {
            @Override
            public void onSucceed(HKRewardVideoAd ad)
            {
                Logger.d(TAG, "onSucceed: 加载广告成功");
                // This runs only after the video file exists locally, so a cached ad is playable
                // unless its file is deleted later.
                cache.cacheAd(AdGenre.REWARD_VIDEO, CachedRewardAd.wrap(ad));
            }

            @Override
            public void onFailed()
            {
                Logger.d(TAG, "onFailed: 加载广告失败");
            }
        });
    }

    @Override
    public void showInteractionAd(Activity activity)
    {

    }

    @Override
    public void showRewardVideoAd(Activity activity, final int count,
                                  final RewardVideoAdEventListener rewardListener)
    {
        Log.d(TAG, "showRewardVideoAd: 启动奖励视频广告播放");
        Ad ad = cache.getFirstCachedAd(AdGenre.REWARD_VIDEO);
        if (!(ad instanceof CachedRewardAd))
        {
            Logger.e(TAG, "showRewardVideoAd: 没有缓存广告");
            if (rewardListener != null)
            {
                rewardListener.onError();
            }
            // Here the head is null or not a CachedRewardAd, so the whole reward video queue is
            // cleared before reloading.
            cache.clear(AdGenre.REWARD_VIDEO);
            preloadAds();
            return;
        }
        final HKRewardVideoAd rewardAd = ((CachedRewardAd) ad).getRewardAd();
        File file = AdFileManager.getVideoFile(UrlUtils.md5(rewardAd.getVideoUrl()));
        // When the file is missing, the ad is dropped from the head of the cache and a preload is
        // started.
        if (!file.exists())
        {
            Logger.e(TAG, "showRewardVideoAd: 视频广告文件不存在");
            if (rewardListener != null)
            {
                rewardListener.onError();
            }
            cache.removeFirstCachedAd(AdGenre.REWARD_VIDEO);
            preloadAds();
            return;
        }
        // Replaces any listener left from an earlier show; because the registry holds only one
        // listener, events after this point go to this ad.
        AdEngineRegistry.getInstance().setListener(new PlaybackListener()
        {
            @Override
            public void onPlay()
            {
                // 预加载下一条广告并上报展示次数
                preloadAds();
                AdStatReporter.reportShowCount(AdPlatform.HK, AdGenre.REWARD_VIDEO, rewardAd.getId(), count);
            }

            @Override
            public void onAdClicked()
            {
                AdStatReporter.reportClick(AdPlatform.HK, AdGenre.REWARD_VIDEO, rewardAd.getId());
            }

            @Override
            public void onCloseClick()
            {
                if (rewardListener != null)
                {
                    rewardListener.onCloseClick();
                }
                // Of the player's events only close removes the ad. Errors and completion leave it
                // at the head of the queue.
                cache.removeFirstCachedAd(AdGenre.REWARD_VIDEO);
            }

            @Override
            public void onError()
            {
                if (rewardListener != null)
                {
                    rewardListener.onError();
                }
            }

            @Override
            public void onPlayCompleted()
            {
                if (rewardListener != null)
                {
                    rewardListener.onPlayCompleted();
                }
                // Completion is reported as a successful show (Advert/succ_show), as the ad network
                // engine reports it.
                AdStatReporter.reportShow(AdPlatform.HK, AdGenre.REWARD_VIDEO, rewardAd.getId());
            }
        });
        Intent intent = new Intent(activity, RewardVideoAdPlayActivity.class);
        // The player receives the ad object and the local file path; putting the ad in an extra
        // requires HKRewardVideoAd to be Parcelable or Serializable.
        intent.putExtra(RewardVideoAdPlayActivity.KEY_EXTRA, rewardAd);
        intent.putExtra(RewardVideoAdPlayActivity.KEY_PATH, file.getPath());
        // The ad stays at the queue head during playback, so isRewardVideoAdReady keeps returning
        // true for it until the player reports a close.
        activity.startActivity(intent);
    }
}
