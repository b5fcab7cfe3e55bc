/*
 * Completes the review request started in MainActivity. On success it launches the review flow,
 * and in every case it logs the outcome and records the prompt as done.
 */
package app.norsalia

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task
import com.google.firebase.analytics.ktx.logEvent

internal class ReviewListener(private val activity: MainActivity, private val reviewManager: ReviewManager) :
   OnCompleteListener<ReviewInfo> {

   override fun onComplete(request: Task<ReviewInfo>) {
      // Analytics receives "yes" when a ReviewInfo was obtained and the flow launched, and "no"
      // when the request failed.
      val success = if (request.isSuccessful) {
         val reviewInfo = request.result
         reviewManager.launchReviewFlow(activity, reviewInfo)
         "yes"
      } else {
         "no"
      }

      activity.analytics.firebaseAnalytics.logEvent("google_play_review") {
         param("success", success)
      }
      // Set regardless of success, so getPromptType never returns GOOGLE_PLAY_REVIEW again. The
      // session reset then restarts the SECONDS_BEFORE_NEW_ACTION wait and zeroes interactions.
      activity.counter.prefs.edit().putBoolean("GOOGLE_PLAY_REVIEW_PROMPTED", true).apply()
      activity.counter.resetSession()
   }
}
