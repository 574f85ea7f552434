/* Stand-in for the InMobi SDK class BannerAdEventListener: only the members this project calls; plain local behaviour. */
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public abstract class BannerAdEventListener {
    public void onAdLoadSucceeded(InMobiBanner banner, AdMetaInfo info) {
    }

    public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
    }

    public void onAdClicked(InMobiBanner banner, Map<Object, Object> params) {
    }

    public void onAdImpression(InMobiBanner banner) {
    }

    public void onAdDismissed(InMobiBanner banner) {
    }

    public void onAdDisplayed(InMobiBanner banner) {
    }

    public void onUserLeftApplication(InMobiBanner banner) {
    }
}
