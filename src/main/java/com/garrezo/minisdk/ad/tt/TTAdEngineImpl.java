/*
 * Adapts the TT ad SDK to the AbstractAdEngine contract. initialize reads the app id and name from
 * metadata and starts the SDK. Ad managers need both the activity's onCreate and the applied
 * remote config, so onActivityCreate and onRemoteConfigApplied each set a flag. Whichever of them
 * runs second builds the reward video and interaction managers and preloads a reward video. Until
 * then, ready checks return false and show calls do nothing. Reward video events pass from
 * RewardVideoAdManager through rewardVideoAdListener to the caller's RewardVideoAdEventListener
 * and to the base class hooks.
 */
package com.garrezo.minisdk.ad.tt;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.garrezo.minisdk.ad.AbstractAdEngine;
import com.garrezo.minisdk.ad.AdGenre;
import com.garrezo.minisdk.ad.AdPlatform;
import com.garrezo.minisdk.ad.RewardVideoAdEventListener;
import com.garrezo.minisdk.ad.cache.AdCache;
import com.garrezo.minisdk.util.Logger;
import com.garrezo.minisdk.util.MetaUtils;

public class TTAdEngineImpl extends AbstractAdEngine {

    private static final String TAG = "TTAdEngineImpl";

    /**
     * Metadata keys read in initialize. The app id must come back as a positive int and the name
     * must be non-null, or the SDK is not started.
     */
    private static final String KEY_TT_APP_ID = "HK_TT_APP_ID";
    private static final String KEY_TT_APP_NAME = "HK_TT_APP_NAME";

    /**
     * Stays null if initialize skipped SDK setup. In that case createAdManagers builds nothing.
     */
    private TTAdManager ttAdManager;
    /**
     * These managers stay null until createAdManagers runs with the SDK started, and each later
     * call replaces them. Every public method checks for null before using them.
     */
    private RewardVideoAdManager mRewardVideoAdManager;
    private InteractionAdManager mInteractionAdManager;

    /**
     * The listener passed in the latest showRewardVideoAd call. Each call replaces it, and
     * rewardVideoAdListener reads it.
     */
    private RewardVideoAdEventListener mRewardVideoAdEventListener;

    /**
     * 是否已经onCreate
     */
    private boolean mActivityCreated;

    /**
     * 服务器广告配置是否加载完成
     */
    private boolean mRemoteConfigApplied;

    private final AdCache mAdCache;

    public TTAdEngineImpl(AdCache cache) {
        mAdCache = cache;
    }

