/*
 * Static entry point for host apps: each method forwards to the MiniSdkImpl singleton, except
 * setLoggerEnabled, which toggles Logger. Only initialize and onCreate check their argument,
 * throwing NullPointerException on null before delegating; the rest pass values through unchanged.
 * Results come back through the callbacks and listeners handed in rather than return values, apart
 * from isRewardVideoAdReady.
 */
package com.garrezo.minisdk;

import app.mini.sdk.core.MiniSdkImpl;

import android.app.Activity;
import android.content.Context;

import com.garrezo.minisdk.ad.RewardVideoAdEventListener;
import com.garrezo.minisdk.util.Logger;

@Keep
public class GarreZoMiniSDK {

  public static MiniSdkImpl getImpl() {
    return MiniSdkImpl.getInstance();
  }

  /**
   * 初始化SDK
   */
  public static void initialize(final Context context) {
    if (context == null) {
      throw new NullPointerException("context must not be null.");
    }

    getImpl().initialize(context);
  }

  /**
   * 获取唯一用户，结果通过回调返回
   */
  public static void getUniqueUser(ResultCallback<String> callback) {
    getImpl().login(callback);
  }

  public static void onCreate(Activity activity) {
    if (activity == null) {
      throw new NullPointerException("activity must not be null.");
    }

    // Stores the activity on the singleton; AdServiceImpl.getActivity later reads the current
    // activity from that same singleton.
    getImpl().setCurrentActivity(activity);
  }

  /**
   * 请求权限
   *
   * @param activity 请求权限的上下文
   */
  public static void requestPermissions(Activity activity) {
    getImpl().requestPermissions(activity);
  }

  /**
   * 设置进入后台时的通知
   */
  public static void onPause() {
    getImpl().onPause();
  }

  /**
   * 设置回到前台是的通知
   */
  public static void onResume() {
    getImpl().onResume();
  }

  /**
   * 是否显示调试信息
   */
  public static void setLoggerEnabled(boolean enabled) {
    Logger.setEnable(enabled);
  }

  public static boolean isRewardVideoAdReady() {
    return getImpl().isRewardVideoReady();
  }

  public static void showRewardVideoAd(int actionId,
                                       RewardVideoAdEventListener listener
  ) {
    getImpl().showRewardVideoAd(actionId, listener);
  }

  public static void handleExitGame(OnExitGameListener exitGameListener) {
    getImpl().showExitDialog(exitGameListener);
  }

  public static void showInteractionAd() {
    // Only asks the implementation to preload a reward video; this method requests no interaction
    // ad.
    getImpl().preloadRewardVideo();
  }

  public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                int[] grantResults
  ) {
    getImpl().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

}
