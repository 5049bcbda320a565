/*
 * Checks SDK start-up: initialize keeps the Application in ContextHolder and, with the ad
 * network's meta-data, has AdManager pick TTAdEngineImpl, onCreate records the current Activity,
 * and null arguments to either throw NullPointerException. It also checks that setLoggerEnabled
 * switches both Logger.d output and whether a newly built ApiClient adds an HttpLoggingInterceptor
 * to its OkHttp client.
 */
package com.garrezo.minisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import app.ads.AdManager;
import app.mini.sdk.core.MiniSdkImpl;
import app.net.ApiClient;

import com.garrezo.minisdk.ad.tt.TTAdEngineImpl;
import com.garrezo.minisdk.internal.ContextHolder;
import com.garrezo.minisdk.util.Logger;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

  @Test
  public void initializeKeepsContextAndChoosesTheAdNetworkEngine() {
    Application app = TestHost.newHost(true);
    GarreZoMiniSDK.initialize(app);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    GarreZoMiniSDK.onCreate(activity);

    assertSame(app, ContextHolder.getContext());
    assertSame(activity, MiniSdkImpl.getInstance().getCurrentActivity());
    assertTrue(AdManager.getInstance().engine instanceof TTAdEngineImpl);
  }

  @Test(expected = NullPointerException.class)
  public void initializeWithoutContextFails() {
    GarreZoMiniSDK.initialize(null);
  }

  @Test(expected = NullPointerException.class)
  public void onCreateWithoutActivityFails() {
    GarreZoMiniSDK.onCreate(null);
  }

  /**
   * True when the client's OkHttp application interceptors include an HttpLoggingInterceptor, the
   * interceptor that logs request and response traffic.
   */
  private static boolean logsBodies(ApiClient client) {
    for (Interceptor interceptor : client.getHttpClient().interceptors()) {
      if (interceptor instanceof HttpLoggingInterceptor) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void loggerSwitchesDebugLogsAndBodyLoggingOfNewClients() {
    GarreZoMiniSDK.setLoggerEnabled(true);
    Logger.d("SdkStartTest", "on");
    // Each check builds a new ApiClient, since the test covers clients built after the switch.
    assertTrue(logsBodies(new ApiClient()));
    GarreZoMiniSDK.setLoggerEnabled(false);
    Logger.d("SdkStartTest", "off");
    assertFalse(logsBodies(new ApiClient()));
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SdkStartTest");
    // Only the message logged while enabled reaches the log; the one after disabling is dropped.
    assertEquals(1, logs.size());
    assertEquals("on", logs.get(0).msg);
  }
}
