package com.garrezo.minisdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import app.ads.AdManager;
import app.mini.sdk.core.MiniSdkImpl;

import com.garrezo.minisdk.ad.tt.TTAdEngineImpl;
import com.garrezo.minisdk.internal.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
