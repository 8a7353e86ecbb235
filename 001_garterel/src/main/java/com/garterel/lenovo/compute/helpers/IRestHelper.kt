package com.garterel.lenovo.compute.helpers

import com.garterel.lenovo.compute.TypedConnectionInfo
import io.vertx.core.buffer.Buffer
import io.vertx.ext.web.client.HttpResponse

/**
 * Reads the REST endpoints of a management server.
 */
internal interface IRestHelper {
    /**
     * The non-empty responses by endpoint name
     */
    fun callEndpoints(connectionInfo: TypedConnectionInfo): Map<String, HttpResponse<Buffer?>>
}

/**
 * The sessions endpoint answered without a usable session.
 */
class SessionRetrievalException(message: String) : Exception(message)
