/*
 * Runs RestCollector over fixed endpoint responses, with no server needed. It gives the collector
 * an IRestHelper whose callEndpoints returns prepared JSON bodies. The chassis response holds one
 * chassis with a fan and a switch. The nodes response holds one server linked to the chassis and
 * one with no parent. The events response varies by test.
 */
package com.garterel.lenovo.compute.helpers

import com.garterel.exuno.request.ConnectionInfo
import com.garterel.lenovo.compute.Constants
import com.garterel.lenovo.compute.TypedConnectionInfo
import io.vertx.core.MultiMap
import io.vertx.core.buffer.Buffer
import io.vertx.core.http.HttpVersion
import io.vertx.core.json.JsonArray
import io.vertx.core.json.JsonObject
import io.vertx.ext.web.client.HttpResponse
import io.vertx.ext.web.client.impl.HttpResponseImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/**
 * Collection from given endpoint responses, through a fake in place of the REST calls.
 */
class RestCollectorTest {
    /**
     * Wraps the body's text in a 200 OK response with no headers, trailers or cookies.
     */
    private fun response(body: Any): HttpResponse<Buffer?> = HttpResponseImpl(
            HttpVersion.HTTP_1_1, 200, "OK", MultiMap.caseInsensitiveMultiMap(), MultiMap.caseInsensitiveMultiMap(),
            emptyList(), Buffer.buffer(body.toString()), emptyList()
    )

    /**
     * Builds an event with the four fields that createEventsFromJson reads.
     */
    private fun event(componentId: String, msg: String, eventClass: Int, severity: Int) =
            JsonObject().put("componentID", componentId).put("msg", msg).put("eventClass", eventClass).put("severity", severity)

    private val chassis = JsonObject().put("uuid", "C-1").put("cmmDisplayName", "Rack A")
            .put("fans", JsonArray().add(JsonObject().put("uuid", "F-1").put("slots", 1)))
            .put("switches", JsonArray().add(JsonObject().put("uuid", "S-1").put("deviceName", "Switch")))
    /**
     * The parent object's uuid names the chassis this server links to.
     */
    private val node = JsonObject().put("uuid", "N-1").put("FQDN", "node.example.test").put("parent", JsonObject().put("uuid", "C-1"))
            .put("processors", JsonArray().add(JsonObject().put("slot", 2)))
    private val lonelyNode = JsonObject().put("uuid", "N-2").put("FQDN", "lonely.example.test")

    /**
     * The connection info has no port, and the fake ignores it entirely.
     */
    private fun collect(events: JsonArray) = RestCollector(object : IRestHelper {
        override fun callEndpoints(connectionInfo: TypedConnectionInfo) = mapOf(
                Constants.EVENTS_GET to response(events),
                Constants.CHASSIS_GET to response(JsonObject().put("chassisList", JsonArray().add(chassis))),
                Constants.COMPUTE_GET to response(JsonObject().put("nodeList", JsonArray().add(node).add(lonelyNode))),
        )
    }).collect(TypedConnectionInfo(ConnectionInfo(mapOf("host" to "localhost", "username" to "admin", "password" to "secret"))))

    @Test
    fun `children are linked to their chassis or server, and servers to the chassis they name`() {
        val relationships = collect(JsonArray()).relationships.map { "${it.parent.name} -> ${it.child.name}" }

        // The server without a parent gets no chassis link, and the processor hangs under its
        // server.
        assertEquals(listOf(
                "Rack A -> Rack A Fan 1",
                "Rack A -> Switch",
                "node.example.test -> node.example.test Processor 2",
                "Rack A -> node.example.test"
        ), relationships)
    }

    @Test
    fun `events go to the resource they name, a custom pattern first, then the standard class and severity`() {
        // Covers one event for each path: a custom pattern, a standard class and severity, values
        // outside both tables, a switch event, and a componentID that no resource carries.
        val result = collect(JsonArray()
                .add(event("C-1", "Chassis ambient temperature is out of range.", 200, 200))
                .add(event("C-1", "Chassis door opened.", 400, 600))
                .add(event("F-1", "Fan slow.", 9_999, 9_999))
                .add(event("S-1", "Switch rebooted.", 1_200, 100))
                .add(event("X-9", "Nobody's event.", 200, 200)))

        // The componentID values match uuids, and the unmatched event appears nowhere; the fan's
        // out-of-table values fall to the unknown group and severity.
        assertEquals(mapOf(
                "Rack A" to listOf("ambient_temperature_out_of_range WARNING", "power_event_critical CRITICAL"),
                "Rack A Fan 1" to listOf("unknown_event_debug DEBUG"),
                "Switch" to listOf("flex_system_switch_event_debug DEBUG")
        ), result.resources.filter { it.events.isNotEmpty() }.associate { resource ->
            resource.name to resource.events.map { "${it.type} ${it.severity}" }
        })
    }
}
