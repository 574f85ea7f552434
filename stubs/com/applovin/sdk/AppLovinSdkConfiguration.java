/* Stand-in for the AppLovin SDK class AppLovinSdkConfiguration: only the members this project calls; plain local behaviour. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    AppLovinSdkConfiguration() {
    }
}
