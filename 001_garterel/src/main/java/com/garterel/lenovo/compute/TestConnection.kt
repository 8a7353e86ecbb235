/*
 * Runs a connection test against a Lenovo Compute Server and gathers every outcome as a critical
 * result. testConnection first records the FIPS 140 check and then calls all REST endpoints
 * through RestHelper. If that call throws, processException turns the throwable into a single
 * call-endpoints result and the test ends there. Otherwise each endpoint other than the events one
 * gets a pass or fail result. TEST_CONNECTION_RESULT_DEFINITION declares the result types that
 * these toTestResult calls build from.
 */
package com.garterel.lenovo.compute

import com.garterel.exuno.definition.ITestConnectionResultDefinition
import com.garterel.exuno.definition.TestConnectionResultDefinition
import com.garterel.exuno.definition.TestResultDefinition
import com.garterel.exuno.result.ExUnoTestConnectionResult
import com.garterel.exuno.result.ITestConnectionResult
import com.garterel.exuno.result.ITestResult
import com.garterel.lenovo.compute.Constants.CALL_ENDPOINTS_TEST
import com.garterel.lenovo.compute.Constants.CALL_ENDPOINTS_TEST_LABEL
import com.garterel.lenovo.compute.Constants.EVENTS_GET
import com.garterel.lenovo.compute.Constants.GET_ENDPOINT_CHASSIS_TEST
import com.garterel.lenovo.compute.Constants.GET_ENDPOINT_CHASSIS_TEST_LABEL
import com.garterel.lenovo.compute.Constants.GET_ENDPOINT_COMPUTE_TEST
import com.garterel.lenovo.compute.Constants.GET_ENDPOINT_COMPUTE_TEST_LABEL
import com.garterel.lenovo.compute.Constants.REST_ENDPOINTS
import com.garterel.lenovo.compute.helpers.RestHelper
import com.garterel.vertxuno.Fips140
import com.garterel.vertxuno.HttpClient

/**
 * Defines valid test connection types
 */
val TEST_CONNECTION_RESULT_DEFINITION: ITestConnectionResultDefinition = TestConnectionResultDefinition()
        .withTestResult(TestResultDefinition(CALL_ENDPOINTS_TEST, CALL_ENDPOINTS_TEST_LABEL))
        .withTestResult(TestResultDefinition(GET_ENDPOINT_CHASSIS_TEST, GET_ENDPOINT_CHASSIS_TEST_LABEL))
        .withTestResult(TestResultDefinition(GET_ENDPOINT_COMPUTE_TEST, GET_ENDPOINT_COMPUTE_TEST_LABEL))
        .withTestResult(Fips140.TEST_RESULT_DEFINITION)

/**
 * The FIPS result is added first, so it is present even when the endpoint calls fail.
 */
fun testConnection(connectionInfo: TypedConnectionInfo): ITestConnectionResult = ExUnoTestConnectionResult().let { testConnectionResult ->
    testConnectionResult.addCriticalResult(Fips140.validateConnectionInfo(connectionInfo.connectionInfo))

    // Any throwable here ends the test early. The result then holds only the FIPS result and the
    // converted failure.
    val endpointsToJson = try {
        RestHelper.callEndpoints(connectionInfo)
    } catch (t: Throwable) {
        testConnectionResult.addCriticalResult(processException(t))

        return testConnectionResult
    }

    // The events endpoint gets no result of its own. Each other endpoint gets a type named
    // get_endpoint_ followed by the endpoint name.
    for(endpoint in REST_ENDPOINTS.filterNot { it == EVENTS_GET }) {
        val type = "get_endpoint_$endpoint"

        // Success means only that callEndpoints returned an entry for the endpoint. The content of
        // that entry is not checked.
        testConnectionResult.addCriticalResult(if(endpointsToJson.containsKey(endpoint)) {
            TEST_CONNECTION_RESULT_DEFINITION.toTestResult(type, true, "Able to get information from endpoint: $endpoint")
        } else {
            TEST_CONNECTION_RESULT_DEFINITION.toTestResult(type, false, "Unable to get information from endpoint: $endpoint")
        })
    }

    return testConnectionResult
}

/**
 * The generic failure result, carrying the message and the throwable, is built first. It is
 * returned unless a more specific case applies.
 */
private fun processException(e: Throwable): ITestResult =
        TEST_CONNECTION_RESULT_DEFINITION.toTestResult(CALL_ENDPOINTS_TEST, e.localizedMessage, e)
                .let { unexpectedFailure ->
                    if(e is HttpClient.Exception) {
                        // Only an HttpClient.Exception whose cause is an
                        // UnexpectedStatusCodeException gets a tailored message. A 403 gives the
                        // permissions hint. Any other code, for example 500, reports that code
                        // with messages[0].explanation from the JSON body. If any step of reading
                        // that body fails, it reports the status message instead.
                        when(e.cause) {
                            is HttpClient.UnexpectedStatusCodeException -> {
                                val t = e.cause as HttpClient.UnexpectedStatusCodeException

                                return TEST_CONNECTION_RESULT_DEFINITION.toTestResult(
                                        CALL_ENDPOINTS_TEST,
                                        false,
                                        if(t.response.statusCode() == 403) {
                                            "Forbidden. Please verify the user has correct permissions and the username and password are correct."
                                        } else {
                                            "The API responded with a HTTP status code of ${t.response.statusCode()} and an explanation of: ${runCatching { t.response.bodyAsJsonObject().getJsonArray("messages").getJsonObject(0).getString("explanation") }.getOrNull() ?: t.response.statusMessage()}"
                                        })
                            }
                            else -> unexpectedFailure
                        }
                    } else if(e is InterruptedException) {
                        // The interrupt is rethrown rather than reported. Because testConnection
                        // calls processException inside its catch, the interrupt escapes
                        // testConnection itself.
                        throw e
                    } else {
                        unexpectedFailure
                    }
                }
