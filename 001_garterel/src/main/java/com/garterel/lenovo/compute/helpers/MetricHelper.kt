/*
 * Turns one resource's JSON object into metrics, one for each metric definition whose metadata
 * names a JSON key that the object contains. A raw value may first be remapped: a power-state code
 * becomes a label, a firmware array becomes the version of the matching entry, or a nested object
 * gives up one field. The result is then cast to the definition's data type. Text metrics that end
 * up blank are dropped.
 */
package com.garterel.lenovo.compute.helpers

import com.garterel.exuno.common.ExUnoDataType
import com.garterel.exuno.common.InvalidValueException
import com.garterel.exuno.definition.IMetricDefinition
import com.garterel.exuno.definition.IResourceDefinition
import com.garterel.exuno.result.ExUnoMetric
import com.garterel.exuno.result.IMetric
import com.garterel.lenovo.compute.Constants
import io.vertx.core.json.JsonArray
import io.vertx.core.json.JsonObject

object MetricHelper {

    /**
     * Codes not in this map become "Unknown"; for example, 8 gives "On" and 7 gives "Unknown".
     */
    private val computeServerPowerStateEnumMap = mapOf(5 to "Off", 8 to "On", 18 to "Standby")
    private const val UNKNOWN = "Unknown"

    @Throws(InvalidValueException::class)
    fun getMetricsFromJson(resourceJson: JsonObject, resourceDefinition: IResourceDefinition): List<IMetric> {
        // mapNotNull drops any definition with no JSON key metadata, with a key the object lacks,
        // or whose text value is blank.
        return resourceDefinition.metricDefinitions.mapNotNull { metricDefinition ->
            val jsonKey = metricDefinition.getMetadata(Constants.JSON_KEY)
            if (jsonKey != null && resourceJson.containsKey(jsonKey)) {
                var value: Any? = resourceJson.getValue(jsonKey)
                val firmwareExtractionType = metricDefinition.getMetadata(Constants.FIRMWARE_EXTRACTION_TYPE)
                val extractFromMap = metricDefinition.getMetadata(Constants.EXTRACT_FROM_MAP)

                // At most one remapping applies, checked in this order, so a definition flagged as
                // power state ignores the firmware and map metadata.
                if (metricDefinition.getMetadata(Constants.COMPUTE_SERVER_POWER_STATE) != null) {
                    value = computeServerPowerStateEnumMap[value] ?: UNKNOWN
                } else if (firmwareExtractionType != null) {
                    value = extractFirmwareVersion(value, firmwareExtractionType)
                } else if (extractFromMap != null) {
                    value = extractValueFromMap(value, extractFromMap)
                }

                when (metricDefinition.dataType) {
                    ExUnoDataType.BOOLEAN -> metricDefinition.toMetric(value as Boolean)
                    // The value must be a Number here; fractions are truncated, so 3.7 becomes 3.
                    ExUnoDataType.INTEGER, ExUnoDataType.COUNTER -> metricDefinition.toMetric((value as Number).toLong())
                    ExUnoDataType.FLOAT -> metricDefinition.toMetric((value as Number).toDouble())
                    else -> (value?.toString() ?: "").let {
                        if (it.isNotBlank()) {
                            metricDefinition.toMetric(it)
                        } else {
                            null
                        }
                    }
                }
            } else {
                null
            }
        }
    }

    private fun extractFirmwareVersion(hopefullyJsonArray: Any?, firmwareExtractionType: String): String? {
        // A value that is not an array yields "Unknown" rather than null, so a text metric still
        // reports something.
        if (hopefullyJsonArray !is JsonArray) return UNKNOWN

        // valueOf throws if the metadata does not name a FirmwareType constant.
        val type = Constants.FirmwareType.valueOf(firmwareExtractionType)
        val targetType = when (type) {
            Constants.FirmwareType.DSA -> "DSA"
            Constants.FirmwareType.IMM2 -> "IMM2"
            Constants.FirmwareType.IMM2Backup -> "IMM2-Backup"
            Constants.FirmwareType.UEFI -> "UEFI"
            Constants.FirmwareType.UEFIBackup -> "UEFI-Backup"
            Constants.FirmwareType.MainApplication -> "Main Application"
            Constants.FirmwareType.PowerSupplyFirmware -> "Power Supply Firmware"
            Constants.FirmwareType.FanController -> "Fan Controller"
            Constants.FirmwareType.XCC -> "XCC"
            Constants.FirmwareType.XCCBackup -> "XCC-Backup"
            Constants.FirmwareType.LXPMDiagnostic -> "LXPM"
            Constants.FirmwareType.LXPMWindows -> "DRVWN"
            Constants.FirmwareType.LXPMLinux -> "DRVLN"
        }

        // The first entry whose type matches and whose version is non-null returns from the whole
        // function. If no entry matches, the run block returns null.
        return hopefullyJsonArray.filterIsInstance<JsonObject>().forEach { jsonObject ->
            val foundType: String? = try {
                jsonObject.getString("type")
            } catch (nullPointerException: NullPointerException) {
                null
            }

            if (foundType != null) {
                // The match ignores case, so an entry typed "xcc" matches XCC.
                if (foundType.equals(targetType, ignoreCase = true)) {
                    try {
                        // A matching entry without a version does not stop the search; later
                        // entries with the same type can still supply one.
                        jsonObject.getString("version")?.let { return it }
                    } catch (nullPointerException: NullPointerException) {
                        // expected to happen. Move onto next one
                    }
                }
            }
        }.run { return null }
    }

    private fun extractValueFromMap(hopefullyJsonObject: Any?, fieldToExtract: String): String? {
        // Anything other than a JsonObject, including null, gives null, and a text metric then
        // drops it.
        if (hopefullyJsonObject !is JsonObject) return null

        return try {
            hopefullyJsonObject.getString(fieldToExtract)
        } catch (nullPointerException: NullPointerException) {
            null
        }
    }

}
