/*
 * Drives the SDK through a game's lifecycle under Robolectric: play time reported to the stats
 * path, the exit dialog's buttons, the permission request and its result, the crash handler that
 * writes a log file and hands the exception on, and the upload of crash logs left from earlier
 * runs. setUp resets the SDK's static state through a fresh host without the ad network; tests
 * that need the SDK initialized and holding a live Activity call start first.
 */
package com.garrezo.minisdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.crash.CrashFiles;
import app.device.DeviceInfo;
import app.mini.sdk.core.MiniSdkImpl;
import app.stats.DurationStats;
import backend.BackendServer;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

  private final BackendServer server = TestHost.SERVER;
  private Application app;
  private Activity game;

  @Before
  public void setUp() {
    app = TestHost.newHost(false);
  }

  /**
   * Initializes the SDK with the host, then hands it a created and resumed Activity as the game.
   */
  private void start() {
    GarreZoMiniSDK.initialize(app);
    game = Robolectric.buildActivity(Activity.class).setup().get();
    GarreZoMiniSDK.onCreate(game);
  }

  /** A session of the given length: the resume time is moved back by it. */
  private void play(int seconds) {
    GarreZoMiniSDK.onResume();
    DurationStats.resumeTimeMs -= seconds * 1000L;
    GarreZoMiniSDK.onPause();
  }

  @Test
  public void playTimeIsReportedForAUserOnceOverFiveSeconds() throws Exception {
    start();
    // Before any user is known, the six seconds are neither reported nor carried: the total stays
    // 0.
    play(6);
    assertEquals(0, DurationStats.totalDurationMs);

    String user = TestHost.login();
    // Short sessions are carried, then reported as their sum.
    play(2);
    play(2);
    play(2);
    // Three 2-second sessions add up to 6 seconds, the first sum over five, so exactly one report
    // is expected, with the duration in seconds and the logged-in user's id.
    TestHost.await(() -> server.received(BackendServer.STATS_PATH).size() == 1);
    BackendServer.Received report = server.received(BackendServer.STATS_PATH).get(0);
    assertEquals("6", report.params.get("duration"));
    assertEquals(user, report.params.get("userid"));
    // The carried total drops back to 0 once the report is sent.
    TestHost.await(() -> DurationStats.totalDurationMs == 0);
  }

  @Test
  public void exitDialogButtonsReachTheListener() {
    start();
    final List<String> choices = new ArrayList<>();
    OnExitGameListener listener = new OnExitGameListener() {
      @Override
      public void onCancel() {
        choices.add("cancel");
      }

      @Override
      public void onExit() {
        choices.add("exit");
      }
    };
    GarreZoMiniSDK.handleExitGame(listener);
    // The positive button is expected to call onExit and the negative one onCancel; the looper is
    // idled so posted callbacks run before the list is read.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    GarreZoMiniSDK.handleExitGame(listener);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("[exit, cancel]", choices.toString());
  }

  @Test
  public void permissionsAreAskedAndTheResultRereadsTheImei() {
    start();
    GarreZoMiniSDK.requestPermissions(game);
    ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
    // The request must use MiniSdkImpl's own request code and ask for exactly these two
    // permissions, in this order.
    assertEquals(MiniSdkImpl.REQUEST_CODE_PERMISSIONS, request.requestCode);
    assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

    // The permission is granted and an IMEI given to the TelephonyManager only now, so the value
    // read afterwards can only come from the result handling reading the IMEI again.
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "861234567890123");
    GarreZoMiniSDK.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    assertEquals("861234567890123", DeviceInfo.getImei(app));
  }

  @Test
  public void uncaughtExceptionIsLoggedToAFileAndPassedOn() throws Exception {
    // The JVM-wide default handler is replaced and restored in finally so later tests keep theirs;
    // start runs after the recorder is installed, so the recorder is the handler the SDK's handler
    // is expected to pass the exception to.
    Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    final List<Throwable> passedOn = new ArrayList<>();
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
    try {
      start();
      Thread thread = new Thread(() -> {
        throw new IllegalStateException("boom");
      });
      thread.start();
      // join waits until the thread has ended, which is after its uncaught-exception handling has
      // run, so the log and the recorder are ready before the handler is restored.
      thread.join();
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(previous);
    }
    assertEquals("boom", passedOn.get(0).getMessage());
    File[] logs = CrashFiles.listLogFiles(app);
    assertEquals(1, logs.length);
    String log = new String(java.nio.file.Files.readAllBytes(logs[0].toPath()), "UTF-8");
    // The log is expected to hold the SDK version as VERSION_CODE-VERSION_NAME and the exception's
    // class and message.
    assertTrue(log.contains("SDK Version: " + BuildVersion.VERSION_CODE + "-" + BuildVersion.VERSION_NAME));
    assertTrue(log.contains("java.lang.IllegalStateException: boom"));
  }

  @Test
  public void withoutExternalStorageCrashLogsGoToTheAppsOwnFiles() throws Exception {
    // getExternalFilesDir returning null acts as a device without external storage; the log file
    // must then be placed where listLogFiles finds it again.
    Context noExternalStorage = new ContextWrapper(app) {
      @Override
      public File getExternalFilesDir(String type) {
        return null;
      }
    };
    File log = CrashFiles.createLogFile(noExternalStorage);
    assertTrue(log.createNewFile());
    assertEquals(log, CrashFiles.listLogFiles(noExternalStorage)[0]);
  }

  @Test
  public void pendingCrashLogsAreUploadedAndOnlyAcceptedOnesDeleted() throws Exception {
    // Two logs as left by an earlier run: one with content and one empty; the test expects the
    // first to be accepted and deleted and the empty one to be refused and kept.
    File accepted = new File(CrashFiles.getCrashDir(app), "1.log");
    File refused = new File(CrashFiles.getCrashDir(app), "2.log");
    FileWriter writer = new FileWriter(accepted);
    writer.write("java.lang.RuntimeException: earlier run");
    writer.close();
    assertTrue(refused.createNewFile());

    // start is expected to upload both pending logs; await waits until the accepted file is gone.
    start();
    TestHost.await(() -> !accepted.exists());
    assertTrue(refused.exists());
    List<BackendServer.Received> uploads = server.received("Auth/crash");
    assertEquals(2, uploads.size());
    assertTrue(uploads.toString().contains("crash_log=java.lang.RuntimeException: earlier run"));
    // The first upload also carries a non-empty version parameter.
    assertFalse(uploads.get(0).params.get("version").isEmpty());
  }
}
