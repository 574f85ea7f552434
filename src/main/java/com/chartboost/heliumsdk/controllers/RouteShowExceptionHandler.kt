/*
 * Handles exceptions that escape a coroutine showing an ad. It reports a failed SHOW metric with
 * PARTNER_ERROR for the ad's partner and auction, then removes the placement's entry from the
 * controller's partnerAds.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.utils.LogController
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The key is handed to AbstractCoroutineContextElement, and coroutines look up exception handlers
 * under CoroutineExceptionHandler.Key.
 */
internal class RouteShowExceptionHandler(
        key: CoroutineExceptionHandler.Key,
        private val ad: PartnerAd,
        private val auctionId: String,
        private val controller: PartnerController_New,
        private val heliumPlacement: String
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogController.postMetricsDataForFailedEvent(
                ad.request.partnerId,
                Endpoints.URL.Sdk.Event.SHOW,
                auctionId,
                HeliumErrorCode.PARTNER_ERROR,
                exception.message
        )
        controller.partnerAds.remove(heliumPlacement)
    }
}
