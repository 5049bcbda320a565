/*
 * Holds one process-wide ad engine and forwards lifecycle, permission, config and display calls to
 * it. At construction it builds one shared LinkedAdCache and asks AdEngineFactories for a factory,
 * falling back to DefaultEngineFactory when none loads; the chosen factory then builds the engine
 * over that cache. switchAdEngine later replaces the engine with the default one but keeps the
 * same cache, so ads cached before the switch stay in it.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import app.ads.cache.LinkedAdCache;
import app.ads.hk.DefaultEngineFactory;

import com.garrezo.minisdk.ad.AdEngine;
import com.garrezo.minisdk.ad.RewardVideoAdEventListener;
import com.garrezo.minisdk.ad.cache.AdCache;
import com.garrezo.minisdk.util.Logger;

/**
 * @description: 统一广告管理器
 */
public final class AdManager
{
    public static final String TAG = "AdManager";

    public static AdManager instance;

    public static AdManager getInstance()
    {
        // Double-checked lazy creation: the outer check skips locking once the instance exists,
        // and the inner check stops two threads that both saw null from each building a manager.
        if (instance == null)
        {
            synchronized (AdManager.class)
            {
                if (instance == null)
                {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public final AdCache adCache;
    public AdEngine engine;

    public AdManager()
    {
        adCache = new LinkedAdCache();
        AdEngine.Factory factory = AdEngineFactories.loadFactory();
        if (factory == null)
        {
            // 没有可用的第三方工厂时使用默认引擎
            factory = new DefaultEngineFactory();
        }
        engine = factory.create(adCache);
    }

    /**
     * 切换到默认广告引擎
     */
    public void switchAdEngine()
    {
        Logger.d(TAG, "switchAdEngine: 切换到云帆广告引擎");
        // The new engine shares adCache, and preloading right away starts filling that cache for
        // the default engine.
        engine = new DefaultEngineFactory().create(adCache);
        engine.preloadAds();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        engine.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Activity 创建时通知广告引擎
     */
    public void onActivityCreate(Activity activity)
    {
        engine.onActivityCreate(activity);
    }

    /**
     * 展示视频广告
     */
    public void showRewardVideoAd(Activity activity, int rewardAmount, RewardVideoAdEventListener rewardListener)
    {
        engine.showRewardVideoAd(activity, rewardAmount, rewardListener);
    }

    /**
     * 初始化广告引擎
     */
    public void initialize(Context application)
    {
        engine.initialize(application);
    }

    /**
     * 展示插屏广告
     */
    public void showInteractionAd(Activity activity)
    {
        engine.showInteractionAd(activity);
    }

    /**
     * 检查广告是否准备完毕，未准备好时触发预加载
     * @return true-广告已准备就绪
     *         false-广告尚未准备就绪
     */
    public boolean ensureRewardVideoReady()
    {
        // Returns the readiness seen before the preload, so a preload started here only helps a
        // later call.
        boolean isReady = engine.isRewardVideoAdReady();
        if (!isReady)
        {
            engine.preloadAds();
        }
        return isReady;
    }

    /**
     * 远程配置指令完成后的回调
     */
    public void onRemoteConfigApplied()
    {
        engine.onRemoteConfigApplied();
    }
}
