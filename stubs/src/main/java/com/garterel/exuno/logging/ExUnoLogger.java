/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The host's log, here an SLF4J logger. */
public final class ExUnoLogger {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExUnoLogger.class);

    private ExUnoLogger() {
    }

    public static void warn(String message) {
        LOGGER.warn(message);
    }
}
