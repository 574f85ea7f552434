/* Stand-in for the AppLovin MAX interface MaxAdRevenueListener: only the members this project calls. */
package com.applovin.mediation;

public interface MaxAdRevenueListener {

    void onAdRevenuePaid(MaxAd ad);
}
