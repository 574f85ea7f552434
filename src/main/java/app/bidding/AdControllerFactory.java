/*
 * Picks the controller for a numeric ad format: 0 gives an InmobiBannerAdController, 1 an
 * InmobiInterstitialAdController and 4 an InmobiVideoAdController, each built from the same
 * context and config.
 */
package app.bidding;

import android.content.Context;

import config.AdConfig2;

import ads.BidAdapter;

/**
 *  create  AdController
 */
public abstract class AdControllerFactory {

    public static AdControllerFactory create() {
        return new AdControllerFactory() {
            @Override
            public BidAdapter createController(int adFormat, AdConfig2 adConfig, Context context) {
                switch (adFormat) {
                    case 0:
                        return new InmobiBannerAdController(context, adConfig);
                    case 1:
                        return new InmobiInterstitialAdController(context, adConfig);
                    case 4:
                        return new InmobiVideoAdController(context, adConfig);
                    default:
                        // Any other format code, such as 2 or 3, ends in an IllegalStateException
                        // rather than a null controller.
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }
            }
        };
    }

    public abstract BidAdapter createController(int adFormat, AdConfig2 adConfig, Context context);
}
