/*
 * Holds one creative of the own engine: six strings that Gson fills from the JSON keys named on
 * the fields, read through getters only. It is Parcelable so it can ride in the Intent to the
 * player. The parcel stores values by position: writeToParcel and the Parcel constructor must list
 * the fields in the same order. A new field has to go in the same place in both, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.garrezo.minisdk.ad.hk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A reward video creative of the SDK's own engine, as Advert/getAdCreative returns it; it travels
 * to RewardVideoAdPlayActivity inside the Intent.
 */
public class HKRewardVideoAd implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("intro")
    private String intro;

    @SerializedName("icon")
    private String icon;

    @SerializedName("video_url")
    private String videoUrl;

    @SerializedName("link")
    private String link;

    /**
     * Reads back in writeToParcel's order; a null string that was written reads back as null, so
     * missing fields survive the trip.
     */
    protected HKRewardVideoAd(Parcel in) {
        id = in.readString();
        title = in.readString();
        intro = in.readString();
        icon = in.readString();
        videoUrl = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(intro);
        dest.writeString(icon);
        dest.writeString(videoUrl);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HKRewardVideoAd> CREATOR = new Creator<HKRewardVideoAd>() {
        @Override
        public HKRewardVideoAd createFromParcel(Parcel in) {
            return new HKRewardVideoAd(in);
        }

        @Override
        public HKRewardVideoAd[] newArray(int size) {
            return new HKRewardVideoAd[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getIcon() {
        return icon;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLink() {
        return link;
    }
}
