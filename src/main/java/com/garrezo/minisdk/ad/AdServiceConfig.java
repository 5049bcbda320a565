/*
 * Server-supplied ad placement settings, filled by Gson when loadAdServiceConfig succeeds.
 * SerializedName maps JSON keys onto differently named fields, so {"wide":640,"high":360} yields
 * width 640 and height 360. Keys missing from the JSON leave ints at 0 and strings null. Getters
 * and setters only read and write the public fields, which can also be set directly.
 */
package com.garrezo.minisdk.ad;

import com.google.gson.annotations.SerializedName;
import com.garrezo.minisdk.Keep;

@Keep
public class AdServiceConfig {

   /**
    * adwords_id, not platform, is the JSON key, and the value is a plain int rather than an
    * AdPlatform.
    */
   @SerializedName("adwords_id")
   public int platform;

   @SerializedName("code_id")
   public String codeId;

   @SerializedName("wide")
   public int width;

   @SerializedName("high")
   public int height;

   @SerializedName("direction")
   public int orientation;

   /**
    * Filled from reward_nums and paired with rewardName from reward_name.
    */
   @SerializedName("reward_nums")
   public int rewardAmount;

   @SerializedName("reward_name")
   public String rewardName;

   @SerializedName("show_rate")
   public int interactionAdRate;

   public String getCodeId() {
      return codeId;
   }

   public int getHeight() {
      return height;
   }

   public int getInteractionAdRate() {
      return interactionAdRate;
   }

   public int getOrientation() {
      return orientation;
   }

   public int getPlatform() {
      return platform;
   }

   public int getRewardAmount() {
      return rewardAmount;
   }

   public String getRewardName() {
      return rewardName;
   }

   public int getWidth() {
      return width;
   }

   public void setCodeId(String codeId) {
      this.codeId = codeId;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public void setInteractionAdRate(int interactionAdRate) {
      this.interactionAdRate = interactionAdRate;
   }

   public void setOrientation(int orientation) {
      this.orientation = orientation;
   }

   public void setPlatform(int platform) {
      this.platform = platform;
   }

   public void setRewardAmount(int rewardAmount) {
      this.rewardAmount = rewardAmount;
   }

   public void setRewardName(String rewardName) {
      this.rewardName = rewardName;
   }

   public void setWidth(int width) {
      this.width = width;
   }
}
