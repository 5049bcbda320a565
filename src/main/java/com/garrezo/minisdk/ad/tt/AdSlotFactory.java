/*
 * Builds ad request slots from the server-supplied AdServiceConfig, one for reward video and one
 * for interaction express ads. Both ask for a single ad with deep links enabled and take the code
 * id from the config.
 */
package com.garrezo.minisdk.ad.tt;

import android.content.Context;
import android.content.res.Configuration;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.garrezo.minisdk.ad.AdServiceConfig;

public class AdSlotFactory {

    /**
     * The image size is fixed at 1080 by 1920, and orientation is vertical when the device is
     * currently portrait and horizontal otherwise.
     */
    public static AdSlot createRewardVideoAdSlot(Context context, AdServiceConfig config) {
        return new AdSlot.Builder()
                .setCodeId(config.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName(config.getRewardName()) //奖励的名称
                .setRewardAmount(config.getRewardAmount())  //奖励的数量
                .setOrientation(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? TTAdConstant.VERTICAL : TTAdConstant.HORIZONTAL)
                .build();
    }

    /**
     * Uses the config width and height for both the express view and the image size;
     * InteractionAdManager only calls this after checking that neither is 0.
     */
    public static AdSlot createInteractionAdSlot(AdServiceConfig config) {
        final int width = config.getWidth();
        final int height = config.getHeight();
        return new AdSlot.Builder()
                .setCodeId(config.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(width, height)
                .build();
    }
}
