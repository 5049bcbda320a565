/*
 * Bridges an image download to a two-method callback and turns image bytes into a Drawable. The
 * static loader hands a URL and size to a request and adapts the request's listener: errors and
 * empty byte arrays go to the no-argument callback method, non-empty bytes to the byte-array one.
 * The converter tries an animated GIF first, then a plain bitmap, and falls back to a transparent
 * drawable.
 */
package com.bytedance.sdk.openadsdk.i;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import pl.droidsonroids.gif.GifDrawable;

public class l {
    public static void a(Context context, String url, final int maxEdge,
                                      final a_2 callback
    ) {
        // maxEdge is passed twice, as both trailing size arguments, so 300 requests 300 and 300.
        com.bytedance.sdk.openadsdk.f.c.a(context).e().a(url, new com.bytedance.sdk.openadsdk.f.a.b.b_2() {
            @Override
            public void a() {
                
            }

            @Override
            public void b(com.bytedance.sdk.openadsdk.f.a.b.c errorResult) {
                if (callback != null) {
                    callback.a();
                }
            }

            @Override
            public void a(com.bytedance.sdk.openadsdk.f.a.b.c imageResult) {

            }

            @Override
            public void a(String imageUrl, byte[] imageBytes) {
                // A null or zero-length array counts as failure, so the byte-array callback always
                // receives at least one byte.
                if (imageBytes == null || imageBytes.length <= 0) {
                    if (callback != null) {
                        callback.a();
                    }

                } else {
                    if (null != callback) {
                        q.b("ImageBytesHelper: ", "图片数据返回成功" + imageBytes.length);
                        callback.a(imageBytes);
                    } 
                }

            }

        }, maxEdge, maxEdge);
    }

    public static Drawable a(byte[] imageData, int maxSize) {
        Drawable drawable;
        if (imageData == null || imageData.length <= 0) {
            return new ColorDrawable(Color.TRANSPARENT);

        }
        // Any Throwable from the GIF decoder, such as for PNG or JPEG data, drops to the bitmap
        // path.
        try {
            drawable = new GifDrawable(imageData);

        } catch (Throwable e) {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                drawable = new BitmapDrawable(bitmap);

            } catch (Throwable e1) {
                return new ColorDrawable(Color.TRANSPARENT);

            }
        }

        return drawable;
    }

    public interface a_2 {
        void a(@NonNull byte[] imageBytes);

        void a();

    }
}
