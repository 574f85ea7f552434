/*
 * Rewarded-video events a caller of AdsController receives, from load or load failure through
 * start, completion, reward type, close and click.
 */
package listener;

public interface VideoListener {
    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String error);

    void onVideoStarted();

    void onVideoCompleted();

    void onVideoRewarded(String rewardType);

    void onVideoAdClosed();

    void onVideoAdClick();
}
