/*
 * Builds one fixed collection result definition that tells the collection framework which resource
 * types exist, how they relate to each other, and which events each can emit.
 * eventDefinitionsBySeverity expands a base type and label into six event definitions, one per
 * severity from DEBUG to FATAL. STANDARD_EVENT_DEFINITIONS_BY_SEVERITY collects these families by
 * code, and CUSTOM_EVENT_DEFINITIONS_BY_RESOURCE adds message-pattern definitions per resource
 * type. getEventDefinitionsForResourceType merges the two for one type, and
 * COLLECTION_RESULT_DEFINITION attaches that list to each resource definition that carries the
 * ID_FOR_ALERT_MATCHING metadata. Top-level properties in one file are initialised from top to
 * bottom, so each value must stay below the values it reads.
 */
package com.garterel.lenovo.compute.definitions

import com.garterel.exuno.definition.CollectionResultDefinition
import com.garterel.exuno.definition.EventDefinition
import com.garterel.exuno.definition.ICollectionResultDefinition
import com.garterel.exuno.definition.RelationshipDefinition
import com.garterel.exuno.result.IResourceEvent
import com.garterel.lenovo.compute.Constants
import com.garterel.lenovo.compute.definitions.resources.ChassisDefinition
import com.garterel.lenovo.compute.definitions.resources.ComputeServerDefinition
import com.garterel.lenovo.compute.definitions.resources.FanDefinition
import com.garterel.lenovo.compute.definitions.resources.FlexSwitchDefinition
import com.garterel.lenovo.compute.definitions.resources.PowerModuleDefinition
import com.garterel.lenovo.compute.definitions.resources.ProcessorDefinition
import kotlin.text.Regex

/**
 * The default severity for events whose severity codes are not in [EVENT_SEVERITIES].
 */
val UNKNOWN_EVENT_SEVERITY = IResourceEvent.Severity.DEBUG

/**
 * A mapping from severity code to severity.
 */
val EVENT_SEVERITIES = mapOf(
        100 to  UNKNOWN_EVENT_SEVERITY,
        200 to  IResourceEvent.Severity.INFO,
        300 to  IResourceEvent.Severity.WARNING,
        400 to  IResourceEvent.Severity.WARNING,
        500 to  IResourceEvent.Severity.SERIOUS,
        600 to  IResourceEvent.Severity.CRITICAL,
        700 to  IResourceEvent.Severity.FATAL
)

/**
 * Builds one event definition per severity from DEBUG to FATAL, suffixing the type and label.
 * For example, for the type "audit_event" and label "Audit Event" it will generate:
 * 1. DEBUG -> EventDefinition(type="audit_event_debug", label="Audit Event Debug")
 * 2. INFO -> EventDefinition(type="audit_event_info", label="Audit Event Info")
 * 3. ...
 */
private fun eventDefinitionsBySeverity(type : String, label : String) : Map<IResourceEvent.Severity, EventDefinition> =
        mapOf(IResourceEvent.Severity.DEBUG   to EventDefinition("${type}_debug",   "$label Debug")   .asDebug(),
              IResourceEvent.Severity.INFO    to EventDefinition("${type}_info",    "$label Info")    .asInfo(),
              IResourceEvent.Severity.WARNING to EventDefinition("${type}_warning", "$label Warning") .asWarning(),
              IResourceEvent.Severity.SERIOUS to EventDefinition("${type}_serious", "$label Serious") .asSerious(),
              IResourceEvent.Severity.CRITICAL to EventDefinition("${type}_critical", "$label Critical").asCritical(),
              IResourceEvent.Severity.FATAL to EventDefinition("${type}_fatal", "$label Fatal")       .asFatal())

/**
 * The six unknown-event definitions are built once, with types such as "unknown_event_debug" and
 * "unknown_event_fatal". The same map instance is then stored under key 50 in
 * STANDARD_EVENT_DEFINITIONS_BY_SEVERITY, so reading it here or through that key gives identical
 * EventDefinition objects. It must stay above that map: if it were moved below, it would still be
 * uninitialised when the map is built.
 */
val UNKNOWN_EVENT_DEFINITIONS_BY_SEVERITY = eventDefinitionsBySeverity("unknown_event", "Unknown Event")

