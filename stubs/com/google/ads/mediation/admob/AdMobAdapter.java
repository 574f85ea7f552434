/* Stand-in for the Google Mobile Ads class AdMobAdapter: the project only uses its class literal. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