    @Override
    public void initialize(Context context) {
        Logger.d(TAG, "初始化头条穿山甲广告SDK...");

        int appId = MetaUtils.getInt(context, KEY_TT_APP_ID);
        String appName = MetaUtils.getString(context, KEY_TT_APP_NAME);
        // For example, an app id of 0 or a missing name only logs the failure. ttAdManager then
        // stays null, so no ad managers are ever built.
        if (appId > 0 && appName != null) {
            TTAdConfig config = new TTAdConfig
                    .Builder()
                    .appId(String.valueOf(appId))
                    .appName(appName)
                    .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .titleBarTheme(-1) // 落地页主题
                    .allowShowNotify(true) // 是否允许sdk展示通知栏提示
                    .allowShowPageWhenScreenLock(false) // 是否在锁屏场景支持展示广告落地页
                    .debug(false) // 测试阶段打开，可以通过日志排查问题，上线时去除该调用
                    .directDownloadNetworkType(4, 5) // 允许直接下载的网络状态集合
                    .supportMultiProcess(false) // 是否支持多进程
                    .build();
            ttAdManager = TTAdSdk.init(context, config);
            Logger.d(TAG, "initialize: 头条穿山甲广告SDK初始化成功");
        } else {
            Logger.d(TAG, "initialize: 头条穿山甲广告SDK初始化失败");
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // The flag is set before the check so that an onRemoteConfigApplied arriving later knows
        // the activity exists and builds the managers itself.
        mActivityCreated = true;
        /*
          如果此时服务器的配置已经加载完成，则可以开始准备创建广告管理者和预加载广告
         */
        if (mRemoteConfigApplied) {
            Logger.d(TAG, "onActivityCreate: 服务器广告配置已加载，预加载广告");
            createAdManagers(activity);
            if (mRewardVideoAdManager != null) {
                mRewardVideoAdManager.preload();
            }
        }
    }

    @Override
    public void onRemoteConfigApplied() {
        /*
        如果获取配置的操作先于OnCreate执行，而且获取存在延迟，就会导致第一次调用showRewardVideoAd时，
        因为广告广告还没有获取到、广告也没有加载过，导致看不到广告。
        解决的办法是在获取配置之后判断是否已经创建Activity，如果Activity已经创建，
        则可以开始创建广告管理者和预加载广告了。
         */
        mRemoteConfigApplied = true;
        if (mActivityCreated) {
            Logger.d(TAG, "onRemoteConfigApplied: 获取服务器配置成功在onCreate之后");
            // No activity is passed in here, so the ad service's current one is used. If it
            // returns null, no managers are built on this path.
            Activity curActivity = getAdService().getActivity();
            if (curActivity != null) {
                createAdManagers(curActivity);
                if (mRewardVideoAdManager != null) {
                    mRewardVideoAdManager.preload();
                }
            }
        }
    }

    /**
     * Each call builds a fresh TTAdNative for the given activity and replaces both managers,
     * wiring the reward video manager to rewardVideoAdListener.
     */
    private void createAdManagers(Activity activity) {
        if (ttAdManager != null) {
            TTAdNative ttAdNative = ttAdManager.createAdNative(activity);
            mRewardVideoAdManager = new RewardVideoAdManager(ttAdNative, mAdCache, getAdService());
            mRewardVideoAdManager.setAdListener(rewardVideoAdListener);
            mInteractionAdManager = new InteractionAdManager(ttAdNative, getAdService());
        }
    }

    @Override
    public boolean isRewardVideoAdReady() {
        // Returns false until the managers exist, even if an ad is cached.
        return mRewardVideoAdManager != null && mRewardVideoAdManager.isRewardVideoAdReady();
    }

    @Override
    public void preloadAds() {
        // Loads only when the ad service allows third-party reward video and a manager has been
        // built.
        if (getAdService().canShowThirdpartyRewardVideoAd() && mRewardVideoAdManager != null) {
            mRewardVideoAdManager.preload();
        }
    }

    @Override
    public void showRewardVideoAd(Activity activity, int actionId, RewardVideoAdEventListener eventListener) {
        super.showRewardVideoAd(activity, actionId, eventListener);
        // The listener is stored before show, because show can report onError at once when no ad
        // is cached, and that error must reach this caller.
        mRewardVideoAdEventListener = eventListener;
        // Without a manager, nothing is shown and the caller's listener gets no callback.
        if (mRewardVideoAdManager != null) {
            mRewardVideoAdManager.show(activity);
        }
    }

    @Override
    public void showInteractionAd(Activity activity) {
        if (mInteractionAdManager != null) {
            mInteractionAdManager.show(activity);
        }
    }

    /**
     * Bridges manager events. onShow and onClick go only to the base class hooks, tagged with the
     * TT platform. onError and onFinish go only to the caller's listener. onComplete goes to both,
     * caller first.
     */
    private RewardVideoAdManager.AdListener rewardVideoAdListener =
            new RewardVideoAdManager.AdListener() {
                @Override
                public void onError() {
                    if (mRewardVideoAdEventListener != null) {
                        mRewardVideoAdEventListener.onError();
                    }
                }

                @Override
                public void onShow() {
                    onAdShow(AdPlatform.TT, AdGenre.REWARD_VIDEO);
                }

                @Override
                public void onClick() {
                    onAdClick(AdPlatform.TT, AdGenre.REWARD_VIDEO);
                }

                @Override
                public void onComplete() {
                    if (mRewardVideoAdEventListener != null) {
                        mRewardVideoAdEventListener.onPlayCompleted();
                    }
                    onRewardVideoAdComplete(AdPlatform.TT);
                }

                @Override
                public void onFinish() {
                    if (mRewardVideoAdEventListener != null) {
                        mRewardVideoAdEventListener.onCloseClick();
                    }
                }
            };

}
