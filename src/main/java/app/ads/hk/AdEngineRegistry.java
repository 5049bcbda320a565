/*
 * Holds a single PlaybackListener in a lazily created instance and forwards playback events to it.
 * HKAdEngine sets a new listener before each reward video launch, replacing the previous one. Each
 * dispatch method does nothing while no listener is set.
 */
package app.ads.hk;

/**
 * @description: 广告播放监听器管理者
 */
public class AdEngineRegistry
{
    public static AdEngineRegistry instance;

    public static AdEngineRegistry getInstance()
    {
        if (instance == null)
        {
            instance = new AdEngineRegistry();
        }
        return instance;
    }

    public PlaybackListener listener;

    public void setListener(PlaybackListener listener)
    {
        this.listener = listener;
    }

    public void dispatchPlayCompleted()
    {
        if (this.listener != null)
        {
            this.listener.onPlayCompleted();
        }
    }

    public void dispatchCloseClick()
    {
        if (this.listener != null)
        {
            this.listener.onCloseClick();
        }
    }

    public void dispatchAdClicked()
    {
        if (this.listener != null)
        {
            this.listener.onAdClicked();
        }
    }

    public void dispatchError()
    {
        if (this.listener != null)
        {
            this.listener.onError();
        }
    }

    public void dispatchAdShown()
    {
        if (this.listener != null)
        {
            // The shown event is delivered to the listener as onPlay.
            this.listener.onPlay();
        }
    }
}
