/*
 * Checks how connection settings become TLS client setup: TlsConfig reads ssl_config into whether
 * TLS is wanted and a verification policy, the policy turns into Vert.x web client options, FIPS
 * 140 settings add BCFKS key and trust stores to those options, and Fips140 checks that the
 * settings fit together.
 */
package com.garterel.vertxuno

import com.garterel.exuno.request.ConnectionInfo
import io.vertx.core.net.KeyStoreOptions as VertxKeyStoreOptions
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TlsConfigTest {
    /**
     * With no pairs the ConnectionInfo holds no settings at all.
     */
    private fun connectionInfo(vararg settings: Pair<String, String>) = ConnectionInfo(mapOf(*settings))

    @Test
    fun `each SSL mode gives its policy`() {
        // Each mode maps to the expected tlsRequested and policy; No SSL and No Verify differ only
        // in tlsRequested.
        mapOf(
                "No SSL" to (false to TlsVerificationPolicy.NoVerify),
                "No Verify" to (true to TlsVerificationPolicy.NoVerify),
                "Verify" to (true to TlsVerificationPolicy.Verify)
        ).forEach { (mode, expected) ->
            val config = TlsConfig.fromConnectionInfo(connectionInfo("ssl_config" to mode))
            assertEquals(expected.first, config.tlsRequested, mode)
            // assertSame expects each policy to be one shared instance, not an equal copy.
            assertSame(expected.second, config.verificationPolicy, mode)
        }
        // Without any ssl_config the policy falls back to NoVerify.
        assertSame(TlsVerificationPolicy.NoVerify, TlsConfig.fromConnectionInfo(connectionInfo()).verificationPolicy)

        // Verify checks host names and does not trust every certificate; NoVerify does the
        // opposite.
        val verifying = TlsVerificationPolicy.Verify.toVertxWebClientOptions()
        assertTrue(verifying.isVerifyHost && !verifying.isTrustAll)
        val trusting = TlsVerificationPolicy.NoVerify.toVertxWebClientOptions()
        assertTrue(!trusting.isVerifyHost && trusting.isTrustAll)
    }

    @Test
    fun `FIPS 140 with Verify gives BCFKS key and trust stores from the four settings`() {
        val config = TlsConfig.fromConnectionInfo(connectionInfo(
                "ssl_config" to "Verify",
                "enable_fips_140" to "true",
                "fips_140_key_store_path" to "/stores/key.bcfks",
                "fips_140_key_store_password" to "key secret",
                "fips_140_trust_store_path" to "/stores/trust.bcfks",
                "fips_140_trust_store_password" to "trust secret"
        ))

        // The stores are read from the options the policy builds, so the policy itself must carry
        // the FIPS stores.
        val options = config.verificationPolicy.toVertxWebClientOptions()
        assertTrue(options.isVerifyHost && !options.isTrustAll)
        listOf(
                options.keyCertOptions to ("/stores/key.bcfks" to "key secret"),
                options.trustOptions to ("/stores/trust.bcfks" to "trust secret")
        ).forEach { (store, expected) ->
            store as VertxKeyStoreOptions
            assertEquals("BCFKS", store.type)
            assertEquals("BCFIPS", store.provider)
            assertEquals(expected.first, store.path)
            assertEquals(expected.second, store.password)
        }
    }

    @Test
    fun `the FIPS 140 check fails only when FIPS 140 is on and SSL is not Verify`() {
        // Rows are enable_fips_140, ssl_config and whether the check should pass: only FIPS on
        // with a mode other than Verify fails, and FIPS off passes even without SSL.
        listOf(
                Triple("true", "No SSL", false),
                Triple("true", "No Verify", false),
                Triple("true", "Verify", true),
                Triple("false", "No SSL", true)
        ).forEach { (fips, mode, passed) ->
            val result = Fips140.validateConnectionInfo(connectionInfo("enable_fips_140" to fips, "ssl_config" to mode))
            assertEquals(passed, result.isPassed, "$fips $mode")
            // The result names the fips_140 group whether it passed or not.
            assertEquals("fips_140", result.group)
        }
        // With no settings, FIPS 140 counts as off.
        assertFalse(connectionInfo().isFipsEnabled())
    }
}
