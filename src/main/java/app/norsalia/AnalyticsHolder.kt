/*
 * Pairs the Firebase Analytics instance with a Handler bound to the constructing thread's looper.
 */
package app.norsalia

import android.os.Handler
import com.google.firebase.analytics.FirebaseAnalytics

internal class AnalyticsHolder(val firebaseAnalytics: FirebaseAnalytics) {
   val handler = Handler()
}
