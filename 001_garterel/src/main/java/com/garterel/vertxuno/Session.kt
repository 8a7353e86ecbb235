package com.garterel.vertxuno

import mu.KotlinLogging

/**
 * KotlinLogging names this logger after the class enclosing the lambda, so it is named after this
 * file.
 */
private val logger = KotlinLogging.logger { }
