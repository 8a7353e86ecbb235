/*
 * Declares, as static data, how a compute server resource and its 22 metrics are described to the
 * ExUno definition model. Each MetricDefinition is chained through builder calls that set its key
 * or property role, value type, units, JSON source field, description and category. The list is
 * attached to one ResourceDefinition held in the companion's DEFINITION, which is built when the
 * class is first loaded. The file-private key constants and the companion constants appear both as
 * metric keys and inside the resource-level metadata strings, so those strings stay aligned with
 * the metric names.
 */
package com.garterel.lenovo.compute.definitions.resources

import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition
import com.garterel.lenovo.compute.Constants

/**
 * Key of the metric read from the "FQDN" JSON field. The same constant is the first entry of the
 * NAME list and the first part of RESOURCE_JSON_NAME, so renaming it here changes all three places
 * together. Like the hostname metric, its metric is marked as an external identifier and has no
 * category set.
 */
private const val FQDN = "fqdn"

/**
 * Key of the serial number property, read from the "serialNumber" JSON field. It is also the third
 * entry of the NAME list, between the hostname key and the device UUID key.
 */
private const val SERIAL_NUMBER = "serial_number"

/**
 * The class has no members of its own. It only carries the companion's resource definition for
 * compute servers.
 */
class ComputeServerDefinition {

