/*
 * Each callback passes the reporting VideoAdapter first, so one listener can tell which of several
 * adapters sent a load, playback, reward, close or click event.
 */
package listener;

import com.jh.mediation.adapters.VideoAdapter;

/**
 * Video adapter events, received by the video waterfall.
 */
public interface AdListener2 {
    void onVideoAdLoaded(VideoAdapter adapter);

    void onVideoAdFailedToLoad(VideoAdapter adapter, String error);

    void onVideoStarted(VideoAdapter adapter);

    void onVideoCompleted(VideoAdapter adapter);

    void onVideoRewarded(VideoAdapter adapter, String rewardType);

    void onVideoAdClosed(VideoAdapter adapter);

    void onVideoAdClicked(VideoAdapter adapter);
}
