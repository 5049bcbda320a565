/*
 * Reads the channel id from the host's manifest meta-data; a number comes back as text, and a
 * missing key as null.
 */
package app.device;

import android.content.Context;

import com.garrezo.minisdk.util.MetaUtils;

/**
 * 渠道信息，来自宿主 manifest 的 meta-data
 */
public final class ChannelInfo {

  public static final String KEY_CHANNEL_ID = "HK_CHANNEL_ID";

  public static String getChannelId(Context context) {
    return MetaUtils.getString(context, KEY_CHANNEL_ID);
  }
}
