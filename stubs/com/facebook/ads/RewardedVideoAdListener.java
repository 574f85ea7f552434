/* Stand-in for the Facebook Audience Network interface RewardedVideoAdListener: only the members this project calls. */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {

    void onRewardedVideoClosed();

    void onRewardedVideoCompleted();
}
