package com.garterel.vertxuno

import io.vertx.core.Future
import io.vertx.core.Vertx
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import mu.KotlinLogging

/**
 * KotlinLogging names this logger after the class enclosing the lambda, so it is named after this
 * file.
 */
private val logger = KotlinLogging.logger { }

/**
 * Owns a [Vertx] instance for the requests of one adapter call.
 *
 * @param loggingEnabled whether the session logs its start and close
 */
class Session(private val loggingEnabled: Boolean) {
    private val vertx: Vertx = Vertx.vertx()

    init {
        if (loggingEnabled) logger.info { "Session started" }
    }

    /**
     * Blocks the caller until the block's future completes, then returns its result or throws the
     * failure's own exception.
     */
    fun <T> run(block: (Vertx) -> Future<T>): T {
        val result = CompletableFuture<T>()
        block(vertx).onComplete {
            if (it.succeeded()) result.complete(it.result()) else result.completeExceptionally(it.cause())
        }
        return try {
            result.get()
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
    }

    fun close() {
        vertx.close()
        if (loggingEnabled) logger.info { "Session closed" }
    }
}

/**
 * Runs the block with this session, then closes the session.
 */
fun <T> Session.use(block: (Session) -> T): T = try {
    block(this)
} finally {
    close()
}
