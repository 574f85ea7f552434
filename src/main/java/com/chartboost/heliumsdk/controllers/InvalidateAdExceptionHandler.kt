package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.utils.LogController
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Class to handle the invalidation exception that can occur for a given partner.
 *
 * @param ad The ad that is to be invalidated.
 */
internal class InvalidateAdExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val ad: PartnerAd,
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    /**
     * This only logs. Unlike a load failure, no metrics are posted and no stored ad is removed.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogController.e(
            "Invalidation failed for ${ad.request.partnerId} and Helium placement ${ad.request.heliumPlacement}. Error: ${exception.message}."
        )
    }
}
