/*
 * Accumulates play time between a resume mark and each report. It sends the time once the running
 * total passes five seconds and otherwise carries it into the next report.
 */
package app.stats;

import app.net.ApiCallback;
import app.net.ApiClient;
import app.mini.sdk.core.MiniSdkImpl;

import com.garrezo.minisdk.util.Logger;

/**
 * 游戏时长统计
 */
public final class DurationStats {

  public static final String TAG = "DurationStats";
  // The system property minisdk.report_url points the report at another server.
  public static final String REPORT_URL = System.getProperty("minisdk.report_url", "https://stats.example/Health/gameDuration");
  public static final int MIN_INTERVAL_MS = 5 * 1000;

  public static long resumeTimeMs;
  public static long totalDurationMs;

  public static long setTotalDurationMs(long durationMs) {
    totalDurationMs = durationMs;
    return totalDurationMs;
  }

  public static void recordResumeTime() {
    Logger.d(TAG, "onGameResume: 记录当前时间");
    resumeTimeMs = System.currentTimeMillis();
  }

  /**
   * 上报游戏时长，会先把当前时间减去恢复游戏时的时间点，再加上之前累计未上报的时长，
   * 如果游戏时长超过5秒则上报到服务器，否则累加到本次会话的游戏总时。
   */
  public static void reportDuration() {
    // With a null user id nothing is sent, and the carried total stays as it is.
    String userId = MiniSdkImpl.getInstance().getUserId();
    if (userId == null) {
      return;
    }
    // Example: resuming 3,000 ms ago with 1,500 carried gives 4,500, which is stored; another
    // 2,000 next time gives 6,500, which is sent as 6 whole seconds.
    long durationMs = (System.currentTimeMillis() - resumeTimeMs) + totalDurationMs;
    Logger.d(TAG, "onGamePause: 本次游戏时长 = " + durationMs + "ms");
    if (durationMs > MIN_INTERVAL_MS) {
      ApiClient
          .getApiService()
          .reportDuration(REPORT_URL, (int) durationMs / 1000, userId)
          .enqueue(new ApiCallback<Void>() {
            @Override
            public void onSucceed(Void data) {
              // Only a successful send clears the carried total, and the sub-second remainder is
              // dropped with it.
              setTotalDurationMs(0);
              Logger.d(TAG, "onSuccess: 游戏时长上报成功");
            }

            @Override
            public void onFailed(String msg) {
              // The total is left unchanged here, so only the part carried from earlier reports
              // outlives a failed send.
              Logger.d(TAG, "onFailure: 游戏时长上报失败");
            }
          });
    } else {
      // durationMs already holds the carried total, so it becomes the new total.
      setTotalDurationMs(durationMs);
      Logger.d(TAG, "onGamePause: 游戏间隔小于5秒，忽略");
    }
  }
}
