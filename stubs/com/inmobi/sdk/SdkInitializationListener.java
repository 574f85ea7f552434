/* Stand-in for the InMobi SDK interface SdkInitializationListener: only the members this project calls; plain local behaviour. */
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** error is null when the SDK started. */
    void onInitializationComplete(Error error);
}
