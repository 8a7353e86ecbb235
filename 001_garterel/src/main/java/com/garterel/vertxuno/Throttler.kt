/*
 * Caps how many Future-returning blocks run at once at a fixed number of permits and queues the
 * rest in FIFO order. execute either takes a free permit and runs the block at once, or queues it
 * with a promise whose future it returns. When a running block's future completes, startNextTask
 * hands that permit to the next queued task or releases it. The counter and queue are shared state
 * guarded by the instance lock.
 */
package com.garterel.vertxuno

import io.vertx.core.Future
import io.vertx.core.Promise
import mu.KotlinLogging
import java.util.LinkedList
import java.util.Queue

private val logger = KotlinLogging.logger { }

internal class Throttler<T>(private val permits: Int) {

    init {
        // With zero permits no task could ever start, so every queued future would stay pending.
        if (permits <= 0) throw IllegalArgumentException("Number of permits must be positive")
        log("Constructing with $permits permits")
    }

    /**
     * Number of tasks holding a permit, kept between 0 and permits; with permits = 2 and two
     * running, a third execute queues and this stays 2.
     */
    private var active = 0
    private val queue: Queue<DeferredTask<T>> = LinkedList<DeferredTask<T>>()

    private data class DeferredTask<T>(val block: () -> Future<T>, val promise: Promise<T>, val name: String?) {

        override fun toString(): String {
            return "${super.toString()} with name $name"
        }
    }

    private fun startNextTask() {
        // Only the queue access and the permit release happen under the lock; the task itself runs outside it
        val task = synchronized(this) {
            log("Attempting to fetch the next task in the queue")
            // An empty queue means the finishing task's permit is released rather than passed on.
            queue.poll() ?: run {
                active--
                log("No more tasks in the queue; active count reduced to $active")
                return
            }
        }


        log("Executing next task from queue; queue size is now ${queue.size}")

        // A block that throws at once becomes a failed future, so the chain still reaches
        // startNextTask and the permit is not lost.
        runCatching { task.block() }.getOrElse { Future.failedFuture(it) }.onComplete { result ->
            if (result.succeeded()) {
                log("Task succeeded; completing returned future")
                task.promise.complete(result.result())
            } else {
                log("Task failed; failing returned future")
                task.promise.fail(result.cause())
            }

            // Passes this task's permit straight to the next queued task, so the counter stays
            // unchanged while work remains.
            startNextTask()
        }
    }

    /**
     * Executes the given block, either immediately or on some deferred basis.
     */
    fun execute(name: String? = null, block: () -> Future<T>): Future<T> = synchronized(this) {
        if (active < permits) {
            active++
            log("Permit was available; executing task now; number of active tasks is $active")

            Promise.promise<T>().apply {

                runCatching { block() }.getOrElse { Future.failedFuture(it) }.onComplete { result ->
                    startNextTask()
                    if (result.succeeded()) {
                        complete(result.result())
                    } else {
                        fail(result.cause())
                    }
                }
            }.future()


        } else {

            // The promise is completed later by startNextTask once a permit frees up.
            Promise.promise<T>().apply { queue.add(DeferredTask(block, this, name)) }.future().apply {
                log("No permits available; task was queued; queue size is now ${queue.size}")
            }
        }
    }

    private inline fun log(message: String) {
        logger.trace("$this: $message")
    }
}
