/*
 * Checks how metrics are read from one compute server JSON object, using that server's definition.
 * Each case builds the JSON from the given fields and compares the resulting type-to-value map.
 */
package com.garterel.lenovo.compute.helpers

import com.garterel.lenovo.compute.definitions.resources.ComputeServerDefinition
import io.vertx.core.json.JsonArray
import io.vertx.core.json.JsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class MetricHelperTest {
    /**
     * Metrics whose field is absent do not appear, so each map holds only what the given fields
     * produce.
     */
    private fun metrics(vararg fields: Pair<String, Any?>): Map<String, Any?> =
            MetricHelper.getMetricsFromJson(JsonObject(mapOf(*fields)), ComputeServerDefinition.DEFINITION)
                    .associate { it.type to it.value }

    private fun firmware(vararg entries: Pair<String, String>) =
            JsonArray(entries.map { (type, version) -> JsonObject().put("type", type).put("version", version) })

    @Test
    fun `firmware versions match their type ignoring case and unmatched types are dropped`() {
        val metrics = metrics("firmware" to firmware("uefi-backup" to "1.2", "Xcc" to "3.4", "Other" to "9"))

        assertEquals("1.2", metrics["uefi_backup_firmware_bios_version"])
        assertEquals("3.4", metrics["xcc_firmware_version"])
        // Types that match no firmware metric, such as Other, produce nothing.
        assertEquals(setOf("uefi_backup_firmware_bios_version", "xcc_firmware_version"), metrics.keys)
    }

    @Test
    fun `a firmware value that is no array gives Unknown`() {
        val metrics = metrics("firmware" to "none")

        // A firmware value that is not an array yields every firmware metric, ten of them, each
        // Unknown.
        assertEquals(10, metrics.size)
        assertEquals(setOf("Unknown"), metrics.values.toSet())
    }

    @Test
    fun `power state codes map to their names and others to Unknown`() {
        mapOf(5 to "Off", 8 to "On", 18 to "Standby", 7 to "Unknown").forEach { (code, state) ->
            assertEquals(state, metrics("powerStatus" to code)["power_status"])
        }
    }

    @Test
    fun `a field is extracted from a map and a value that is no map is dropped`() {
        assertEquals("P-1", metrics("parent" to JsonObject().put("uuid", "P-1"))["parent_uuid"])
        // With no other fields given, dropping parent_uuid leaves the map empty.
        assertEquals(emptyMap<String, Any?>(), metrics("parent" to "P-1"))
    }
}
