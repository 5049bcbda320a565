package com.garrezo.minisdk.ad;

import com.garrezo.minisdk.Keep;

/**
 * A callback for all events that could happen to a reward video ad.
 *
 */
@Keep
public interface RewardVideoAdEventListener {

    /**
     * Only this event means the reward should be granted; closing early reports onCloseClick
     * instead.
     */
    void onPlayCompleted();

    void onCloseClick();

    void onError();

}
