/*
 * Sends ad request, show, show-count and click events to the app's API through ApiClient,
 * converting the genre with GenreNames and the platform with getValue. Every call is queued
 * asynchronously with one shared callback that only logs success or failure, so callers get no
 * result and nothing is retried.
 */
package app.ads;

import app.net.ApiCallback;
import app.net.ApiClient;

import com.garrezo.minisdk.ad.AdGenre;
import com.garrezo.minisdk.ad.AdPlatform;
import com.garrezo.minisdk.util.Logger;

/**
 * @description: 广告上报
 */
public final class AdStatReporter
{
    public static final String TAG = "AdStatReporter";

    public static final ApiCallback<Void> callback = new ApiCallback<Void>()
    {
        @Override
        public void onSucceed(Void data)
        {
            Logger.d(TAG, "上报成功");
        }

        @Override
        public void onFailed(String error)
        {
            Logger.d(TAG, "上报失败，error = " + error);
        }
    };

    public static void reportRequest(AdGenre genre)
    {
        ApiClient.getApiService().queryAd(GenreNames.toName(genre))
            .enqueue(callback);
    }

    public static void reportShow(AdPlatform platform, AdGenre genre, String adId)
    {
        ApiClient.getApiService().reportSuccessShow(platform.getValue(),
            GenreNames.toName(genre), adId).enqueue(callback);
    }

    /**
     * count is passed on as the caller gives it; HKAdEngine passes the reward amount it was asked
     * to show.
     */
    public static void reportShowCount(AdPlatform platform, AdGenre genre, String adId, int count)
    {
        ApiClient.getApiService().showAd(platform.getValue(),
            GenreNames.toName(genre), adId, count).enqueue(callback);
    }

    public static void reportClick(AdPlatform platform, AdGenre genre, String adId)
    {
        ApiClient.getApiService().clickAd(platform.getValue(),
            GenreNames.toName(genre), adId).enqueue(callback);
    }
}
