package com.garterel.vertxuno

import io.vertx.core.Future
import io.vertx.core.Promise
import io.vertx.core.buffer.Buffer
import io.vertx.core.http.HttpMethod
import io.vertx.core.json.JsonObject
import io.vertx.ext.web.client.HttpResponse
import io.vertx.ext.web.client.WebClient
import java.time.Duration

/**
 * Sends requests through a Vert.x web client, never more than `permits` at once; later requests
 * wait their turn in the order they were made.
 */
class HttpClient(private val webClient: WebClient, permits: Int = DEFAULT_PERMITS) {

    private val throttler = Throttler<HttpResponse<Buffer?>>(permits)

    /**
     * A request as logs and exception messages show it: the method and the redacted URI
     */
    class RequestInfo(val method: HttpMethod, val uri: RequestUri, val headers: Iterable<Header>) {
        override fun toString(): String = "$method ${uri.toString(redact = true)}"
    }

    /**
     * A request failed; the cause tells why.
     */
    open class Exception(message: String, cause: Throwable) : kotlin.Exception(message, cause)

    /**
     * The response arrived with a status outside the expected ones.
     */
    class UnexpectedStatusCodeException(val response: HttpResponse<Buffer?>, val expected: Set<Int>) :
            kotlin.Exception("expected HTTP status ${expected.format()} but got ${response.prettify()}")

    /**
     * Sends one request. The body is null (none), a [JsonObject], an [Iterable] of [FormEntry] or a
     * [Buffer]. The future fails with [HttpClient.Exception] when the request fails or its status is
     * not among [expectedStatusCodes].
     */
    fun request(
            method: HttpMethod,
            host: String,
            port: Int,
            ssl: Boolean,
            uri: RequestUri,
            headers: Iterable<Header> = emptyList(),
            body: Any? = null,
            timeout: Duration = Defaults.TIMEOUT,
            expectedStatusCodes: Set<Int> = setOf(200),
            logDetails: Set<LogDetail> = emptySet()
    ): Future<HttpResponse<Buffer?>> {
        val requestInfo = RequestInfo(method, uri, headers)

        return throttler.execute(requestInfo.toString()) {
            val request = webClient.request(method, port, host, uri.toString(redact = false))
                    .ssl(ssl)
                    .timeout(timeout.toMillis())
            headers.forEach { request.putHeader(it.name, it.value) }

            val promise = Promise.promise<HttpResponse<Buffer>>()
            when (body) {
                null -> sendEmpty(requestInfo, request, promise, logDetails)
                is JsonObject -> sendJsonObject(requestInfo, request, promise, body, logDetails)
                is Buffer -> sendBuffer(requestInfo, request, promise, body, logDetails)
                is Iterable<*> -> sendForm(requestInfo, request, promise, body.map { it as FormEntry }, logDetails)
                else -> throw IllegalArgumentException("Unsupported body type ${body::class}")
            }

            @Suppress("UNCHECKED_CAST")
            (promise.future() as Future<HttpResponse<Buffer?>>).compose({ response ->
                if (response.statusCode() in expectedStatusCodes) {
                    Future.succeededFuture(response)
                } else {
                    failure(requestInfo, host, port, UnexpectedStatusCodeException(response, expectedStatusCodes))
                }
            }, { cause -> failure(requestInfo, host, port, cause) })
        }
    }

    fun close() = webClient.close()

    private fun failure(requestInfo: RequestInfo, host: String, port: Int, cause: Throwable): Future<HttpResponse<Buffer?>> =
            Future.failedFuture(Exception("$requestInfo on $host:$port failed: ${cause.message}", cause))

    companion object {
        const val DEFAULT_PERMITS = 10
    }
}
