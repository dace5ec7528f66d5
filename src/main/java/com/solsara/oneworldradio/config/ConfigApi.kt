package com.solsara.oneworldradio.config

/**
 * Loads the Config; the outcome is reported through Result.
 */
interface ConfigApi {
    /**
     * Load the config.
     */
    suspend fun loadConfig(): Result<Config>
}
