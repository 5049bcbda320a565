/*
 * Stand-in for the ad network SDK (not served by any registry): only the members the SDK calls.
 * It answers from its input on the main looper; loads answer after a short delay.
 */
package com.bytedance.sdk.openadsdk.i;

import android.util.Log;

public final class q {

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }
}
