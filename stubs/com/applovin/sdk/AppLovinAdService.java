/* Stand-in for the AppLovin SDK class AppLovinAdService: only the members this project calls; plain local behaviour. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AppLovinAdService {

    /** Code reported when there is no ad for the zone (an empty zone id). */
    private static final int NO_FILL = 204;

    AppLovinAdService() {
    }

    /**
     * A non-empty zone id always gets an ad; an empty one fails with NO_FILL. The result is posted
     * on the main looper.
     */
    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(zoneId)) {
                    listener.failedToReceiveAd(NO_FILL);
                } else {
                    listener.adReceived(new AppLovinAd(zoneId));
                }
            }
        });
    }
}
