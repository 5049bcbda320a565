/*
 * Loads, caches and shows an interaction express ad. The constructor restores a persisted request
 * counter and preloads: the config is fetched once through AdService, then one ad is loaded and
 * rendered into static fields. show counts every request and displays the ad only on every rate-th
 * one, and only after it has rendered. A request that finds no config, or no ad on a rate-th one,
 * preloads again. After dismissal the ad is destroyed and a new one is preloaded, while the render,
 * show and click callbacks update the render flag and report to AdService.
 */
package com.garrezo.minisdk.ad.tt;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.garrezo.minisdk.ResultCallback;
import com.garrezo.minisdk.ad.AdGenre;
import com.garrezo.minisdk.ad.AdPlatform;
import com.garrezo.minisdk.ad.AdService;
import com.garrezo.minisdk.ad.AdServiceConfig;
import com.garrezo.minisdk.internal.Preferences;
import com.garrezo.minisdk.util.Logger;

import java.util.List;

class InteractionAdManager implements TTNativeExpressAd.AdInteractionListener {

    private static final String TAG = "InteractionAdManager";

    /**
     * Preferences key under which the request counter is stored, so counting continues across
     * process restarts.
     */
    private static final String KEY_INTERACTION_REQUEST_COUNT = "TT_INTERACTION_REQUEST_COUNT";

    private final TTAdNative adNative;
    private final AdService mAdService;

    private AdServiceConfig mAdServiceConfig;

    private long mRequestCount;

    /**
     * Static, so the loaded ad and its render state are shared by every instance. The flag is true
     * only between onRenderSuccess and the next show or dismiss.
     */
    private static TTNativeExpressAd sCachedInteractionAd;
    private static boolean sInteractionAdRenderSucceed;


    public InteractionAdManager(TTAdNative adNative, AdService adService) {
        this.adNative = adNative;
        this.mAdService = adService;
        mRequestCount = Preferences.getLong(KEY_INTERACTION_REQUEST_COUNT);
        preload();
    }


    /**
     * The counter is incremented and saved even when no config exists or no ad is shown; without a
     * config it is requested again. A rate of 0 or 1 shows on every request, which also avoids
     * taking modulo 0; with rate 3, requests 3, 6 and 9 show. onRequestInteractionAd is reported
     * for each request that reaches a config.
     */
    public void show(Activity activity) {
        mRequestCount++;
        Logger.d(TAG, "show: request count = " + mRequestCount);
        Preferences.putLong(KEY_INTERACTION_REQUEST_COUNT, mRequestCount);
        if (mAdServiceConfig == null) {
            Logger.e(TAG, "show: mAdServiceConfig is null.");
            preload();
            return;
        }
        final int rate = mAdServiceConfig.getInteractionAdRate();
        if (rate == 0 || rate == 1 || mRequestCount % rate == 0) {
            Logger.d(TAG, "show: 可以显示插屏广告");
            showInteractionAd(activity);
        }
        mAdService.onRequestInteractionAd(AdGenre.INTERACTION);
    }


    /**
     * The config is requested from the server only while none is held; later preloads reuse it and
     * go straight to loading an ad.
     */
    private void preload() {
        Logger.d(TAG, "preload: 预加载插屏广告");
        if (mAdServiceConfig == null) {
            mAdService.loadAdServiceConfig(AdGenre.INTERACTION, new ResultCallback<AdServiceConfig>() {
                @Override
                public void onFailed() {
                    Logger.d(TAG, "onFailed: 获取服务器广告配置失败");
                }

                @Override
                public void onSucceed(AdServiceConfig adServiceConfig) {
                    Logger.d(TAG, "onSucceed: 获取服务器广告配置成功");
                    mAdServiceConfig = adServiceConfig;
                    loadInteractionAd();
                }
            });
        } else {
            loadInteractionAd();
        }
    }


    private void loadInteractionAd() {
        // Skips loading when the config lacks a code id or has a zero width or height.
        if (mAdServiceConfig == null || mAdServiceConfig.getCodeId() == null || mAdServiceConfig.getWidth() == 0 || mAdServiceConfig.getHeight() == 0) {
            Logger.e(TAG, "loadInteractionAd: 获取服务器广告配置失败，跳过");
            return;
        }
        final AdSlot adSlot = AdSlotFactory.createInteractionAdSlot(mAdServiceConfig);
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String error) {
                Logger.d(TAG, "加载插屏广告失败 ：code = " + code + ",error=" + error);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first returned ad is kept, replacing any earlier static reference; the
                // listener is attached before render so onRenderSuccess reaches this manager.
                if (ads != null && ads.size() > 0) {
                    Logger.d(TAG, "加载插屏广告成功 ad count =" + ads.size());
                    sCachedInteractionAd = ads.get(0);
                    sCachedInteractionAd.setExpressInteractionListener(InteractionAdManager.this);
                    sCachedInteractionAd.render();
                }
            }
        });
    }

    /**
     * Shows only an ad that has finished rendering; otherwise the request is dropped, and when no ad
     * is held (its load or render failed) a new one is preloaded.
     */
    private void showInteractionAd(Activity activity) {
        if (sCachedInteractionAd == null || !sInteractionAdRenderSucceed) {
            Logger.e(TAG, "sCachedInteractionAd is null or sInteractionAdRenderSucceed = false");
            if (sCachedInteractionAd == null) {
                preload();
            }
            return;
        }
        sCachedInteractionAd.showInteractionExpressAd(activity);
    }

    @Override
    public void onAdShow(View view, int type) {
        Logger.d(TAG, "onAdShow: 插屏广告成功展示");
        // Cleared on show so the same ad cannot be shown again before a new one renders.
        sInteractionAdRenderSucceed = false;
        mAdService.onAdShow(AdPlatform.TT, AdGenre.INTERACTION, 0);
    }

    @Override
    public void onAdClicked(View view, int type) {
        Logger.d(TAG, "onAdClicked: 插屏广告点击");
        mAdService.onAdClick(AdPlatform.TT, AdGenre.INTERACTION);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Logger.d(TAG, "onRenderFail: 插屏广告模板渲染失败：code = " + code + " error = " + msg);
        if (sCachedInteractionAd != null) {
            sCachedInteractionAd.destroy();
            sCachedInteractionAd = null;
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Logger.d(TAG, "onRenderSuccess: 插屏广告模板渲染成功：width = " + width + " height = " + height);
        sInteractionAdRenderSucceed = true;
    }

    /**
     * Destroys the shown ad, clears the cache and render flag, then preloads the next ad with the
     * config already held.
     */
    @Override
    public void onAdDismiss() {
        if (sCachedInteractionAd != null) {
            sCachedInteractionAd.destroy();
            sCachedInteractionAd = null;
        }
        sInteractionAdRenderSucceed = false;
        preload();
    }
}
