/*
 * Holds the string keys that the adapter's definitions, helpers and tests agree on, so each key is
 * spelled in one place. The endpoint names are also building blocks: the test result types embed
 * them, so renaming an endpoint changes those type strings too, as the adapter test checks with
 * get_endpoint_nodes. The two enums give metric keys and firmware entry types through their
 * constant names, so renaming an entry changes the key it matches.
 */
package com.garterel.lenovo.compute

/**
 * Names shared across the adapter: REST endpoints, test result types, resource types, metadata
 * keys, tags and timer keys.
 */
object Constants {
    // REST endpoints, each read inside one session
    const val CHASSIS_GET = "chassis"
    /**
     * Compute servers are read from the nodes endpoint, while their resource type is
     * compute_server.
     */
    const val COMPUTE_GET = "nodes"
    const val EVENTS_GET = "events"
    /**
     * Each name here is also a key of the responses map that IRestHelper returns.
     */
    val REST_ENDPOINTS = listOf(CHASSIS_GET, COMPUTE_GET, EVENTS_GET)

    // Test connection result types, as testConnection builds them from the endpoint names
    const val CALL_ENDPOINTS_TEST = "call_endpoints"
    const val CALL_ENDPOINTS_TEST_LABEL = "Call Endpoints"
    const val GET_ENDPOINT_CHASSIS_TEST = "get_endpoint_$CHASSIS_GET"
    const val GET_ENDPOINT_CHASSIS_TEST_LABEL = "Get Chassis Endpoint"
    const val GET_ENDPOINT_COMPUTE_TEST = "get_endpoint_$COMPUTE_GET"
    const val GET_ENDPOINT_COMPUTE_TEST_LABEL = "Get Compute Servers Endpoint"

    // Resource types
    const val CHASSIS = "chassis"
    const val COMPUTE_SERVER = "compute_server"
    const val FAN = "fan"
    const val FLEX_SWITCH = "flex_switch"
    const val POWER_MODULE = "power_module"
    const val PROCESSOR = "processor"

    // Metric keys
    const val DEVICE_UUID = "device_uuid"

    // Resource definition metadata
    const val NAME = "name"
    const val RESOURCE_JSON_NAME = "resource_json_name"
    const val USE_PARENT_AS_NAME_PREFIX = "use_parent_as_name_prefix"
    const val USE_TYPE_AS_NAME_PREFIX = "use_type_as_name_prefix"
    const val ID_FOR_ALERT_MATCHING = "id_for_alert_matching"

    // Metric definition metadata
    const val JSON_KEY = "json_key"
    const val PARENT_ID = "parent_id"
    const val FIRMWARE_EXTRACTION_TYPE = "firmware_extraction_type"
    const val EXTRACT_FROM_MAP = "extract_from_map"
    const val COMPUTE_SERVER_POWER_STATE = "compute_server_power_state"
    const val HEALTH_INDICATOR_EQUALS_STATIC_THRESHOLD = "health_indicator_equals_static_threshold"

    // Tags
    const val TAG_RESOURCE_GROUPING = "resource_grouping"

    // Timer keys
    const val CREATING_RESOURCES_EVENTS = "creating_resources_events"
    const val CREATING_RELATIONSHIPS = "creating_relationships"

    /**
     * Metrics shared with clusters; the constant's name is the metric key.
     */
    @Suppress("EnumEntryName")
    enum class CLUSTER_METRICS {
        hostname
    }

    /**
     * The firmware entries a metric can read from a "firmware" array, by their "type" field
     */
    enum class FirmwareType {
        DSA,
        IMM2,
        IMM2Backup,
        UEFI,
        UEFIBackup,
        MainApplication,
        PowerSupplyFirmware,
        FanController,
        XCC,
        XCCBackup,
        LXPMDiagnostic,
        LXPMWindows,
        LXPMLinux
    }
}
