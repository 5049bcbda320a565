package app.ad.download;

import com.garrezo.minisdk.internal.ContextHolder;

import java.io.File;

/**
 * 广告文件目录，位于应用的 files 目录下
 */
public final class AdFileManager {

    public static final String ROOT_DIR = "hk_ad";

    /**
     * The file a video is downloaded to; it exists only once the download is complete.
     */
    public static File getVideoFile(String key) {
        return new File(getDir("video"), key);
    }

    public static File getImageDir() {
        return getDir("image");
    }

    private static File getDir(String name) {
        File dir = new File(new File(ContextHolder.getContext().getFilesDir(), ROOT_DIR), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
