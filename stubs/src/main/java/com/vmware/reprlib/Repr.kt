/* Stand-in for the outside library com.vmware.reprlib, which cannot be had: only the members the adapter calls. */
package com.vmware.reprlib

/**
 * Representations of values for logs.
 */
object Repr {
    /**
     * The value quoted, with quotes, backslashes and control characters escaped; null gives `null`.
     */
    @JvmStatic
    fun repr(value: String?): String = value?.let {
        buildString {
            append('"')
            it.forEach { c ->
                when {
                    c == '"' || c == '\\' -> append('\\').append(c)
                    c == '\n' -> append("\\n")
                    c == '\r' -> append("\\r")
                    c == '\t' -> append("\\t")
                    c < ' ' -> append("\\u%04x".format(c.code))
                    else -> append(c)
                }
            }
            append('"')
        }
    } ?: "null"
}