/*
 * The mapping between an error code and built-in event definition groupings that are used to provide some default
 * monitoring capabilities for events on any resource.
 */
val STANDARD_EVENT_DEFINITIONS_BY_SEVERITY : Map<Int, Map<IResourceEvent.Severity, EventDefinition>> = mapOf(
        50  to  UNKNOWN_EVENT_DEFINITIONS_BY_SEVERITY,
        200 to eventDefinitionsBySeverity("audit_event",        "Audit Event"),
        300 to eventDefinitionsBySeverity("cooling_event",      "Cooling Event"),
        400 to eventDefinitionsBySeverity("power_event",        "Power Event"),
        500 to eventDefinitionsBySeverity("disks_event",        "Disks Event"),
        600 to eventDefinitionsBySeverity("memory_event",       "Memory Event"),
        700 to eventDefinitionsBySeverity("processor_event",    "Processor Event"),
        800 to eventDefinitionsBySeverity("rack_or_tower_server_event",   "Rack or Tower Server Event"),
        900 to eventDefinitionsBySeverity("test_event",         "Test Event"),
        1_000 to eventDefinitionsBySeverity("adapter_card_event",  "Adapter Card Event"),
        1_100 to eventDefinitionsBySeverity("expansion_board_event", "Expansion Board Event"),
        1_200 to eventDefinitionsBySeverity("flex_system_switch_event", "Flex System Switch Event"),
        1_300 to eventDefinitionsBySeverity("flex_system_server_event", "Flex System Server Event"),
        1_400 to eventDefinitionsBySeverity("rackswitch_switch_event", "RackSwitch Switch Event"))

/*
 * Resource specific event definitions, keyed by resource type and then by a message pattern.
 */
