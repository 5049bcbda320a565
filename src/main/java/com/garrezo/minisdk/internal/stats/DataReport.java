package com.garrezo.minisdk.internal.stats;

import android.app.Activity;
import android.content.Context;

/**
 * A data reporter that DataReportManager forwards the game's events to.
 */
public interface DataReport {

  void initialize(Context context);

  void onGameResume(Activity activity);

  void onGamePause(Activity activity);

  void reportPurchase();

  void reportRegister();
}
