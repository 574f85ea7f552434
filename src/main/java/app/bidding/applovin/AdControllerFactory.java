/*
 * Maps an ad-space code to a new MAX-backed bid adapter through a factory object obtained from
 * create(). Each createController call builds a fresh controller that shares the given config,
 * platform info and Context. Codes 0, 1 and 4 pick banner, interstitial and rewarded, and any
 * other code throws IllegalStateException.
 */
package app.bidding.applovin;

import android.content.Context;

import ads.BidAdapter;

import config.AdConfig2;
import config.AdPlatConfig;

public abstract class AdControllerFactory {

    public static AdControllerFactory create() {
        return new AdControllerFactory() {

            @Override
            public BidAdapter createController(int adSpace, AdConfig2 adConfig,  AdPlatConfig adInfo, Context context) {
                switch (adSpace) {
                    case 0:
                        return new MaxBannerAdController(context, adConfig, adInfo);
                    case 1:
                        return new MaxInterstitialAdController(context, adConfig, adInfo);
                    case 4:
                        return new MaxRewardedAdController(context, adConfig, adInfo);
                }
                throw new IllegalStateException("Ad Format not matched by Facebook controller");
            }
        };
    }

    public abstract BidAdapter createController(int adSpace, AdConfig2 adConfig, AdPlatConfig adInfo, Context context);
}
