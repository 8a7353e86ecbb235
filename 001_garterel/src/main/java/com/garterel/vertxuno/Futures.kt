/*
 * Turns a list of futures into one future that never fails: CompositeFuture.join waits for all of
 * them, and each outcome is then read back from the original list, which keeps the order.
 */
package com.garterel.vertxuno

import io.vertx.core.CompositeFuture
import io.vertx.core.Future
import io.vertx.core.Promise

/**
 * Completes once every future of the list has completed, with one [Result] per future in list
 * order; failures become [Result.failure].
 */
fun <T> List<Future<T>>.collectFutures(): Future<List<Result<T>>> {
    val promise = Promise.promise<List<Result<T>>>()
    CompositeFuture.join(this).onComplete {
        promise.complete(map { future ->
            if (future.succeeded()) Result.success(future.result()) else Result.failure(future.cause())
        })
    }
    return promise.future()
}
