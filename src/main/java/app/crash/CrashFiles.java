package app.crash;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 崩溃日志相关文件
 */
public final class CrashFiles {

  public static final String DIR_NAME = "crash";

  /**
   * 获取崩溃日志目录
   */
  public static File getCrashDir(Context context) {
    File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    // Logs go in a "crash" folder next to Downloads, under the app's external files root, not
    // inside Downloads itself; without external storage, under the app's own files directory.
    File appDataRoot = downloadDir != null ? downloadDir.getParentFile() : context.getFilesDir();
    File crashDir = new File(appDataRoot, DIR_NAME);
    if (!crashDir.exists()) {
      crashDir.mkdirs();
    }
    return crashDir;
  }

  public static File createLogFile(Context context) {
    File crashDir = CrashFiles.getCrashDir(context);
    // The file is named after the current time in milliseconds, for example 1700000000000.log. Two
    // logs created in the same millisecond get the same name.
    return new File(crashDir, System.currentTimeMillis() + ".log");
  }

  public static File[] listLogFiles(Context context) {
    return CrashFiles.getCrashDir(context).listFiles();
  }
}
