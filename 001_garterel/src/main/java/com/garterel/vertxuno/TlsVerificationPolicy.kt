/*
 * Sealed set of TLS verification modes that converts into Vert.x WebClientOptions; host
 * verification and trust-all are always set opposite to each other, and Fips140 also supplies key
 * and trust material.
 */
package com.garterel.vertxuno

import io.vertx.ext.web.client.WebClientOptions
import io.vertx.kotlin.ext.web.client.webClientOptionsOf

internal sealed class TlsVerificationPolicy {
    abstract val verify: Boolean

    object NoVerify : TlsVerificationPolicy() {
        override val verify = false
    }

    object Verify : TlsVerificationPolicy() {
        override val verify = true
    }

    class Fips140(
        internal val keyStoreOptions: KeyStoreOptions,
        internal val trustStoreOptions: KeyStoreOptions
    ) : TlsVerificationPolicy() {
        override val verify = true
    }

    /**
     * NoVerify gives verifyHost false and trustAll true, so any server certificate is accepted;
     * Verify and Fips140 give the reverse.
     */
    fun toVertxWebClientOptions(): WebClientOptions = webClientOptionsOf(
        verifyHost = verify,
        trustAll = !verify
    ).apply {
        // Only Fips140 sets keyCertOptions and trustOptions; Verify leaves them at the client
        // options' defaults.
        if (this@TlsVerificationPolicy is Fips140) {
            logKeyStoreProvided(this@TlsVerificationPolicy.keyStoreOptions, "key")
            keyCertOptions = this@TlsVerificationPolicy.keyStoreOptions.toVertx()

            logKeyStoreProvided(this@TlsVerificationPolicy.trustStoreOptions, "trust")
            trustOptions = this@TlsVerificationPolicy.trustStoreOptions.toVertx()
        }
    }
}
