package app.mini.sdk.core;

import app.ads.AdManager;
import app.ads.RewardVideoAdLimiter;
import app.crash.CrashHandler;
import app.crash.CrashReporter;
import app.device.DeviceInfo;
import app.net.ApiCallback;
import app.net.ApiClient;
import app.sdk.core.UniqueUser;
import app.sdk.internal.device.ResourceUtil;
import app.stats.DataReportManager;
import app.stats.DurationStats;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.garrezo.minisdk.OnExitGameListener;
import com.garrezo.minisdk.ResultCallback;
import com.garrezo.minisdk.ad.RewardVideoAdEventListener;
import com.garrezo.minisdk.internal.ContextHolder;

/**
 * The SDK core behind the GarreZoMiniSDK facade.
 */
public final class MiniSdkImpl {

  public static final int REQUEST_CODE_PERMISSIONS = 1001;

  public static MiniSdkImpl instance;

  public static synchronized MiniSdkImpl getInstance() {
    if (instance == null) {
      instance = new MiniSdkImpl();
    }
    return instance;
  }

  public volatile Activity currentActivity;
  public volatile String userId;

  /**
   * Keeps the application context, installs the crash handler, uploads the crash logs of earlier
   * runs, then initializes the data reporters and the ad engine. The user agent is read here, on
   * the host's main thread, because the WebView it comes from can't be made on the request threads.
   */
  public void initialize(Context context) {
    ContextHolder.setContext(context);
    Context application = ContextHolder.getContext();
    DeviceInfo.getUserAgent(application);
    CrashHandler.install(application);
    CrashReporter.reportCrashes(application);
    DataReportManager.getInstance().initialize(application);
    AdManager.getInstance().initialize(application);
  }

  /**
   * Asks the backend for this device's user; on success the user id is kept and the remote config
   * that comes with it is applied before the callback hears of it.
   */
  public void login(final ResultCallback<String> callback) {
    ApiClient.getApiService()
        .getUniqueUser(DeviceInfo.getBrand(), DeviceInfo.getModelAndOsVersion())
        .enqueue(new ApiCallback<UniqueUser>() {
          @Override
          public void onSucceed(UniqueUser user) {
            userId = user.getUserId();
            RewardVideoAdLimiter.setMaxLimit(user.getRewardVideoLimit());
            AdManager.getInstance().onRemoteConfigApplied();
            callback.onSucceed(userId);
          }

          @Override
          public void onFailed(String message) {
            callback.onFailed();
          }
        });
  }

  public String getUserId() {
    return userId;
  }

  public void setCurrentActivity(Activity activity) {
    currentActivity = activity;
    AdManager.getInstance().onActivityCreate(activity);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void requestPermissions(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      activity.requestPermissions(new String[] {
          Manifest.permission.READ_PHONE_STATE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
      }, REQUEST_CODE_PERMISSIONS);
    }
  }

  /**
   * The phone-state permission may just have been granted, so the IMEI is read again.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    DeviceInfo.refreshImei(ContextHolder.getContext());
    AdManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  public void onPause() {
    DurationStats.reportDuration();
    DataReportManager.getInstance().onGamePause(currentActivity);
  }

  public void onResume() {
    DurationStats.recordResumeTime();
    DataReportManager.getInstance().onGameResume(currentActivity);
  }

  public boolean isRewardVideoReady() {
    return AdManager.getInstance().ensureRewardVideoReady();
  }

  public void preloadRewardVideo() {
    AdManager.getInstance().ensureRewardVideoReady();
  }

  public void showRewardVideoAd(int actionId, RewardVideoAdEventListener listener) {
    AdManager.getInstance().showRewardVideoAd(currentActivity, actionId, listener);
  }

  /**
   * The dialog cannot be dismissed without a choice, so exactly one listener method runs.
   */
  public void showExitDialog(final OnExitGameListener listener) {
    Activity activity = currentActivity;
    new AlertDialog.Builder(activity)
        .setMessage(ResourceUtil.getString(activity, "hk_exit_message"))
        .setCancelable(false)
        .setPositiveButton(ResourceUtil.getString(activity, "hk_exit"),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                listener.onExit();
              }
            })
        .setNegativeButton(ResourceUtil.getString(activity, "hk_cancel"),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
              }
            })
        .show();
  }
}
