/*
 * Every call opens the file through ContextHolder's context, so these methods work only after the
 * SDK was initialized. Writes use apply(): the new value is readable at once, and the disk write
 * happens later.
 */
package com.garrezo.minisdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences file; missing keys read as 0.
 */
public final class Preferences {

  public static final String NAME = "hk_mini_sdk";

  private static SharedPreferences get() {
    return ContextHolder.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
  }

  public static int getInt(String key) {
    return get().getInt(key, 0);
  }

  public static void putInt(String key, int value) {
    get().edit().putInt(key, value).apply();
  }

  public static long getLong(String key) {
    return get().getLong(key, 0L);
  }

  public static void putLong(String key, long value) {
    get().edit().putLong(key, value).apply();
  }
}
