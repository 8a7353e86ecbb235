/*
 * Describes the connection settings a Lenovo Compute Server target accepts, then reads a filled-in
 * ConnectionInfo back into typed values. CONNECTION_INFO_DEFINITION declares a host that accepts
 * any name or IP form, a port defaulting to 443, a username and sensitive password credential set,
 * an SSL mode, a request timeout in milliseconds and the shared FIPS 140 group.
 * TypedConnectionInfo repeats the port and timeout defaults as its own fallbacks. This keeps it
 * consistent with the definition when a value is absent.
 */
package com.garterel.lenovo.compute

import com.garterel.exuno.definition.BoundedIntegerParameterDefinition
import com.garterel.exuno.definition.ConnectionInfoDefinition
import com.garterel.exuno.definition.GroupDefinition
import com.garterel.exuno.definition.HostnameParameterDefinition
import com.garterel.exuno.definition.IConnectionInfoDefinition
import com.garterel.exuno.definition.ParameterDefinition
import com.garterel.exuno.definition.PortParameterDefinition
import com.garterel.exuno.definition.SslParameterDefinition
import com.garterel.exuno.request.ConnectionInfo
import com.garterel.vertxuno.Defaults
import com.garterel.vertxuno.Fips140
import com.garterel.vertxuno.TlsConfig
import java.time.Duration

/**
 * Shared by the definition and TypedConnectionInfo so that both name the same parameter.
 */
private const val REQUEST_TIMEOUT = "request_timeout"

val CONNECTION_INFO_DEFINITION: IConnectionInfoDefinition = ConnectionInfoDefinition().apply {
    HostnameParameterDefinition("host", "Host").apply {
        this.acceptFqdn()
        this.acceptShortName()
        this.acceptIpv4()
        this.acceptIpv6()
        this.withDescription("The Lenovo Compute Server to connect to.")
    }.let {
        this.with(it)
    }

    PortParameterDefinition("port", "Port").apply {
        // This default must stay equal to the 443 fallback in TypedConnectionInfo.port.
        this.asOptionalWithDefault(443)
        this.withDescription("The port for communication to the Lenovo Compute Server.")
    }.let {
        this.with(it)
    }

    GroupDefinition("credentials", "Credentials").apply {
        this.asCredentialSet()
        this.with(ParameterDefinition("username", "Username"))
        this.with(ParameterDefinition("password", "Password").apply { asSensitive() })
    }.let {
        this.with(it)
    }

    SslParameterDefinition("ssl_config", "SSL Configuration").apply {
        asOptionalWithDefault("No Verify")
        withDescription("The SSL mode to use when connecting to the target. Can be configured to not use SSL (No SSL), use SSL but do not verify the target's certificate (No Verify), and use SSL and verify the target's certificate (Verify).")
    }.let {
        this.with(it)
    }

    BoundedIntegerParameterDefinition(REQUEST_TIMEOUT, "Request Timeout (ms)").apply {
        withMin(1)
        // The default is in milliseconds. TypedConnectionInfo turns a missing value back into the
        // same Defaults.TIMEOUT Duration.
        asOptionalWithDefault(Defaults.TIMEOUT.toMillis())
        withDescription("The maximum amount of time to wait for each call to the web server to respond, in milliseconds.")
    }.let {
        this.with(it)
    }

    // The FIPS 140 group is appended after the target's own parameters.
    this.with(Fips140.CONNECTION_INFO_GROUP_DEFINITION)
}

/**
 * The host's connection settings, read into their types
 */
class TypedConnectionInfo(val connectionInfo: ConnectionInfo) {
    val host: String = connectionInfo["host"]
    /**
     * For example, "8443" gives 8443 and a missing value gives 443. A non-numeric string throws
     * NumberFormatException while the object is being built.
     */
    val port: Int = connectionInfo["port"]?.toInt() ?: 443
    val username: String = connectionInfo["username"]
    val password: String = connectionInfo["password"]
    /**
     * For example, "30000" gives a 30 second Duration. When the value is missing, Defaults.TIMEOUT
     * is used unchanged.
     */
    val requestTimeout: Duration = connectionInfo[REQUEST_TIMEOUT]?.let { Duration.ofMillis(it.toLong()) } ?: Defaults.TIMEOUT

    /**
     * Read when the first request is made, so that a key store setting that fails to parse fails that call.
     */
    internal val tlsConfig: TlsConfig by lazy { TlsConfig.fromConnectionInfo(connectionInfo) }
}
