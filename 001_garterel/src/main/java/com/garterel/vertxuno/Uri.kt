package com.garterel.vertxuno

import uy.klutter.core.uri.UrlEncoding

/**
 * Null params give null and an empty list gives "". With redact, flagged values print as REDACTED,
 * but keys are always shown.
 */
internal fun encodeQuery(queryParams: Iterable<QueryParam>?, redact: Boolean): String? =
    queryParams?.joinToString("&") { (key, value, redactValue) ->
        "${UrlEncoding.encodeQueryNameOrValueNoParen(key)}=${
            UrlEncoding.encodeQueryNameOrValue(if (redact && redactValue) "REDACTED" else value)
        }"
    }

/**
 * A query parameter
 *
 * @property redactValue whether logs show REDACTED in place of the value
 */
data class QueryParam(val key: String, val value: String, val redactValue: Boolean = false)

/**
 * A request path with its optional query parameters
 */
class RequestUri(val path: String, val queryParams: Iterable<QueryParam>? = null) {
    /**
     * The path followed by the encoded query, if any; with redact, flagged values print as REDACTED.
     */
    fun toString(redact: Boolean): String = encodeQuery(queryParams, redact)?.let { "$path?$it" } ?: path

    override fun toString(): String = toString(redact = true)
}
