/*
 * Checks two static calls on l against the local BackendServer. The one taking a URL is expected
 * to hand the fetched bytes to the callback's byte-array method, or to call its no-argument method
 * when the path is not served. The one taking bytes is expected to give a BitmapDrawable for a
 * served image and a ColorDrawable of color 0 for an empty array.
 */
package com.garrezo.minisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import backend.BackendServer;

import com.bytedance.sdk.openadsdk.i.l;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageBytesTest {

  /**
   * Set by the callback and polled by TestHost.await; atomics make the write visible across
   * threads.
   */
  private final AtomicReference<byte[]> bytes = new AtomicReference<>();
  private final AtomicBoolean failed = new AtomicBoolean();
  private final l.a_2 callback = new l.a_2() {
    @Override
    public void a(byte[] imageBytes) {
      bytes.set(imageBytes);
    }

    @Override
    public void a() {
      failed.set(true);
    }
  };

  @Test
  public void servedImageBytesBecomeABitmapDrawable() throws Exception {
    // true adds the ad network's meta-data; newHost also clears the server's state from earlier
    // tests.
    Application app = TestHost.newHost(true);
    l.a(app, TestHost.SERVER.baseUrl() + BackendServer.ICON_PATH, 64, callback);
    TestHost.await(() -> bytes.get() != null);

    Drawable drawable = l.a(bytes.get(), 0);
    assertTrue(drawable instanceof BitmapDrawable);
    assertNotNull(((BitmapDrawable) drawable).getBitmap());
  }

  @Test
  public void missingImageOrNoBytesGiveTheFailureAndATransparentDrawable() throws Exception {
    Application app = TestHost.newHost(true);
    // A path the server does not serve, so the failure method is expected.
    l.a(app, TestHost.SERVER.baseUrl() + "files/missing.png", 64, callback);
    TestHost.await(failed::get);

    Drawable drawable = l.a(new byte[0], 0);
    assertEquals(0, ((ColorDrawable) drawable).getColor());
  }
}
