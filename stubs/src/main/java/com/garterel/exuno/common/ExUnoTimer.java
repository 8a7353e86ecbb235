/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Logs how long a step took: the seconds between captureTime(key) and logSecondsSince(key). */
public final class ExUnoTimer {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExUnoTimer.class);
    private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();

    private ExUnoTimer() {
    }

    public static void captureTime(String key) {
        STARTS.put(key, System.nanoTime());
    }

    public static void logSecondsSince(String key) {
        Long start = STARTS.remove(key);
        if (start != null) {
            LOGGER.info("{} took {} seconds", key, (System.nanoTime() - start) / 1e9);
        }
    }
}
