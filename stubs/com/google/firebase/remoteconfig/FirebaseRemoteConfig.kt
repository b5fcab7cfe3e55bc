// Stand-in for Firebase Remote Config, which is not served here: it holds the defaults it is given,
// and with no server to fetch from, the values stay the defaults.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {
    private val values = HashMap<String, Any>()

    /** The settings govern only fetches, and none happen here. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings) = Unit

    /** Adds the given defaults to those already set; a key given again takes the new value. */
    fun setDefaultsAsync(defaults: Map<String, Any>) = values.putAll(defaults)

    /** The value of key as a Long, or 0 where it is missing or not a number. */
    fun getLong(key: String): Long = values[key]?.toString()?.toLongOrNull() ?: 0L

    /** No server is reached here, so nothing is fetched or activated. */
    fun fetchAndActivate() = false

    companion object {
        private val instance = FirebaseRemoteConfig()

        fun getInstance() = instance
    }
}

class FirebaseRemoteConfigSettings {
    var minimumFetchIntervalInSeconds = 43200L
}
