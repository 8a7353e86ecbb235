/*
 * Gives the host its three fixed definitions and its two jobs, the connection test and the
 * collection. Each job first wraps the raw ConnectionInfo in a TypedConnectionInfo. The test then
 * goes to testConnection, and the collection goes to a new RestCollector built for that call, so
 * nothing is kept between calls.
 */
package com.garterel.lenovo.compute

import com.garterel.exuno.definition.ICollectionResultDefinition
import com.garterel.exuno.definition.IConnectionInfoDefinition
import com.garterel.exuno.definition.ITestConnectionResultDefinition
import com.garterel.exuno.request.ConnectionInfo
import com.garterel.exuno.result.ExUnoCollectionResult
import com.garterel.exuno.result.ITestConnectionResult
import com.garterel.lenovo.compute.definitions.COLLECTION_RESULT_DEFINITION
import com.garterel.lenovo.compute.helpers.RestCollector

/**
 * The adapter as the host calls it: its definitions, the connection test and the collection
 */
class ComputeAdapter {
    /**
     * These are shared constants, so every adapter exposes the same definition instances.
     */
    val connectionInfoDefinition: IConnectionInfoDefinition = CONNECTION_INFO_DEFINITION
    val testConnectionResultDefinition: ITestConnectionResultDefinition = TEST_CONNECTION_RESULT_DEFINITION
    val collectionResultDefinition: ICollectionResultDefinition = COLLECTION_RESULT_DEFINITION

    fun test(connectionInfo: ConnectionInfo): ITestConnectionResult = testConnection(TypedConnectionInfo(connectionInfo))

    fun collect(connectionInfo: ConnectionInfo): ExUnoCollectionResult =
            RestCollector().collect(TypedConnectionInfo(connectionInfo))
}
