package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.PartnerAdapter

/**
 * Invalidates the passed ad through its partner adapter and handles the invalidation result.
 *
 * @param partnerAdapter A [PartnerAdapter] for which the ad is invalidated.
 * @param partnerAd A [PartnerAd] that is invalidated.
 */
internal suspend fun PartnerController_New.invalidateAd(partnerAdapter: PartnerAdapter, partnerAd: PartnerAd) {
    // The result is handled against the Helium placement of the ad's own request.
    val result = partnerAdapter.invalidate(partnerAd)
    handleInvalidationResult(result, partnerAd.request.heliumPlacement)
}
