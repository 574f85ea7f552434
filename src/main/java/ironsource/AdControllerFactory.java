/*
 * Chooses the IronSource ad controller for an ad format. create returns an anonymous factory that
 * builds a new interstitial or rewarded video controller on each call and throws
 * IllegalStateException for any other format; the Context argument is not used.
 */
package ironsource;

import android.content.Context;

import ads.AdController;
import bid.PlatformUtil;

public abstract class AdControllerFactory {

    public static AdControllerFactory create() {
        return new AdControllerFactory() {
            @Override
            public AdController createController(PlatformUtil adFormat, Context ctx) {
                switch (adFormat) {
                    case INTERSTITIAL:
                        return new IronSourceInterstitialAdController();
                    case REWARDED_VIDEO:
                        return new IronSourceRewardedVideoAdController();
                }
                throw new IllegalStateException("Ad Format not matched by IronSource controller");
            }
        };
    }

    public abstract AdController createController(PlatformUtil adFormat, Context ctx);
}
