/*
 * Fixes the address, timeout and TLS settings once, so callers of a single server pass only the
 * method, URI, headers and an optional JSON body. Every call goes to the one HttpClient built at
 * construction, which keeps its default permits and expects status 200.
 */
package com.garterel.vertxuno

import io.vertx.core.Future
import io.vertx.core.Vertx
import io.vertx.core.buffer.Buffer
import io.vertx.core.http.HttpMethod
import io.vertx.core.json.JsonObject
import io.vertx.ext.web.client.HttpResponse
import io.vertx.ext.web.client.WebClient
import java.net.InetSocketAddress
import java.time.Duration

/**
 * An [HttpClient] bound to one server address, request timeout and TLS configuration
 */
internal class WebServiceClient(
        vertx: Vertx,
        private val address: InetSocketAddress,
        private val timeout: Duration,
        private val tlsConfig: TlsConfig
) {
    /**
     * The web client's options come from the verification policy, while tlsRequested below decides
     * whether TLS is used at all.
     */
    private val httpClient = HttpClient(WebClient.create(vertx, tlsConfig.verificationPolicy.toVertxWebClientOptions()))

    /**
     * A request with no body and no logging of details.
     */
    fun request(method: HttpMethod, uri: RequestUri, headers: Iterable<Header>): Future<HttpResponse<Buffer?>> =
            request(method, uri, null, headers)

    fun request(
            method: HttpMethod,
            uri: RequestUri,
            jsonBody: JsonObject?,
            headers: Iterable<Header>,
            logDetails: Set<LogDetail> = emptySet()
    ): Future<HttpResponse<Buffer?>> = httpClient.request(
            method,
            address.hostString,
            address.port,
            tlsConfig.tlsRequested,
            uri,
            headers,
            jsonBody,
            timeout,
            logDetails = logDetails
    )

    /**
     * Closes the underlying web client; use below calls this once the block's future completes.
     */
    fun close() = httpClient.close()
}

/**
 * Runs the block with this client and closes the client once the block's future completes,
 * whether it succeeded or failed.
 */
internal fun <T> WebServiceClient.use(block: (WebServiceClient) -> Future<T>): Future<T> =
        block(this).onComplete { close() }
