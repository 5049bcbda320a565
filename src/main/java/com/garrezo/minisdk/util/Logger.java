package com.garrezo.minisdk.util;

import android.util.Log;

/**
 * Debug logging of the SDK, off until the host turns it on.
 */
public final class Logger {

  private static volatile boolean enabled;

  public static void setEnable(boolean enable) {
    enabled = enable;
  }

  public static boolean enabled() {
    return enabled;
  }

  public static void d(String tag, String msg) {
    if (enabled) {
      Log.d(tag, msg);
    }
  }

  public static void e(String tag, String msg) {
    if (enabled) {
      Log.e(tag, msg);
    }
  }
}
