/* Stand-in for the outside library com.vmware.kotluno, which cannot be had: only the members the adapter calls. */
package com.vmware.kotluno

import org.slf4j.LoggerFactory

private val logger = LoggerFactory.getLogger("com.vmware.kotluno")

/**
 * Logs an exception that the caller handles and does not rethrow, with its stack trace.
 */
fun logSuppressedException(message: String, throwable: Throwable) {
    logger.warn("$message (suppressed)", throwable)
}
