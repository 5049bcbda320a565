/*
 * Stand-in for the ad network SDK (not served by any registry): only the members the SDK calls.
 * It answers from its input on the main looper; loads answer after a short delay.
 */
package com.bytedance.sdk.openadsdk.f;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.f.a.b.b_2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The image loader: fetches a url's bytes with OkHttp and answers on the main looper.
 */
public final class c {

    private static c instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    public c e() {
        return this;
    }

    /**
     * The bytes are handed on whole; maxWidth and maxHeight only matter for decoded images.
     */
    public void a(final String url, final b_2 callback, int maxWidth, int maxHeight) {
        callback.a();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, -1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    fail(callback, response.code(), response.message());
                    response.close();
                    return;
                }
                final byte[] bytes = response.body().bytes();
                final int code = response.code();
                final String message = response.message();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(new com.bytedance.sdk.openadsdk.f.a.b.c(code, message));
                        callback.a(url, bytes);
                    }
                });
            }
        });
    }

    private void fail(final b_2 callback, final int code, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.b(new com.bytedance.sdk.openadsdk.f.a.b.c(code, message));
            }
        });
    }
}
