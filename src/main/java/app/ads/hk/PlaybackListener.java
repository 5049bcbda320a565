package app.ads.hk;

/**
 * Callbacks for ad playback state, the ad click and the close button.
 */
public interface PlaybackListener {
    void onPlay();
    void onAdClicked();
    void onCloseClick();
    void onError();
    void onPlayCompleted();
}
