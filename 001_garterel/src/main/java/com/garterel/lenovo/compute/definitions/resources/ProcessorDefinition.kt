/*
 * Describes processor resources through one ResourceDefinition of five metrics, keyed by the
 * processor's slot index plus the parent device UUID. The name metadata follows the power module
 * pattern: parent and type prefixes are switched on, and the index metric supplies the name.
 * Family carries the resource-grouping tag. Speed is the only metric read as a float, and the only
 * one tagged "KPI" and placed in PERFORMANCE.
 */
package com.garterel.lenovo.compute.definitions.resources

import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition
import com.garterel.lenovo.compute.Constants

/**
 * File-private, like the INDEX constant in PowerModuleDefinition. Here it keys a metric read from
 * the JSON field "slot" and doubles as the NAME metadata value.
 */
private const val INDEX = "index"

/**
 * Holds no state and serves only as a namespace for the companion's DEFINITION.
 */
class ProcessorDefinition {
    companion object {
        /**
         * Index here is marked asKey but not asProperty, unlike the power module's index. Cores is
         * kept as a string while carrying the CORES unit, and Speed is the only metric read as a
         * float, marked UNITLESS.
         */
        val DEFINITION: ResourceDefinition = ResourceDefinition(Constants.PROCESSOR, "Processor")
                .withMetadata(Constants.USE_PARENT_AS_NAME_PREFIX, "true")
                .withMetadata(Constants.USE_TYPE_AS_NAME_PREFIX, "true")
                .withMetadata(Constants.NAME, INDEX)
                .withMetricDefinitions(
                        MetricDefinition(INDEX, "Index")
                                .asKey()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "slot")
                                .withDescription("The Index of the Processor.")
                                .withCategory(ExUnoCategory.DETAILS),
                        MetricDefinition(Constants.DEVICE_UUID, "Device UUID")
                                .asKey()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.PARENT_ID, "")
                                .withDescription("The Server UUID of the Processor.")
                                .withCategory(ExUnoCategory.DETAILS),
                        MetricDefinition("family", "Family")
                                .asProperty()
                                .asString()
                                .withTag(Constants.TAG_RESOURCE_GROUPING)
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "family")
                                .withDescription("The Family of the Processor.")
                                .withCategory(ExUnoCategory.DETAILS),
                        MetricDefinition("cores", "Cores")
                                .asProperty()
                                .asString()
                                .withUnits(ExUnoUnit.CORES)
                                .withMetadata(Constants.JSON_KEY, "cores")
                                .withDescription("The Cores of the Processor.")
                                .withCategory(ExUnoCategory.DETAILS),
                        MetricDefinition("speed", "Speed")
                                .asFloat()
                                .withTag("KPI")
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "speed")
                                .withDescription("The Speed of the Processor.")
                                .withCategory(ExUnoCategory.PERFORMANCE),
                )
    }
}
