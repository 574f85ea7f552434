/* Stand-in for the Chartboost SDK interface InterstitialCallback: only the members this project implements. */
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public interface InterstitialCallback {
    void onAdClicked(ClickEvent clickEvent, ClickError clickError);

    void onAdDismiss(DismissEvent dismissEvent);

    /** cacheError is null on success. */
    void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError);

    void onAdRequestedToShow(ShowEvent showEvent);

    /** showError is null on success. */
    void onAdShown(ShowEvent showEvent, ShowError showError);

    void onImpressionRecorded(ImpressionEvent impressionEvent);
}
