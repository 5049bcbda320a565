/*
 * Stand-in for the ad network SDK (not served by any registry): only the members the SDK calls.
 * It answers from its input on the main looper; loads answer after a short delay.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public final class TTAdNative {

    public static final long LOAD_DELAY_MS = 100;
    public static final int ERROR_NO_CODE_ID = 40004;
    public static final int ERROR_NETWORK = -2;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** What both load listeners hear when a load fails. */
    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /**
     * Fails the load, and says so, when the device is offline (as the ad network's own requests
     * would) or the slot has no code id.
     */
    private boolean failed(AdSlot slot, ErrorListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onError(ERROR_NETWORK, "network is unavailable");
            return true;
        }
        if (TextUtils.isEmpty(slot.codeId)) {
            listener.onError(ERROR_NO_CODE_ID, "code id is empty");
            return true;
        }
        return false;
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (failed(slot, listener)) {
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        }, LOAD_DELAY_MS);
    }

    public void loadInteractionExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (failed(slot, listener)) {
                    return;
                }
                listener.onNativeExpressAdLoad(
                        Collections.singletonList(new TTNativeExpressAd(context, slot)));
            }
        }, LOAD_DELAY_MS);
    }
}
