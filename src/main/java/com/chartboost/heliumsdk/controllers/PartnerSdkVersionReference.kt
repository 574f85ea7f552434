/*
 * Holds a reflective property reference for reading partnerSdkVersion from any PartnerAdapter
 * instance.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.PartnerAdapter
import kotlin.reflect.KProperty1

internal object PartnerSdkVersionReference {
    internal val partnerSdkVersion: KProperty1<PartnerAdapter, String?> = PartnerAdapter::partnerSdkVersion
}
