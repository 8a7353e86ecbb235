/*
 * Plain value types that the HTTP client takes for headers, form fields and log options; a
 * Header's text form is what the client's header log prints, so redacted values never reach the
 * log.
 */
package com.garterel.vertxuno

/**
 * A request header
 *
 * @property name the header name
 * @property value the header value
 * @property redact whether logs show REDACTED in place of the value
 */
data class Header(val name: String, val value: String, val redact: Boolean = false) {
    override fun toString(): String = "$name: ${if (redact) "REDACTED" else value}"
}

/**
 * A field of a form body; repeated names stay separate fields.
 */
data class FormEntry(val name: String, val value: String)

/**
 * The request details that are logged, at debug level
 */
enum class LogDetail {
    REQUEST_HEADERS,
    REQUEST_BODY
}
