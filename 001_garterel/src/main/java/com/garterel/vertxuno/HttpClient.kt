/*
 * Sends throttled Vert.x web client requests and turns every non-success into one exception type.
 * request builds the call inside the throttler and picks a send helper by body type. Each helper
 * logs the headers and body at debug level when asked, then sends. The response then passes a
 * status check, which maps both transport failures and unexpected statuses to
 * HttpClient.Exception. Logs and messages show the redacted URI, while the wire gets the real one.
 */
package com.garterel.vertxuno

import io.vertx.core.Future
import io.vertx.core.Promise
import io.vertx.core.MultiMap
import io.vertx.core.buffer.Buffer
import io.vertx.core.http.HttpMethod
import io.vertx.core.json.JsonObject
import io.vertx.ext.web.client.HttpRequest
import io.vertx.ext.web.client.HttpResponse
import io.vertx.ext.web.client.WebClient
import java.time.Duration
import mu.KotlinLogging

/**
 * Sends requests through a Vert.x web client, never more than `permits` at once; later requests
 * wait their turn in the order they were made.
 */
class HttpClient(private val webClient: WebClient, permits: Int = DEFAULT_PERMITS) {

    /**
     * There is one throttler per client, so the permit limit counts only requests made through
     * this instance.
     */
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
        /**
         * Built once, it labels the throttled task, the logs and any failure message.
         */
        val requestInfo = RequestInfo(method, uri, headers)

        return throttler.execute(requestInfo.toString()) {
            // Only the wire sees the unredacted URI; every text meant for people uses the redacted
            // form.
            val request = webClient.request(method, port, host, uri.toString(redact = false))
                    .ssl(ssl)
                    .timeout(timeout.toMillis())
            headers.forEach { request.putHeader(it.name, it.value) }

            // The send helpers want a non-null body type, so the future is cast to the nullable
            // one below.
            val promise = Promise.promise<HttpResponse<Buffer>>()
            // JsonObject must be tested before Iterable: a Vert.x JsonObject is itself iterable
            // over its entries and would otherwise be sent as a form.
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

    /**
     * The message puts the request before the address and the cause, as in "GET /chassis on
     * host:port failed: ...", and keeps the cause attached.
     */
    private fun failure(requestInfo: RequestInfo, host: String, port: Int, cause: Throwable): Future<HttpResponse<Buffer?>> =
            Future.failedFuture(Exception("$requestInfo on $host:$port failed: ${cause.message}", cause))

    companion object {
        const val DEFAULT_PERMITS = 10
    }
}

private fun logRequestHeaders(
        requestInfo: HttpClient.RequestInfo,
        logDetail: Set<LogDetail>
) {
    // Header logging happens only when REQUEST_HEADERS is among the requested details.
    if (logDetail.contains(LogDetail.REQUEST_HEADERS)) {
        // The lambda defers building the header text until debug logging is on.
        logger.debug { "$requestInfo requested with ${headersRepr(requestInfo.headers)}" }
    }
}

private fun logRequestBody(
        requestInfo: HttpClient.RequestInfo,
        makeBodyString: () -> String?,
        logDetail: Set<LogDetail>
) {
    // The body string is built inside the debug lambda. It is built only when REQUEST_BODY is
    // requested and debug logging is on.
    if (logDetail.contains(LogDetail.REQUEST_BODY)) {
        logger.debug { "$requestInfo requested with ${bodyRepr(makeBodyString())}" }
    }
}

/**
 * {200} formats as "200" and {200, 204} as "one of (200, 204)". An empty set gives "one of ()".
 */
internal fun Set<Int>.format(): String =
        if (size == 1) {
            // A single expected status prints bare, with no "one of".
            first().toString()
        } else {
            "one of ${joinToString(prefix = "(", postfix = ")")}"
        }

/**
 * Gives text such as "HTTP 403 Forbidden", which the status failure messages use.
 */
fun <T> HttpResponse<T>.prettify(): String = "HTTP ${statusCode()} ${statusMessage()}"

internal fun sendEmpty(
        requestInfo: HttpClient.RequestInfo,
        request: HttpRequest<Buffer>,
        promise: Promise<HttpResponse<Buffer>>,
        logDetail: Set<LogDetail>
) {
    logRequestHeaders(requestInfo, logDetail)
    // Null means no body. It logs as "no body", which is different from "empty body".
    logRequestBody(requestInfo, { null }, logDetail)
    // The promise completes with the response or the send failure, and request() then runs the
    // status check on it.
    request.send(promise)
}

internal fun sendForm(
        requestInfo: HttpClient.RequestInfo,
        request: HttpRequest<Buffer>,
        promise: Promise<HttpResponse<Buffer>>,
        body: Iterable<FormEntry>,
        logDetail: Set<LogDetail>
) {
    // The map uses add, so repeated names stay as separate form fields.
    val formMap = MultiMap.caseInsensitiveMultiMap()!!
    logRequestHeaders(requestInfo, logDetail)
    // The body is iterated twice, once for logging and once to fill the form. It must therefore be
    // re-iterable.
    logRequestBody(requestInfo, { body.joinToString("\n") }, logDetail)
    body.forEach {
        formMap.add(it.name, it.value)
    }
    // sendForm encodes the map as application/x-www-form-urlencoded, as the client test shows.
    request.sendForm(formMap, promise)
}

internal fun sendJsonObject(
        requestInfo: HttpClient.RequestInfo,
        request: HttpRequest<Buffer>,
        promise: Promise<HttpResponse<Buffer>>,
        body: JsonObject,
        logDetail: Set<LogDetail>
) {
    logRequestHeaders(requestInfo, logDetail)
    logRequestBody(requestInfo, { body.toString() }, logDetail)
    // sendJsonObject sends the encoded JSON with an application/json content type.
    request.sendJsonObject(body, promise)
}

internal fun sendBuffer(
        requestInfo: HttpClient.RequestInfo,
        request: HttpRequest<Buffer>,
        promise: Promise<HttpResponse<Buffer>>,
        body: Buffer,
        logDetail: Set<LogDetail>
) {
    logRequestHeaders(requestInfo, logDetail)
    // The buffer is turned into text only for the log. The bytes sent are unchanged.
    logRequestBody(requestInfo, { body.toString() }, logDetail)
    request.sendBuffer(body, promise)
}

private fun bodyRepr(bodyString: String?): String = when {
    bodyString == null -> "no body"
    bodyString.isEmpty() -> "empty body"
    else -> "body:\n$bodyString"
}

private fun headersRepr(headers: Iterable<Header>): String = when {
    // any() checks for one element and the headers are then iterated again to join them, so the
    // Iterable must allow repeated passes.
    headers.any() -> "headers:\n${headers.joinToString("\n")}"
    else -> "no headers"
}

private val logger = KotlinLogging.logger {}
