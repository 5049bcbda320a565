/*
 * Told of a download's outcome on the background thread that ran it.
 */
package app.ad.download;

/**
 * 广告文件下载回调，在下载线程上调用
 */
public interface DownloadCallback {

    void onError();

    void onSuccess();
}
