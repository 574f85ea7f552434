package vungle;

import android.content.Context;

import adconfig.AdConfig2;

import adformat.AdFormat;

import ads.BidAdapter;

/**
 * Provides the Ad Controller for the Vungle SDK
 */
public abstract class AdControllerFactory {

    /**
     * Creates the Vungle Ad Controller Factory
     *
     * @return the {@link AdControllerFactory}
     */
    public static AdControllerFactory create() {
        // Maps each AdFormat to its Vungle controller. Any other format throws
        // IllegalStateException, so pass only BANNER, INTERSTITIAL or REWARDED_VIDEO.
        return new AdControllerFactory() {

            @Override
            public BidAdapter createController(
                    final AdFormat type,
                    final AdConfig2 adData,
                    final Context context) {
                switch (type) {
                    case BANNER:
                        // A non-Activity context is accepted here. It fails only later, when the
                        // controller casts it to post work to the UI thread.
                        return new VungleBannerAdController(context, adData);
                    case INTERSTITIAL:
                        return new VungleInterstitialAdController(context, adData);
                    case REWARDED_VIDEO:
                        return new VungleRewardedVideoAdController(context, adData);
                    default:
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }
            }
        };
    }

    /**
     * Creates the Vungle Ad Controller
     *
     * @param type    the type of ad ({@linkplain AdFormat}).
     * @param adData  the ad configuration.
     * @param context the context, used as an {@link android.app.Activity} by the controllers.
     * @return the {@link BidAdapter}
     */
    public abstract BidAdapter createController(final AdFormat type,
                                                final AdConfig2 adData,
                                                final Context context);

}
