/*
 * Hooks engines use to report ad events, check the reward video quota, load per-genre config
 * asynchronously and reach the current activity. DEFAULT returns a new AdServiceImpl on each
 * create call.
 */
package com.garrezo.minisdk.ad;

import android.app.Activity;

import com.garrezo.minisdk.ResultCallback;

public interface AdService {

    boolean canShowThirdpartyRewardVideoAd();

    void onAdShow(AdPlatform platform, AdGenre genre, int actionId);

    void onAdClick(AdPlatform platform, AdGenre genre);

    void onRewardVideoAdComplete(AdPlatform platform);

    void loadAdServiceConfig(AdGenre genre, ResultCallback<AdServiceConfig> callback);

    void onRequestInteractionAd(AdGenre genre);

    Activity getActivity();

    interface Factory {
        AdService create();
    }

    Factory DEFAULT = new Factory() {
        @Override
        public AdService create() {
            return new AdServiceImpl();
        }
    };

}
