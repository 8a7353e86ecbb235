/*
 * Exercises WebServiceClient and HttpClient against one loopback echo server shared by the class.
 * The server answers with a JSON report of the method, path, query parameters, lowercased headers
 * and body text, so each test reads back what actually arrived. withClient builds both clients on
 * the session's Vert.x, runs the block and closes both. It then returns the block's result or
 * throws its failure.
 */
package com.garterel.vertxuno

import io.vertx.core.Promise
import io.vertx.core.Vertx
import io.vertx.core.buffer.Buffer
import io.vertx.core.http.HttpMethod
import io.vertx.core.http.HttpServer
import io.vertx.core.json.JsonObject
import io.vertx.ext.web.client.HttpResponse
import io.vertx.ext.web.client.WebClient
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/**
 * Requests through the package as the adapter makes them, against a loopback server that echoes
 * what arrives; `?status=N` makes it answer with status N.
 */
class HttpClientTest {
    companion object {
        private val vertx = Vertx.vertx()
        /**
         * Started once through a session and kept for every test; each call reads its port with
         * actualPort.
         */
        private val server: HttpServer = Session(false).use { it.run {
            // The body handler waits for the whole body, so the echo always contains it, empty for
            // a GET.
            Promise.promise<HttpServer>().also { promise ->
                vertx.createHttpServer().requestHandler { request ->
                    request.bodyHandler { body ->
                        val echo = JsonObject()
                                .put("method", request.method().name)
                                .put("path", request.path())
                                .put("params", JsonObject(request.params().associate { it.key to it.value }))
                                .put("headers", JsonObject(request.headers().associate { it.key.lowercase() to it.value }))
                                .put("body", body.toString())
                        // The status query parameter, when present, sets the response status;
                        // otherwise it is 200.
                        request.response().setStatusCode(request.getParam("status")?.toInt() ?: 200).end(echo.encode())
                    }
                }.listen(0, "127.0.0.1", promise)
            }.future()
        } }

        @JvmStatic
        @AfterAll
        fun stop() {
            vertx.close()
        }
    }

    /**
     * Both clients share the session's Vert.x; WebServiceClient closes itself through use, and the
     * raw HttpClient is closed when that future completes.
     */
    private fun <T> withClient(port: Int = server.actualPort(), block: (WebServiceClient, HttpClient) -> io.vertx.core.Future<T>): T =
            Session(loggingEnabled = false).use { session ->
                session.run { vertx ->
                    val address = InetSocketAddress.createUnresolved("127.0.0.1", port)
                    val httpClient = HttpClient(WebClient.create(vertx))
                    // TlsConfig(false, ...) sends plain HTTP to the echo server.
                    WebServiceClient(vertx, address, Duration.ofSeconds(5), TlsConfig(false, TlsVerificationPolicy.NoVerify))
                            .use { client -> block(client, httpClient) }
                            .onComplete { httpClient.close() }
                }
            }

    @Test
    fun `a JSON POST and a GET arrive with their headers`() {
        // compose sends the GET only after the POST succeeds, so both echoes come back as one
        // pair.
        val (post, get) = withClient { client, _ ->
            client.request(
                    HttpMethod.POST,
                    RequestUri("/sessions"),
                    JsonObject().put("UserId", "admin"),
                    listOf(Header("Accept", "application/json"), Header("X-Csrf-Token", "secret", redact = true)),
                    logDetails = setOf(LogDetail.REQUEST_HEADERS, LogDetail.REQUEST_BODY)
            ).compose { post ->
                client.request(HttpMethod.GET, RequestUri("/nodes", listOf(QueryParam("a b", "c&d"))), listOf(Header("cookie", "csrf=1")))
                        .map { get -> post.bodyAsJsonObject() to get.bodyAsJsonObject() }
            }
        }

        assertEquals("POST", post.getString("method"))
        assertEquals("admin", JsonObject(post.getString("body")).getString("UserId"))
        // The JSON body sets the content type without any header asking for it.
        assertEquals("application/json", post.getJsonObject("headers").getString("content-type"))
        assertEquals("application/json", post.getJsonObject("headers").getString("accept"))
        // A redacted header still goes out with its real value; redaction changes only the logs.
        assertEquals("secret", post.getJsonObject("headers").getString("x-csrf-token"))
        assertEquals("GET", get.getString("method"))
        assertEquals("/nodes", get.getString("path"))
        // The space and the ampersand in the query survive encoding and come back decoded.
        assertEquals("c&d", get.getJsonObject("params").getString("a b"))
        assertEquals("csrf=1", get.getJsonObject("headers").getString("cookie"))
        assertEquals("", get.getString("body"))
    }

