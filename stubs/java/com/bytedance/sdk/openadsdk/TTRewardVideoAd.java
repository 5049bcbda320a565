/*
 * Stand-in for the ad network SDK (not served by any registry): only the members the SDK calls.
 * It answers from its input on the main looper; loads answer after a short delay.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Showing plays the whole video at once: shown, completed, reward verified, closed; or, when the
 * user skips videos, shown, skipped, closed.
 */
public final class TTRewardVideoAd {

    /** Whether the user skips the videos shown. */
    public static boolean userSkips;

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setShowDownLoadBar(boolean show) {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        TTAdNative.MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
                if (userSkips) {
                    l.onSkippedVideo();
                } else {
                    l.onVideoComplete();
                    l.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                }
                l.onAdClose();
            }
        });
    }
}
