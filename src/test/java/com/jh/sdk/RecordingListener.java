/*
 * Turns each callback of the banner, interstitial and video listeners into a short string appended
 * to calls, so a test can compare the whole sequence as one list. Video failures and rewards keep
 * their argument after a colon; a reward type "coins" gives "rewarded:coins". A banner or
 * interstitial failure drops its error and records just "failed", and both click callbacks record
 * "click".
 */
package com.jh.sdk;

import java.util.ArrayList;
import java.util.List;

import listener.BannerListener;
import listener.InterstitialListener;
import listener.VideoListener;

/** Records the calls of the public ad listeners, in order, as short names. */
public class RecordingListener implements BannerListener, InterstitialListener, VideoListener {
    public final List<String> calls = new ArrayList<>();

    public void onReceiveAdSuccess() { calls.add("success"); }
    public void onReceiveAdFailed(String error) { calls.add("failed"); }
    public void onShowAd() { calls.add("show"); }
    public void onClickAd() { calls.add("click"); }
    public void onCloseAd() { calls.add("close"); }
    public void onVideoAdLoaded() { calls.add("loaded"); }
    public void onVideoAdFailedToLoad(String error) { calls.add("failed:" + error); }
    public void onVideoStarted() { calls.add("started"); }
    public void onVideoCompleted() { calls.add("completed"); }
    public void onVideoRewarded(String rewardType) { calls.add("rewarded:" + rewardType); }
    public void onVideoAdClosed() { calls.add("closed"); }
    public void onVideoAdClick() { calls.add("click"); }
}
