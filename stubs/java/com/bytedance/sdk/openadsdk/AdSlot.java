/*
 * Stand-in for the ad network SDK (not served by any registry): only the members the SDK calls.
 * It answers from its input on the main looper; loads answer after a short delay.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Keeps what the stand-in answers from; the other request options have no effect here.
 */
public final class AdSlot {

    final String codeId;
    final String rewardName;
    final int rewardAmount;
    final float expressWidth;
    final float expressHeight;

    AdSlot(Builder builder) {
        codeId = builder.codeId;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
    }

    public static class Builder {
        private String codeId;
        private String rewardName;
        private int rewardAmount;
        private float expressWidth;
        private float expressHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
