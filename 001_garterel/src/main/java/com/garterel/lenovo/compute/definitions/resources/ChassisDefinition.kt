/*
 * Declares how a chassis resource is described to the ExUno definition model: its identity, its
 * naming and alert-matching metadata, and the metrics read for it. Each metric is built with the
 * same chain: a type (key, property or none), a value type, units, a source field under
 * Constants.JSON_KEY, a description and a category. Nothing here fetches or parses data. The whole
 * description is held in one companion value, so callers read ChassisDefinition.DEFINITION and
 * never create an instance.
 */
package com.garterel.lenovo.compute.definitions.resources

import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition
import com.garterel.lenovo.compute.Constants

/**
 * This is a top-level constant, so the whole package can see it. It serves as the display-name
 * metric key and as the first part of the NAME metadata string. Renaming it changes both together,
 * and they stay consistent only because they share this one constant.
 */
const val DISPLAY_NAME = "display_name"

/**
 * Has no instance state or methods; the class exists only to carry the companion object below.
 */
class ChassisDefinition {

    /**
     * DEFINITION is a val in the companion, so it is built once on first access and the same
     * ResourceDefinition is then shared by every reader.
     */
    companion object {

        /**
         * The NAME metadata is the text "display_name,", followed by the value of
         * Constants.DEVICE_UUID, naming two metric keys in that order. ID_FOR_ALERT_MATCHING
         * points at the device UUID. That UUID is the only metric marked asKey and
         * asExternalIdentifier, so it alone identifies a chassis. Thirteen metrics follow. The
         * five slot counts (bladeSlots, fanSlots, mmSlots, powerSupplySlots, switchSlots) use
         * asInteger, and the rest are strings. Only display_name is in USER_CONFIGURATION and only
         * system_health_state is in STATUS; all the others are DETAILS. Only machine_type and
         * system_health_state carry TAG_RESOURCE_GROUPING. system_health_state is the one metric
         * with neither asProperty nor asKey, and the only one tagged KPI. Its metadata goes in as
         * a two-entry map instead of a single withMetadata call, because it also sets
         * HEALTH_INDICATOR_EQUALS_STATIC_THRESHOLD to "Normal" next to its cmmHealthState source
         * field.
         */
        val DEFINITION: ResourceDefinition = ResourceDefinition(Constants.CHASSIS, "Chassis")
                .withMetadata(Constants.NAME, "$DISPLAY_NAME,${Constants.DEVICE_UUID}")
                .withMetadata(Constants.ID_FOR_ALERT_MATCHING, Constants.DEVICE_UUID)
                .withMetricDefinitions(
                        MetricDefinition(Constants.DEVICE_UUID, "Device UUID")
                                .asKey()
                                .asString()
                                .asExternalIdentifier()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "uuid")
                                .withDescription("The UUID of the Chassis.")
                                .withCategory(ExUnoCategory.DETAILS),

                        MetricDefinition(DISPLAY_NAME, "Display Name")
                                .asProperty()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "cmmDisplayName")
                                .withDescription("The Name of the Chassis.")
                                .withCategory(ExUnoCategory.USER_CONFIGURATION),

                        MetricDefinition("machine_type", "Machine Type")
                                .asProperty()
                                .asString()
                                .withTag(Constants.TAG_RESOURCE_GROUPING)
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "machineType")
                                .withDescription("The Machine Type of the Chassis.")
                                .withCategory(ExUnoCategory.DETAILS),

                        MetricDefinition("manufacturer_id", "Manufacturer ID")
                                .asProperty()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "manufacturerId")
                                .withDescription("The Manufacturer ID of the Chassis.")
                                .withCategory(ExUnoCategory.DETAILS),

                        MetricDefinition("bays_supported", "Bays Supported")
                                .asProperty()
                                .asInteger()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "bladeSlots")
                                .withDescription("The Bays Supported of the Chassis.")
                                .withCategory(ExUnoCategory.DETAILS),

                        MetricDefinition("fans_supported", "Fans Supported")
                                .asProperty()
                                .asInteger()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "fanSlots")
                                .withDescription("The Chassis Fans Supported of the Chassis.")
                                .withCategory(ExUnoCategory.DETAILS),

                        MetricDefinition("management_modules_supported", "Management Modules Supported")
                                .asProperty()
                                .asInteger()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "mmSlots")
                                .withDescription("The Management Modules Supported of the Chassis.")
                                .withCategory(ExUnoCategory.DETAILS),

                        MetricDefinition("power_modules_supported", "Power Modules Supported")
                                .asProperty()
                                .asInteger()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "powerSupplySlots")
                                .withDescription("The Power Modules Supported of the Chassis.")
                                .withCategory(ExUnoCategory.DETAILS),

                        MetricDefinition("switch_modules_supported", "Switch Modules Supported")
                                .asProperty()
                                .asInteger()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "switchSlots")
                                .withDescription("The Switch Modules Supported of the Chassis.")
                                .withCategory(ExUnoCategory.DETAILS),

                        MetricDefinition("part_number", "Part Number")
                                .asProperty()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "partNumber")
                                .withDescription("The Part Number of the Chassis.")
                                .withCategory(ExUnoCategory.DETAILS),

                        MetricDefinition("serial_number", "Serial Number")
                                .asProperty()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "serialNumber")
                                .withDescription("The Serial Number of the Chassis.")
                                .withCategory(ExUnoCategory.DETAILS),

                        MetricDefinition("model", "Model")
                                .asProperty()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "model")
                                .withDescription("The model number of the Chassis.")
                                .withCategory(ExUnoCategory.DETAILS),

                        MetricDefinition("system_health_state", "System Health State")
                                .asString()
                                .withTag("KPI")
                                .withTag(Constants.TAG_RESOURCE_GROUPING)
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(mapOf(
                                        Constants.JSON_KEY to "cmmHealthState",
                                        Constants.HEALTH_INDICATOR_EQUALS_STATIC_THRESHOLD to "Normal"))
                                .withDescription("The System Health State of the Chassis.")
                                .withCategory(ExUnoCategory.STATUS)
                )
    }

}