    /**
     * Everything lives in the companion, so DEFINITION and the two shared constants are reached
     * through the class name without creating an instance.
     */
    companion object {
        /**
         * Category given to the ten firmware, diagnostic and driver version metrics instead of
         * DETAILS. It is public in the companion, unlike the file-private key strings.
         */
        val FIRMWARE_CATEGORY = ExUnoCategory("Firmware")
        /**
         * Key of the metric whose metadata sets JSON_KEY to "parent" and EXTRACT_FROM_MAP to
         * "uuid", rather than naming a plain field. Unlike FQDN and SERIAL_NUMBER it is a public
         * non-const val, and its metric sets neither units nor category.
         */
        val PARENT_UUID_KEY = "parent_uuid"

        /**
         * The NAME metadata is a comma-separated list of four metric keys built by string
         * templates: fqdn, the hostname key, serial_number and the device UUID key.
         * RESOURCE_JSON_NAME joins the fqdn and hostname keys with a pipe, each prefixed with #.
         * Alert matching uses the device UUID metric, the only one marked asKey, which reads the
         * "uuid" JSON field. Ten metrics read the same "firmware" field and differ only by the
         * FirmwareType name passed as FIRMWARE_EXTRACTION_TYPE. The three STATUS metrics carry the
         * KPI tag without asProperty, and health_status carries "Normal" under
         * HEALTH_INDICATOR_EQUALS_STATIC_THRESHOLD.
         */
        val DEFINITION: ResourceDefinition = ResourceDefinition(Constants.COMPUTE_SERVER, "Compute Server")
            .withMetadata(
                Constants.NAME,
                "${FQDN},${Constants.CLUSTER_METRICS.hostname.name},${SERIAL_NUMBER},${Constants.DEVICE_UUID}"
            )
            .withMetadata(Constants.RESOURCE_JSON_NAME, "#${FQDN}|#${Constants.CLUSTER_METRICS.hostname.name}")
            .withMetadata(Constants.ID_FOR_ALERT_MATCHING, Constants.DEVICE_UUID)
            .withMetricDefinitions(
                MetricDefinition(Constants.DEVICE_UUID, "Device UUID")
                    .asKey().asString().asExternalIdentifier()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withMetadata(Constants.JSON_KEY, "uuid")
                    .withDescription("The UUID of the Compute Server.")
                    .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("type", "Type")
                    .asProperty().asString()
                    .withTag(Constants.TAG_RESOURCE_GROUPING)
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withMetadata(Constants.JSON_KEY, "type")
                    .withDescription("The Type of the Compute Server.")
                    .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("model", "Model")
                    .asProperty().asString()
                    .withTag(Constants.TAG_RESOURCE_GROUPING)
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withMetadata(Constants.JSON_KEY, "model")
                    .withDescription("The Model of the Compute Server.")
                    .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("product_name", "Product Name")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withMetadata(Constants.JSON_KEY, "productName")
                    .withDescription("The Product Name of the Compute Server.")
                    .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition(SERIAL_NUMBER, "Serial Number")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withMetadata(Constants.JSON_KEY, "serialNumber")
                    .withDescription("The Serial Number of the Compute Server.")
                    .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition(FQDN, "Fully Qualified Domain Name")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withDescription("The Fully Qualified Domain Name of the Compute Server.")
                    .withMetadata(Constants.JSON_KEY, "FQDN")
                    .asExternalIdentifier(),
                MetricDefinition(Constants.CLUSTER_METRICS.hostname.name, "Hostname")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withDescription("The hostname of the Compute Server.")
                    .withMetadata(Constants.JSON_KEY, "hostname")
                    .asExternalIdentifier(),
                MetricDefinition(PARENT_UUID_KEY, "Parent UUID")
                    .asProperty().asString()
                    .withDescription("The Parent UUID of the Compute Server.")
                    .withMetadata(mapOf(Constants.JSON_KEY to "parent", Constants.EXTRACT_FROM_MAP to "uuid")),
                MetricDefinition("uefi_firmware_bios_version", "UEFI Firmware/BIOS Version")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withDescription("The UEFI Firmware/BIOS Version of the Compute Server.")
                    .withMetadata(
                        mapOf(
                            Constants.JSON_KEY to "firmware",
                            Constants.FIRMWARE_EXTRACTION_TYPE to Constants.FirmwareType.UEFI.name
                        )
                    )
                    .withCategory(FIRMWARE_CATEGORY),
                MetricDefinition("uefi_backup_firmware_bios_version", "UEFI Backup Firmware/BIOS Version")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withDescription("The UEFI Backup Firmware/BIOS Version of the Compute Server.")
                    .withMetadata(
                        mapOf(
                            Constants.JSON_KEY to "firmware",
                            Constants.FIRMWARE_EXTRACTION_TYPE to Constants.FirmwareType.UEFIBackup.name
                        )
                    )
                    .withCategory(FIRMWARE_CATEGORY),
                MetricDefinition("imm2_firmware_version", "IMM2 Firmware Version")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withDescription("The IMM2 Firmware Version of the Compute Server.")
                    .withMetadata(
                        mapOf(
                            Constants.JSON_KEY to "firmware",
                            Constants.FIRMWARE_EXTRACTION_TYPE to Constants.FirmwareType.IMM2.name
                        )
                    )
                    .withCategory(FIRMWARE_CATEGORY),
                MetricDefinition("imm2_backup_firmware_version", "IMM2 Backup Firmware Version")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withDescription("The IMM2 Backup Firmware Version of the Compute Server.")
                    .withMetadata(
                        mapOf(
                            Constants.JSON_KEY to "firmware",
                            Constants.FIRMWARE_EXTRACTION_TYPE to Constants.FirmwareType.IMM2Backup.name
                        )
                    )
                    .withCategory(FIRMWARE_CATEGORY),
                MetricDefinition("dsa_diagnostic_software_version", "DSA Diagnostic Software Version")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withDescription("The DSA Diagnostic Software Version of the Compute Server.")
                    .withMetadata(
                        mapOf(
                            Constants.JSON_KEY to "firmware",
                            Constants.FIRMWARE_EXTRACTION_TYPE to Constants.FirmwareType.DSA.name
                        )
                    )
                    .withCategory(FIRMWARE_CATEGORY),
                MetricDefinition("xcc_firmware_version", "XCC Firmware Version")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withDescription("The XCC Firmware Version of the Compute Server.")
                    .withMetadata(
                        mapOf(
                            Constants.JSON_KEY to "firmware",
                            Constants.FIRMWARE_EXTRACTION_TYPE to Constants.FirmwareType.XCC.name
                        )
                    )
                    .withCategory(FIRMWARE_CATEGORY),
                MetricDefinition("xcc_backup_firmware_version", "XCC Backup Firmware Version")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withDescription("The XCC Backup Firmware Version of the Compute Server.")
                    .withMetadata(
                        mapOf(
                            Constants.JSON_KEY to "firmware",
                            Constants.FIRMWARE_EXTRACTION_TYPE to Constants.FirmwareType.XCCBackup.name
                        )
                    )
                    .withCategory(FIRMWARE_CATEGORY),
                MetricDefinition("lxpm_diagnostic_software_version", "LXPM Diagnostic Software Version")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withDescription("The LXPM Diagnostic Software Version of the Compute Server.")
                    .withMetadata(
                        mapOf(
                            Constants.JSON_KEY to "firmware",
                            Constants.FIRMWARE_EXTRACTION_TYPE to Constants.FirmwareType.LXPMDiagnostic.name
                        )
                    )
                    .withCategory(FIRMWARE_CATEGORY),
                MetricDefinition("lxpm_windows_drivers_version", "LXPM Windows Drivers Version")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withDescription("The LXPM Windows Drivers Version of the Compute Server.")
                    .withMetadata(
                        mapOf(
                            Constants.JSON_KEY to "firmware",
                            Constants.FIRMWARE_EXTRACTION_TYPE to Constants.FirmwareType.LXPMWindows.name
                        )
                    )
                    .withCategory(FIRMWARE_CATEGORY),
                MetricDefinition("lxpm_linux_drivers_version", "LXPM Linux Drivers Version")
                    .asProperty().asString()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withDescription("The LXPM Linux Drivers Version of the Compute Server.")
                    .withMetadata(
                        mapOf(
                            Constants.JSON_KEY to "firmware",
                            Constants.FIRMWARE_EXTRACTION_TYPE to Constants.FirmwareType.LXPMLinux.name
                        )
                    )
                    .withCategory(FIRMWARE_CATEGORY),
                MetricDefinition("mac_addresses", "MAC Addresses")
                    .asProperty().asString()
                    .asExternalReferenceToParent()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withMetadata(Constants.JSON_KEY, "hostMacAddresses")
                    .withDescription("The MAC Addresses of the Compute Server.")
                    .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("access_state", "Access State")
                    .asString().withTag("KPI")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withMetadata(Constants.JSON_KEY, "accessState")
                    .withDescription("The Access State of the Compute Server.")
                    .withCategory(ExUnoCategory.STATUS),
                MetricDefinition("power_status", "Power Status")
                    .asString().withTag("KPI")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withMetadata(mapOf(Constants.JSON_KEY to "powerStatus", Constants.COMPUTE_SERVER_POWER_STATE to "true"))
                    .withDescription("The Power Status of the Compute Server.")
                    .withCategory(ExUnoCategory.STATUS),
                MetricDefinition("health_status", "Health Status")
                    .asString().withTag("KPI")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .withMetadata(mapOf(Constants.JSON_KEY to "cmmHealthState", Constants.HEALTH_INDICATOR_EQUALS_STATIC_THRESHOLD to "Normal"))
                    .withDescription("The Health Status of the Compute Server.")
                    .withCategory(ExUnoCategory.STATUS)
            )
    }
}
