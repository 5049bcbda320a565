/*
 * Loads ad images by URL through a disk cache. A URL is hashed to a cache key and the cached copy
 * is used if present; otherwise the image is downloaded over HTTP, written into the cache, and
 * read back from the cache before decoding. Two background tasks share this path: one only fills
 * the cache ahead of time, and the other also decodes a Bitmap and reports it to a listener. The
 * cache is one static instance opened when the class loads. If opening fails it stays null, so
 * preloading does nothing and every load ends in failure.
 */
package app.ads.hk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garrezo.minisdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.jakewharton.disklrucache.DiskLruCache;
import app.ad.download.AdFileManager;
import app.device.IoUtils;
import app.device.UrlUtils;
import app.net.ApiClient;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageLoader {

    public static final String TAG = "ImageLoader";
    /**
     * Null when opening failed; each method that uses the cache checks for null before touching
     * it.
     */
    public static DiskLruCache diskCache;

    /**
     * Both callbacks are invoked from onPostExecute, so they run on the main thread.
     */
    public interface LoadListener {
        void onBitmapLoaded(Bitmap bitmap);
        void onFailed();
    }

    static {
        try {
            // Opens the cache with app version 1, one value per entry, and a size limit of
            // 10485760 bytes (10 MB). Past that size, DiskLruCache evicts the least recently used
            // entries.
            diskCache = DiskLruCache.open(AdFileManager.getImageDir(), 1, 1, 10485760L);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //磁盘缓存
    public static DiskLruCache getDiskCache() {
        return diskCache;
    }

    public static void preload(String url) {
        if (!TextUtils.isEmpty(url)) {
            Logger.d(TAG, "preload: 开始缓存广告图片 url = "+url);
            new ImagePreloadTask(url).execute();
        }
    }
    //预加载
    public static class ImagePreloadTask extends AsyncTask<Void, Void, Void> {
        public String url;

        public ImagePreloadTask(String url) {
            this.url = url;
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                if (getDiskCache() != null) {
                    String key = getCacheKey(url);
                    DiskLruCache.Snapshot snapshot = getDiskCache().get(key);
                    // A snapshot means the entry already exists. It is closed at once because it
                    // holds the entry's files open.
                    if (snapshot != null) {
                        Logger.d(TAG, "ImagePreloadTask: 已缓存该图片 key = "+key);
                        snapshot.close();
                        return null;
                    }
                    Logger.d(TAG, "ImagePreloadTask: 开始下载图片 key = "+key);
                    InputStream stream = fetchStream(url);
                    // A failed HTTP status yields null, so nothing is written to the cache.
                    if (stream != null) {
                        saveStream(stream, key);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    //加载图片
    public static void loadImage(String url, ImageView imageView, ImageView largeImageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        
        // Both views must be non-null, since the listener sets the same Bitmap on each.
        new BitmapLoadTask(url, new LoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
                largeImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailed() {

                Logger.d(TAG, "onFailed: 广告图片加载失败 url = "+url);
            }
        }).execute();
        
    }

    //图片加载
    public static class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

        public final String url;
        public final LoadListener listener;

        public BitmapLoadTask(String url, LoadListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            InputStream input = null;
            try {
                String key = getCacheKey(url);
                input = getCachedStream(key);
                // On a cache hit the stream is decoded directly. BitmapFactory returns null for
                // data it cannot decode, which leads to onFailed.
                if (input != null) {
                    Logger.d(TAG, "BitmapLoadTask: 从缓存中加载图片 key = " + key);
                    return BitmapFactory.decodeStream(input);
                }

                Logger.d(TAG, "BitmapLoadTask: 从网络加载图片 key = " + key);
                input = fetchStream(url);
                if (input != null) {
                    // Writing to the cache consumes and closes the network stream. That is why the
                    // image is then read back from the cache instead of being decoded from the
                    // network.
                    saveStream(input, key);
                    input = getCachedStream(key);
                    if (input != null) {
                        return BitmapFactory.decodeStream(input);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // Closes whichever stream input points to last, which is the cached stream on
                // success.
                IoUtils.closeQuietly(input);
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bmp) {
            // A null Bitmap covers several cases: a failed download, a missing cache entry, a
            // caught IOException, or undecodable data.
            if (bmp == null) {
                listener.onFailed();
            } else {
                listener.onBitmapLoaded(bmp);
            }

        }
    }

    //获取缓存key
    public static String getCacheKey(String url) {
        return hashKey(url);
    }

    //获取网络流
    public static InputStream fetchStream(String url) throws IOException {
        return downloadStream(url);
    }

    //保存网络流
    public static void saveStream(InputStream input, String key) throws IOException {
        writeToDiskCache(input, key);
    }

    //获取缓存流
    public static InputStream getCachedStream(String key) throws IOException {
        return readCachedStream(key);
    }

    public static String hashKey(String url) {
        // The key is the url's MD5 in lower-case hex, the form DiskLruCache keys must have.
        return UrlUtils.md5(url).toLowerCase();
    }

    public static InputStream downloadStream(String url) throws IOException {
        OkHttpClient client = ApiClient.getInstance().getHttpClient();
        Request request = (new Request.Builder()).get().url(url).build();
        Call call = client.newCall(request);
        Response resp = call.execute();
        // Only a successful response with a body yields a stream; any other status gives null
        // instead of an exception, and its response is closed.
        if (!resp.isSuccessful()) {
            resp.close();
            return null;
        }
        // The caller owns the returned stream, and closing it also releases the response.
        return resp.body() == null ? null : resp.body().byteStream();
    }

    public static void writeToDiskCache(InputStream input, String key) throws IOException {
        if (diskCache == null) {
            Logger.e(TAG, "writeToDiskCache: diskCache == null" );
            return;
        }
        OutputStream output = null;
        DiskLruCache.Editor editor = null;

        try {
            Logger.d(TAG, "writeToDiskCache: 开始写入磁盘缓存 key = "+key);
            // Index 0 is the only value, because the cache was opened with one value per entry.
            editor = diskCache.edit(key);
            output = editor.newOutputStream(0);
            byte[] buffer = new byte[2048];

            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }

            output.flush();
            // The commit makes the entry visible to get(). Flushing the cache then writes its
            // journal to disk.
            editor.commit();
            diskCache.flush();
        } finally {
            // Both the caller's input and the cache output are closed here, even when the copy
            // throws; an edit that was not committed is aborted, so the entry can be edited again.
            IoUtils.closeQuietly(input, output);
            if (editor != null) {
                editor.abortUnlessCommitted();
            }
        }

    }

    public static InputStream readCachedStream(String key) throws IOException {
        DiskLruCache cache =
                getDiskCache();
        if (cache == null) {
            return null;
        }
        DiskLruCache.Snapshot snapshot = cache.get(key); //读取磁盘缓存
        // The snapshot is not closed here. The caller closes the returned stream of value 0 when
        // it is done reading.
        return snapshot == null ? null : snapshot.getInputStream(0);
    }
}
