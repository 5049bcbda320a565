package app.device;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

  /**
   * Closes each non-null stream, ignoring the errors of closing.
   */
  public static void closeQuietly(Closeable... closeables) {
    for (Closeable closeable : closeables) {
      if (closeable != null) {
        try {
          closeable.close();
        } catch (IOException ignored) {
        }
      }
    }
  }
}
