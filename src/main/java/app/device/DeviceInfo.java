/*
 * Reads device identifiers through a two-level cache: a static field per value, backed by a
 * private SharedPreferences file. The system is queried only when both levels are empty. IMEI
 * reading picks an API by Android version and returns null on any failure, which getImei turns
 * into DEFAULT_IMEI. Android ID comes from secure settings, and the User-Agent comes from a
 * temporary WebView.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.reflect.Method;

/**
 * 获取设备信息
 */
public final class DeviceInfo {

  public static final String PREFS_NAME = "hk_device_info";
  public static final String KEY_IMEI = "IMEI";
  public static final String KEY_ANDROID_ID = "ANDROID_ID";
  public static final String KEY_UA = "UA";

  // IMEI 获取失败时使用的填充值。
  public static final String DEFAULT_IMEI = "000000000000000";

  public static String cachedUserAgent;
  public static String cachedImei;
  public static String cachedAndroidId;

  /**
   * 获取手机品牌
   */
  public static String getBrand() {
    return android.os.Build.BRAND;
  }

  /**
   * 获取手机机型和系统版本
   */
  public static String getModelAndOsVersion() {
    return android.os.Build.MODEL + "(" + Build.VERSION.RELEASE + ")";
  }

  /**
   * 获取设备 IMEI。从设备读取到后会缓存到 SharedPreferences 供后续复用；
   * 读取失败时返回默认值 DEFAULT_IMEI。
   */
  public static String getImei(Context context) {
    // An empty string counts as not cached, so an empty value is looked up again on the next call.
    if (!TextUtils.isEmpty(cachedImei)) {
      return cachedImei;
    }
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String storedImei = preferences.getString(KEY_IMEI, null);
    if (TextUtils.isEmpty(storedImei)) {
      storedImei = fetchImei(context);
      // An empty but non-null result is still cached and stored, yet the return below turns it
      // into DEFAULT_IMEI.
      if (storedImei != null) {
        cachedImei = storedImei;
        preferences.edit().putString(KEY_IMEI, storedImei).apply();
      }
    }
    // A value read back from preferences is returned but not copied into cachedImei, so each such
    // call reads preferences again.
    return TextUtils.isEmpty(storedImei) ? DEFAULT_IMEI : storedImei;
  }

  /**
   * 获取设备IMEI
   */
  public static String fetchImei(Context context) {
    return getImeiFromTelephony(context);
  }

  /**
   * 重新读取设备 IMEI，读取成功时更新缓存
   */
  public static void refreshImei(Context context) {
    // Unlike getImei, this skips both caches and overwrites them whenever the read gives non-null.
    String imei = fetchImei(context);
    if (imei != null) {
      cachedImei = imei;
      context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_IMEI, imei).apply();
    }
  }

  /**
   * 从 {@link TelephonyManager} 读取真实设备 IMEI。
   */
  @SuppressLint({"MissingPermission", "HardwareIds"})
  public static String getImeiFromTelephony(Context context) {
    // Any exception, such as a SecurityException when the phone-state permission is missing,
    // yields null.
    try {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (manager == null) {
        return null;
      }
      String imei = null;
      // API 26 and later use the public getImei; 21 to 25 use reflection; older releases fall back
      // to getDeviceId. Index 0 asks for the first slot.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        imei = manager.getImei(0);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        imei = getImeiReflect(manager);
      } else {
        @SuppressWarnings("deprecation")
        String deviceId = manager.getDeviceId();
        imei = deviceId;
      }
      return imei;
    } catch (Exception ignored) {
    }
    return null;
  }

  /**
   * Android 5.0-7.1 未暴露公开 `getImei(int)` API，需要通过反射访问隐藏方法。
   */
  public static String getImeiReflect(TelephonyManager manager) {
    try {
      // getMethod finds public methods including inherited ones, so the runtime subclass name
      // still resolves a method declared on TelephonyManager.
      Class<?> managerClass = Class.forName(manager.getClass().getName());
      @SuppressWarnings("JavaReflectionMemberAccess")
      Method method = managerClass.getMethod("getImei", int.class);
      Object result = method.invoke(manager, 0);
      if (result != null) {
        return (String) result;
      }
    } catch (Exception ignored) {
    }
    return null;
  }

  /**
   * 获取设备 Android ID
   */
  @SuppressLint("HardwareIds")
  public static String getAndroidId(Context context) {
    if (!TextUtils.isEmpty(cachedAndroidId)) {
      return cachedAndroidId;
    }
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String androidId = preferences.getString(KEY_ANDROID_ID, null);
    if (TextUtils.isEmpty(androidId)) {
      androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (!TextUtils.isEmpty(androidId)) {
        preferences.edit().putString(KEY_ANDROID_ID, androidId).apply();
      }
    }
    // Stored even when null or empty; the isEmpty checks above mean such values are looked up
    // again.
    cachedAndroidId = androidId;
    return androidId;
  }

  /**
   * 获取设备 User-Agent 字符串
   */
  public static synchronized String getUserAgent(Context context) {
    // The method is synchronized so that two threads can't both build a WebView on a cache miss.
    if (!TextUtils.isEmpty(cachedUserAgent)) {
      return cachedUserAgent;
    }
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String ua = preferences.getString(KEY_UA, null);
    if (TextUtils.isEmpty(ua)) {
      // A WebView exists here only to read its default User-Agent, and it is destroyed once the
      // value is saved.
      WebView webView = new WebView(context);
      ua = webView.getSettings().getUserAgentString();
      preferences.edit().putString(KEY_UA, ua).apply();
      webView.destroy();
    }
    cachedUserAgent = ua;
    return ua;
  }

}
