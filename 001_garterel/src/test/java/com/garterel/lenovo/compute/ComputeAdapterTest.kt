/*
 * Runs the adapter end to end against servers on loopback, started once for the whole class. These
 * are the inventory server over plain HTTP and over HTTPS, and two servers that answer every
 * request with a fixed status. Each test builds connection settings for one port, calls test or
 * collect, and checks the outcome.
 */
package com.garterel.lenovo.compute

import com.garterel.exuno.request.ConnectionInfo
import com.garterel.exuno.result.ITestResult
import com.garterel.stubs.server.ManagementServer
import com.garterel.vertxuno.Session
import com.garterel.vertxuno.use
import io.vertx.core.Future
import io.vertx.core.Promise
import io.vertx.core.Vertx
import io.vertx.core.http.HttpServer
import io.vertx.core.json.JsonObject
import io.vertx.core.net.PfxOptions
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * The adapter's jobs through the class the host calls, against the management server stand-in on
 * loopback, serving the shipped sample inventory.
 */
class ComputeAdapterTest {
    companion object {
        private val vertx = Vertx.vertx()
        /**
         * The credentials given here are the ones connectionInfo sends by default; the inventory
         * path is relative to the working directory.
         */
        private val server = ManagementServer("admin", "secret", JsonObject(File("../stubs/sample-inventory.json").readText()))
        /**
         * Port 0 lets the system pick a free port; listen waits for the bind and reads back the
         * port actually used.
         */
        private val httpPort = listen(server.start(vertx, 0))
        private val httpsPort = listen(server.start(vertx, 0, keyStore = PfxOptions().setPath("src/test/resources/server.p12").setPassword("changeit")))
        /**
         * Both answer any path with the status alone and an empty body.
         */
        private val forbiddingPort = answering(403)
        private val failingPort = answering(500)

        private fun answering(status: Int) = listen(Promise.promise<HttpServer>().also { promise ->
            vertx.createHttpServer().requestHandler { it.response().setStatusCode(status).end() }.listen(0, "127.0.0.1", promise)
        }.future())

        /**
         * A session without logging runs the server future to completion and yields the bound
         * server.
         */
        private fun listen(server: Future<HttpServer>): Int = Session(false).use { it.run { server } }.actualPort()

        @JvmStatic
        @AfterAll
        fun stop() {
            vertx.close()
        }
    }

    private val adapter = ComputeAdapter()

    /**
     * The settings are added after the defaults, and a map plus a later pair replaces that key, so
     * ("password" to "wrong") overrides the default password.
     */
    private fun connectionInfo(port: Int, vararg settings: Pair<String, String>) = ConnectionInfo(mapOf(
            "host" to "localhost",
            "port" to "$port",
            "username" to "admin",
            "password" to "secret",
            "ssl_config" to "No SSL"
    ) + settings)

    private fun List<ITestResult>.byType() = associate { it.type to (it.isPassed to it.message) }

    @Test
    fun describe() {
        val connection = adapter.connectionInfoDefinition
        assertEquals(listOf("host", "port", "ssl_config", "request_timeout"), connection.parameters.map { it.name })
        // The port defaults to 443, and the TLS setting, third in the list, defaults to No Verify.
        assertEquals(443, connection.parameters[1].defaultValue)
        assertEquals("No Verify", connection.parameters[2].defaultValue)
        assertEquals(listOf("credentials", "fips_140"), connection.groups.map { it.name })
        assertEquals(
                listOf("call_endpoints", "get_endpoint_chassis", "get_endpoint_nodes", "fips_140_ssl_config_consistency"),
                adapter.testConnectionResultDefinition.testResultDefinitions.map { it.type }
        )

        val collection = adapter.collectionResultDefinition
        // Compares the count of event definitions per resource type as a whole map.
        assertEquals(
                mapOf("fan" to 84, "processor" to 0, "flex_switch" to 84, "compute_server" to 95, "power_module" to 0, "chassis" to 100),
                collection.resourceDefinitions.associate { it.type to it.eventDefinitions.size }
        )
        assertEquals(5, collection.relationshipDefinitions.size)
    }

    @Test
    fun `test connection reports one passed result per endpoint`() {
        // assertEquals compares whole maps, so a passing run must have no call_endpoints entry at
        // all, and the FIPS check passes with no message.
        assertEquals(mapOf(
                "fips_140_ssl_config_consistency" to (true to null),
                "get_endpoint_chassis" to (true to "Able to get information from endpoint: chassis"),
                "get_endpoint_nodes" to (true to "Able to get information from endpoint: nodes")
        ), adapter.test(connectionInfo(httpPort)).results.byType())
    }

    @Test
    fun `test connection reports a wrong password with the API's explanation`() {
        val result = adapter.test(connectionInfo(httpPort, "password" to "wrong")).results.byType()["call_endpoints"]

        // The explanation in the message comes from the 401 response that the inventory server
        // gives for the wrong password.
        assertEquals(false to "The API responded with a HTTP status code of 401 and an explanation of: The user name or password is not valid.", result)
    }

    @Test
    fun `test connection reports Forbidden for a 403, and the status for an error without an explanation`() {
        val result = adapter.test(connectionInfo(forbiddingPort)).results.byType()["call_endpoints"]

        // A 403 gets the fixed permission text, while a 500 with an empty body reports its status
        // message as the explanation.
        assertEquals(false to "Forbidden. Please verify the user has correct permissions and the username and password are correct.", result)
        assertEquals(
                false to "The API responded with a HTTP status code of 500 and an explanation of: Internal Server Error",
                adapter.test(connectionInfo(failingPort)).results.byType()["call_endpoints"]
        )
    }

    @Test
    fun `test connection reports an unexpected failure when nothing listens`() {
        // Binding to port 0 and closing at once leaves a port with nothing listening, so the first
        // request is refused.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }

        val (passed, message) = adapter.test(connectionInfo(closedPort)).results.byType().getValue("call_endpoints")

        assertFalse(passed)
        // The first request of a connection test is the session POST, and its failure text follows
        // HttpClient's message format.
        assertTrue(message!!.startsWith("POST /sessions on localhost:$closedPort failed"), message)
    }

    @Test
    fun `collect over HTTPS without verification`() {
        val result = adapter.collect(connectionInfo(httpsPort, "ssl_config" to "No Verify"))

        // Resource order follows the collection: the chassis and its children first, then the
        // compute server and its processor.
        assertEquals(listOf(
                "chassis Chassis-1",
                "fan Chassis-1 Fan 1",
                "power_module Chassis-1 Power Module 1",
                "flex_switch Switch-1",
                "compute_server node-1.example.test",
                "processor node-1.example.test Processor 1"
        ), result.resources.map { "${it.type} ${it.name}" })
        assertEquals(listOf(
                "Chassis-1 -> Chassis-1 Fan 1",
                "Chassis-1 -> Chassis-1 Power Module 1",
                "Chassis-1 -> Switch-1",
                "node-1.example.test -> node-1.example.test Processor 1",
                "Chassis-1 -> node-1.example.test"
        ), result.relationships.map { "${it.parent.name} -> ${it.child.name}" })
        val server = result.resources.first { it.type == Constants.COMPUTE_SERVER }
        assertEquals("On", server.getMetricStringValue("power_status"))
        assertEquals(listOf("power_event_serious"), server.events.map { it.type })
    }
}
