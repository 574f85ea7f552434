/* Stand-in for the Google Mobile Ads SDK class LoadAdError: only the members this project calls; plain local behaviour. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
