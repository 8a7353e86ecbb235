/*
 * Attaches management-server events to resources that are already built. A lookup table, built
 * once from the collection definition, says which metric of each resource type carries the
 * identifier that events name. createEventsFromJson checks each event against the resources in
 * order. It then picks an event definition from a resource-specific pattern table, or from the
 * standard class-and-severity tables, and adds the resulting event to that resource. The resources
 * must already carry their metrics, since the matching reads them.
 */
package com.garterel.lenovo.compute.helpers

import com.garterel.exuno.result.IResource
import com.garterel.lenovo.compute.Constants
import com.garterel.lenovo.compute.definitions.COLLECTION_RESULT_DEFINITION
import com.garterel.lenovo.compute.definitions.CUSTOM_EVENT_DEFINITIONS_BY_RESOURCE
import com.garterel.lenovo.compute.definitions.EVENT_SEVERITIES
import com.garterel.lenovo.compute.definitions.STANDARD_EVENT_DEFINITIONS_BY_SEVERITY
import com.garterel.lenovo.compute.definitions.UNKNOWN_EVENT_DEFINITIONS_BY_SEVERITY
import com.garterel.lenovo.compute.definitions.UNKNOWN_EVENT_SEVERITY
import io.vertx.core.json.JsonArray
import io.vertx.core.json.JsonObject

object EventHelper {

    /**
     * The key of the metric that alerts are matched on, by resource type. Only types whose
     * definition has ID_FOR_ALERT_MATCHING metadata are listed.
     */
    private val ALERT_MATCHING_METRIC_BY_TYPE: Map<String, String> = COLLECTION_RESULT_DEFINITION.resourceDefinitions
        .filter { it.hasMetadata(Constants.ID_FOR_ALERT_MATCHING) }
        .associate { it.type to it.getMetadata(Constants.ID_FOR_ALERT_MATCHING) }

    /**
     * Adds each event of the JSON array to the resource whose alert-matching metric equals the
     * event's componentID; an event that matches no resource is skipped. A resource-specific
     * definition whose pattern matches the whole message wins; otherwise the standard definition
     * of the event's class and severity is used, with the unknown group and severity where either
     * is absent.
     */
    fun createEventsFromJson(events: JsonArray, resources: List<IResource>) {
        // Entries that are not JSON objects are skipped silently.
        events.filterIsInstance<JsonObject>().forEach { event ->
            val componentId = event.getString("componentID")
            // The first resource in list order whose matching metric equals the componentID gets
            // the event; later resources with the same value get nothing.
            val resource = resources.firstOrNull { resource ->
                ALERT_MATCHING_METRIC_BY_TYPE[resource.type]?.let { resource.getMetricStringValue(it) } == componentId
            } ?: return@forEach
            val message = event.getString("msg").orEmpty()

            // When several patterns of one type match, the first in the map's iteration order
            // wins.
            val definition = CUSTOM_EVENT_DEFINITIONS_BY_RESOURCE[resource.type]
                ?.entries
                ?.firstOrNull { it.key.matches(message) }
                ?.value
                ?: (STANDARD_EVENT_DEFINITIONS_BY_SEVERITY[event.getInteger("eventClass")] ?: UNKNOWN_EVENT_DEFINITIONS_BY_SEVERITY)
                    .getValue(EVENT_SEVERITIES[event.getInteger("severity")] ?: UNKNOWN_EVENT_SEVERITY)

            resource.addEvent(definition.toEvent(message))
        }
    }
}