val CUSTOM_EVENT_DEFINITIONS_BY_RESOURCE = mapOf(
        /* Chassis */
        Constants.CHASSIS to mapOf(
                Regex(".*does not match cryptographic mode.*") to
                        EventDefinition("cyptographic_mode_does_not_match_management_server", "Cyptographic Mode Does Not Match Management Server").asWarning()
                                .withRecommendation("""Change the cryptographic mode on the specified system to match the setting on the management server.
To change the cryptographic mode on a chassis, open a command-line interface session on the Chassis Management Module (CMM) and run one of the following commands:

To change the cryptographic mode to NIST SP 800-131A strict:
crypto -m nist800-131a -T mm[p]

To change the cryptographic mode to compatibility:
crypto -m nistcomp -T mm[p]"""),
                Regex(".*does not match minimum SSL\\/TLS protocol level.*") to
                        EventDefinition("minimum_ssl_protocol_does_not_match_minimum", "Minimum SSL/TLS Protocol Does Not Match Management Server Minimum").asWarning()
                                .withRecommendation("""Change the minimum SSL/TLS protocol level on the specified system to match the setting on the management server.
To change the minimum SSL/TLS protocol level on a chassis, open a command-line interface session on the Chassis Management Module (CMM) and run one of the following commands:

To change the SSL/TLS protocol level to TLS 1.2 (server only):
crypto -cs tls1.2svr -T mm[p]

To change the SSL/TLS protocol level to Legacy:
crypto -cs legacy -T mm[p]"""),
                Regex(".*battery in Chassis Management Module.*") to
                        EventDefinition("cmm_battery_is_failing", "CMM Battery is Failing").asCritical()
                                .withRecommendation("""Replace the battery."""),
                Regex(".*failure\\. FPGA Host.*") to
                        EventDefinition("cmm_failure", "CMM Failure").asCritical()
                                .withRecommendation("""Complete the following steps until the problem is solved:
1. Reseat Chassis Management Module.
2. Replace the Chassis Management Module."""),
                Regex(".*Service data collection for event.*") to
                        EventDefinition("event_service_data_collection_failed", "Event Service Data Collection Failed").asInfo()
                                .withRecommendation("""Submit a service request for the event"""),
                Regex(".*Firmware update of device .* failed.*") to
                        EventDefinition("firmware_update_failed", "Firmware Update Failed").asInfo()
                                .withRecommendation("""The firmware update was not completed normally. If the target image was partially written, another message is displayed. To update the firmware to the target level, update the firmware again."""),
                Regex(".*Chassis Management Module reset because of watchdog timeout.*") to
                        EventDefinition("cmm_watchdog_timeout", "CMM Watchdog Timeout").asWarning()
                                .withRecommendation("""Check the CMM event log to determine what changes have been made to the CMM that might have caused this event. If there are repeated failures in the log, contact Support."""),
                Regex(".*Management bus hang detected by both Chassis Management Modules.*") to
                        EventDefinition("management_bus_hang_detected", "Management Bus Hang Detected").asWarning()
                                .withRecommendation("""Solve errors in the Chassis Management Module event log pertaining to previous I2C messages that describe a specific problem."""),
                Regex(".*Chassis ambient temperature is out of range.*") to
                        EventDefinition("ambient_temperature_out_of_range", "Ambient Temperature Out Of Range").asWarning()
                                .withRecommendation("""Complete the following steps until the problem is solved:
1. Check the ambient room temperature to ensure that the room is not too hot.

2. Check for any blockage on or near the ventilation holes on the chassis. Remove any blockages that you find.

3. Make sure that a device or filler is installed in each bay in the front and rear of the chassis, and make sure that nothing is covering the bays. Empty bays can cause a reduction in airflow to the devices in the chassis.

4. Make sure that enough fan modules are installed to sufficiently cool the devices in the chassis. See the chassis documentation to determine how many fan modules are required."""),
                Regex(".*Primary Chassis Management Module real-time clock failed.*") to
                        EventDefinition("primary_cmm_clock_fail", "Primary CMM Clock Fail").asCritical()
                                .withRecommendation("""Complete the following steps until the problem is solved:

1. Replace the battery in the CMM.

2. Replace the primary CMM"""),
                Regex(".*Primary Chassis Management Module external Ethernet port failed.*") to
                        EventDefinition("primary_cmm_external_ethernet_port_fail", "Primary CMM External Ethernet Port Fail").asCritical()
                                .withRecommendation("""Make sure that the Chassis Management Module is connected to the network and the cable and external switch are functional."""),
                Regex(".*Primary Chassis Management Module internal I\\/O logic failure.*") to
                        EventDefinition("primary_cmm_internal_io_logic_fail", "Primary CMM Internal I/O Logic Fail").asCritical()
                                .withRecommendation("""Replace the Chassis Management Module."""),
                Regex(".*Standby Chassis Management Module real-time clock failed.*") to
                        EventDefinition("standby_cmm_clock_fail", "Standby CMM Clock Fail").asCritical()
                                .withRecommendation("""Complete the following steps until the problem is solved:

1. Replace the battery in the standby CMM.

2. Replace the standby CMM."""),
                Regex(".*Standby Chassis Management Module external Ethernet port failed.*") to
                        EventDefinition("standby_cmm_external_ethernet_port_fail", "Standby CMM External Ethernet Port Fail").asCritical()
                                .withRecommendation("""Make sure that the Chassis Management Module is connected to the network and the cable and external switch are functional."""),
                Regex(".*Standby Chassis Management Module internal I\\/O logic failure.*") to
                        EventDefinition("standby_cmm_internal_io_logic_fail", "Standby CMM Internal I/O Logic Fail").asCritical()
                                .withRecommendation("""Replace the Chassis Management Module."""),
                Regex(".*Standby Chassis Management Module internal Ethernet logic failed.*") to
                        EventDefinition("standby_cmm_internal_ethernet_port_fail", "Standby CMM Internal Ethernet Port Fail").asCritical()
                                .withRecommendation("""Replace the Chassis Management Module.""")
        ),
        /* Processor */
        Constants.PROCESSOR to mapOf(
                /* Add Custom Error for Processor based on the type */
                Regex(".*Redundancy Lost for .* has asserted.*") to
                        EventDefinition("redundancy_lost", "Redundancy Lost").asCritical()
                                .withRecommendation("""Refer to troubleshooting section of manual for device model as responses may differ based on component."""),
                Regex(".*Numeric sensor .* going low .*") to
                        EventDefinition("numeric_sensor_going_low", "Numeric Sensor Going Low").asWarning()
                                .withRecommendation("""Refer to troubleshooting section of manual for device model as responses may differ based on sensor."""),
                Regex(".*Numeric sensor .* going high .*") to
                        EventDefinition("numeric_sensor_going_high", "Numeric Sensor Going High").asWarning()
                                .withRecommendation("""Refer to troubleshooting section of manual for device model as responses may differ based on sensor.""")
        ),
        /* Compute Server */
        Constants.COMPUTE_SERVER to mapOf(
                Regex(".*Redundancy Lost for .* has asserted.*") to
                        EventDefinition("redundancy_lost", "Redundancy Lost").asCritical()
                                .withRecommendation("""Refer to troubleshooting section of manual for device model as responses may differ based on component."""),
                Regex(".*Numeric sensor .* going low .*") to
                        EventDefinition("numeric_sensor_going_low", "Numeric Sensor Going Low").asWarning()
                                .withRecommendation("""Refer to troubleshooting section of manual for device model as responses may differ based on sensor."""),
                Regex(".*Numeric sensor .* going high .*") to
                        EventDefinition("numeric_sensor_going_high", "Numeric Sensor Going High").asWarning()
                                .withRecommendation("""Refer to troubleshooting section of manual for device model as responses may differ based on sensor."""),
                Regex(".*Sensor .* has transitioned to critical from a less severe state.*") to
                        EventDefinition("sensor_transitioned_to_critical_state", "Sensor Transitioned to Critical State").asCritical()
                                .withRecommendation("""Refer to troubleshooting section of manual for device model as responses may differ based on sensor."""),
                Regex(".*Sensor .* has transitioned to non-recoverable.*") to
                        EventDefinition("sensor_transitioned_to_non-recoverable_state", "Sensor Transitioned to Non-Recoverable State").asSerious()
                                .withRecommendation("""If the specified sensor is PS n 12V OC Fault, complete the following steps until the problem is solved:

1. Use the IBM Power Configurator utility to determine current system power consumption. For more information and to download the utility, go to http://www-03.ibm.com/systems/bladecenter/resources/powerconfig.html.

2. Follow actions in "Power Problems and Solving Power Problems".

If the specified sensor is PS n 12V OV Fault, complete the following steps until the problem is solved:

1. Check power supply n LED.

2. Remove the failing power supply.

3. (Trained technician only) Replace the system board. (n = power supply number)

If the specified sensor is PS n 12V UV Fault, complete the following steps until the problem is solved:

1. Check power supply n LED.

2. Remove the failing power supply.

3. Follow actions in "Power Problems and Solving Power Problems".

4. (Trained technician only) Replace the system board. (n = power supply number)

If the specified sensor is PS n 12Vaux Fault, complete the following steps until the problem is solved:

1. Check power supply n LED.

2. Replace power supply n. (n = power supply number)."""),
                Regex(".*CPU .* has Failed with IERR.*") to
                        EventDefinition("cpu_failed_with_ierr", "CPU Failed with IERR").asCritical()
                                .withRecommendation("""This is a UEFI detected event. To find the UEFI diagnostic code for this event, in the information center, follow the instructions in "Finding the UEFI diagnostic code" under "UEFI diagnostic codes." Then, in the information center, open the topic for the UEFI diagnostic code and follow the instructions under "User response."""),
                Regex(".*Subsystem .* has insufficient memory for operation.*") to
                        EventDefinition("subsystem_has_insufficient_memory", "Subsystem Has Insufficient Memory").asCritical()
                                .withRecommendation("""This is a UEFI detected event. To find the UEFI diagnostic code for this event, in the information center, follow the instructions in "Finding the UEFI diagnostic code" under "UEFI diagnostic codes." Then, in the information center, open the topic for the UEFI diagnostic code and follow the instructions under "User response."""),
                Regex(".*encountered firmware error - unrecoverable boot device failure.*") to
                        EventDefinition("firmware_unrecoverable_boot_device_failure", "Firmware Unrecoverable Boot Device Failure").asCritical()
                                .withRecommendation("""This is a UEFI detected event. To find the UEFI diagnostic code for this event, in the information center, follow the instructions in "Finding the UEFI diagnostic code" under "UEFI diagnostic codes." Then, in the information center, open the topic for the UEFI diagnostic code and follow the instructions under "User response."""),
                Regex("") to
                        EventDefinition("motherboard_failure", "Motherboard Failure").asCritical()
                                .withRecommendation("""This is a UEFI detected event. To find the UEFI diagnostic code for this event, in the information center, follow the instructions in "Finding the UEFI diagnostic code" under "UEFI diagnostic codes." Then, in the information center, open the topic for the UEFI diagnostic code and follow the instructions under "User response."""),
                Regex(".*A Fatal Bus Error has occurred on bus.*") to
                        EventDefinition("fatal_bus_error", "Fatal Bus Error").asCritical()
                                .withRecommendation("""This is a UEFI detected event. To find the UEFI diagnostic code for this event, in the information center, follow the instructions in "Finding the UEFI diagnostic code" under "UEFI diagnostic codes." Then, in the information center, open the topic for the UEFI diagnostic code and follow the instructions under "User response."""),
                Regex("") to
                        EventDefinition("offline_access_state", "Offline Access State").asCritical()
                                .withRecommendation("""""")
        ))

