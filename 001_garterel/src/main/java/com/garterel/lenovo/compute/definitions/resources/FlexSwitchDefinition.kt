/*
 * Describes the Flex Switch resource type as one ResourceDefinition, assembled through chained
 * builder calls and exposed through a companion property. Each of its ten MetricDefinitions links
 * an internal metric key to the JSON field it is read from under Constants.JSON_KEY, and adds
 * units, a category and optional tags. Resource-level metadata refers back to metrics by their
 * keys, so the three private constants keep the naming and alert-matching settings in step with
 * the matching metric entries. Health State reads the "cmmHealthState" field and carries "Normal"
 * under the static-threshold metadata. Firmware Version names its extraction type by the enum
 * constant's name string, MainApplication.
 */
package com.garterel.lenovo.compute.definitions.resources

import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition
import com.garterel.lenovo.compute.Constants

/**
 * Used both as a metric key below and inside the NAME metadata string, so renaming it here changes
 * both places together; the JSON field this metric is read from is set separately, as
 * "deviceName".
 */
private const val DEVICE_NAME = "device_name"
/**
 * Also the value given to ID_FOR_ALERT_MATCHING, so alert matching points at the same metric that
 * is marked as the external identifier.
 */
private const val UUID = "uuid"
/**
 * Appears in the NAME list between the device name and the UUID; its metric reads the JSON field
 * "serialNumber", not this snake_case key.
 */
private const val SERIAL_NUMBER = "serial_number"

/**
 * Holds no state of its own and serves only as a namespace for the companion's DEFINITION.
 */
class FlexSwitchDefinition {
    /**
     * Placing DEFINITION in the companion lets callers read FlexSwitchDefinition.DEFINITION
     * without creating an instance, and the chain runs once, when the companion is first
     * initialized.
     */
    companion object {
        /**
         * After interpolation the NAME metadata is the comma-separated key list
         * "device_name,serial_number,uuid". Two metrics, uuid and Device UUID, are marked asKey,
         * so a switch is identified by both together, and only uuid is also flagged as the
         * external identifier. Access State and Health State are the only entries not marked
         * asProperty, and both carry the "KPI" tag and the STATUS category. Model and Type carry
         * the resource-grouping tag.
         */
        val DEFINITION: ResourceDefinition = ResourceDefinition(Constants.FLEX_SWITCH, "Flex Switch")
                .withMetadata(Constants.NAME, "$DEVICE_NAME,$SERIAL_NUMBER,$UUID")
                .withMetadata(Constants.ID_FOR_ALERT_MATCHING, UUID)
                .withMetricDefinitions(
                        MetricDefinition(UUID, "UUID")
                                .asKey()
                                .asString()
                                .asExternalIdentifier()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "uuid")
                                .withDescription("The UUID of the Flex Switch.")
                                .withCategory(ExUnoCategory.DETAILS),
                        MetricDefinition(Constants.DEVICE_UUID, "Device UUID")
                                .asKey()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.PARENT_ID, "")
                                .withDescription("The Server UUID of the Flex Switch.")
                                .withCategory(ExUnoCategory.DETAILS),
                        MetricDefinition("description", "Description")
                                .asProperty()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "description")
                                .withDescription("The Description of the Flex Switch.")
                                .withCategory(ExUnoCategory.DETAILS),
                        MetricDefinition("model", "Model")
                                .asProperty()
                                .asString()
                                .withTag(Constants.TAG_RESOURCE_GROUPING)
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "model")
                                .withDescription("The Model of the Flex Switch.")
                                .withCategory(ExUnoCategory.DETAILS),
                        MetricDefinition("type", "Type")
                                .asProperty()
                                .asString()
                                .withTag(Constants.TAG_RESOURCE_GROUPING)
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "type")
                                .withDescription("The Type of the Flex Switch.")
                                .withCategory(ExUnoCategory.DETAILS),
                        MetricDefinition(SERIAL_NUMBER, "Serial Number")
                                .asProperty()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "serialNumber")
                                .withDescription("The Serial Number of the Flex Switch.")
                                .withCategory(ExUnoCategory.DETAILS),
                        MetricDefinition(DEVICE_NAME, "Device Name")
                                .asProperty()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "deviceName")
                                .withDescription("The name the Flex Switch.")
                                .withCategory(ExUnoCategory.DETAILS),
                        MetricDefinition("access_state", "Access State")
                                .asString()
                                .withTag("KPI")
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(Constants.JSON_KEY, "accessState")
                                .withDescription("The Access State of the Flex Switch.")
                                .withCategory(ExUnoCategory.STATUS),
                        MetricDefinition("health_state", "Health State")
                                .asString()
                                .withTag("KPI")
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withMetadata(mapOf(
                                        Constants.JSON_KEY to "cmmHealthState",
                                        Constants.HEALTH_INDICATOR_EQUALS_STATIC_THRESHOLD to "Normal"))
                                .withDescription("The Health State of the Flex Switch.")
                                .withCategory(ExUnoCategory.STATUS),
                        MetricDefinition("firmware_version", "Firmware Version")
                                .asProperty()
                                .asString()
                                .withUnits(ExUnoUnit.UNITLESS)
                                .withDescription("The Firmware Version of the Flex Switch.")
                                .withMetadata(mapOf(
                                    Constants.JSON_KEY to "firmware",
                                    Constants.FIRMWARE_EXTRACTION_TYPE to Constants.FirmwareType.MainApplication.name
                                ))
                                .withCategory(ExUnoCategory.DETAILS),
                )
    }
}
