/*
 * Creates the Chartboost Helium bid adapter that matches an ad format, bound to the given context.
 * Each call to getFactory returns a new anonymous factory, and each createController call builds a
 * new adapter.
 */
package ad.chartboost;

import android.content.Context;

import ads.BidAdapter;
import bidding.AdFormat;

public abstract class AdControllerFactory {
    public abstract BidAdapter createController(AdFormat adFormat, Context context);

    public static AdControllerFactory getFactory() {
        return new AdControllerFactory() {
            @Override
            public BidAdapter createController(AdFormat adFormat, Context context) {
                switch (adFormat) {
                    case BANNER:
                        return new BannerAdController(context);
                    case INTERSTITIAL:
                        return new InterstitialAdController(context);
                    case REWARDED_VIDEO:
                        return new RewardedVideoAdController(context);
                    default:
                        // Any format other than the three cases above throws, so a caller can get
                        // an adapter only for banner, interstitial or rewarded video.
                        throw new IllegalStateException("Ad Format not matched by Chartboost controller");
                }
            }
        };
    }
}
