/* Stand-in for the outside library com.vmware.kotluno, which cannot be had: only the members the adapter calls. */
package com.vmware.kotluno.teaspoon

import com.garterel.exuno.request.ConnectionInfo

/**
 * The SSL modes a connection can be set to, by the value the host shows for each.
 *
 * @property verify whether the peer's certificate is verified
 */
enum class SslConfig(val label: String, val verify: Boolean) {
    NoSsl("No SSL", false),
    NoVerify("No Verify", false),
    Verify("Verify", true)
}

/**
 * The mode in the `ssl_config` setting; an absent setting means "No Verify", the definition's default.
 */
val ConnectionInfo.sslConfig: SslConfig
    get() = (this["ssl_config"] ?: SslConfig.NoVerify.label).let { value ->
        SslConfig.values().firstOrNull { it.label == value }
                ?: throw IllegalArgumentException("Unknown SSL configuration \"$value\"")
    }
