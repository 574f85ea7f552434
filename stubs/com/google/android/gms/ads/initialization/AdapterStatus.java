/* Stand-in for the Google Mobile Ads SDK interface AdapterStatus: only the members this project calls. */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