/**
 * Returns every event definition that one resource type may emit. The standard families go to
 * every type alike, and the pattern-based definitions go only to the type that owns them. It is
 * called once per resource definition while COLLECTION_RESULT_DEFINITION is built, and only for
 * definitions that carry the ID_FOR_ALERT_MATCHING metadata. Any other resource definition gets no
 * event definitions from this file.
 */
private fun getEventDefinitionsForResourceType(resourceType : String) : List<EventDefinition> {
    // Flattens the two-level standard map into one list. It has 14 codes with 6 severities each,
    // so every call yields 84 definitions. mapOf keeps insertion order, so the list begins with
    // the unknown family (DEBUG through FATAL), then audit, cooling and so on up to code 1_400.
    // Each resource type receives these same shared instances, not copies.
    val standardDefs = STANDARD_EVENT_DEFINITIONS_BY_SEVERITY.values.flatMap { it.values }
    // Looks up the regex-keyed map for this type and keeps only its EventDefinition values; the
    // patterns themselves are dropped here. A type with no entry, such as one that is not chassis,
    // processor or compute server, falls back to an empty list instead of null. Its result is then
    // the 84 standard definitions alone.
    val resSpecificDefs = CUSTOM_EVENT_DEFINITIONS_BY_RESOURCE[resourceType]?.values ?: emptyList()
    // Concatenates the two lists into a new list, with standard definitions first and
    // type-specific ones after them; duplicates are not removed. For example, Constants.PROCESSOR
    // has three patterns, so it gets 84 + 3 = 87 definitions. Constants.CHASSIS has sixteen
    // distinct patterns, so it gets 84 + 16 = 100.
    return standardDefs + resSpecificDefs
}

