/* Stand-in for the AppLovin SDK class AppLovinSdkUtils: only the members this project calls; plain local behaviour. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {

    private AppLovinSdkUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A size in dp, as returned by MaxAdFormat.getAdaptiveSize; only its height is read. */
    public static class Size {

        private final int height;

        public Size(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
