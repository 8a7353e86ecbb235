/*
 * Turns each callback-style method of JsonCodecTCK into a suspending Kotlin extension that returns
 * the value directly instead of taking a handler. The wrappers come in four families, one per
 * value type, and each family covers a single value, a List, a Set and a Map keyed by String. They
 * share no state: each call starts the underlying method once and suspends until it reports back,
 * so every wrapper must be called from a coroutine or another suspend function.
 */
package io.vertx.kotlin.codegen.testmodel

import io.vertx.codegen.testmodel.JsonCodecTCK
import io.vertx.kotlin.coroutines.awaitResult

/**
 * awaitResult supplies the handler h and suspends the caller. It resumes with the result when h
 * receives a successful AsyncResult, or throws the failure's cause, so errors surface as
 * exceptions rather than as failed results.
 */
suspend fun JsonCodecTCK.methodWithHandlerAsyncResultTypeToIntegerParamAwait(): io.vertx.codegen.testmodel.MyPojoToInteger {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultTypeToIntegerParam(h)
  }
}

/**
 * Only the result shape differs from the single-value wrapper; the call and the error path are the
 * same.
 */
suspend fun JsonCodecTCK.methodWithHandlerAsyncResultListOfTypeToIntegerParamAwait(): List<io.vertx.codegen.testmodel.MyPojoToInteger> {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultListOfTypeToIntegerParam(h)
  }
}

suspend fun JsonCodecTCK.methodWithHandlerAsyncResultSetOfTypeToIntegerParamAwait(): Set<io.vertx.codegen.testmodel.MyPojoToInteger> {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultSetOfTypeToIntegerParam(h)
  }
}

/**
 * The map type fixes the keys to String, so only the values carry the MyPojoToInteger type.
 */
suspend fun JsonCodecTCK.methodWithHandlerAsyncResultMapOfTypeToIntegerParamAwait(): Map<String, io.vertx.codegen.testmodel.MyPojoToInteger> {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultMapOfTypeToIntegerParam(h)
  }
}

/**
 * This family returns java.time.ZonedDateTime rather than a pojo, but the suspend-and-resume path
 * is the same.
 */
suspend fun JsonCodecTCK.methodWithHandlerAsyncResultTypeToStringParamAwait(): java.time.ZonedDateTime {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultTypeToStringParam(h)
  }
}

suspend fun JsonCodecTCK.methodWithHandlerAsyncResultListOfTypeToStringParamAwait(): List<java.time.ZonedDateTime> {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultListOfTypeToStringParam(h)
  }
}

suspend fun JsonCodecTCK.methodWithHandlerAsyncResultSetOfTypeToStringParamAwait(): Set<java.time.ZonedDateTime> {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultSetOfTypeToStringParam(h)
  }
}

suspend fun JsonCodecTCK.methodWithHandlerAsyncResultMapOfTypeToStringParamAwait(): Map<String, java.time.ZonedDateTime> {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultMapOfTypeToStringParam(h)
  }
}

/**
 * The JsonArray family repeats the four shapes in the same order: single value, List, Set, then
 * Map.
 */
suspend fun JsonCodecTCK.methodWithHandlerAsyncResultTypeToJsonArrayParamAwait(): io.vertx.codegen.testmodel.MyPojoToJsonArray {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultTypeToJsonArrayParam(h)
  }
}

suspend fun JsonCodecTCK.methodWithHandlerAsyncResultListOfTypeToJsonArrayParamAwait(): List<io.vertx.codegen.testmodel.MyPojoToJsonArray> {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultListOfTypeToJsonArrayParam(h)
  }
}

suspend fun JsonCodecTCK.methodWithHandlerAsyncResultSetOfTypeToJsonArrayParamAwait(): Set<io.vertx.codegen.testmodel.MyPojoToJsonArray> {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultSetOfTypeToJsonArrayParam(h)
  }
}

suspend fun JsonCodecTCK.methodWithHandlerAsyncResultMapOfTypeToJsonArrayParamAwait(): Map<String, io.vertx.codegen.testmodel.MyPojoToJsonArray> {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultMapOfTypeToJsonArrayParam(h)
  }
}

suspend fun JsonCodecTCK.methodWithHandlerAsyncResultTypeToJsonObjectParamAwait(): io.vertx.codegen.testmodel.MyPojoToJsonObject {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultTypeToJsonObjectParam(h)
  }
}

suspend fun JsonCodecTCK.methodWithHandlerAsyncResultListOfTypeToJsonObjectParamAwait(): List<io.vertx.codegen.testmodel.MyPojoToJsonObject> {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultListOfTypeToJsonObjectParam(h)
  }
}

suspend fun JsonCodecTCK.methodWithHandlerAsyncResultSetOfTypeToJsonObjectParamAwait(): Set<io.vertx.codegen.testmodel.MyPojoToJsonObject> {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultSetOfTypeToJsonObjectParam(h)
  }
}

/**
 * This is the last wrapper of the JsonObject family; a failure reported to h is thrown here just
 * as in the other wrappers.
 */
suspend fun JsonCodecTCK.methodWithHandlerAsyncResultMapOfTypeToJsonObjectParamAwait(): Map<String, io.vertx.codegen.testmodel.MyPojoToJsonObject> {
  return awaitResult { h ->
    this.methodWithHandlerAsyncResultMapOfTypeToJsonObjectParam(h)
  }
}
