/*
 * Runnable that, when run, logs a SELECT_CONTENT analytics event with content type "scroll" and
 * the given item id.
 */
package app.norsalia

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent

internal class ItemSelectTask(private val analytics: AnalyticsHolder, private val itemId: Long) :
   Runnable {
   override fun run() {
      analytics.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT) {
         param(FirebaseAnalytics.Param.CONTENT_TYPE, "scroll")
         param(FirebaseAnalytics.Param.ITEM_ID, itemId)
      }
   }
}