/**
 * CollectionResultDefinition includes metadata defined by the adapter that
 * describes how certain types of resources identify themselves, what
 * resources relationships are with resources, and what labeled events an
 * object can emit.
 */
val COLLECTION_RESULT_DEFINITION : ICollectionResultDefinition =
        (CollectionResultDefinition()
                .withResourceDefinitions(listOf(FanDefinition.DEFINITION,
                                ProcessorDefinition.DEFINITION,
                                FlexSwitchDefinition.DEFINITION,
                                ComputeServerDefinition.DEFINITION,
                                PowerModuleDefinition.DEFINITION,
                                ChassisDefinition.DEFINITION)
                        .map { if(it.hasMetadata(Constants.ID_FOR_ALERT_MATCHING)) it.withEventDefinitions(getEventDefinitionsForResourceType(it.type))
                        else it }))
        .withRelationshipDefinitions(
                listOf(RelationshipDefinition(ComputeServerDefinition.DEFINITION.type, ProcessorDefinition.DEFINITION.type),
                        RelationshipDefinition(ChassisDefinition.DEFINITION.type, ComputeServerDefinition.DEFINITION.type),
                        RelationshipDefinition(ChassisDefinition.DEFINITION.type, FanDefinition.DEFINITION.type),
                        RelationshipDefinition(ChassisDefinition.DEFINITION.type, PowerModuleDefinition.DEFINITION.type),
                        RelationshipDefinition(ChassisDefinition.DEFINITION.type, FlexSwitchDefinition.DEFINITION.type)))
