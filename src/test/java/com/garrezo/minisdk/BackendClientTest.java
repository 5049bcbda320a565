/*
 * Checks the SDK's unique-user request against the local BackendServer: the parameters it sends,
 * the id MiniSdkImpl keeps, the reward-video limit it stores, failures from a wrong key or a 500
 * status, and which report paths are retried. setUp gives each test a fresh SDK without the ad
 * network's meta-data. Answers arrive on other threads, so each check waits with TestHost.await,
 * which idles the main looper until its condition holds or ten seconds pass.
 */
package com.garrezo.minisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import app.ads.AdStatReporter;
import app.ads.RewardVideoAdLimiter;
import app.mini.sdk.core.MiniSdkImpl;
import backend.BackendServer;

import com.garrezo.minisdk.ad.AdGenre;
import com.garrezo.minisdk.ad.AdServiceConfig;
import com.garrezo.minisdk.ad.AdServiceImpl;
import com.garrezo.minisdk.internal.Preferences;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackendClientTest {

  /**
   * Shared by the whole run; TestHost.newHost clears its received requests and resets its settings
   * before each test.
   */
  private final BackendServer server = TestHost.SERVER;
  /**
   * Written by the callbacks and polled by TestHost.await conditions; atomics make a write from
   * another thread visible to the test thread.
   */
  private final AtomicReference<String> user = new AtomicReference<>();
  private final AtomicBoolean failed = new AtomicBoolean();
  private final ResultCallback<String> userCallback = new ResultCallback<String>() {
    @Override
    public void onFailed() {
      failed.set(true);
    }

    @Override
    public void onSucceed(String result) {
      user.set(result);
    }
  };

  @Before
  public void setUp() {
    GarreZoMiniSDK.initialize(TestHost.newHost(false));
  }

  @Test
  public void uniqueUserIsKeptAndItsLimitApplied() throws Exception {
    // Differs from the 3 that newHost sets, so finding 5 under MAX_LIMIT_KEY proves the limit came
    // from this answer.
    server.rewardVideoLimit = 5;
    GarreZoMiniSDK.getUniqueUser(userCallback);
    TestHost.await(() -> user.get() != null);

    BackendServer.Received request = server.received("Auth/getUniqueUser").get(0);
    assertEquals(Build.BRAND, request.params.get("mobile_brand"));
    // 1001 and test-channel are the HK_APP_ID and HK_CHANNEL_ID meta-data that TestHost.newHost
    // writes into the manifest.
    assertEquals("1001", request.params.get("appId"));
    assertEquals("test-channel", request.params.get("channel_id"));
    assertEquals(user.get(), MiniSdkImpl.getInstance().getUserId());
    assertEquals(5, Preferences.getInt(RewardVideoAdLimiter.MAX_LIMIT_KEY));

    // The id is the device's: asking again gives the same one.
    String first = user.getAndSet(null);
    GarreZoMiniSDK.getUniqueUser(userCallback);
    TestHost.await(() -> user.get() != null);
    assertEquals(first, user.get());
  }

  @Test
  public void wrongAppKeyOrServerErrorGivesOnFailed() throws Exception {
    // Signed with another key than the server's: refused with a non-zero code.
    TestHost.metaData().putString("HK_APP_KEY", "another-key");
    GarreZoMiniSDK.getUniqueUser(userCallback);
    TestHost.await(failed::get);
    // The count of one, read right after onFailed, shows the refused request was not sent again
    // before the failure was given.
    assertEquals(1, server.received("Auth/getUniqueUser").size());

    TestHost.metaData().putString("HK_APP_KEY", TestHost.APP_KEY);
    failed.set(false);
    // Every answer now carries status 500; this second failure must leave both the callback's user
    // and the SDK's user id unset.
    server.forcedStatus = 500;
    GarreZoMiniSDK.getUniqueUser(userCallback);
    TestHost.await(failed::get);
    assertNull(user.get());
    assertNull(MiniSdkImpl.getInstance().getUserId());
  }

  @Test
  public void reportPathsAreRetriedOnServerErrorsAndOthersAreNot() throws Exception {
    // With every answer at 500, the adQuery report from reportRequest is expected four times (one
    // try and three retries), while the getAdvert config load is sent once and ends in onFailed.
    server.forcedStatus = 500;
    AdStatReporter.reportRequest(AdGenre.INTERACTION);
    new AdServiceImpl().loadAdServiceConfig(AdGenre.REWARD_VIDEO, new ResultCallback<AdServiceConfig>() {
      @Override
      public void onFailed() {
        failed.set(true);
      }

      @Override
      public void onSucceed(AdServiceConfig result) {
      }
    });
    TestHost.await(() -> failed.get() && server.received("Advert/adQuery").size() == 1 + 3);
    assertEquals(1, server.received("Advert/getAdvert").size());
    // Report requests are expected to carry a sign parameter as well.
    assertTrue(server.received("Advert/adQuery").get(0).params.containsKey("sign"));
  }
}
