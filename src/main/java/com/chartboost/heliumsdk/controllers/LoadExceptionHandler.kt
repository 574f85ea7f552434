package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.utils.LogController
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Class to handle the exception that can occur during ad load for a given partner.
 * It ensures that the ad for the corresponding placement is removed when the exception
 * occurs.
 *
 * @param request A [PartnerAdLoadRequest] used to identify the partner ad.
 * @param auctionId Auction ID received for the corresponding auction response.
 */
internal class LoadExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val controller: PartnerController_New,
    private val request: PartnerAdLoadRequest,
    private val auctionId: String,
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Drops the ad stored for this placement, so a failed load leaves no entry behind for it.
        controller.partnerAds.remove(request.heliumPlacement)

        // Unlike the prebid handler, this failure carries the partner and auction IDs, so it can
        // be matched to the auction that triggered the load.
        LogController.postMetricsDataForFailedEvent(
            partnerId = request.partnerId,
            event = Endpoints.URL.Sdk.Event.LOAD,
            auctionId = auctionId,
            errorCode = HeliumErrorCode.PARTNER_ERROR,
            errorMessage = exception.message,
        )
    }
}
