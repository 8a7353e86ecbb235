package com.garterel.vertxuno

import java.nio.file.Path
import io.vertx.core.net.KeyStoreOptions as VertxKeyStoreOptions

/**
 * Options of a FIPS 140 key store
 *
 * @property path the key store path
 * @property password the key store password
 */
class KeyStoreOptions(
        val path: Path,
        private val password: String
) {
    /**
     * Converts these options to Vert.x key store options
     *
     * @return the Vert.x version of KeyStoreOptions
     */
    fun toVertx(): VertxKeyStoreOptions =
            VertxKeyStoreOptions()
                    .setType("BCFKS")
                    .setProvider("BCFIPS")
                    .setPath(path.toString())
                    .setPassword(password)
}
