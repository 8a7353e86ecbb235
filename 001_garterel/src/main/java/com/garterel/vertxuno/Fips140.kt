/*
 * Defines the FIPS 140 connection settings and the check that ties them to SSL verification. The
 * settings form an advanced group: an optional enable flag that defaults to false, plus a path and
 * a password for a key store and a trust store, each relevant only when the flag is "true".
 * validateConnectionInfo turns the SSL verify setting and the flag into a critical configuration
 * result that points back to this group. parseKeyStoreOptions reads a store's values from
 * ConnectionInfo under the parameter names built here, and logKeyStoreProvided logs only the path.
 */
package com.garterel.vertxuno

import com.garterel.exuno.common.ExUnoErrorCategory
import com.garterel.exuno.common.ExUnoException
import com.garterel.exuno.definition.BooleanParameterDefinition
import com.garterel.exuno.definition.GroupDefinition
import com.garterel.exuno.definition.IErrorDefinition
import com.garterel.exuno.definition.ITestResultDefinition
import com.garterel.exuno.definition.ParameterDefinition
import com.garterel.exuno.definition.TestResultDefinition
import com.garterel.exuno.definition.errors.StaticMessageErrorDefinition
import com.garterel.exuno.request.ConnectionInfo
import com.garterel.exuno.result.ITestResult
import com.vmware.kotluno.teaspoon.sslConfig
import com.vmware.reprlib.Repr
import java.nio.file.Paths
import mu.KotlinLogging

object Fips140 {
    val CONNECTION_INFO_GROUP_DEFINITION = GroupDefinition(GROUP_NAME, GROUP_LABEL).apply {
        asAdvanced()
        withDescription("Configuration options for FIPS 140")
        with(
                BooleanParameterDefinition(ENABLE_FIPS_140_NAME, "Enable FIPS 140").apply {
                    withDescription("Specifies whether FIPS 140 compliance mode is enabled")
                    asOptionalWithDefault(ENABLE_FIPS_140_DEFAULT)
                }
        )
        // Adds the key store before the trust store, each as its path followed by its password.
        arrayOf(KEY_STORE_DEFINITIONS, TRUST_STORE_DEFINITIONS).forEach {
            with(it.path)
            with(it.password)
        }
    }

    val TEST_RESULT_DEFINITION: ITestResultDefinition = TestResultDefinition(ERROR_TYPE, ERROR_LABEL)

    val ERROR_DEFINITION: IErrorDefinition = StaticMessageErrorDefinition(
            ERROR_TYPE,
            ERROR_LABEL,
            "If FIPS 140 mode is enabled, SSL configuration must be set to Verify."
    ).apply {
        asCritical()
        withCategory(ExUnoErrorCategory.CONFIGURATION)
        withDescription("FIPS 140 compliance mode and SSL configuration are inconsistent.")
        withRecommendation("Set SSL configuration to Verify.")
    }

    /**
     * The condition passed to toTestResult is false only when FIPS is enabled and SSL verify is
     * off. The !! throws if toTestResult returns null.
     */
    @Throws(ExUnoException::class)
    fun validateConnectionInfo(connectionInfo: ConnectionInfo): ITestResult =
            ERROR_DEFINITION
                    .toTestResult(connectionInfo.sslConfig.verify || !connectionInfo.isFipsEnabled())!!
                    .apply { withReferenceToGroup(GROUP_NAME) }
}

private const val GROUP_NAME = "fips_140"
private const val GROUP_LABEL = "FIPS 140"
private const val ENABLE_FIPS_140_NAME = "enable_fips_140"
private const val ENABLE_FIPS_140_DEFAULT = false
private const val ERROR_TYPE = "fips_140_ssl_config_consistency"
private const val ERROR_LABEL = "FIPS 140 / SSL Configuration Consistency"

/**
 * Makes a parameter relevant only while the enable flag holds "true".
 */
private fun ParameterDefinition.relevantIfFips140Enabled(): ParameterDefinition =
        relevantIf(ENABLE_FIPS_140_NAME, "true")

private fun makeKeyStoreParameterDefinitions(
        storeType: String,
        description: String
): KeyStoreParameterDefinitions {
    // For storeType "key", the names are fips_140_key_store_path and fips_140_key_store_password,
    // and the labels start with "FIPS 140 Key Store".
    val namePrefix = "${GROUP_NAME}_${storeType}_store"
    val labelPrefix = "$GROUP_LABEL ${storeType.capitalize()} Store"

    return KeyStoreParameterDefinitions(
            path = ParameterDefinition("${namePrefix}_path", "$labelPrefix Path").apply {
                withDescription("Path to the $description.")
                relevantIfFips140Enabled()
            },
            password = ParameterDefinition("${namePrefix}_password", "$labelPrefix Password").apply {
                // Only the password is marked sensitive, not the path.
                asSensitive()
                relevantIfFips140Enabled()
                withDescription("Password for the $description.")
            }
    )
}

val KEY_STORE_DEFINITIONS = makeKeyStoreParameterDefinitions(
        "key",
        "Java key store, which stores private keys, certificates, and secret keys"
)

val TRUST_STORE_DEFINITIONS = makeKeyStoreParameterDefinitions(
        "trust",
        "Java trust store, which stores the certificate authority trusted certificates"
)

/**
 * Both values must be present in connectionInfo, because a missing one makes !! throw. The path
 * string is converted with Paths.get, so an invalid path throws there.
 */
internal fun parseKeyStoreOptions(
        connectionInfo: ConnectionInfo,
        definitions: KeyStoreParameterDefinitions
): KeyStoreOptions =
        KeyStoreOptions(
                path = Paths.get(connectionInfo[definitions.path.name!!]!!),
                password = connectionInfo[definitions.password.name!!]!!
        )

/**
 * Returns false when the flag is absent, since that is the default.
 */
fun ConnectionInfo.isFipsEnabled() = getBoolean(ENABLE_FIPS_140_NAME, ENABLE_FIPS_140_DEFAULT)

internal fun logKeyStoreProvided(options: KeyStoreOptions, storeType: String) {
    // Only the path is logged, passed through Repr. The password is never included.
    logger.info { "$GROUP_LABEL $storeType store provided with path ${Repr.repr(options.path.toString())}" }
}

private val logger = KotlinLogging.logger {}
