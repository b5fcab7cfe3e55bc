// Stand-in for Firebase Analytics, which is not served here: each event and its parameters go to
// the Android log under the tag FirebaseAnalytics.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics {

    fun logEvent(name: String, params: Bundle?) {
        val keys = params?.keySet().orEmpty().sorted()
        Log.i("FirebaseAnalytics", keys.joinToString(" ", "$name ") { "$it=${params?.get(it)}" }.trim())
    }

    object Event {
        const val SELECT_CONTENT = "select_content"
    }

    object Param {
        const val CONTENT_TYPE = "content_type"
        const val ITEM_ID = "item_id"
    }
}
