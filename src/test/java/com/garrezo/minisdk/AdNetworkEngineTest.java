package com.garrezo.minisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.ads.AdManager;
import app.ads.RewardVideoAdLimiter;
import app.ads.hk.HKAdEngine;
import backend.BackendServer;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garrezo.minisdk.ad.tt.TTAdEngineImpl;
import com.garrezo.minisdk.internal.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdNetworkEngineTest {

  private final BackendServer server = TestHost.SERVER;
  private final TestHost.RecordingListener listener = new TestHost.RecordingListener();
  private Activity game;

  /**
   * The flag decides whether the host declares the ad network's meta-data; onCreate is left to
   * each test, so it can come before or after login.
   */
  private Application start(boolean withAdNetwork) {
    Application app = TestHost.newHost(withAdNetwork);
    GarreZoMiniSDK.initialize(app);
    game = Robolectric.buildActivity(Activity.class).setup().get();
    return app;
  }

  /**
   * Each poll first lets delayed ad loads fire, then asks the current engine itself whether its
   * reward video is ready.
   */
  private void awaitAdLoaded() throws Exception {
    TestHost.await(() -> {
      TestHost.idleAdLoads();
      return AdManager.getInstance().engine.isRewardVideoAdReady();
    });
  }

  @Test
  public void rewardVideoLoadsShowsReportsAndSwitchesWhenTheLimitIsUsedUp() throws Exception {
    start(true);
    // Set before login, so the user answer carries a limit of one reward video a day.
    server.rewardVideoLimit = 1;
    GarreZoMiniSDK.onCreate(game);
    TestHost.login();
    awaitAdLoaded();
    assertTrue(server.received("Advert/getAdvert").toString().contains("adtype_alias=rewardVideo"));
    assertTrue(GarreZoMiniSDK.isRewardVideoAdReady());

    // The action id 9 comes back to the server as buttonId.
    GarreZoMiniSDK.showRewardVideoAd(9, listener);
    shadowOf(Looper.getMainLooper()).idle();
    // A full play reports completion and then close, and takes one slot of the stored daily count.
    assertEquals("[completed, close]", listener.events.toString());
    assertEquals(1, Preferences.getInt(RewardVideoAdLimiter.COUNT_KEY));
    // Both reports travel over the network, so they are awaited instead of checked right away.
    TestHost.await(() -> server.received("Advert/succ_show").size() == 1
        && server.received("Advert/show").size() == 1);
    BackendServer.Received show = server.received("Advert/show").get(0);
    assertEquals("9", show.params.get("buttonId"));
    assertEquals("2", show.params.get("adwords_id"));

    // The next ad has not loaded yet and the day's only slot is used: the own engine takes over.
    assertFalse(GarreZoMiniSDK.isRewardVideoAdReady());
    assertTrue(AdManager.getInstance().engine instanceof HKAdEngine);
  }

  @Test
  public void skippedRewardVideoIsClosedButNotCompleted() throws Exception {
    start(true);
    GarreZoMiniSDK.onCreate(game);
    TestHost.login();
    awaitAdLoaded();
    // The stub ad's flag makes the next play a skip: close arrives, completed does not.
    TTRewardVideoAd.userSkips = true;
    GarreZoMiniSDK.showRewardVideoAd(9, listener);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("[close]", listener.events.toString());
  }

  @Test
  public void configBeforeOnCreateLoadsOnCreate() throws Exception {
    start(true);
    TestHost.login();
    // Config applied with no activity yet starts no load; the onCreate that follows does.
    assertFalse(AdManager.getInstance().engine.isRewardVideoAdReady());
    GarreZoMiniSDK.onCreate(game);
    awaitAdLoaded();
  }

  @Test
  public void withoutAdNetworkMetaDataTheEngineStaysIdle() throws Exception {
    start(false);
    GarreZoMiniSDK.onCreate(game);
    TestHost.login();
    assertFalse(GarreZoMiniSDK.isRewardVideoAdReady());
    TestHost.idleAdLoads();
    assertFalse(GarreZoMiniSDK.isRewardVideoAdReady());
    assertTrue(AdManager.getInstance().engine instanceof TTAdEngineImpl);
    // Without the meta-data, the engine class stays TTAdEngineImpl and no ad config is ever
    // requested.
    assertEquals(0, server.received("Advert/getAdvert").size());
  }

  private int interactionShows() {
    int shows = 0;
    for (BackendServer.Received r : server.received("Advert/show")) {
      shows += "interaction".equals(r.params.get("adtype_alias")) ? 1 : 0;
    }
    return shows;
  }

  /** Asks for interaction ads; the server must then have seen the given number shown in all. */
  private void requestInteractionAds(int times, int expectedShows) throws Exception {
    // Each request sends one adQuery, so the target is the current count plus times. After both
    // counts match, the short sleep and second assert catch a show that arrives late.
    final int asked = server.received("Advert/adQuery").size() + times;
    for (int i = 0; i < times; i++) {
      AdManager.getInstance().showInteractionAd(game);
      shadowOf(Looper.getMainLooper()).idle();
    }
    TestHost.await(() -> server.received("Advert/adQuery").size() == asked
        && interactionShows() == expectedShows);
    Thread.sleep(200);
    assertEquals(expectedShows, interactionShows());
  }

  /** Waits for the interaction config to be asked for, then lets its ad load and render. */
  private void awaitInteractionAdRendered(int configRequests) throws Exception {
    // Waits for the config requests, then runs 30 rounds of 50 ms plus ad-load idling, about 1.5
    // s, so the ad can load and render.
    TestHost.await(() -> server.received("Advert/getAdvert").size() >= configRequests);
    for (int i = 0; i < 30; i++) {
      Thread.sleep(50);
      TestHost.idleAdLoads();
    }
  }

  @Test
  public void interactionAdShowsOnEveryThirdRequestCountedAcrossManagers() throws Exception {
    Application app = start(true);
    GarreZoMiniSDK.onCreate(game);
    TestHost.login();
    // Two config requests come on start, reward video and interaction; requests 1 and 2 then show
    // nothing and request 3 shows.
    awaitInteractionAdRendered(2);
    requestInteractionAds(2, 0);
    requestInteractionAds(1, 1);

    // A new manager goes on from the stored count: the 4th and 5th requests show nothing, the 6th does.
    AdManager.instance = null;
    AdManager.getInstance().initialize(app);
    AdManager.getInstance().onActivityCreate(game);
    AdManager.getInstance().onRemoteConfigApplied();
    awaitInteractionAdRendered(4);
    requestInteractionAds(2, 1);
    requestInteractionAds(1, 2);
  }

  @Test
  public void interactionAdsComeBackAfterAFailedConfigAndAFailedLoad() throws Exception {
    Application app = start(true);
    TestHost.login();
    // Both config requests fail with status 500; later requests get 200 again.
    server.forcedStatus = 500;
    GarreZoMiniSDK.onCreate(game);
    TestHost.await(() -> server.received("Advert/getAdvert").size() == 2);
    server.forcedStatus = 200;
    // The 1st request asks for the config again; its ad fails to load while the device is offline.
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Kept so the device can be put back online after the failed load.
    NetworkInfo online = connectivity.getActiveNetworkInfo();
    // A null active network reads as offline, so the ad load started by the first request fails.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    AdManager.getInstance().showInteractionAd(game);
    awaitInteractionAdRendered(3);
    shadowOf(connectivity).setActiveNetworkInfo(online);
    // The 3rd finds no ad and loads one, which the 6th shows.
    requestInteractionAds(2, 0);
    awaitInteractionAdRendered(3);
    requestInteractionAds(3, 1);
  }

  @Test
  public void interactionConfigWithoutWidthLoadsNothing() throws Exception {
    start(true);
    // An interaction config with width 0 makes the engine load nothing, so three requests show
    // nothing.
    server.interactionWidth = 0;
    GarreZoMiniSDK.onCreate(game);
    TestHost.login();
    awaitInteractionAdRendered(2);
    requestInteractionAds(3, 0);
  }
}
