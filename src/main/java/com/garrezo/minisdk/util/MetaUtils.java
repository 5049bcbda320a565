package com.garrezo.minisdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the meta-data the host declares in its manifest's application element.
 */
public final class MetaUtils {

  /**
   * 0 when the key is missing or not a number.
   */
  public static int getInt(Context context, String key) {
    Bundle metaData = getMetaData(context);
    return metaData == null ? 0 : metaData.getInt(key);
  }

  /**
   * A numeric value comes back as its text; null when the key is missing.
   */
  public static String getString(Context context, String key) {
    Bundle metaData = getMetaData(context);
    Object value = metaData == null ? null : metaData.get(key);
    return value == null ? null : String.valueOf(value);
  }

  private static Bundle getMetaData(Context context) {
    try {
      return context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
