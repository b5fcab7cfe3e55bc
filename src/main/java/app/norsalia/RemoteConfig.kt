/*
 * Singleton that configures Firebase Remote Config the first time it is accessed. It sets a
 * one-hour minimum fetch interval and local defaults, then starts a fetch and activate. None of
 * these tasks is awaited.
 */
package app.norsalia

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

object RemoteConfig {
    val config: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    init {
        // CONFIG_AD_STEP 0 disables ad rows in TableAdapter. The other values are seconds or
        // counts read by MainActivity.getPromptType.
        val defaults: Map<String, Any> =
            mapOf(
                Pair("CONFIG_AD_STEP", 0L),
                Pair("SECONDS_BEFORE_ACTION", 432000L),
                Pair("INTERACTIONS_BEFORE_ACTION", 10L),
                Pair("SESSION_SECONDS_BEFORE_ACTION", 60L),
                Pair("SECONDS_BEFORE_NEW_ACTION", 259200L),
            )
        config.setConfigSettingsAsync(remoteConfigSettings { minimumFetchIntervalInSeconds = 3600 })
        config.setDefaultsAsync(defaults)
        config.fetchAndActivate()
    }
}
