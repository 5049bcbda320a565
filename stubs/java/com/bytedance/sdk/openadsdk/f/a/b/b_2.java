/*
 * Stand-in for the ad network SDK (not served by any registry): only the members the SDK calls.
 * It answers from its input on the main looper; loads answer after a short delay.
 */
package com.bytedance.sdk.openadsdk.f.a.b;

/**
 * Image request callback: a() when it starts, b(c) on failure, a(c) and a(url, bytes) on success.
 */
public interface b_2 {

    void a();

    void b(c errorResult);

    void a(c imageResult);

    void a(String url, byte[] bytes);
}
