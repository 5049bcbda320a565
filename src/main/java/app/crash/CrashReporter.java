/*
 * Uploads crash logs left on disk by earlier runs and deletes each one the server accepts.
 * reportCrashes lists the crash directory on the calling thread. A background thread then sends
 * each file's text with the device model and OS version, one blocking request per file.
 */
package app.crash;

import app.device.FileUtils;
import app.device.ThreadUtils;
import app.net.ApiClient;

import android.content.Context;
import android.os.Build;

import com.garrezo.minisdk.internal.api.ApiResponse;
import com.garrezo.minisdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 崩溃日志上报器
 */
public final class CrashReporter {

  public static final String TAG = "CrashLogReport";

  public Context context;

  public CrashReporter(Context context) {
    this.context = context;
  }

  public static void reportCrashes(Context context) {
    new CrashReporter(context).reportPendingCrashes();
  }

  /**
   * 上报崩溃日志
   */
  private void reportPendingCrashes() {
    final File files[] = CrashFiles.listLogFiles(context);
    // listFiles gives null when the directory can't be read; both that case and an empty folder
    // end the work before any thread starts.
    if (files == null || files.length <= 0) {
      return;
    }
    final String deviceModel = Build.BRAND + "(" + Build.MODEL + ")";
    String osVersion = Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
    ThreadUtils.runInBackground(new Runnable() {
      @Override
      public void run() {
        List<File> successfulReports = new ArrayList<>();
        for (File file : files) {
          Logger.d(TAG, "reportPendingCrashes: 上报崩溃日志  - " + file.getName());
          String fileContent = FileUtils.readText(file);
          Call<ApiResponse<Void>> call = ApiClient.getApiService()
              .reportCrash(fileContent, deviceModel, osVersion);
          try {
            Response<ApiResponse<Void>> resp = call.execute();
            if (isSuccess(resp)) {
              Logger.d(TAG, "reportPendingCrashes: 上报崩溃日志成功  - " + file.getName());
              successfulReports.add(file);
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        // 删除成功上报的文件
        for (File file : successfulReports) {
          // A failed delete is ignored, and that file is sent again next time.
          boolean ignored = file.delete();
        }
      }
    });
  }

  /**
   * Success needs both an HTTP 2xx status and a body whose code is 0; a missing body counts as
   * failure.
   */
  private boolean isSuccess(Response<ApiResponse<Void>> resp) {
    if (!resp.isSuccessful()) {
      return false;
    }
    ApiResponse<Void> body = resp.body();
    return body != null && body.getCode() == 0;
  }
}
