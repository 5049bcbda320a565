/*
 * Stand-in for the ad network SDK (not served by any registry): only the members the SDK calls.
 * It answers from its input on the main looper; loads answer after a short delay.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    public static TTAdManager init(Context context, TTAdConfig config) {
        return new TTAdManager(config);
    }
}
