/* Stand-in for the AppLovin MAX interface MaxAd: only the members this project calls. */
package com.applovin.mediation;

public interface MaxAd {

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    String getAdUnitId();

    String getAdReviewCreativeId();

    String getRevenuePrecision();

    double getRevenue();
}
