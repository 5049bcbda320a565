package app.sdk.core;

import com.google.gson.annotations.SerializedName;

/**
 * The device's user as Auth/getUniqueUser returns it, with the remote config that comes with it.
 */
public class UniqueUser {

  @SerializedName("userid")
  private String userId;

  /**
   * Reward videos a day; 0 means no limit.
   */
  @SerializedName("video_limit")
  private int rewardVideoLimit;

  public String getUserId() {
    return userId;
  }

  public int getRewardVideoLimit() {
    return rewardVideoLimit;
  }
}
