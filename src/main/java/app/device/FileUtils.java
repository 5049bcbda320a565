package app.device;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public final class FileUtils {

  /**
   * The file's UTF-8 text, or null when it cannot be read.
   */
  public static String readText(File file) {
    BufferedSource source = null;
    try {
      source = Okio.buffer(Okio.source(file));
      return source.readUtf8();
    } catch (IOException e) {
      return null;
    } finally {
      IoUtils.closeQuietly(source);
    }
  }
}
