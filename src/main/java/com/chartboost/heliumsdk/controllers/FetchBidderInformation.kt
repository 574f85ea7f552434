package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PreBidRequest
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.utils.LogController
import kotlin.system.measureTimeMillis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Fetches bidder information from each partner.
 *
 * @param bidderInformationFetchCompleteListener A listener that is notified that bidder information fetching is complete.
 * @param context The current application [Context]
 * @param preBidRequest The request used to fetch the bidder information tokens.
 */
internal suspend fun PartnerController_New.fetchBidderInformation(
    bidderInformationFetchCompleteListener: PartnerController_New.BidderInformationFetchCompleteListener,
    context: Context,
    preBidRequest: PreBidRequest
) {
    // Collects one Metrics entry per partner. It is posted only after every partner job has
    // finished.
    val metricsDataSet = mutableSetOf<Metrics>()
    // Fetch the info in a different context, since fetchBidderInformation can be
    // blocking to avoid timeouts or delays in calling onBidderInformation
    withContext(Dispatchers.IO) {
        // Set the timeout to prebidFetchTimeoutMs so that computation times out if it exceeds that length of time
        withTimeoutOrNull(prebidFetchTimeoutMs) {
            // Fetch bidder information from all partners in the adapters map and add to the bidTokens map
            val partnerJobs = adapters.keys.map { partnerId ->
                // Create the metrics object for tracking the fetchBidderInformation request for each partner
                val metrics = Metrics(partnerId, Endpoints.URL.Sdk.Event.PREBID)
                // The entry is added on the calling side before its job starts, so every partner
                // in adapters gets an entry even if its fetch never records timing.
                metricsDataSet.add(metrics)
                // How long it takes to make the request and receive a response
                async {
                    val duration = measureTimeMillis {
                        // If the partner no longer has an adapter at lookup time, no token is
                        // stored and start and end stay unset.
                        adapters[partnerId]?.let {
                            metrics.start = System.currentTimeMillis()
                            // A failing partner yields an empty map instead of throwing. This
                            // keeps one partner's error from failing awaitAll for the others.
                            val tokenMap = try {
                                val token = it.fetchBidderInformation(context, preBidRequest)
                                metrics.end = System.currentTimeMillis()
                                metrics.success = true
                                token
                            } catch (e: Exception) {
                                metrics.end = System.currentTimeMillis()
                                metrics.success = false
                                metrics.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                                metrics.errorMessage = e.message
                                mapOf()
                            }
                            // Every partner whose adapter ran gets an entry, empty on failure.
                            bidTokens[partnerId] = tokenMap
                        }
                    }
                    // This also covers the lookup and the map write, so it can slightly exceed end
                    // minus start.
                    metrics.duration = duration
                    duration
                }
            }
            // If the jobs outlast prebidFetchTimeoutMs, withTimeoutOrNull cancels them and returns
            // null, so the listener and the metrics post below still run with the tokens so far.
            partnerJobs.awaitAll()
        }
    }

    // Call onBidderInformationFetched in the bidderInformationFetchCompleteListener
    bidderInformationFetchCompleteListener.onBidderInformationFetched()

    // Posted after the listener is notified, so metric upload does not delay the caller.
    LogController.postMetricsData(metricsDataSet)
}
