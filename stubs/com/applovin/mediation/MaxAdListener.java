/* Stand-in for the AppLovin MAX interface MaxAdListener: only the members this project calls. */
package com.applovin.mediation;

public interface MaxAdListener {

    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);
}
