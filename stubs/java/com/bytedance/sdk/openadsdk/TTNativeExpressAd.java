/*
 * Stand-in for the ad network SDK (not served by any registry): only the members the SDK calls.
 * It answers from its input on the main looper; loads answer after a short delay.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Renders at the slot's express size; showing it is shown and then dismissed.
 */
public final class TTNativeExpressAd {

    public static final int TYPE_INTERACTION = 2;

    private final View view;
    private final AdSlot slot;
    private AdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.view = new View(context);
        this.slot = slot;
    }

    public interface AdInteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        final AdInteractionListener l = listener;
        TTAdNative.MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        final AdInteractionListener l = listener;
        TTAdNative.MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow(view, TYPE_INTERACTION);
                l.onAdDismiss();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
