package com.garterel.lenovo.compute.helpers

import com.garterel.exuno.common.ExUnoTimer
import com.garterel.exuno.result.ExUnoCollectionResult
import com.garterel.exuno.result.IRelationship
import com.garterel.exuno.result.IResource
import com.garterel.lenovo.compute.Constants
import com.garterel.lenovo.compute.TypedConnectionInfo
import com.garterel.lenovo.compute.definitions.COLLECTION_RESULT_DEFINITION
import com.garterel.lenovo.compute.definitions.resources.ChassisDefinition
import com.garterel.lenovo.compute.definitions.resources.ComputeServerDefinition

import io.vertx.core.buffer.Buffer
import io.vertx.core.json.JsonArray
import io.vertx.ext.web.client.HttpResponse

/**
 *  This class builds resources and relationships from the REST endpoint responses.
 */
internal class RestCollector (
        private val restHelper: IRestHelper = RestHelper
) {

    fun collect(connectionInfo: TypedConnectionInfo): ExUnoCollectionResult {

        val jsons = restHelper.callEndpoints(connectionInfo)

        val resources = getRestResources(jsons)
        val relationships = getRelationships(resources)

        return ExUnoCollectionResult()
                .withResources(resources)
                .withRelationships(relationships)
    }

    private fun getRestResources(jsons: Map<String, HttpResponse<Buffer?>>): List<IResource> {

        val resources = mutableListOf<IResource>()

        var events : JsonArray? = null

        ExUnoTimer.captureTime(Constants.CREATING_RESOURCES_EVENTS)
        // Responses under any other key are ignored.
        jsons.forEach { (key, response) ->
            when (key) {
                Constants.CHASSIS_GET -> {
                    val jsonArray = response.bodyAsJsonObject().getJsonArray("chassisList")
                    resources.addAll(ResourceHelper.getResourcesFromJson(jsonArray, ChassisDefinition.DEFINITION))
                }
                Constants.COMPUTE_GET -> {
                    val jsonArray = response.bodyAsJsonObject().getJsonArray("nodeList")
                    resources.addAll(ResourceHelper.getResourcesFromJson(jsonArray, ComputeServerDefinition.DEFINITION))
                }
                Constants.EVENTS_GET -> events = response.bodyAsJsonArray()
            }
        }

        // Events are built only after the loop so that chassis and server resources exist whatever
        // order the map yields its responses.
        if (events != null) {
            // The !! is needed because events is a local var assigned inside the lambda, so Kotlin
            // cannot smart-cast it after the null check.
            EventHelper.createEventsFromJson(events!!, resources)
        }
        ExUnoTimer.logSecondsSince(Constants.CREATING_RESOURCES_EVENTS)

        return resources
    }

    private fun getRelationships(resources: List<IResource>): List<IRelationship> {
        ExUnoTimer.captureTime(Constants.CREATING_RELATIONSHIPS)
        val relationships = mutableListOf<IRelationship>()

        /**
         * Each Compute Server carries a parent UUID metric, corresponding to the device UUID of its
         * parent Chassis. We map the Chassis device UUIDs to the Chassis resources here, then use that
         * map to create Relationships between the Chassis and the Compute Servers.
         */
        val uuidToChassis = mutableMapOf<String, IResource>()
        val servers = mutableListOf<IResource>()
        resources.forEach {
            when (it.type) {
                ChassisDefinition.DEFINITION.type -> {
                    val uuid = it.getMetric(Constants.DEVICE_UUID).stringValue
                    // A later chassis with the same device UUID replaces the earlier one, which
                    // then gets no relationships.
                    uuidToChassis[uuid] = it
                }
                ComputeServerDefinition.DEFINITION.type -> servers.add(it)
                else -> { /**Do nothing since current resource is not a parent of any other */ }
            }
        }

        val parents = listOf(uuidToChassis.values, servers).flatten()

        // Create all relationships for resources that are exactly one level lower than the parent level.
        resources.forEach {
            // Chassis and servers are skipped here; servers are linked to their chassis below by
            // parent UUID instead.
            if (it.type != ChassisDefinition.DEFINITION.type && it.type != ComputeServerDefinition.DEFINITION.type) {
                if(it.hasMetric(Constants.DEVICE_UUID)) {
                    val uuid = it.getMetricStringValue(Constants.DEVICE_UUID)

                    // Every other resource carrying a device UUID must share it with some chassis
                    // or server; first throws otherwise. Chassis are listed first, so a chassis
                    // wins over a server with the same UUID.
                    val parent = parents.first { item -> item.getMetricStringValue(Constants.DEVICE_UUID) == uuid}
                    relationships.add(COLLECTION_RESULT_DEFINITION.toRelationship(parent, it))
                }
            }
        }

        // Now create the Chassis to Server Relationships
        servers.forEach {
            // A server with no parent UUID, or one naming no known chassis, gets no chassis
            // relationship and is skipped without error.
            val uuid = it.getMetric(ComputeServerDefinition.PARENT_UUID_KEY)?.stringValue ?: return@forEach
            val parent = uuidToChassis[uuid] ?: return@forEach
            relationships.add(COLLECTION_RESULT_DEFINITION.toRelationship(parent, it))
        }

        ExUnoTimer.logSecondsSince(Constants.CREATING_RELATIONSHIPS)
        return relationships
    }

}
