/*
 * Shows a loaded partner ad through its adapter and times the call. The shared Metrics object gets
 * start and end stamps around the adapter's show. On success the result goes to the controller's
 * handleShowResult; any exception instead marks the metrics failed and posts an AdShownEvent
 * carrying an error.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.PartnerAdapter
import com.chartboost.heliumsdk.events.AdShownEvent
import kotlin.system.measureTimeMillis

internal class RouteShowAction(
        private val metrics: Metrics,
        private val adapter: PartnerAdapter,
        private val context: Context,
        private val ad: PartnerAd,
        private val controller: PartnerController_New,
        private val adType: Int,
        private val heliumPlacement: String
) {
    suspend fun run(): Long {
//
// setup the metrics data
//
        metrics.start = System.currentTimeMillis()
        // measureTimeMillis times the whole block, including handleShowResult or the failure
        // event, so duration can exceed end minus start.
        val showExecutionTime = measureTimeMillis {
            try {
//
// Call the adapter show method
//
                val partnerAdapterResult = adapter.show(context, ad)

                metrics.end = System.currentTimeMillis()

                controller.handleShowResult(partnerAdapterResult, ad.request.format, ad.request.heliumPlacement, metrics)
            } catch (e: Exception) {
                metrics.end = System.currentTimeMillis()
                metrics.success = false
                metrics.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                metrics.errorMessage = e.message

                // The failure event uses the adType and heliumPlacement given to the constructor,
                // while the success path reads format and placement from the ad's request.
                controller.postToEventBus(
                        AdShownEvent(
                                AdIdentifier(adType, heliumPlacement),
                                HeliumAdError(
                                        e.message.toString(),
                                        7
                                )
                        )
                )
            }
        }
        metrics.duration = showExecutionTime

        // The same elapsed milliseconds are stored in metrics.duration and returned to the caller.
        return showExecutionTime
    }
}
