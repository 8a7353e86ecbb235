/*
 * Maps a connection's SSL setting to whether TLS is used and which verification policy applies.
 * Only the Verify setting with FIPS enabled yields a Fips140 policy, carrying key store and trust
 * store options parsed from the connection info.
 */
package com.garterel.vertxuno

import com.garterel.exuno.request.ConnectionInfo
import com.vmware.kotluno.teaspoon.SslConfig
import com.vmware.kotluno.teaspoon.sslConfig

internal class TlsConfig(val tlsRequested: Boolean, val verificationPolicy: TlsVerificationPolicy) {

    companion object {
        @JvmStatic
        fun fromConnectionInfo(connectionInfo: ConnectionInfo): TlsConfig = when (connectionInfo.sslConfig) {
            // Even without TLS a policy is still needed, so NoVerify fills it.
            SslConfig.NoSsl -> TlsConfig(false, TlsVerificationPolicy.NoVerify)

            SslConfig.NoVerify -> TlsConfig(true, TlsVerificationPolicy.NoVerify)

            SslConfig.Verify -> TlsConfig(
                true, if (connectionInfo.isFipsEnabled()) {
                    TlsVerificationPolicy.Fips140(
                        keyStoreOptions = parseKeyStoreOptions(connectionInfo, KEY_STORE_DEFINITIONS),
                        trustStoreOptions = parseKeyStoreOptions(connectionInfo, TRUST_STORE_DEFINITIONS)
                    )
                } else {
                    TlsVerificationPolicy.Verify
                })
        }
    }
}
