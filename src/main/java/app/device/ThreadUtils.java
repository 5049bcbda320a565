/*
 * Runs tasks on one shared cached pool, which reuses idle threads and starts new ones as needed.
 */
package app.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {

  private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

  public static void runInBackground(Runnable runnable) {
    BACKGROUND.execute(runnable);
  }
}
