/*
 * Maps an ad format to the matching Facebook bid adapter, each built with the given context;
 * callers get the mapping through create().
 */
package ads.facebook;

import android.content.Context;

import ads.BidAdapter;

import bidding.AdFormat;

public abstract class ControllerFactory {

    public abstract BidAdapter createController(AdFormat adFormat, Context context);

    public static ControllerFactory create() {
        return new ControllerFactory() {

            @Override
            public BidAdapter createController(AdFormat adFormat, Context context) {
                switch (adFormat) {
                    case BANNER_HEIGHT_50: return new FacebookBannerController(context);
                    case INTERSTITIAL: return new FacebookInterstitialController(context);
                    case REWARDED_VIDEO: return new FacebookRewardedVideoController(context);
                    // Any format other than the three handled here fails at once instead of
                    // returning null.
                    default: throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }
            }
        };
    }
}
