/*
 * Checks query building: names and values are form-encoded, and a value flagged redactValue prints
 * as REDACTED while the real query is still sent.
 */
package com.garterel.vertxuno

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class UriTest {
    private val params = listOf(QueryParam("user name", "a&b=c"), QueryParam("token", "x y", redactValue = true))

    @Test
    fun `encodes names and values and redacts only flagged values`() {
        // Form encoding turns a space into + and escapes & and = inside a value, as in a%26b%3Dc.
        assertEquals("user+name=a%26b%3Dc&token=x+y", encodeQuery(params, redact = false))
        assertEquals("user+name=a%26b%3Dc&token=REDACTED", encodeQuery(params, redact = true))
        // A null list gives null, not an empty string.
        assertNull(encodeQuery(null, redact = false))
    }

    @Test
    fun `a request URI sends the real query and prints the redacted one`() {
        val uri = RequestUri("/events", params)

        assertEquals("/events?user+name=a%26b%3Dc&token=x+y", uri.toString(redact = false))
        // toString() with no argument redacts.
        assertEquals("/events?user+name=a%26b%3Dc&token=REDACTED", uri.toString())
        // Without parameters no ? is appended.
        assertEquals("/events", RequestUri("/events").toString(redact = false))
    }
}
