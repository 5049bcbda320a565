package app.sdk.internal.device;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK finds its own resources inside the host's package.
 */
public final class ResourceUtil {

  public static int getId(Context context, String name) {
    return getIdentifier(context, name, "id");
  }

  public static int getLayout(Context context, String name) {
    return getIdentifier(context, name, "layout");
  }

  public static int getString(Context context, String name) {
    return getIdentifier(context, name, "string");
  }

  private static int getIdentifier(Context context, String name, String type) {
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }
}
