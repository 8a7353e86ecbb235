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
