/*
 * Stand-in for the ad network SDK (not served by any registry): only the members the SDK calls.
 * It answers from its input on the main looper; loads answer after a short delay.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
}
