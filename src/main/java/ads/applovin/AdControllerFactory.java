/*
 * Picks the Applovin bid adapter for an ad format through the anonymous factory that create()
 * returns; each call builds a new controller bound to the given context.
 */
package ads.applovin;

import android.content.Context;

import ads.BidAdapter;
import adrequest.AdFormat;

public abstract class AdControllerFactory {
    public abstract BidAdapter createController(AdFormat adFormat, Context context);
    public static AdControllerFactory create() {
        return new AdControllerFactory() {
            @Override
            public BidAdapter createController(AdFormat adFormat, Context context) {
                switch (adFormat) {
                    case INTERSTITIAL:
                        return new ApplovinInterstitialController(context) ;
                    case REWARDED_VIDEO:
                        return new ApplovinRewardedController(context) ;
                    default:
                        // Only interstitial and rewarded video are supported, so callers must
                        // check the format first or handle this exception.
                        throw new IllegalStateException("Ad Format not matched by Applovin controller");
                }
            }
        };
    }

}
