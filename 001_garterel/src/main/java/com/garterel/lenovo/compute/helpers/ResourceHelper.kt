/*
 * Turns a JSON array of hardware records into one flat list of ExUnoResource objects, each with
 * its metrics and a computed name. getResourcesFromJson reads each object's metrics through
 * MetricHelper and names compute servers with getComputeServerName and all other types with
 * getName. It then recurses into the child arrays that NESTED_JSON_RESOURCES lists for the
 * resource's type, passing down the new resource's device UUID and name. Each parent comes before
 * its descendants, so the output is depth-first.
 */
package com.garterel.lenovo.compute.helpers

import com.garterel.exuno.common.InvalidValueException
import com.garterel.exuno.common.KeyNotSpecifiedException
import com.garterel.exuno.definition.IResourceDefinition
import com.garterel.exuno.definition.ResourceDefinition
import com.garterel.exuno.result.ExUnoResource
import com.garterel.exuno.result.IMetric
import com.garterel.lenovo.compute.Constants
import com.garterel.lenovo.compute.definitions.resources.ChassisDefinition
import com.garterel.lenovo.compute.definitions.resources.ComputeServerDefinition
import com.garterel.lenovo.compute.definitions.resources.FanDefinition
import com.garterel.lenovo.compute.definitions.resources.FlexSwitchDefinition
import com.garterel.lenovo.compute.definitions.resources.PowerModuleDefinition
import com.garterel.lenovo.compute.definitions.resources.ProcessorDefinition

import io.vertx.core.json.JsonArray

object ResourceHelper {

    /**
     * Maps a parent resource type to the JSON keys of its child arrays and the definition used to
     * parse each array; types missing here are never recursed into.
     */
    private val NESTED_JSON_RESOURCES: Map<String, Map<String, ResourceDefinition>> =
        mapOf(
            ComputeServerDefinition.DEFINITION.type to mapOf("processors" to ProcessorDefinition.DEFINITION),
            ChassisDefinition.DEFINITION.type to mapOf(
                "fans" to FanDefinition.DEFINITION,
                "powerSupplies" to PowerModuleDefinition.DEFINITION,
                "switches" to FlexSwitchDefinition.DEFINITION
            )
        )


    @Throws(InvalidValueException::class, KeyNotSpecifiedException::class)
    fun getResourcesFromJson(
        json: JsonArray,
        definition: IResourceDefinition,
        parentId: String = "",
        parentName: String = ""
    ): List<ExUnoResource> {
        // Each index yields the resource plus all its descendants, and flatten joins these lists
        // in order, e.g. a chassis with two fans gives [chassis, fan1, fan2].
        return (0 until json.size()).map { index ->
            val resources = ArrayList<ExUnoResource>()

            // getJsonObject assumes every array element is a JSON object.
            val resourceJson = json.getJsonObject(index)

            val metrics = ArrayList<IMetric>()

            metrics.addAll(MetricHelper.getMetricsFromJson(resourceJson = resourceJson, resourceDefinition = definition))
            // Definitions carrying PARENT_ID metadata get a metric holding parentId, which is the
            // empty default for top-level resources.
            definition.metricDefinitions
                .filter { it.getMetadata(Constants.PARENT_ID) != null }
                .forEach {
                    metrics.add(it.toMetric(parentId))
                }

            // Fetching Name
            val name = if (definition.type == Constants.COMPUTE_SERVER) {
                // The name can be null here if no configured metric qualifies and no hostname
                // metric exists.
                getComputeServerName(definition.getMetadata(Constants.RESOURCE_JSON_NAME), metrics)
            } else {
                getName(definition, metrics, parentName)
            }
            val resource = definition.toResource(name, metrics)
            resources.add(resource)

            // Child keys absent from the object are skipped; children get this resource's
            // DEVICE_UUID metric as parentId and its name as parentName.
            NESTED_JSON_RESOURCES[definition.type]?.let { map ->
                map.entries.forEach { entry ->
                    if (resourceJson.containsKey(entry.key)) {
                        resources.addAll(
                            getResourcesFromJson(
                                json = resourceJson.getJsonArray(entry.key),
                                definition = entry.value,
                                parentId = resource.getMetricStringValue(Constants.DEVICE_UUID),
                                parentName = resource.name
                            )
                        )
                    }
                }
            }
            resources
        }.flatten()
    }

    /**
     * Builds a resource name from the first metric in the definition's name priority list that is present
     * (falling back to the type label), optionally prefixed by the parent name and the type label
     *
     * @param definition IResourceDefinition
     * @param metrics List<IMetric> metrics from resource
     * @param parentName String
     */
    fun getName(definition: IResourceDefinition, metrics: List<IMetric>, parentName: String): String {

        // associateBy keeps the last metric when two share a type.
        val metricsByType = metrics.associateBy { it.type }

        // Entries are not trimmed, so "a, b" would look up the type " b".
        val namePriorityList = definition.getMetadata(Constants.NAME).split(",")
        val useTypePrefix = definition.getMetadata(Constants.USE_TYPE_AS_NAME_PREFIX).equals("true", ignoreCase = true)
        val useParentNamePrefix =
            definition.getMetadata(Constants.USE_PARENT_AS_NAME_PREFIX).equals("true", ignoreCase = true)
        // With priority "serialNumber,name" and only a name metric present, its value is used;
        // with neither present, the type label is used.
        val nameMetricValue = namePriorityList.firstOrNull { metricsByType[it] != null }
            .let { if (it == null) definition.typeLabel else metricsByType[it]!!.stringValue }

        val typePrefix = if (useTypePrefix) {
            definition.typeLabel + " "
        } else ""

        val parentPrefix = if (useParentNamePrefix) {
            "$parentName "
        }else ""

        // With both flags set, parentName "Chassis1", type label "Fan" and value "3", the result
        // is "Chassis1 Fan 3".
        return parentPrefix + typePrefix + nameMetricValue
    }

    /**
     * Each "|" entry, with '#' removed, names a metric type; the first value present that is not
     * an IP address wins, otherwise the hostname metric's value, which may be an IP or null.
     */
    private fun getComputeServerName(nameMetadata: String, metrics: List<IMetric>): String? {
        // Retrieve name configurations from metadata, separated by "|"
        val configurations = nameMetadata.split("|").map { it.trim() }

        // Return the first configured metric value that is not an IP Address, else return hostname
        val hostname =
            metrics.firstOrNull { it.type == Constants.CLUSTER_METRICS.hostname.name }
                ?.stringValue

        configurations.forEach { config ->
            val metricType = config.replace("#", "")

            val metricValue = metrics.firstOrNull { it.type == metricType }?.stringValue

            if (metricValue != null && !isIpAddress(metricValue)) {
                return metricValue
            }
        }

        return hostname
    }

    /**
     * Determines whether string is an IP Address
     *
     * @param value String hostname value
     * @return true if hostname is an IP Address, false if not
     */
    private fun isIpAddress(value: String): Boolean {
        // ipv4 check
        var pattern = Regex("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}\$")

        if (pattern.matches(value)) return true

        // ipv6 - normal
        pattern = Regex("^\\[?(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}]?\$")

        if (pattern.matches(value)) return true

        // ipv6- compressed
        pattern = Regex("^(\\[?(?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)]?\$")

        if (pattern.matches(value)) return true

        return false
    }
}
