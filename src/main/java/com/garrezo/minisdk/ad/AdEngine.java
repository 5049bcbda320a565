/*
 * Contract each ad engine fulfils: init and activity hooks, permission results, interaction and
 * reward video display, a readiness check and a remote-config notice. Engines come from a Factory
 * given an AdCache.
 */
package com.garrezo.minisdk.ad;

import android.app.Activity;
import android.content.Context;

import com.garrezo.minisdk.Keep;
import com.garrezo.minisdk.ad.cache.AdCache;

/**
 * 广告引擎
 */
@Keep
public interface AdEngine {

  @Keep
  interface Factory {
    AdEngine create(AdCache adCache);
  }

  void preloadAds();

  void initialize(Context context);

  void onActivityCreate(Activity activity);

  void onRequestPermissionsResult(int requestCode, String[] permissions,
                                  int[] grantResults
  );

  void showInteractionAd(Activity activity);

  boolean isRewardVideoAdReady();

  void showRewardVideoAd(Activity activity,
                         int actionId,
                         RewardVideoAdEventListener listener
  );

  void onRemoteConfigApplied();
}
