/*
 * Builds a factory whose one method maps an integer ad format to a controller, each built from the
 * same context and config. Formats 0 and 3 share the banner controller.
 */
package ads.bidding;

import android.content.Context;

import ads.BidAdapter;

import config.AdConfig2;

//抽象工厂
public abstract class AdControllerFactory {

    public abstract BidAdapter createController(int adFormat, AdConfig2 adConfig, Context context);

    public static AdControllerFactory createFactory() {
        return new AdControllerFactory() {
            @Override
            public BidAdapter createController(int adFormat, AdConfig2 adConfig, Context context) {
                BidAdapter adController;
                // Only formats 0, 1, 3 and 4 are accepted. Any other value throws
                // IllegalStateException, so callers must pass only those codes.
                switch (adFormat) {
                    case 0:
                    case 3:
                        adController = new RenmevanBannerAdController(context, adConfig);
                        break;
                    case 1:
                        adController = new RenmevanInterstitialAdController(context, adConfig);
                        break;
                    case 4:
                        adController = new RenmevanVideoAdController(context, adConfig);
                        break;
                    default:
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }
                return adController;
            }
        };
    }
}
