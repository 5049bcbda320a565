/*
 * Installs a process-wide handler for uncaught exceptions that writes one crash log file per crash
 * and then passes the exception on. install keeps whatever default handler was already set.
 * uncaughtException first writes app, SDK and device details plus the stack trace to a
 * timestamp-named file from CrashFiles. It then hands control to that earlier handler, or ends the
 * process itself when there was none.
 */
package app.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.format.DateFormat;

import com.garrezo.minisdk.BuildVersion;
import com.garrezo.minisdk.util.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 全局异常捕获器，把崩溃日志写到文件里
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

  public static final String TAG = "CrashHandler";

  public Context context;
  /**
   * The default handler that was in place before install ran; null when none had been set.
   */
  public Thread.UncaughtExceptionHandler defaultHandler;

  public CrashHandler(Context context) {
    this.context = context;
  }

  public static void install(Context context) {
    CrashHandler crashHandler = new CrashHandler(context);
    // The old handler must be read before it is replaced, or the chain to it would be lost.
    crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(crashHandler);
  }

  /**
   * 转储崩溃日志
   */
  private void writeCrashLog(Throwable throwable) throws Exception {
    // Writes a header of time, app version name-code, SDK version code-name, OS release-API level,
    // vendor, model and ABI, then a blank line and the stack trace; getPackageInfo can throw a
    // checked exception, hence throws Exception.
    PackageManager manager = context.getPackageManager();
    PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(),
        PackageManager.GET_ACTIVITIES);
    CharSequence time = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    File file = CrashFiles.createLogFile(context);
    // Passing false truncates rather than appends, though each file name already carries its own
    // millisecond timestamp.
    PrintWriter printer = new PrintWriter(new BufferedWriter(new FileWriter(file, false)));
    printer.println(time);
    printer.print("App Version: ");
    printer.print(packageInfo.versionName);
    printer.print('-');
    printer.println(packageInfo.versionCode);
    printer.print("SDK Version: ");
    printer.print(BuildVersion.getVersionCode());
    printer.print("-");
    printer.println(BuildVersion.getVersionName());
    printer.print("OS Version: ");
    printer.print(Build.VERSION.RELEASE);
    printer.print("-");
    printer.println(Build.VERSION.SDK_INT);
    printer.print("Vendor: ");
    printer.println(Build.MANUFACTURER);
    printer.print("Model: ");
    printer.println(Build.MODEL);
    printer.print("CPU ABI: ");
    printer.println(Build.CPU_ABI);
    printer.println();
    throwable.printStackTrace(printer);
    printer.flush();
    printer.close();
    Logger.d(TAG, "writeCrashLog: 异常日志成功写入-" + file.getAbsolutePath());
  }

  @Override
  public void uncaughtException(Thread t, Throwable e) {
    Logger.d(TAG, "uncaughtException: 捕获异常");
    // A failure while writing is only printed, so the exception still reaches the earlier handler
    // or ends the process.
    try {
      writeCrashLog(e);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    if (defaultHandler != null) {
      Logger.d(TAG, "uncaughtException: 调用系统异常捕获器");
      defaultHandler.uncaughtException(t, e);
    } else {
      Process.killProcess(Process.myPid());
    }
  }
}
