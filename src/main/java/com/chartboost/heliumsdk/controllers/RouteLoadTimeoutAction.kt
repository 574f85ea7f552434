/*
 * Loads one partner ad for a placement within a time limit set by the ad format, and records load
 * metrics. run wraps loadAd in withTimeout using the controller's timeout for that format. loadAd
 * looks up the adapter and registers a Metrics entry in the controller's shared per-placement set.
 * It then calls the adapter on the main dispatcher and passes the result to the controller, or
 * posts a failed PartnerLoadedAdEvent.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.events.PartnerLoadedAdEvent
import com.chartboost.heliumsdk.utils.LogController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

internal class RouteLoadTimeoutAction(
        private val controller: PartnerController_New,
        private val request: PartnerAdLoadRequest,
        private val auctionId: String,
        private val lineItemId: String,
        private val isMediation: Boolean,
        private val context: Context
) {
//
// Execute the callback run by the coroutine withTimeout()
//
    suspend fun run() {
        // If the load runs past the timeout, withTimeout cancels loadAd and throws
        // TimeoutCancellationException to the caller of run.
        withTimeout(controller.getLoadTimeoutMs(request.format)) {
            loadAd()
        }
    }

    private suspend fun loadAd() {
        // Adapters are keyed by partner id, so a request for an unregistered partner gets null and
        // takes the failure branch.
        val requestAdapter = controller.adapters[request.partnerId]

        if (requestAdapter == null) {
            controller.postToEventBus(
                    PartnerLoadedAdEvent(
                            AdIdentifier(controller.adFormatToAdType(request.format), request.heliumPlacement),
                            null,
                            request.partnerId,
                            HeliumAdError("Adapter not found", 7)
                    )
            )
            // The missing adapter is also reported as a failed LOAD metric for this auction with
            // an INTERNAL code.
            LogController.postMetricsDataForFailedEvent(
                    request.partnerId,
                    Endpoints.URL.Sdk.Event.LOAD,
                    auctionId,
                    HeliumErrorCode.INTERNAL,
                    "Adapter not found"
            )
            return
        }

//
// Setup metrics data
//
        val metrics = Metrics(requestAdapter.partnerId, Endpoints.URL.Sdk.Event.LOAD)
        // The controller keeps one set of Metrics per placement: the first load creates it and
        // later loads add to it. The entry goes in before its fields are filled, so the set holds
        // the object that the following lines update.
        if (controller.loadMetricsDataSets[request.heliumPlacement] != null) {
            controller.loadMetricsDataSets[request.heliumPlacement]!!.add(metrics)
        }
        else {
            controller.loadMetricsDataSets[request.heliumPlacement] =
                    mutableSetOf(metrics)
        }
        metrics.auctionId = auctionId
        metrics.lineItemId = lineItemId
        metrics.networkType = Metrics.NetworkType.getType(isMediation)
        metrics.partnerPlacement = request.partnerPlacement
        // loadStartTime is taken before switching to the main dispatcher, so duration includes the
        // dispatch delay, while start and end bracket only the adapter call.
        val loadStartTime = System.currentTimeMillis()

        withContext(Dispatchers.Main) {
            metrics.start = System.currentTimeMillis()
            try {
                // The adapter gets a listener built by the controller, and its result goes with
                // the filled metrics to handleLoadResult.
                val result = requestAdapter.load(
                        context,
                        request,
                        controller.createPartnerAdListener()
                )
                metrics.end = System.currentTimeMillis()
                controller.handleLoadResult(
                        result,
                        requestAdapter,
                        request.format,
                        request.heliumPlacement,
                        metrics
                )
            } catch (e: Exception) {
                // An exception from the adapter does not propagate; it is recorded as a
                // PARTNER_ERROR metric and posted as a load with no ad.
                metrics.end = System.currentTimeMillis()
                metrics.success = false
                metrics.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                metrics.errorMessage = e.message

                controller.postToEventBus(
                        PartnerLoadedAdEvent(
                                AdIdentifier(
                                        controller.adFormatToAdType(request.format),
                                        request.heliumPlacement
                                ),
                                null,
                                requestAdapter.partnerId,
                                HeliumAdError(e.message.toString(), 7)
                        )
                )
            }
        }
        // Example: with loadStartTime at 1000 and completion at 1350, duration is 350 ms.
        metrics.duration = System.currentTimeMillis() - loadStartTime
    }
}
