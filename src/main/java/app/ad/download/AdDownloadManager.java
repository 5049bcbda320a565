/*
 * Downloads an ad file on the shared background pool into a ".tmp" sibling and renames it onto the
 * target. The outcome is reported through DownloadCallback on that same thread. onSuccess comes
 * only when the stream opened, the copy finished and the rename worked. A null stream, an
 * IOException or a failed rename lead to deleting the temp file and calling onError. The single
 * instance is made lazily under the class lock.
 */
package app.ad.download;

import app.ads.hk.ImageLoader;
import app.device.IoUtils;
import app.device.ThreadUtils;

import com.garrezo.minisdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;

/**
 * 广告文件下载管理器
 */
public final class AdDownloadManager {

    public static final String TAG = "AdDownloadManager";

    private static AdDownloadManager instance;

    public static synchronized AdDownloadManager getInstance() {
        if (instance == null) {
            instance = new AdDownloadManager();
        }
        return instance;
    }

    /**
     * Downloads on a background thread into a temporary file that is renamed to the target only
     * when complete, so the target's existence means the whole file is cached.
     */
    public void downloadAd(final String url, final File file, final DownloadCallback callback) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                File temp = new File(file.getPath() + ".tmp");
                InputStream input = null;
                BufferedSink sink = null;
                try {
                    input = ImageLoader.downloadStream(url);
                    if (input != null) {
                        sink = Okio.buffer(Okio.sink(temp));
                        sink.writeAll(Okio.source(input));
                        // Closing flushes the buffered bytes into the temp file before the rename
                        // makes it visible as the target.
                        sink.close();
                        if (temp.renameTo(file)) {
                            callback.onSuccess();
                            return;
                        }
                    }
                } catch (IOException e) {
                    Logger.e(TAG, "downloadAd: " + url + " " + e);
                } finally {
                    IoUtils.closeQuietly(input, sink);
                }
                temp.delete();
                callback.onError();
            }
        });
    }
}
