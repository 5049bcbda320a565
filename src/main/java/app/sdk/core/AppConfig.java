package app.sdk.core;

import com.garrezo.minisdk.internal.ContextHolder;
import com.garrezo.minisdk.util.MetaUtils;

/**
 * The host's app id and key, from its manifest meta-data.
 */
public final class AppConfig {

  public static final String KEY_APP_ID = "HK_APP_ID";
  public static final String KEY_APP_KEY = "HK_APP_KEY";

  public static int getAppId() {
    return MetaUtils.getInt(ContextHolder.getContext(), KEY_APP_ID);
  }

  public static String getAppKey() {
    return MetaUtils.getString(ContextHolder.getContext(), KEY_APP_KEY);
  }
}
