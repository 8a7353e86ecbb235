/*
 * Checks how resources are named from JSON arrays: children named after their parent and type,
 * names that fall back when fields are missing, and compute server names that pass over IP
 * literals.
 */
package com.garterel.lenovo.compute.helpers

import com.garterel.lenovo.compute.definitions.resources.ChassisDefinition
import com.garterel.lenovo.compute.definitions.resources.ComputeServerDefinition
import io.vertx.core.json.JsonArray
import io.vertx.core.json.JsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ResourceHelperTest {
    @Test
    fun `children are named with the parent and type prefixes and a name falls back along its list`() {
        val chassis = JsonArray()
                .add(JsonObject().put("uuid", "C-1").put("cmmDisplayName", "Rack A").put("fans", JsonArray().add(JsonObject().put("slots", 3))))
                .add(JsonObject().put("uuid", "C-2"))

        val resources = ResourceHelper.getResourcesFromJson(chassis, ChassisDefinition.DEFINITION)

        // The fan's name joins the parent's name, the type and its slot; the second chassis has no
        // display name, so its uuid is used.
        assertEquals(listOf("Rack A", "Rack A Fan 3", "C-2"), resources.map { it.name })
        // The fan carries no uuid of its own, so its device_uuid metric holds the chassis uuid.
        assertEquals("C-1", resources[1].getMetricStringValue("device_uuid"))
    }

    @Test
    fun `a compute server's name skips IP addresses`() {
        // The FQDN is skipped when it is an IPv4 or IPv6 literal, bracketed or not; the last case
        // shows that the hostname is still taken even when it is itself an IPv4 literal.
        mapOf(
                JsonObject().put("FQDN", "node.example.test").put("hostname", "node") to "node.example.test",
                JsonObject().put("FQDN", "192.0.2.5").put("hostname", "node") to "node",
                JsonObject().put("FQDN", "[2001:db8::5]").put("hostname", "node") to "node",
                JsonObject().put("FQDN", "2001:db8:0:0:0:0:0:5").put("hostname", "192.0.2.5") to "192.0.2.5"
        ).forEach { (json, name) ->
            assertEquals(name, ResourceHelper.getResourcesFromJson(JsonArray().add(json), ComputeServerDefinition.DEFINITION).single().name)
        }
    }
}
