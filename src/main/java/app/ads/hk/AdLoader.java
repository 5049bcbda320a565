/*
 * Loads a reward video ad in two asynchronous steps: it requests ad creative for the current
 * screen orientation from the API, then makes sure the video file is in the local cache,
 * downloading it if needed. The caller's LoadCallback reports success only once the file exists,
 * and failure if either step fails. The icon image is preloaded separately, and its result is not
 * reported.
 */
package app.ads.hk;

import android.content.Context;

import app.ad.download.AdDownloadManager;
import app.ad.download.AdFileManager;
import app.ad.download.DownloadCallback;
import app.ads.GenreNames;
import app.device.UrlUtils;
import app.net.ApiCallback;
import app.net.ApiClient;

import com.garrezo.minisdk.ad.AdGenre;
import com.garrezo.minisdk.ad.hk.HKRewardVideoAd;
import com.garrezo.minisdk.internal.ContextHolder;
import com.garrezo.minisdk.util.Logger;

import java.io.File;

/**
 * 广告加载器
 */
public class AdLoader
{
    public static final String TAG = "AdLoader";

    public static void loadRewardVideoAd(final LoadCallback<HKRewardVideoAd> callback)
    {
        Context context = ContextHolder.getContext();
        // orientation is the Configuration orientation constant, sent unchanged with the request.
        int orientation = context.getResources().getConfiguration().orientation;
        ApiClient.getApiService().getAdCreative(
                GenreNames.toName(AdGenre.REWARD_VIDEO), orientation)
            .enqueue(new ApiCallback<HKRewardVideoAd>()
            {
                @Override
                public void onSucceed(HKRewardVideoAd ad)
                {
                    // The icon preload starts right after the video check or download starts,
                    // without waiting for it to finish.
                    ensureVideoCached(ad, callback);
                    ImageLoader.preload(ad.getIcon());
                }

                @Override
                public void onFailed(String error)
                {
                    Logger.d(TAG, "loadRewardVideoAd#onFailed: " + error);
                    callback.onFailed();
                }
            });
    }

    public static void ensureVideoCached(final HKRewardVideoAd ad,
                                         final LoadCallback<HKRewardVideoAd> callback)
    {
        downloadVideoAd(ad, callback);
    }

    public static void downloadVideoAd(final HKRewardVideoAd ad,
                                       final LoadCallback<HKRewardVideoAd> callback)
    {
        String url = ad.getVideoUrl();
        // The cache file is named by the MD5 of the video URL, which is the same name HKAdEngine
        // looks up before playing, so both places must derive it the same way.
        File file = AdFileManager.getVideoFile(UrlUtils.md5(url));
        if (file.exists())
        {
            Logger.d(TAG, "downloadVideoAd: 缓存文件已存在");
            callback.onSucceed(ad);
            return;
        }
        AdDownloadManager.getInstance().downloadAd(url, file, new DownloadCallback()
        {
            @Override
            public void onError()
            {
                callback.onFailed();
            }

            @Override
            public void onSuccess()
            {
                callback.onSucceed(ad);
            }
        });
    }
}
