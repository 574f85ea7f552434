/* Stand-in for the AppLovin SDK class AppLovinPrivacySettings: only the members this project calls; plain local behaviour. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }
}
