@file:JvmName("HttpClientKt")

package com.garterel.vertxuno

import io.vertx.core.Promise
import io.vertx.core.MultiMap
import io.vertx.core.buffer.Buffer
import io.vertx.core.json.JsonObject
import io.vertx.ext.web.client.HttpRequest
import io.vertx.ext.web.client.HttpResponse
import mu.KotlinLogging

private fun logRequestHeaders(
        requestInfo: HttpClient.RequestInfo,
        logDetail: Set<LogDetail>
) {
    // Header logging happens only when REQUEST_HEADERS is among the requested details.
    if (logDetail.contains(LogDetail.REQUEST_HEADERS)) {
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
            first().toString()
        } else {
            "one of ${joinToString(prefix = "(", postfix = ")")}"
        }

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
    headers.any() -> "headers:\n${headers.joinToString("\n")}"
    else -> "no headers"
}

private val logger = KotlinLogging.logger {}
