package app.ads.hk;

/**
 * Callbacks for ad playback state and the close button.
 */
public interface PlaybackListener {
    void onPlay();
    void onPause();
    void onCloseClick();
    void onError();
    void onPlayCompleted();
}
