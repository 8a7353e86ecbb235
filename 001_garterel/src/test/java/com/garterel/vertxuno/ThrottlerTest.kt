/*
 * Checks Throttler, which starts future-returning blocks with at most a fixed number running: the
 * rest wait first in, first out, a finished or failed future lets the next one start, and a block
 * that throws yields a failed future rather than an exception.
 */
package com.garterel.vertxuno

import io.vertx.core.Future
import io.vertx.core.Promise
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ThrottlerTest {
    @Test
    fun `runs at most its permits and starts queued tasks first in, first out`() {
        val throttler = Throttler<Int>(2)
        val promises = List(5) { Promise.promise<Int>() }
        val started = mutableListOf<Int>()

        // Each block records its index when it really starts, and its future stays pending until
        // the test settles the matching promise.
        val futures = promises.mapIndexed { index, promise ->
            throttler.execute("task $index") {
                started += index
                promise.future()
            }
        }
        assertEquals(listOf(0, 1), started)

        // With two permits: finishing 1 starts 2, failing 2 starts 3, and finishing 0 starts 4, so
        // a failure frees a permit just as a success does.
        promises[1].complete(10)
        assertEquals(listOf(0, 1, 2), started)
        promises[2].fail("broken")
        promises[0].complete(0)
        assertEquals(listOf(0, 1, 2, 3, 4), started)

        assertEquals(10, futures[1].result())
        assertEquals("broken", futures[2].cause().message)
        assertEquals(false, futures[3].isComplete)
    }

    @Test
    fun `a block that throws fails its future and frees its permit`() {
        val throttler = Throttler<Int>(1)
        val running = Promise.promise<Int>()
        throttler.execute { running.future() }
        val queued = throttler.execute { throw IllegalStateException("queued") }
        val last = throttler.execute { Future.succeededFuture(3) }

        running.complete(1)
        assertEquals("queued", queued.cause().message)
        assertEquals(3, last.result())
        // With the permit free the block runs at once, yet its throw still comes back as a failed
        // future instead of escaping execute.
        assertEquals("at once", throttler.execute { throw IllegalStateException("at once") }.cause().message)
        assertEquals(4, throttler.execute { Future.succeededFuture(4) }.result())
    }

    @Test
    fun `refuses zero permits`() {
        assertThrows<IllegalArgumentException> { Throttler<Int>(0) }
    }
}
