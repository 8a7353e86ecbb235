/*
 * Turns command-line arguments into one adapter call: the first argument picks the action and
 * every later name=value argument becomes a connection setting; describe reads only the adapter's
 * definitions, while test and collect pass the built ConnectionInfo to the adapter and print what
 * comes back.
 */
package com.garterel.example.adapter

import com.garterel.exuno.definition.IParameterDefinition
import com.garterel.exuno.request.ConnectionInfo
import com.garterel.exuno.result.IResource
import com.garterel.lenovo.compute.ComputeAdapter
import java.security.Security
import kotlin.system.exitProcess
import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider

/**
 * A small host that does the monitoring host's part and no more: it describes the adapter, or
 * builds a connection from `name=value` settings and runs the connection test or a collection,
 * printing the results.
 */
fun main(args: Array<String>) {
    // A FIPS 140 host has the BouncyCastle FIPS provider installed.
    Security.addProvider(BouncyCastleFipsProvider())

    val adapter = ComputeAdapter()
    // drop(1) skips the action word. The name ends at the first '=' and the value is the rest, so
    // a=b=c gives a to b=c; an argument with no '=' gives its whole text as both name and value,
    // and a repeated name keeps its last value.
    val connectionInfo = ConnectionInfo(args.drop(1).associate { it.substringBefore('=') to it.substringAfter('=') })
    // No arguments at all fall to the usage branch, which exits with status 2.
    when (args.firstOrNull()) {
        "describe" -> describe(adapter)
        "test" -> adapter.test(connectionInfo).results.forEach {
            // The ': message' suffix appears only when the result has a message.
            println("${if (it.isPassed) "PASS" else "FAIL"} ${it.type}${it.message?.let { message -> ": $message" }.orEmpty()}")
        }
        "collect" -> adapter.collect(connectionInfo).run {
            resources.forEach { printResource(it) }
            relationships.forEach { println("${it.parent.name} -> ${it.child.name}") }
        }
        else -> {
            System.err.println("usage: describe | test name=value ... | collect name=value ...")
            exitProcess(2)
        }
    }
}

private fun describe(adapter: ComputeAdapter) {
    println("Connection settings:")
    // Ungrouped settings come first, then each group with its own settings indented beneath it.
    adapter.connectionInfoDefinition.parameters.forEach { println("  ${parameterRepr(it)}") }
    adapter.connectionInfoDefinition.groups.forEach { group ->
        println("  group ${group.name} (${group.label}):")
        group.parameters.forEach { println("    ${parameterRepr(it)}") }
    }
    println("Test results:")
    adapter.testConnectionResultDefinition.testResultDefinitions.forEach { println("  ${it.type} (${it.label})") }
    println("Resource kinds:")
    adapter.collectionResultDefinition.resourceDefinitions.forEach { definition ->
        println("  ${definition.type} (${definition.typeLabel}): ${definition.eventDefinitions.size} event definitions")
        // Only metric keys are listed; events appear as a count.
        println("    metrics: ${definition.metricDefinitions.joinToString { it.key }}")
    }
    println("Relationships:")
    adapter.collectionResultDefinition.relationshipDefinitions.forEach { println("  ${it.parentType} -> ${it.childType}") }
}

/**
 * Gives, for example, host (Host), default x; the default part is left out when defaultValue is
 * null.
 */
private fun parameterRepr(parameter: IParameterDefinition): String =
        "${parameter.name} (${parameter.label})${parameter.defaultValue?.let { ", default $it" }.orEmpty()}"

private fun printResource(resource: IResource) {
    println("${resource.type} ${resource.name}")
    resource.metrics.forEach { println("  ${it.type} = ${it.stringValue}") }
    resource.events.forEach { println("  event ${it.severity} ${it.type}: ${it.message}") }
}
