/*
 * Creates a Controller from five supplied sources each time get() is called. get() resolves the
 * initializer, loader, loader config and clock sources at that moment. The BidConfig source is
 * handed to the Controller unresolved. The constructor and create() only store the sources.
 * newInstance builds a Controller from values that are already resolved.
 */
package injection;

import adsetup.LoaderConfig;
import adsetup.UnityAdsInitializer;

import bd.c_2;

import bidconfig.AdLoader;
import bidconfig.BidConfig;

import clock.Clock;

/**
 * Creates {@link Controller} instances.
 */
public final class ControllerFactory implements c_2<Controller> {

    private final ed.a_2<BidConfig> bidderProvider;
    private final ed.a_2<UnityAdsInitializer> configProvider;
    private final ed.a_2<AdLoader> adProvider;
    private final ed.a_2<LoaderConfig> loaderProvider;
    private final ed.a_2<Clock> clockProvider;

    public ControllerFactory(
            final ed.a_2<BidConfig> bidderProvider,
            final ed.a_2<UnityAdsInitializer> configProvider,
            final ed.a_2<AdLoader> adProvider,
            final ed.a_2<LoaderConfig> loaderProvider,
            final ed.a_2<Clock> clockProvider) {
        this.bidderProvider = bidderProvider;
        this.configProvider = configProvider;
        this.adProvider = adProvider;
        this.loaderProvider = loaderProvider;
        this.clockProvider = clockProvider;
    }

    /**
     * Does the same as the constructor and adds no checks or caching.
     */
    public static ControllerFactory create(
            final ed.a_2<BidConfig> bidderProvider,
            final ed.a_2<UnityAdsInitializer> configProvider,
            final ed.a_2<AdLoader> adProvider,
            final ed.a_2<LoaderConfig> loaderProvider,
            final ed.a_2<Clock> clockProvider) {
        return new ControllerFactory(
                bidderProvider,
                configProvider,
                adProvider,
                loaderProvider,
                clockProvider);
    }

    public static Controller newInstance(
            final ed.a_2<BidConfig> bidder,
            final UnityAdsInitializer http,
            final AdLoader ad,
            final LoaderConfig loader,
            final Clock clock) {
        return new Controller(bidder, http, ad, loader, clock);
    }

    @Override
    public Controller get() {
        // A new Controller is built on each call, and the four resolved arguments are fetched
        // again each time. Whatever those sources return at this moment is what the new Controller
        // receives.
        return newInstance(
                bidderProvider,
                configProvider.get(),
                adProvider.get(),
                loaderProvider.get(),
                clockProvider.get());
    }
}
