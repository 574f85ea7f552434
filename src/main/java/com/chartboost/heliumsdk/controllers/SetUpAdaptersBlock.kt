package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.domain.AppConfig
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PartnerConfiguration
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.events.PartnerSDKStartedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlin.concurrent.timerTask
import kotlin.jvm.internal.Ref
import java.util.Timer

private suspend fun CoroutineScope.setUpAdaptersBlock(
    skippedPartnerIds: Set<String>,
    controller: PartnerController_New,
    initCompletionReported: Ref.BooleanRef,
    partnerConfigurationMap: Map<String, PartnerConfiguration>,
    context: Context
) {
    // This timer and the end of the block both post the started event. The shared flag, checked
    // and set under its own lock, lets only the first of them post it, so the event goes out once
    // whether adapters finish or time runs out.
    val timer = Timer()

// Helium total init timeout (inclusive of all adapters)
    val timeout = AppConfig.partnerInitTimeoutSeconds * 1000L
    val task = timerTask {
        synchronized(initCompletionReported) {
            if (!initCompletionReported.element) {
                controller.postToEventBus(PartnerSDKStartedEvent(null, true))
                cancel()
                initCompletionReported.element = true
            }
        }
    }
    // The timeout is in milliseconds. For example, partnerInitTimeoutSeconds of 10 schedules the
    // task 10000 ms from now.
    timer.schedule(task, timeout)

// Create a Set containing all of the partners initialization metrics that will be sent at the same time, after being filled in
    val initializationMetricsSet: MutableSet<Metrics?> = mutableSetOf()

// Set up skipped adapters and their initialization metrics
    for (partnerId in skippedPartnerIds) {
        val initializationMetrics = Metrics(partnerId, Endpoints.URL.Sdk.Event.INITIALIZATION)
        initializationMetricsSet.add(initializationMetrics)

        controller.initStatuses[partnerId] =
            PartnerController_New.InitializationStatus.SKIPPED
        initializationMetrics.start = System.currentTimeMillis()

        // Skipped partners get start and end stamped back to back, so their duration is about 0.
        initializationMetrics.end = System.currentTimeMillis()
        initializationMetrics.duration = initializationMetrics.end?.let { end ->
            end - (initializationMetrics.start ?: 0L)
        } ?: 0L
        initializationMetrics.heliumErrorCode =
            HeliumErrorCode.PARTNER_SDK_INIT_SKIPPED
        initializationMetrics.errorMessage =
            HeliumErrorCode.PARTNER_SDK_INIT_SKIPPED.message
        // Removing the adapter here keeps skipped partners out of the parallel setup below, so
        // this loop must run before it.
        controller.adapters.remove(partnerId)
    }

// Set an initialization metrics post timeout timer
    val initializationMetricsPostTimer = Timer()
    // The post task holds the same set that the setup loop keeps adding to. A partner's metrics
    // are included only if they were added before the timer fires.
    val initializationMetricsPostTimerTask =
        metricsPostTask(initializationMetricsSet)
    val initializationMetricsPostTimerTimeout =
        AppConfig.initializationMetricsPostTimeout * 1000L
    initializationMetricsPostTimer.schedule(
        initializationMetricsPostTimerTask,
        initializationMetricsPostTimerTimeout
    )

    controller.adapters.keys.map { partnerId ->
        val initializationMetrics = Metrics(partnerId, Endpoints.URL.Sdk.Event.INITIALIZATION)
        initializationMetricsSet.add(initializationMetrics)
        async {
            val initJobBeginTime = System.currentTimeMillis()
            // With no adapter or no configuration for this partner, setUp is not called and start
            // stays unset, but a duration is still recorded.
            controller.adapters[partnerId]?.let { adapter ->
                partnerConfigurationMap[adapter.partnerId]?.also { partnerConfiguration ->
                    initializationMetrics.start = System.currentTimeMillis()
                    controller.setUp(context, adapter, partnerConfiguration, initializationMetrics)
                }
            }
            // Duration counts from job begin, not from metrics start, so it includes the lookup
            // time.
            val duration = (System.currentTimeMillis() - initJobBeginTime)
            initializationMetrics.duration = duration
            duration
        }
    }.awaitAll()

    synchronized(initCompletionReported) {
        if (!initCompletionReported.element) {
            // Cancelling keeps the timer from firing later. The flag alone would also stop a
            // second post.
            task.cancel()
            controller.postToEventBus(PartnerSDKStartedEvent(null, true))
            initCompletionReported.element = true
        }
    }
}
