package com.garterel.vertxuno

import com.garterel.exuno.definition.IParameterDefinition

/**
 * Parameter definitions of a key store's path and password
 *
 * @param path definition of the key store path parameter
 * @param password definition of the key store password parameter
 */
class KeyStoreParameterDefinitions(
        val path: IParameterDefinition,
        val password: IParameterDefinition
)
