package com.garrezo.minisdk.internal;

import android.content.Context;

/**
 * The application context the SDK was initialized with.
 */
public final class ContextHolder {

  private static Context context;

  public static void setContext(Context context) {
    ContextHolder.context = context.getApplicationContext();
  }

  public static Context getContext() {
    return context;
  }
}
