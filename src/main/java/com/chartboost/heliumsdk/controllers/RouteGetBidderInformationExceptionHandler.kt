/*
 * Turns an uncaught coroutine failure into a single failed prebid metrics event with a partner
 * error code and the exception's message.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.utils.LogController
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Class to handle the exception that can occur while fetching bidder information.
 */
internal class RouteGetBidderInformationExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    /**
     * Runs when a coroutine whose context holds this handler fails; it only reports the failure
     * and never rethrows it.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Partner and auction IDs are null because this handler keeps no state to supply them.
        LogController.postMetricsDataForFailedEvent(
            partnerId = null,
            event = Endpoints.URL.Sdk.Event.PREBID,
            auctionId = null,
            errorCode = HeliumErrorCode.PARTNER_ERROR,
            errorMessage = exception.message,
        )
    }
}
