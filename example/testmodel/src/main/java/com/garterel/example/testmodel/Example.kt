/*
 * Runs every Await extension of the codegen test model in one blocking coroutine and prints each
 * result under a short name. The sixteen calls cover four shapes, a single value, a list, a set
 * and a map, for each of four conversion kinds. show prints the model's objects by their fields
 * and walks into lists, sets and map values, so nested objects print the same way; lists go in
 * brackets, sets and maps in braces, and anything else, null included, through toString.
 */
package com.garterel.example.testmodel

import io.vertx.codegen.testmodel.JsonCodecTCKImpl
import io.vertx.codegen.testmodel.MyPojoToInteger
import io.vertx.codegen.testmodel.MyPojoToJsonArray
import io.vertx.codegen.testmodel.MyPojoToJsonObject
import io.vertx.kotlin.codegen.testmodel.*
import kotlinx.coroutines.runBlocking

/**
 * Calls each suspend Await extension on the codegen test model and prints what comes back.
 */
fun main() = runBlocking {
    val tck = JsonCodecTCKImpl()
    // Every call is awaited while the list is being built, one after another, so nothing prints
    // until all sixteen have returned, and a failing call throws out of main before any line is
    // printed.
    listOf(
            "TypeToInteger" to tck.methodWithHandlerAsyncResultTypeToIntegerParamAwait(),
            "ListOfTypeToInteger" to tck.methodWithHandlerAsyncResultListOfTypeToIntegerParamAwait(),
            "SetOfTypeToInteger" to tck.methodWithHandlerAsyncResultSetOfTypeToIntegerParamAwait(),
            "MapOfTypeToInteger" to tck.methodWithHandlerAsyncResultMapOfTypeToIntegerParamAwait(),
            "TypeToString" to tck.methodWithHandlerAsyncResultTypeToStringParamAwait(),
            "ListOfTypeToString" to tck.methodWithHandlerAsyncResultListOfTypeToStringParamAwait(),
            "SetOfTypeToString" to tck.methodWithHandlerAsyncResultSetOfTypeToStringParamAwait(),
            "MapOfTypeToString" to tck.methodWithHandlerAsyncResultMapOfTypeToStringParamAwait(),
            "TypeToJsonArray" to tck.methodWithHandlerAsyncResultTypeToJsonArrayParamAwait(),
            "ListOfTypeToJsonArray" to tck.methodWithHandlerAsyncResultListOfTypeToJsonArrayParamAwait(),
            "SetOfTypeToJsonArray" to tck.methodWithHandlerAsyncResultSetOfTypeToJsonArrayParamAwait(),
            "MapOfTypeToJsonArray" to tck.methodWithHandlerAsyncResultMapOfTypeToJsonArrayParamAwait(),
            "TypeToJsonObject" to tck.methodWithHandlerAsyncResultTypeToJsonObjectParamAwait(),
            "ListOfTypeToJsonObject" to tck.methodWithHandlerAsyncResultListOfTypeToJsonObjectParamAwait(),
            "SetOfTypeToJsonObject" to tck.methodWithHandlerAsyncResultSetOfTypeToJsonObjectParamAwait(),
            "MapOfTypeToJsonObject" to tck.methodWithHandlerAsyncResultMapOfTypeToJsonObjectParamAwait()
    ).forEach { (name, value) -> println("$name: ${show(value)}") }
}

/**
 * The test model's classes have no toString of their own, so this shows their fields.
 */
private fun show(value: Any?): String = when (value) {
    is MyPojoToInteger -> "MyPojoToInteger(a=${value.a})"
    is MyPojoToJsonArray -> "MyPojoToJsonArray(stuff=${value.stuff})"
    is MyPojoToJsonObject -> "MyPojoToJsonObject(v=${value.v})"
    is List<*> -> value.joinToString(prefix = "[", postfix = "]") { show(it) }
    is Set<*> -> value.joinToString(prefix = "{", postfix = "}") { show(it) }
    is Map<*, *> -> value.entries.joinToString(prefix = "{", postfix = "}") { "${it.key}=${show(it.value)}" }
    else -> value.toString()
}