    @Test
    fun `form and buffer bodies arrive as sent`() {
        val (form, buffer) = withClient { _, httpClient ->
            val port = server.actualPort()
            // Both entries called name must arrive, in order.
            val formEntries = listOf(FormEntry("name", "a b"), FormEntry("name", "c"), FormEntry("other", "&"))
            httpClient.request(HttpMethod.POST, "127.0.0.1", port, false, RequestUri("/form"), body = formEntries).compose { form ->
                httpClient.request(HttpMethod.PUT, "127.0.0.1", port, false, RequestUri("/buffer"), body = Buffer.buffer("raw\u0000bytes"))
                        .map { buffer -> form.bodyAsJsonObject() to buffer.bodyAsJsonObject() }
            }
        }

        assertEquals("application/x-www-form-urlencoded", form.getJsonObject("headers").getString("content-type"))
        // Spaces become plus signs and the ampersand is percent-encoded.
        assertEquals("name=a+b&name=c&other=%26", form.getString("body"))
        assertEquals("PUT", buffer.getString("method"))
        // The NUL byte arrives unchanged, so buffer bodies are not treated as text on the way out.
        assertEquals("raw\u0000bytes", buffer.getString("body"))
    }

    @Test
    fun `an unexpected status fails with the response as cause`() {
        // withClient turns the failed future into a thrown exception, which assertThrows catches.
        val exception = assertThrows<HttpClient.Exception> {
            withClient<HttpResponse<Buffer?>> { client, _ -> client.request(HttpMethod.GET, RequestUri("/chassis", listOf(QueryParam("status", "403"))), emptyList()) }
        }

        // The status failure is nested: HttpClient.Exception outside, and
        // UnexpectedStatusCodeException with the response inside.
        val cause = exception.cause as HttpClient.UnexpectedStatusCodeException
        assertEquals(403, cause.response.statusCode())
        // The URI in the message keeps its query, and the message shows the single expected status
        // without "one of".
        assertEquals("GET /chassis?status=403 on 127.0.0.1:${server.actualPort()} failed: expected HTTP status 200 but got HTTP 403 Forbidden", exception.message)
    }

    @Test
    fun `logs show neither redacted header values nor redacted query values`() {
        val headers = listOf(Header("Accept", "application/json"), Header("X-Csrf-Token", "secret", redact = true))
        val requestInfo = HttpClient.RequestInfo(HttpMethod.GET, RequestUri("/events", listOf(QueryParam("token", "secret", true))), headers)

        // A redacted query value is masked in the text form of the request.
        assertEquals("GET /events?token=REDACTED", requestInfo.toString())
        assertEquals("Accept: application/json\nX-Csrf-Token: REDACTED", requestInfo.headers.joinToString("\n"))
    }

    @Test
    fun `a refused connection fails with HttpClient Exception`() {
        // Closing the socket right away frees the port, so the connection is refused.
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }

        val exception = assertThrows<HttpClient.Exception> {
            withClient<HttpResponse<Buffer?>>(closedPort) { client, _ -> client.request(HttpMethod.GET, RequestUri("/chassis"), emptyList()) }
        }

        // A refused connection fails before any response arrives, so the cause is the transport
        // error, not a status failure.
        assertTrue(exception.cause !is HttpClient.UnexpectedStatusCodeException)
    }
}
