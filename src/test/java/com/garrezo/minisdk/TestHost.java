package com.garrezo.minisdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import app.ads.AdManager;
import app.ads.hk.AdEngineRegistry;
import app.device.DeviceInfo;
import app.mini.sdk.core.MiniSdkImpl;
import app.stats.DurationStats;
import backend.BackendServer;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garrezo.minisdk.ad.RewardVideoAdEventListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host's part for the tests: one backend stand-in for the whole run, a fresh SDK and the
 * host's manifest meta-data for each test.
 */
public final class TestHost {

  public static final String APP_KEY = "test-app-key";
  public static final BackendServer SERVER = startServer();

  private static BackendServer startServer() {
    try {
      BackendServer server = new BackendServer(APP_KEY);
      System.setProperty("minisdk.base_url", server.baseUrl());
      System.setProperty("minisdk.report_url", server.statsUrl());
      return server;
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Forgets the SDK's state of earlier tests and gives the host's meta-data (with the ad network's, or not). */
  public static Application newHost(boolean withAdNetwork) {
    MiniSdkImpl.instance = null;
    AdManager.instance = null;
    AdEngineRegistry.instance = null;
    DurationStats.resumeTimeMs = 0;
    DurationStats.totalDurationMs = 0;
    DeviceInfo.cachedImei = null;
    TTRewardVideoAd.userSkips = false;
    try {
      // The interaction ad is kept in private static fields, shared by every manager.
      Class<?> interaction = Class.forName("com.garrezo.minisdk.ad.tt.InteractionAdManager");
      for (String name : new String[] {"sCachedInteractionAd", "sInteractionAdRenderSucceed"}) {
        Field field = interaction.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, field.getType() == boolean.class ? false : null);
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    SERVER.clear();
    SERVER.rewardVideoLimit = 3;
    SERVER.interactionShowRate = 3;
    SERVER.interactionWidth = 300;
    SERVER.forcedStatus = 200;
    Application app = RuntimeEnvironment.getApplication();
    Bundle meta = new Bundle();
    meta.putInt("HK_APP_ID", 1001);
    meta.putString("HK_APP_KEY", APP_KEY);
    meta.putString("HK_CHANNEL_ID", "test-channel");
    if (withAdNetwork) {
      meta.putInt("HK_TT_APP_ID", 5001);
      meta.putString("HK_TT_APP_NAME", "Test Game");
    }
    PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    info.applicationInfo.metaData = meta;
    return app;
  }

  /** The host's manifest meta-data as the SDK reads it, for a test to change. */
  public static Bundle metaData() {
    Application app = RuntimeEnvironment.getApplication();
    return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
        .applicationInfo.metaData;
  }

  /** Runs the main looper until the condition holds; network answers come on other threads. */
  public static void await(Callable<Boolean> condition) throws Exception {
    long deadline = System.currentTimeMillis() + 10000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > deadline) {
        throw new AssertionError("timed out");
      }
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  /** Gets the device's user through the facade, as the game does, and returns its id. */
  public static String login() throws Exception {
    final AtomicReference<String> user = new AtomicReference<>();
    GarreZoMiniSDK.getUniqueUser(new ResultCallback<String>() {
      @Override
      public void onFailed() {
      }

      @Override
      public void onSucceed(String result) {
        user.set(result);
      }
    });
    await(() -> user.get() != null);
    return user.get();
  }

  /** Records the reward video events in the order they come. */
  public static final class RecordingListener implements RewardVideoAdEventListener {
    public final List<String> events = new ArrayList<>();

    @Override
    public void onPlayCompleted() {
      events.add("completed");
    }

    @Override
    public void onCloseClick() {
      events.add("close");
    }

    @Override
    public void onError() {
      events.add("error");
    }
  }

  /** Lets the ad network stand-in's delayed load answers arrive. */
  public static void idleAdLoads() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTAdNative.LOAD_DELAY_MS));
  }
}
