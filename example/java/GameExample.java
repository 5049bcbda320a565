import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.ads.AdManager;
import app.ads.RewardVideoAdLimiter;
import app.ads.hk.HKAdEngine;
import app.device.DeviceInfo;
import app.mini.sdk.core.MiniSdkImpl;
import backend.BackendServer;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.garrezo.minisdk.BuildVersion;
import com.garrezo.minisdk.GarreZoMiniSDK;
import com.garrezo.minisdk.OnExitGameListener;
import com.garrezo.minisdk.R;
import com.garrezo.minisdk.ResultCallback;
import com.garrezo.minisdk.ad.RewardVideoAdEventListener;
import com.garrezo.minisdk.ad.hk.RewardVideoAdPlayActivity;
import com.garrezo.minisdk.internal.Preferences;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * A small host game, under Robolectric as its Android: it starts the backend stand-in, points the
 * SDK at it, gives its manifest meta-data and plays the game's part of each facade call, printing
 * what the SDK answers. Not a test: run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

  private static final String APP_KEY = "example-app-key";

  private Activity game;
  /**
   * Written by the getUniqueUser callback and read by the polling loop in play(); volatile makes
   * the write visible to that loop.
   */
  private volatile String userId;

  /**
   * One listener serves every showRewardVideoAd call here; it only prints which callback came, and
   * a skipped play would bring onCloseClick without onPlayCompleted.
   */
  private final RewardVideoAdEventListener listener = new RewardVideoAdEventListener() {
    @Override
    public void onPlayCompleted() {
      print("  listener: onPlayCompleted (grant the reward)");
    }

    @Override
    public void onCloseClick() {
      print("  listener: onCloseClick");
    }

    @Override
    public void onError() {
      print("  listener: onError");
    }
  };

  private static void print(String line) {
    System.out.println(line);
  }

  /** Lets network answers come in and the ad network's delayed loads arrive. */
  private static void settle() throws InterruptedException {
    // Each round sleeps 50 ms of real time so background requests can finish and post, then
    // advances the main looper by LOAD_DELAY_MS so delayed ad loads fire; ten rounds take about
    // half a second.
    for (int i = 0; i < 10; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTAdNative.LOAD_DELAY_MS));
    }
  }

  private static String engine() {
    // The simple class name of the engine AdManager holds right now, printed to show when it
    // switches.
    return AdManager.getInstance().engine.getClass().getSimpleName();
  }

  @Test
  public void play() throws Exception {
    BackendServer server = new BackendServer(APP_KEY);
    // Set before login, so the getUniqueUser answer can carry a daily limit of 3, which the
    // reward-video loop below uses up.
    server.rewardVideoLimit = 3;
    System.setProperty("minisdk.base_url", server.baseUrl());
    System.setProperty("minisdk.report_url", server.statsUrl());
    Application app = RuntimeEnvironment.getApplication();
    Bundle meta = new Bundle();
    // The app key matches the one the server was built with; the other values only need to be
    // present for the SDK to start.
    meta.putInt("HK_APP_ID", 1001);
    meta.putString("HK_APP_KEY", APP_KEY);
    meta.putString("HK_CHANNEL_ID", "example");
    meta.putInt("HK_TT_APP_ID", 5001);
    meta.putString("HK_TT_APP_NAME", "Example Game");
    // MetaUtils reads meta-data through getApplicationInfo(GET_META_DATA), so the bundle goes onto
    // the package's info, and it must be there before initialize.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
        .applicationInfo.metaData = meta;
    print("SDK " + BuildVersion.getVersionName() + " (" + BuildVersion.getVersionCode() + "), backend stand-in at " + server.baseUrl());

    GarreZoMiniSDK.initialize(app);
    game = Robolectric.buildActivity(Activity.class).setup().get();
    GarreZoMiniSDK.onCreate(game);
    GarreZoMiniSDK.onResume();
    // Start of the play time that the pause further down pads up to 5.5 s.
    long resumedAt = System.currentTimeMillis();
    print("initialize + onCreate: ad engine " + engine());

    GarreZoMiniSDK.getUniqueUser(new ResultCallback<String>() {
      @Override
      public void onFailed() {
        print("getUniqueUser: onFailed");
      }

      @Override
      public void onSucceed(String result) {
        userId = result;
      }
    });
    // Sleeps instead of idling the looper, since the answer comes through the network callback; if
    // login failed, userId would stay null.
    while (userId == null) {
      Thread.sleep(20);
    }
    print("getUniqueUser: onSucceed " + userId + ", daily reward videos " + server.rewardVideoLimit);
    print("isRewardVideoAdReady: " + GarreZoMiniSDK.isRewardVideoAdReady() + " (still loading)");

    GarreZoMiniSDK.requestPermissions(game);
    // The shadow records the last permission request, and the same array is handed back as the
    // result's permissions.
    String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
    print("requestPermissions: asked for " + String.join(", ", asked));
    print("  IMEI before: " + DeviceInfo.getImei(app));
    // The grant and the IMEI are put in place before the result is reported, because
    // onRequestPermissionsResult re-reads the IMEI through DeviceInfo.refreshImei.
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "861234567890123");
    GarreZoMiniSDK.onRequestPermissionsResult(MiniSdkImpl.REQUEST_CODE_PERMISSIONS, asked,
        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    print("onRequestPermissionsResult (granted): IMEI now " + DeviceInfo.getImei(app));
    // Gives the ad loads started by onCreate and login time to arrive.
    settle();

    for (int request = 1; request <= 3; request++) {
      // Counts interaction show reports before and after each request; with a show rate of 3, only
      // the third request adds one.
      int before = interactionShows(server);
      AdManager.getInstance().showInteractionAd(game);
      shadowOf(Looper.getMainLooper()).idle();
      // The show report is a network call, so it gets real time to reach the server.
      Thread.sleep(300);
      print("showInteractionAd request " + request + ": " + (interactionShows(server) > before ? "shown" : "not shown (show_rate 3)"));
    }

    // Each show gets the next action id, which the SDK sends along with its show report.
    int actionId = 0;
    // Rounds go on until the limit switches the engine: a ready video is shown and the looper
    // idled so its callbacks run; otherwise the loop settles to let the next one load.
    while (!(AdManager.getInstance().engine instanceof HKAdEngine)) {
      boolean ready = GarreZoMiniSDK.isRewardVideoAdReady();
      print("isRewardVideoAdReady: " + ready + " (engine " + engine() + ")");
      if (ready) {
        print("showRewardVideoAd " + ++actionId + " with " + engine());
        GarreZoMiniSDK.showRewardVideoAd(actionId, listener);
        shadowOf(Looper.getMainLooper()).idle();
        print("  slots used today: " + Preferences.getInt(RewardVideoAdLimiter.COUNT_KEY) + " of " + server.rewardVideoLimit);
      } else if (!(AdManager.getInstance().engine instanceof HKAdEngine)) {
        settle();
      }
    }
    print("limit used up: switched to " + engine());

    boolean ready = false;
    // The own engine needs real time to get its video ready, so the loop polls every 300 ms and
    // runs posted work between polls.
    while (!ready) {
      Thread.sleep(300);
      shadowOf(Looper.getMainLooper()).idle();
      ready = GarreZoMiniSDK.isRewardVideoAdReady();
    }
    print("isRewardVideoAdReady: true (engine " + engine() + ")");
    print("showRewardVideoAd " + ++actionId + " with " + engine());
    GarreZoMiniSDK.showRewardVideoAd(actionId, listener);
    // The own engine plays in RewardVideoAdPlayActivity, whose Intent the game activity has just
    // started.
    playOwnVideo(shadowOf(game).getNextStartedActivity());

    long played = System.currentTimeMillis() - resumedAt;
    // Pads the resumed time to at least 5.5 s, for example 4200 ms played gives a 1300 ms sleep;
    // max keeps the sleep at 0 when more time has passed.
    Thread.sleep(Math.max(0, 5500 - played));
    GarreZoMiniSDK.onPause();
    GarreZoMiniSDK.onResume();
    print("onPause + onResume after " + (System.currentTimeMillis() - resumedAt) / 1000 + " s of play");

    GarreZoMiniSDK.handleExitGame(new OnExitGameListener() {
      @Override
      public void onCancel() {
        print("handleExitGame: onCancel");
      }

      @Override
      public void onExit() {
        print("handleExitGame: onExit");
      }
    });
    // The non-cancelable exit dialog just shown; the positive button leads to onExit, and idling
    // lets the click's work run.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // Leaves time for the last reports to reach the server.
    Thread.sleep(500);
    print("the backend stand-in received:");
    for (BackendServer.Received received : server.received()) {
      // A TreeMap sorts the parameters by name, and the app, channel, device and signature fields
      // are dropped from the listing.
      Map<String, String> params = new TreeMap<>(received.params);
      params.keySet().removeAll(Arrays.asList("appId", "channel_id", "imei", "android_id", "sign"));
      print("  " + received.path + " " + params);
    }
    server.stop();
  }

  /** The host's part of Android for the own engine's player: start it, give it a surface and the video. */
  private void playOwnVideo(Intent intent) {
    String path = intent.getStringExtra(RewardVideoAdPlayActivity.KEY_PATH);
    print("  player started for " + path);
    // Robolectric's media player only plays sources registered first: 15000 ms long, with no
    // preparation delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15000, 0));
    RewardVideoAdPlayActivity player =
        Robolectric.buildActivity(RewardVideoAdPlayActivity.class, intent).setup().get();
    SurfaceView surface = player.findViewById(R.id.hk_surface);
    ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
    // The fake holder never creates a surface by itself, so each registered callback is told of
    // one by hand.
    for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
      callback.surfaceCreated(holder);
    }
    // 16 s of looper time runs past the 15 s video so playback completes before the buttons are
    // pressed.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
    player.findViewById(R.id.hk_ad_download).performClick();
    print("  download clicked: opens " + shadowOf(player).getNextStartedActivity().getDataString());
    player.findViewById(R.id.hk_close).performClick();
  }

  private static int interactionShows(BackendServer server) {
    int shows = 0;
    for (BackendServer.Received received : server.received("Advert/show")) {
      shows += "interaction".equals(received.params.get("adtype_alias")) ? 1 : 0;
    }
    return shows;
  }
}
