/* Stand-in for the Mintegral SDK interface SDKInitStatusListener: only the members this project calls; plain local behaviour. */
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String message);
}
