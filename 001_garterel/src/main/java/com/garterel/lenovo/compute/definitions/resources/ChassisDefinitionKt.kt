@file:JvmName("ChassisDefinitionKt")

package com.garterel.lenovo.compute.definitions.resources

/**
 * Top-level so the companion's string template can use it, and so it stays one shared metric ID.
 */
const val DISPLAY_NAME = "display_name"
