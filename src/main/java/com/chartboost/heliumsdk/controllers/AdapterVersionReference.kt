/*
 * Holds a reflective property reference for reading adapterVersion from any PartnerAdapter
 * instance.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.PartnerAdapter
import kotlin.reflect.KProperty1

internal object AdapterVersionReference {
    internal val adapterVersion: KProperty1<PartnerAdapter, String?> = PartnerAdapter::adapterVersion
}
