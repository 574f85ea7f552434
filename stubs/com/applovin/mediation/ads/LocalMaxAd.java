/* Part of the AppLovin MAX stand-in (not an SDK class): the MaxAd a local load delivers. */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;

/**
 * The network name comes from the ad unit id, which the caller controls: "NAME:placement" is
 * served by network NAME (e.g. "APPLOVIN_EXCHANGE:abc"), ":placement" by a network that gives no
 * name (null); an id without ':' is served by "AppLovin" with the whole id as placement. Stand-in
 * ads earn nothing: revenue 0, precision "undefined".
 */
final class LocalMaxAd implements MaxAd {

    private final String adUnitId;
    private final String networkName;
    private final String networkPlacement;

    LocalMaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
        int colon = adUnitId.indexOf(':');
        if (colon >= 0) {
            networkName = colon > 0 ? adUnitId.substring(0, colon) : null;
            networkPlacement = adUnitId.substring(colon + 1);
        } else {
            networkName = "AppLovin";
            networkPlacement = adUnitId;
        }
    }

    @Override
    public String getNetworkName() {
        return networkName;
    }

    @Override
    public String getNetworkPlacement() {
        return networkPlacement;
    }

    @Override
    public String getPlacement() {
        return "";
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getAdReviewCreativeId() {
        return "";
    }

    @Override
    public String getRevenuePrecision() {
        return "undefined";
    }

    @Override
    public double getRevenue() {
        return 0;
    }
}
