package com.garterel.lenovo.compute.helpers

import com.garterel.exuno.logging.ExUnoLogger
import com.garterel.lenovo.compute.Constants
import com.garterel.lenovo.compute.TypedConnectionInfo
import com.garterel.vertxuno.Header
import com.garterel.vertxuno.LogDetail
import com.garterel.vertxuno.RequestUri
import com.garterel.vertxuno.Session
import com.garterel.vertxuno.WebServiceClient
import com.garterel.vertxuno.collectFutures
import com.garterel.vertxuno.use
import com.vmware.kotluno.logSuppressedException
import io.vertx.core.Future
import io.vertx.core.Promise
import io.vertx.core.buffer.Buffer
import io.vertx.core.http.HttpMethod
import io.vertx.core.json.DecodeException
import io.vertx.ext.web.client.HttpResponse
import io.vertx.kotlin.core.json.JsonObject
import mu.KotlinLogging
import java.net.InetSocketAddress

private val logger = KotlinLogging.logger { }

internal object RestHelper : IRestHelper {

    /**
     * Logs in, queries every REST endpoint, logs out again and returns the non-empty responses by endpoint.
     */
    override fun callEndpoints(connectionInfo: TypedConnectionInfo): Map<String, HttpResponse<Buffer?>> {
        // Created unresolved, so the host name is not looked up here.
        val address = InetSocketAddress.createUnresolved(connectionInfo.host, connectionInfo.port)

        // The session is closed once the returned result is ready, whatever the outcome.
        return Session(loggingEnabled = false).use { session ->
            session.run { vertx ->
                // The client is closed once the resulting future completes.
                WebServiceClient(
                    vertx,
                    address,
                    connectionInfo.requestTimeout,
                    tlsConfig = connectionInfo.tlsConfig
                ).use { client ->
                    login(client, connectionInfo).compose { (sessionId, headers) ->
                        val endpointFutures = Constants.REST_ENDPOINTS.map { endpoint ->
                            // NOTE: The events URI returns an array and, thus, we must treat this URI differently.
                            client.request(HttpMethod.GET, RequestUri("/$endpoint"), headers).map { response ->
                                val isValid = if (endpoint == Constants.EVENTS_GET) {
                                    // If the body is not a JSON array, this throws and fails only
                                    // this endpoint's future. The failure is later logged and
                                    // skipped.
                                    !response.bodyAsJsonArray().isEmpty
                                } else {
                                    !response.bodyAsJsonObject().isEmpty
                                }

                                // Null marks an empty body. Such entries are left out of the
                                // returned map.
                                if (isValid) endpoint to response else null
                            }
                        }

                        // Logout waits until every endpoint request has finished, whether it
                        // succeeded or failed, so the session is still open while they run.
                        endpointFutures.collectFutures().compose { results ->
                            val logoutPromise = Promise.promise<HttpResponse<Buffer?>>()

                            // NOTE: This will clean up/close the newly created session even when requests fail.
                            logout(client, headers).onComplete { logoutAr ->
                                val sessionRepr = "session with ID $sessionId"

                                // The outcome is logged first, and the promise is completed
                                // afterwards; a failed deletion is suppressed.
                                if (logoutAr.succeeded()) {
                                    logger.info { "Successfully deleted $sessionRepr" }
                                } else {
                                    logSuppressedException("Deletion of $sessionRepr failed", logoutAr.cause())
                                }

                                if (logoutAr.succeeded()) {
                                    logoutPromise.complete(logoutAr.result())
                                } else {
                                    logoutPromise.complete()
                                }
                            }

                            // NOTE: Suppress exceptions for the results of the various endpoint future processes.
                            logoutPromise.future().map {
                                // This runs once logout has finished, whether it succeeded or
                                // failed. Failed requests and null entries for empty bodies are
                                // dropped, so a map can be returned with some endpoints missing.
                                results.mapNotNull { result ->
                                    result.getOrElse { ex ->
                                        logSuppressedException("Collection request failed", ex)
                                        null
                                    }
                                }.toMap()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the session ID from the login response and builds the headers for subsequent requests.
     */
    private fun extractSessionIdAndBuildHeaders(
        sessionResponse: HttpResponse<Buffer?>
    ): Pair<String, MutableList<Header>> {
        if (sessionResponse.statusCode() == 200) {
            // A body that cannot be decoded as a JSON object is treated like an empty response.
            val jsonObject = try {
                sessionResponse.bodyAsJsonObject()
            } catch (ex: DecodeException) {
                null
            }

            return if (jsonObject != null && jsonObject.toString().isNotEmpty()) {
                val sessionId = try {
                    jsonObject
                        .getJsonObject("response")
                        .getJsonObject("session")
                        .getString("id")
                } catch (ex: Exception) {
                    // Only missing keys (null) or wrongly typed values are turned into a
                    // SessionRetrievalException. Any other exception propagates unchanged.
                    when (ex) {
                        is NullPointerException, is ClassCastException -> {
                            ExUnoLogger.warn("Session URI response JSON: $jsonObject")

                            throw SessionRetrievalException(
                                "The structure of the JSON response from the sessions endpoint was not in the form."
                            )
                        }
                        else -> throw ex
                    }
                }

                val cookies = sessionResponse.cookies()
                // Keeps the value of the first cookie starting with "csrf=", e.g. "csrf=abc;
                // Path=/" gives "abc". Any attributes after the first ";" are dropped.
                val csrfCookie = cookies
                    .find { it.startsWith("csrf=") }
                    .orEmpty()
                    .split(";")
                    .first()
                    .split("=")
                    .last()

                sessionId to mutableListOf(
                    Header("Accept", "application/json"),
                    Header("X-Csrf-Token", csrfCookie, true)
                ).apply {
                    // The cookie header is added only when there are cookies. All received cookies
                    // are sent back joined by "; ".
                    if (cookies.isNotEmpty()) {
                        add(Header("cookie", cookies.joinToString("; "), true))
                    }
                }
            } else {
                throw SessionRetrievalException(
                    "The result of the POST to the sessions URI was empty."
                )
            }
        } else {
            val jsonResponse = sessionResponse.bodyAsJsonObject()

            throw SessionRetrievalException(
                "The result of the POST to the sessions URI returned a status code of " +
                        "${sessionResponse.statusCode()} and a response body of: $jsonResponse"
            )
        }
    }

    /**
     * Creates a session and returns its ID together with the headers to use with it.
     */
    internal fun login(
        client: WebServiceClient,
        connectionInfo: TypedConnectionInfo
    ): Future<Pair<String, MutableList<Header>>> {
        return client
            .request(
                HttpMethod.POST,
                RequestUri("/sessions"),
                JsonObject(
                    "UserId" to connectionInfo.username,
                    "password" to connectionInfo.password
                ),
                listOf(Header("Accept", "application/json; charset=utf-8")),
                logDetails = setOf(LogDetail.REQUEST_HEADERS)
            )
            .map(::extractSessionIdAndBuildHeaders)
    }

    /**
     * Deletes the session identified by the given headers.
     */
    internal fun logout(
        client: WebServiceClient,
        headers: Iterable<Header>
    ): Future<HttpResponse<Buffer?>> = client
        .request(HttpMethod.DELETE, RequestUri("/sessions"), headers)
}
