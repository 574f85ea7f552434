/* Stand-in for the AppLovin SDK type AppLovinAd: only the members this project calls; plain local behaviour. */
package com.applovin.sdk;

public class AppLovinAd {

    private final String zoneId;

    AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
