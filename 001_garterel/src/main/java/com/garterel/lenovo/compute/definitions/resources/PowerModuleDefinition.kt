/*
 * Describes power module resources as one ResourceDefinition whose five metrics are keyed by a
 * slot index together with the parent device UUID. The metadata turns on both the parent-name and
 * the type-name prefix and names the index metric as the source of the resource name. Health
 * Status reads the "cmmHealthState" JSON field and carries "Normal" under the static-threshold
 * metadata, in the same way as the Flex Switch definition. Firmware Version uses the
 * PowerSupplyFirmware extraction type, passed as the enum constant's name.
 */
package com.garterel.lenovo.compute.definitions.resources

import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition
import com.garterel.lenovo.compute.Constants

/**
 * Top-level private constants are scoped to this file, so the same INDEX name in
 * ProcessorDefinition does not clash. Here it keys the metric read from the JSON field "slots" and
 * is also the NAME metadata value.
 */
private const val INDEX = "index"

/**
 * Holds no state and serves only as a namespace for the companion's DEFINITION, which is built
 * once, when the companion is first initialized.
 */
class PowerModuleDefinition {
    companion object {
        /**
         * Index is the only metric here marked both asKey and asProperty, and Device UUID is the
         * second key, so a module is told apart by slot within its parent. Health Status is the
         * only metric not marked as a property and the only one tagged "KPI" and placed in STATUS.
         */
        val DEFINITION: ResourceDefinition = ResourceDefinition(Constants.POWER_MODULE, "Power Module")
                .withMetadata(Constants.USE_PARENT_AS_NAME_PREFIX, "true")
                .withMetadata(Constants.USE_TYPE_AS_NAME_PREFIX, "true")
                .withMetadata(Constants.NAME, INDEX)
                .withMetricDefinitions(
                        MetricDefinition(INDEX, "Index")
                                .asKey()
                                .asProperty()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "slots")
                                .withDescription("The Index of the Power Modules.")
                                .withCategory(ExUnoCategory.DETAILS),
                        MetricDefinition(Constants.DEVICE_UUID, "Device UUID")
                                .asKey()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.PARENT_ID, "")
                                .withDescription("The Server UUID of the Power Module.")
                                .withCategory(ExUnoCategory.DETAILS),
                        MetricDefinition("description", "Description")
                                .asProperty()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "description")
                                .withDescription("The Description of the Power Modules.")
                                .withCategory(ExUnoCategory.DETAILS),
                        MetricDefinition("firmware_version", "Firmware Version")
                                .asProperty()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withDescription("The Firmware Version of the Flex Switch.")
                                .withMetadata(mapOf(
                                    Constants.JSON_KEY to "firmware",
                                    Constants.FIRMWARE_EXTRACTION_TYPE to Constants.FirmwareType.PowerSupplyFirmware.name
                                ))
                                .withCategory(ExUnoCategory.DETAILS),
                        MetricDefinition("health_status", "Health Status")
                                .asString()
                                .withTag("KPI")
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(mapOf(
                                        Constants.JSON_KEY to "cmmHealthState",
                                        Constants.HEALTH_INDICATOR_EQUALS_STATIC_THRESHOLD to "Normal"))
                                .withDescription("The Health Status of the Power Modules.")
                                .withCategory(ExUnoCategory.STATUS)
                )
    }
}
