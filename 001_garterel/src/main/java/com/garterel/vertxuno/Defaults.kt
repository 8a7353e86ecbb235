package com.garterel.vertxuno

import java.time.Duration

/**
 * Defaults of the HTTP layer
 */
object Defaults {
    /**
     * How long each request waits for its response
     */
    val TIMEOUT: Duration = Duration.ofSeconds(30)
}
