/*
 * Runs SingleActivity under Robolectric and checks the two lists, the dialog for typing a number,
 * the events logged for analytics and the open and interaction stamps in the counter's
 * preferences. The top-level helpers rows, events and idle are shared with the other test classes
 * in this package. Each test builds its own activity in the field initialisers, because JUnit
 * makes a new instance of the class for every test method.
 */
package app.norsalia

import ademar.norsalia.R
import ademar.norsalia.SingleActivity
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.review.testing.FakeReviewManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Texts of the rows that a list shows, from the top. */
internal fun RecyclerView.rows() = (0 until childCount).map { (getChildAt(it) as? TextView)?.text?.toString() ?: "ad" }

/**
 * Messages logged under the tag the analytics stub writes to, oldest first, each as "name
 * key=value" with the keys sorted.
 */
internal fun events() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

internal fun idle() {
   // Runs the queued work of every looper, so tasks posted to the analytics handler have logged
   // before events() is read.
   ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() }
   // The main looper goes once more to run work that was posted to it while the other loopers ran.
   shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class SingleActivityTest {

   /**
    * setup() takes the activity through create, start and resume, so the table adapter exists
    * before the fields below read the views.
    */
   private val controller = Robolectric.buildActivity(SingleActivity::class.java).setup()
   private val activity = controller.get()
   private val input = activity.findViewById<RecyclerView>(R.id.input)
   private val table = activity.findViewById<RecyclerView>(R.id.table)
   private val prefs = activity.counter.prefs

   /**
    * Clicks the only menu item, fills the dialog's EditText (found by android.R.id.edit) and
    * presses OK, so InputDialogListener handles the text.
    */
   private fun type(text: String) {
      shadowOf(activity).clickMenuItem(0)
      val dialog = ShadowDialog.getLatestDialog() as AlertDialog
      dialog.findViewById<EditText>(android.R.id.edit)!!.setText(text)
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
      idle()
   }

   /** Moves the clock on, then pauses and resumes the activity; gives the time it resumed at. */
   private fun resumeAfter(duration: Duration): Long {
      ShadowSystemClock.advanceBy(duration)
      // Read before the resume, so any LAST_ACTION_TIMESTAMP written during that resume is at
      // least this value.
      val at = ShadowSystem.currentTimeMillis()
      controller.pause().resume()
      idle()
      return at
   }

   @Test
   fun startShowsNumbersFromZeroAndTheTableOfZero() {
      assertEquals(listOf("0", "1", "2"), input.rows().take(3))
      assertEquals(listOf("0 × 0 = 0", "0 × 1 = 0"), table.rows().take(2))
   }

   @Test
   fun tappingANumberShowsItsTable() {
      // Child 3 is the fourth visible row, which shows "3" as the previous test checks.
      input.getChildAt(3).performClick()
      idle()
      assertEquals(listOf("3 × 0 = 0", "3 × 1 = 3", "3 × 2 = 6"), table.rows().take(3))
   }

   @Test
   fun typedNumberShowsItsTableAndBringsTheListToIt() {
      type("12")
      assertEquals(listOf("12 × 0 = 0", "12 × 1 = 12"), table.rows().take(2))
      assertEquals("12", input.rows().first())
      // A typed number logs exactly one select_content event, with content_type input/end and the
      // typed value.
      assertEquals(listOf("select_content content_type=input/end item_id=12"), events())
   }

   @Test
   fun emptyTextKeepsTheNumberShown() {
      input.getChildAt(3).performClick()
      // With empty text the event still carries 3, the number that was shown when the dialog
      // opened.
      type("")
      assertEquals("3 × 1 = 3", table.rows()[1])
      assertEquals("select_content content_type=input/end item_id=3", events().last())
   }

   @Test
   fun opensAreStampedAndHoldThePromptBack() {
      val firstOpen = prefs.getLong("FIRST_OPEN", 0)
      assertEquals(firstOpen, prefs.getLong("CURRENT_OPEN", 0))
      // Ten interactions, then six days in all, still bring no prompt: the second activity's
      // onCreate stamps CURRENT_OPEN anew before its resume runs.
      prefs.edit().putLong("INTERACTIONS", 10).apply()
      resumeAfter(Duration.ofDays(4))
      ShadowSystemClock.advanceBy(Duration.ofDays(2))
      Robolectric.buildActivity(SingleActivity::class.java).setup()
      assertEquals(firstOpen, prefs.getLong("FIRST_OPEN", 0))
      assertTrue(prefs.getLong("CURRENT_OPEN", 0) > firstOpen)
      assertFalse(prefs.contains("LAST_ACTION_TIMESTAMP"))
      assertEquals(emptyList<String>(), events())
   }

   @Test
   fun eligibleResumeAsksForAReviewThatFailsWithoutThePlayStore() {
      // With the in-app review service unbindable, the review request fails as it would on a
      // device without the Play Store.
      shadowOf(activity.application).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE")
      // Each tap goes through TableHolder.Item's click listener, so ten taps give ten
      // interactions.
      repeat(10) { table.getChildAt(1).performClick() }
      // A resume more than five days later with ten interactions asks for a review, resets
      // INTERACTIONS to 0 and stamps LAST_ACTION_TIMESTAMP.
      val at = resumeAfter(Duration.ofDays(5).plusMinutes(1))
      assertEquals("google_play_review success=no", events().last())
      assertTrue(prefs.getBoolean("GOOGLE_PLAY_REVIEW_PROMPTED", false))
      assertEquals(0, prefs.getLong("INTERACTIONS", -1))
      assertTrue(prefs.getLong("LAST_ACTION_TIMESTAMP", 0) >= at)
   }

   @Test
   fun laterEligibleResumeOnlyRestartsTheCooldown() {
      // Once GOOGLE_PLAY_REVIEW_PROMPTED is set, an eligible resume still resets the count and the
      // stamp, but asks for no review.
      prefs.edit().putBoolean("GOOGLE_PLAY_REVIEW_PROMPTED", true).putLong("INTERACTIONS", 10).apply()
      val at = resumeAfter(Duration.ofDays(5).plusMinutes(1))
      assertEquals(0, prefs.getLong("INTERACTIONS", -1))
      assertTrue(prefs.getLong("LAST_ACTION_TIMESTAMP", 0) >= at)
      assertFalse(events().any { it.startsWith("google_play_review") })
   }

   @Test
   fun successfulReviewRequestLaunchesTheFlow() {
      val manager = FakeReviewManager(activity)
      // The fake manager's request succeeds, so ReviewListener launches the flow and logs
      // success=yes.
      ReviewListener(activity, manager).onComplete(manager.requestReviewFlow())
      assertEquals(listOf("google_play_review success=yes"), events())
   }
}
