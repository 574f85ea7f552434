/* Stand-in for the Chartboost SDK interface StartCallback: only the members this project implements. */
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.StartError;

public interface StartCallback {
    /** error is null on success. */
    void onStartCompleted(StartError error);
}
