/* Stand-in for the AppLovin SDK class AppLovinAdSize: only the members this project calls; plain local behaviour. */
package com.applovin.sdk;

public class AppLovinAdSize {

    public static final AppLovinAdSize BANNER = new AppLovinAdSize(50);

    private final int height;

    private AppLovinAdSize(int height) {
        this.height = height;
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }
}
