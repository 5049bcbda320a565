/*
 * Base engine giving every AdEngine method a do-nothing default, with isRewardVideoAdReady
 * reporting false. Each instance gets its own AdService from AdService.DEFAULT, and its final
 * helpers forward click, show and completion events to it.
 */
package com.garrezo.minisdk.ad;

import android.app.Activity;
import android.content.Context;

import com.garrezo.minisdk.Keep;

@Keep
public abstract class AbstractAdEngine implements AdEngine {

  public final AdService mAdService = AdService.DEFAULT.create();

  public int mActionId; // 在 onAdShow 的时候报上所播放广告对应的 actionid

  public final AdService getAdService() {
    return mAdService;
  }

  public final void onAdClick(AdPlatform platform, AdGenre genre) {
    mAdService.onAdClick(platform, genre);
  }

  public final void onAdShow(AdPlatform platform, AdGenre genre) {
    // Uses whatever actionId the latest showRewardVideoAd stored, even for non-reward genres.
    mAdService.onAdShow(platform, genre, mActionId);
  }

  public final void onRewardVideoAdComplete(AdPlatform platform) {
    mAdService.onRewardVideoAdComplete(platform);
  }

  @Override
  public void preloadAds() {
  }

  @Override
  public void initialize(Context context) {
  }


  @Override
  public void onActivityCreate(Activity activity) {
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults
  ) {
  }

  @Override
  public void showInteractionAd(Activity activity) {
  }

  @Override
  public boolean isRewardVideoAdReady() {
    return false;
  }

  @Override
  public void showRewardVideoAd(Activity activity,
                                final int actionId,
                                RewardVideoAdEventListener listener
  ) {
    // Overrides should call super so onAdShow reports this actionId; otherwise it reports the last
    // stored one, or 0 before any show.
    mActionId = actionId;
  }

  @Override
  public void onRemoteConfigApplied() {
  }

}
