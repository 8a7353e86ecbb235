/*
 * Declares the fan resource as a static ExUno ResourceDefinition, with five MetricDefinitions
 * chained onto it in the companion. Its NAME is built from its index and UUID, and both the parent
 * and type name-prefix flags are set. Its firmware version reads the shared "firmware" field using
 * the FanController extraction type.
 */
package com.garterel.lenovo.compute.definitions.resources

import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition
import com.garterel.lenovo.compute.Constants

/**
 * Key of the index property, which reads the "slots" JSON field. The NAME metadata spells
 * "index,uuid" literally rather than using these constants, so it must be edited by hand if this
 * value changes.
 */
private const val INDEX = "index"

/**
 * Key of the fan's own UUID, the first of its two key metrics and the one used for alert matching.
 * The second key is the device UUID, which has no JSON_KEY and carries PARENT_ID metadata instead.
 */
private const val UUID = "uuid"

class FanDefinition {

    companion object {
        /**
         * Health status mirrors the compute server's: it has the KPI tag, the STATUS category, the
         * "cmmHealthState" source and the "Normal" threshold value. Firmware here is placed under
         * DETAILS rather than a firmware category.
         */
        val DEFINITION: ResourceDefinition = ResourceDefinition(Constants.FAN, "Fan")
            .withMetadata(Constants.USE_PARENT_AS_NAME_PREFIX, "true")
            .withMetadata(Constants.USE_TYPE_AS_NAME_PREFIX, "true")
            .withMetadata(Constants.NAME, "index,uuid")
            .withMetadata(Constants.ID_FOR_ALERT_MATCHING, UUID)
            .withMetricDefinitions(
                MetricDefinition(UUID, "UUID")
                    .asKey().asString().asExternalIdentifier()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withMetadata(Constants.JSON_KEY, "uuid")
                    .withDescription("The UUID of the Fan.")
                    .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition(Constants.DEVICE_UUID, "Device UUID")
                    .asKey().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withMetadata(Constants.PARENT_ID, "")
                    .withDescription("The Server UUID of the Fan.")
                    .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition(INDEX, "Index")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withMetadata(Constants.JSON_KEY, "slots")
                    .withDescription("The Index of the Fan.")
                    .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("firmware_version", "Firmware Version")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withDescription("The Firmware Version of the Fan.")
                    .withMetadata(
                        mapOf(
                            Constants.JSON_KEY to "firmware",
                            Constants.FIRMWARE_EXTRACTION_TYPE to Constants.FirmwareType.FanController.name
                        )
                    )
                    .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("health_status", "Health Status")
                    .asString().withTag("KPI")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withMetadata(mapOf(Constants.JSON_KEY to "cmmHealthState", Constants.HEALTH_INDICATOR_EQUALS_STATIC_THRESHOLD to "Normal"))
                    .withDescription("The Health Status of the Fan.")
                    .withCategory(ExUnoCategory.STATUS)
            )
    }
}
