/*
 * On every resume, decides whether to show a store review request, reset the advertising session,
 * or do nothing. The decision uses timestamps and counts from ActionCounter's preferences against
 * thresholds from RemoteConfig. The review path requests the flow asynchronously, and
 * ReviewListener finishes it. ReviewListener then records that the review was offered and resets
 * the session.
 */
package app.norsalia

import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.util.concurrent.TimeUnit

internal open class MainActivity : AppCompatActivity() {

   lateinit var analytics: AnalyticsHolder

   /**
    * Lazy, so the preferences are opened only after the activity has a context; ReviewListener
    * reaches this same instance.
    */
   val counter by lazy { ActionCounter(this) }

   override fun onResume() {
      super.onResume()
      // Reassigned on each resume. ReviewListener reads it later, which works because the review
      // request below is issued after this assignment.
      analytics = AnalyticsHolder(Firebase.analytics)

      when (getPromptType()) {
         PromptType.NONE -> {
            // don't do anything
         }
         PromptType.GOOGLE_PLAY_REVIEW -> {
            // request Google play review
            val manager = ReviewManagerFactory.create(this)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener(ReviewListener(this, manager))
         }
         PromptType.ADVERTISING -> {
            counter.resetSession()
         }
      }
   }

   /**
    * Converts seconds to milliseconds, e.g. 60L.seconds is 60000.
    */
   private val Long.seconds get() = TimeUnit.SECONDS.toMillis(this)

   private fun getPromptType(): PromptType {
      val firstOpen = counter.prefs.getLong("FIRST_OPEN", 0L)
      // Each condition is true while its wait has not yet passed. With the default of 432000 s
      // (five days) and FIRST_OPEN at time t, any resume before t + 432000000 ms is too early. A
      // key never written reads as 0, so its window counts as already elapsed.
      val firstOpenCondition = System.currentTimeMillis() < firstOpen + RemoteConfig.config.getLong("SECONDS_BEFORE_ACTION").seconds

      val interactionCount = counter.prefs.getLong("INTERACTIONS", 0L)
      // With the default of 10 and 3 recorded interactions, 10 > 3 holds and the prompt waits;
      // once the count reaches 10 it passes.
      val interactionCondition = RemoteConfig.config.getLong("INTERACTIONS_BEFORE_ACTION") > interactionCount

      val currentOpen = counter.prefs.getLong("CURRENT_OPEN", 0L)
      val sessionCondition = System.currentTimeMillis() < currentOpen + RemoteConfig.config.getLong("SESSION_SECONDS_BEFORE_ACTION").seconds

      val lastAction = counter.prefs.getLong("LAST_ACTION_TIMESTAMP", 0L)
      // With the default of 259200 s, a reset at time t blocks any new prompt until three days
      // later.
      val lastActionCondition = System.currentTimeMillis() < lastAction + RemoteConfig.config.getLong("SECONDS_BEFORE_NEW_ACTION").seconds

      // Any single unexpired wait vetoes the prompt.
      if (firstOpenCondition || interactionCondition || sessionCondition || lastActionCondition) {
         return PromptType.NONE
      }

      // The first time all waits pass, the review is chosen. After ReviewListener stores the flag,
      // later passes choose ADVERTISING instead.
      val googleReviewPrompted = counter.prefs.getBoolean("GOOGLE_PLAY_REVIEW_PROMPTED", false)
      return if (!googleReviewPrompted) {
         PromptType.GOOGLE_PLAY_REVIEW
      } else {
         PromptType.ADVERTISING
      }
   }

}
