/*
 * Default AdService built on static helpers: a limiter holds the display count, AdStatReporter
 * logs requests, shows and clicks, DataReportManager logs register and purchase events, and
 * ApiClient fetches config. It holds no fields, so every instance behaves the same.
 */
package com.garrezo.minisdk.ad;

import app.ads.AdManager;
import app.ads.AdStatReporter;
import app.ads.GenreNames;
import app.ads.RewardVideoAdLimiter;
import app.mini.sdk.core.MiniSdkImpl;
import app.net.ApiCallback;
import app.net.ApiClient;
import app.stats.DataReportManager;

import android.app.Activity;

import com.garrezo.minisdk.ResultCallback;
import com.garrezo.minisdk.internal.ContextHolder;

public class AdServiceImpl implements AdService {

    @Override
    public boolean canShowThirdpartyRewardVideoAd() {
        boolean canShow = RewardVideoAdLimiter.hasSurplusDisplayCount();

        // Checking has a side effect: with no count left it switches the ad engine before
        // returning false, each time it is called.
        if (!canShow) {
            AdManager.getInstance().switchAdEngine();
        }

        return canShow;
    }

    @Override
    public void onAdShow(AdPlatform platform, AdGenre genre, int actionId) {
        // consumeOnce runs on every show, whatever the genre, not only for reward videos.
        RewardVideoAdLimiter.consumeOnce();

        AdStatReporter.reportShowCount(platform, genre, null, actionId);

        // 广告展示时统计注册数
        DataReportManager.getInstance().reportRegister();
    }

    @Override
    public void onAdClick(AdPlatform platform, AdGenre genre) {
        AdStatReporter.reportClick(platform, genre, null);
    }

    @Override
    public void onRewardVideoAdComplete(AdPlatform platform) {
        AdStatReporter.reportShow(platform, AdGenre.REWARD_VIDEO, null);

        // 激励视频播放完成时，认为充值
        DataReportManager.getInstance().reportPurchase();
    }

    @Override
    public void loadAdServiceConfig(AdGenre genre, final ResultCallback<AdServiceConfig> callback) {
        // Orientation is the Configuration value, for example 1 for portrait or 2 for landscape,
        // sent along with the genre name.
        int orientation = ContextHolder.getContext().getResources().getConfiguration().orientation;
        final String adGenre = GenreNames.toName(genre);

        ApiClient.getApiService()
                .getAdvert(adGenre, orientation)
                .enqueue(new ApiCallback<AdServiceConfig>() {
                    @Override
                    public void onSucceed(AdServiceConfig data) {
                        callback.onSucceed(data);
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        // The error message is dropped, so callers only learn that loading failed;
                        // callback must not be null on either path.
                        callback.onFailed();
                    }
                });
    }

    @Override
    public void onRequestInteractionAd(AdGenre genre) {
        AdStatReporter.reportRequest(genre);
    }

    @Override
    public Activity getActivity() {
        return MiniSdkImpl.getInstance().getCurrentActivity();
    }

}
