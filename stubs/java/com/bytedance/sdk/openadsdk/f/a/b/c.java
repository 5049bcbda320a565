/*
 * Stand-in for the ad network SDK (not served by any registry): only the members the SDK calls.
 * It answers from its input on the main looper; loads answer after a short delay.
 */
package com.bytedance.sdk.openadsdk.f.a.b;

/**
 * The outcome of an image request that failed.
 */
public class c {

    public final int code;
    public final String message;

    public c(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
