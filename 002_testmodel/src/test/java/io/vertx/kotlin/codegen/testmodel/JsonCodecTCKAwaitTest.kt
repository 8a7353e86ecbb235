/*
 * Checks the suspend Await extensions over JsonCodecTCK's callback methods: each waits for the
 * AsyncResult its handler receives, returns the value on success and throws the cause on failure.
 */
package io.vertx.kotlin.codegen.testmodel

import io.vertx.codegen.testmodel.JsonCodecTCK
import io.vertx.codegen.testmodel.JsonCodecTCKImpl
import io.vertx.codegen.testmodel.MyPojoToInteger
import io.vertx.codegen.testmodel.MyPojoToJsonArray
import io.vertx.codegen.testmodel.MyPojoToJsonObject
import io.vertx.core.AsyncResult
import io.vertx.core.Future
import io.vertx.core.Handler
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class JsonCodecTCKAwaitTest {
    /**
     * The assertions below expect JsonCodecTCKImpl to answer each method with these fixed values.
     */
    private val tck = JsonCodecTCKImpl()

    @Test
    fun `each kind hands back what the callback delivers`() = runBlocking {
        assertEquals(MyPojoToInteger(1), tck.methodWithHandlerAsyncResultTypeToIntegerParamAwait())
        assertEquals(
                listOf(MyPojoToJsonArray(listOf(1, 2, 3)), MyPojoToJsonArray(listOf(4, 5, 6))),
                tck.methodWithHandlerAsyncResultListOfTypeToJsonArrayParamAwait()
        )
        assertEquals(setOf(MyPojoToJsonObject(1), MyPojoToJsonObject(2)), tck.methodWithHandlerAsyncResultSetOfTypeToJsonObjectParamAwait())
        // Builds the expected map of a and b to two zoned times that differ only in the day of the
        // month, 3 and 4.
        assertEquals(
                listOf("a", "b").zip(listOf(3, 4).map { ZonedDateTime.parse("2019-04-0${it}T14:30:05.083+02:00[Europe/Rome]") }).toMap(),
                tck.methodWithHandlerAsyncResultMapOfTypeToStringParamAwait()
        )
    }

    @Test
    fun `a failed result is thrown as its cause`() {
        val failure = IllegalStateException("no pojo")
        // Delegating by tck forwards every other method, so only this one callback is replaced.
        val failing = object : JsonCodecTCK by tck {
            override fun methodWithHandlerAsyncResultTypeToIntegerParam(handler: Handler<AsyncResult<MyPojoToInteger>>) {
                // The handler is called at once with a failed result, before the method returns.
                handler.handle(Future.failedFuture(failure))
            }
        }

        val thrown = assertThrows<IllegalStateException> { runBlocking { failing.methodWithHandlerAsyncResultTypeToIntegerParamAwait() } }

        // The very same exception object comes out, not one wrapped around it.
        assertSame(failure, thrown)
    }
}
