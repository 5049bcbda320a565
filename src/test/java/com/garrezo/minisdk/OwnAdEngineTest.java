/*
 * Exercises HKAdEngine, which AdManager uses once the reward-video limit is used up: preloading a
 * creative and its video file, starting RewardVideoAdPlayActivity, playing a 15-second video
 * through Robolectric's ShadowMediaPlayer, showing the close button and finish popup, and
 * reporting show, succ_show and click to BackendServer. Other tests cover errors when no ad or
 * video file is there, playback across pauses and surface loss, a broken copy into ImageLoader's
 * cache, and RewardVideoAdLimiter's daily count. setUp gives each test a fresh SDK with the ad
 * network's meta-data and a created game Activity; player and surface drive the media and surface
 * callbacks by hand.
 */
package com.garrezo.minisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import app.ad.download.AdFileManager;
import app.ads.AdManager;
import app.ads.RewardVideoAdLimiter;
import app.ads.cache.LinkedAdCache;
import app.ads.hk.HKAdEngine;
import app.ads.hk.ImageLoader;
import app.device.UrlUtils;
import backend.BackendServer;

import com.garrezo.minisdk.ad.AdGenre;
import com.garrezo.minisdk.ad.hk.HKRewardVideoAd;
import com.garrezo.minisdk.ad.hk.RewardVideoAdPlayActivity;
import com.garrezo.minisdk.internal.Preferences;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Queue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class OwnAdEngineTest {

  private final BackendServer server = TestHost.SERVER;
  private final TestHost.RecordingListener listener = new TestHost.RecordingListener();
  private Activity game;

  @Before
  public void setUp() {
    GarreZoMiniSDK.initialize(TestHost.newHost(true));
    game = Robolectric.buildActivity(Activity.class).setup().get();
    GarreZoMiniSDK.onCreate(game);
  }

  /** Starts the player on the intent's 15 s video; as on a device, a call in a wrong state is an error. */
  private static ActivityController<RewardVideoAdPlayActivity> player(Intent intent) {
    // The listener applies to every MediaPlayer created afterwards, including the one the activity
    // creates during setup.
    ShadowMediaPlayer.setCreateListener((media, shadow) ->
        shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    String path = intent.getStringExtra(RewardVideoAdPlayActivity.KEY_PATH);
    // MediaInfo(15000, 0) is a 15000 ms duration with no preparation delay, so idling 16 seconds
    // later takes the video past its end.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15000, 0));
    return Robolectric.buildActivity(RewardVideoAdPlayActivity.class, intent).setup();
  }

  /** Gives the player its surface, or takes it away. */
  private static void surface(RewardVideoAdPlayActivity player, boolean created) {
    SurfaceView surface = player.findViewById(R.id.hk_surface);
    ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
    // Each registered callback is called, which reaches the activity's own callback whatever else
    // the holder holds.
    for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
      if (created) {
        callback.surfaceCreated(holder);
      } else {
        callback.surfaceDestroyed(holder);
      }
    }
  }

  @Test
  public void usedUpLimitSwitchesToOwnEngineWhichLoadsPlaysAndReports() throws Exception {
    // Limit 1 consumed once leaves no display for today, so hasSurplusDisplayCount is false before
    // the preload starts.
    RewardVideoAdLimiter.setMaxLimit(1);
    RewardVideoAdLimiter.consumeOnce();
    // As its doc says, this only preloads a reward video: with the limit used up, on the own engine.
    GarreZoMiniSDK.showInteractionAd();
    assertTrue(AdManager.getInstance().engine instanceof HKAdEngine);
    TestHost.await(() -> AdManager.getInstance().engine.isRewardVideoAdReady());
    assertTrue(GarreZoMiniSDK.isRewardVideoAdReady());

    GarreZoMiniSDK.showRewardVideoAd(7, listener);
    Intent intent = shadowOf(game).getNextStartedActivity();
    HKRewardVideoAd ad = intent.getParcelableExtra(RewardVideoAdPlayActivity.KEY_EXTRA);
    String path = intent.getStringExtra(RewardVideoAdPlayActivity.KEY_PATH);
    // The video is stored under the md5 of its URL, and the file must already be on disk when the
    // player is started.
    assertEquals(AdFileManager.getVideoFile(UrlUtils.md5(ad.getVideoUrl())).getPath(), path);
    assertTrue(new File(path).exists());

    RewardVideoAdPlayActivity player = player(intent).get();
    surface(player, true);
    // Shown: the next ad is preloaded behind this one.
    Queue<?> queue = ((LinkedAdCache) AdManager.getInstance().adCache).genreQueues.get(AdGenre.REWARD_VIDEO);
    // Two entries: the ad being shown stays queued and the preloaded next one sits behind it;
    // after close the count drops to 1.
    TestHost.await(() -> queue.size() == 2);
    View close = player.findViewById(R.id.hk_close);
    // The close button stays hidden until the video completes.
    assertEquals(View.GONE, close.getVisibility());
    ImageView icon = player.findViewById(R.id.hk_ad_icon);
    TestHost.await(() -> icon.getDrawable() != null);

    // Sixteen seconds pass the 15-second duration set in player, so completion is reported exactly
    // once.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
    assertEquals("[completed]", listener.events.toString());
    assertEquals(View.VISIBLE, close.getVisibility());
    assertEquals(View.VISIBLE, player.findViewById(R.id.hk_video_finish_popup).getVisibility());
    // Completion is reported as a successful show, not as a click.
    TestHost.await(() -> server.received("Advert/succ_show").size() == 1);
    assertEquals(0, server.received("Advert/click").size());

    // The download button starts an activity on the ad's link.
    player.findViewById(R.id.hk_ad_download).performClick();
    assertEquals(ad.getLink(), shadowOf(player).getNextStartedActivity().getDataString());
    close.performClick();
    assertEquals("[completed, close]", listener.events.toString());
    assertTrue(player.isFinishing());
    assertEquals(1, queue.size());

    // show is expected to carry the button id 7 given to showRewardVideoAd and the ad's id as
    // acid, while succ_show still counts once.
    TestHost.await(() -> server.received("Advert/click").size() == 1
        && server.received("Advert/show").size() == 1);
    assertEquals(1, server.received("Advert/succ_show").size());
    BackendServer.Received show = server.received("Advert/show").get(0);
    assertEquals("7", show.params.get("buttonId"));
    assertEquals("1", show.params.get("adwords_id"));
    assertEquals(ad.getId(), show.params.get("acid"));
    assertEquals(ad.getId(), server.received("Advert/succ_show").get(0).params.get("acid"));
  }

  @Test
  public void showWithoutAdOrVideoFileGivesErrorAndNoPlayer() throws Exception {
    // A fresh engine with an empty cache: showing at once reports an error and starts no player.
    HKAdEngine engine = new HKAdEngine(new LinkedAdCache());
    engine.showRewardVideoAd(game, 1, listener);
    assertEquals("[error]", listener.events.toString());
    // Nothing was cached: a new preload starts.
    TestHost.await(engine::isRewardVideoAdReady);
    assertEquals(1, server.received("Advert/getAdCreative").size());

    // The cached ad's video is gone: an error, the ad is dropped and a new one loads.
    for (File video : AdFileManager.getVideoFile("x").getParentFile().listFiles()) {
      assertTrue(video.delete());
    }
    engine.showRewardVideoAd(game, 2, listener);
    assertEquals("[error, error]", listener.events.toString());
    // The ad whose video is gone is dropped, so the engine is not ready until the new creative's
    // load ends, which the second getAdCreative confirms.
    assertFalse(engine.isRewardVideoAdReady());
    assertEquals(null, shadowOf(game).getNextStartedActivity());
    TestHost.await(engine::isRewardVideoAdReady);
    assertEquals(2, server.received("Advert/getAdCreative").size());
  }

  @Test
  public void playerPlaysOnAfterPausesWithAndWithoutItsSurface() throws Exception {
    HKAdEngine engine = new HKAdEngine(new LinkedAdCache());
    engine.preloadAds();
    TestHost.await(engine::isRewardVideoAdReady);
    engine.showRewardVideoAd(game, 1, listener);
    ActivityController<RewardVideoAdPlayActivity> controller = player(shadowOf(game).getNextStartedActivity());
    // Paused before its surface comes: the surface prepares the new player and it plays.
    controller.pause().resume();
    surface(controller.get(), true);
    // Read after the surface exists, so this is the player the surface prepared; the same object
    // must still be playing at the end.
    MediaPlayer media = controller.get().mediaPlayer;
    assertTrue(media.isPlaying());
    // Back from the background, where the surface was lost, and then paused once more.
    controller.pause();
    surface(controller.get(), false);
    controller.resume();
    surface(controller.get(), true);
    // A last pause and resume with the surface present must leave that same MediaPlayer playing.
    controller.pause().resume();
    assertTrue(media.isPlaying());
  }

  @Test
  public void imageDownloadCutOffMidwayLeavesItsCacheEntryFreeForTheNext() throws Exception {
    // A stream that fills the first bulk read completely and throws on the second, as a connection
    // reset halfway through a copy would.
    InputStream cutOff = new InputStream() {
      private boolean sent;

      @Override
      public int read() {
        return 0;
      }

      @Override
      public int read(byte[] buffer, int offset, int length) throws IOException {
        if (sent) {
          throw new IOException("connection reset");
        }
        sent = true;
        return length;
      }
    };
    try {
      ImageLoader.saveStream(cutOff, "icon");
      fail();
    } catch (IOException expected) {
      // The copy broke off.
    }
    // After the failed copy no entry is left under the key, so a later reader gets null rather
    // than partial bytes.
    assertEquals(null, ImageLoader.getCachedStream("icon"));
    ImageLoader.saveStream(new ByteArrayInputStream(new byte[] {1, 2, 3}), "icon");
    // A full copy to the same key then succeeds and reads back all three bytes.
    assertEquals(3, ImageLoader.getCachedStream("icon").read(new byte[8]));
  }

  @Test
  public void limiterCountsTodayAgainstTheLimitOnly() {
    // With limit 2 the first consume leaves one display and the second leaves none.
    RewardVideoAdLimiter.setMaxLimit(2);
    RewardVideoAdLimiter.consumeOnce();
    assertTrue(RewardVideoAdLimiter.hasSurplusDisplayCount());
    RewardVideoAdLimiter.consumeOnce();
    assertFalse(RewardVideoAdLimiter.hasSurplusDisplayCount());

    // A new day starts the count again.
    long yesterday = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
    // Moving the last-use time a day back makes the stored count belong to yesterday, so the next
    // consume restarts the count at 1 rather than reaching 3.
    Preferences.putLong(RewardVideoAdLimiter.LAST_TIME_KEY, yesterday);
    assertTrue(RewardVideoAdLimiter.hasSurplusDisplayCount());
    RewardVideoAdLimiter.consumeOnce();
    assertEquals(1, Preferences.getInt(RewardVideoAdLimiter.COUNT_KEY));

    // A second consume today reaches the limit of 2 again.
    RewardVideoAdLimiter.consumeOnce();
    assertFalse(RewardVideoAdLimiter.hasSurplusDisplayCount());
    // Limit 0 means no limit.
    RewardVideoAdLimiter.setMaxLimit(0);
    assertTrue(RewardVideoAdLimiter.hasSurplusDisplayCount());
  }
}
