/*
 * Fans each DataReport call out to every reporter implementation that could be loaded by name. A
 * static initializer creates the classes in REPORTER_CLASS_NAMES by reflection when this class
 * first loads. Each overridden method forwards to the list in order and skips null entries.
 */
package app.stats;

import android.app.Activity;
import android.content.Context;

import com.garrezo.minisdk.internal.stats.DataReport;
import com.garrezo.minisdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据上报管理类
 */
public class DataReportManager implements DataReport {

  public static final String TAG = "DataReportManager";

  public static final String[] REPORTER_CLASS_NAMES = {
      "com.garrezo.minisdk.stats.tea.TeaDataReportImpl",
  };

  public static List<DataReport> reporters;

  public static DataReportManager instance = null;

  /**
   * Lazy singleton with a double null check, so the lock is taken only while instance is still
   * null.
   */
  public static DataReportManager getInstance() {
    if (instance == null) {
      synchronized (DataReportManager.class) {
        if (instance == null) {
          instance = new DataReportManager();
        }
      }

    }
    return instance;
  }

  static {
    reporters = new ArrayList<>();
    for (String className : REPORTER_CLASS_NAMES) {
      try {
        Class<?> reporterClass = Class.forName(className);
        // newInstance needs an accessible no-argument constructor. A missing class, a failed
        // constructor or a failed cast is logged and skipped, so the list can be empty, and every
        // call then does nothing.
        DataReport reporter = (DataReport) reporterClass.newInstance();
        reporters.add(reporter);
      } catch (Exception e) {
        Logger.e(TAG, className + " not found.");
      }
    }
  }

  @Override
  public void initialize(Context context) {
    for (DataReport reporter : reporters) {
      if (reporter != null) {
        reporter.initialize(context);
      }
    }
  }

  @Override
  public void onGameResume(Activity activity) {
    for (DataReport reporter : reporters) {
      if (reporter != null) {
        reporter.onGameResume(activity);
      }
    }
  }

  @Override
  public void onGamePause(Activity activity) {
    for (DataReport reporter : reporters) {
      if (reporter != null) {
        reporter.onGamePause(activity);
      }
    }
  }

  @Override
  public void reportPurchase() {
    for (DataReport reporter : reporters) {
      if (reporter != null) {
        reporter.reportPurchase();
      }
    }
  }

  @Override
  public void reportRegister() {
    for (DataReport reporter : reporters) {
      if (reporter != null) {
        reporter.reportRegister();
      }
    }
  }
}
