/*
 * Checks what TableAdapter and TableHolder do: a tap on a row, where ad rows fall for a given
 * CONFIG_AD_STEP and how the ad's WebView client reacts to loads, errors and links. start() sets
 * the step as a remote config default before building the activity, so the new adapter reads it.
 * The stub remote config is one shared instance that keeps its values between tests, so the @After
 * method sets the step back to 0.
 */
package app.norsalia

import ademar.norsalia.R
import ademar.norsalia.SingleActivity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TableTest {

   /**
    * Adapter position of the row "0 × 0 = 0", where selectItem scrolls the table.
    */
   private val middle = Int.MAX_VALUE / 2

   private fun start(adStep: Long = 0): SingleActivity {
      RemoteConfig.config.setDefaultsAsync(mapOf("CONFIG_AD_STEP" to adStep))
      return Robolectric.buildActivity(SingleActivity::class.java).setup().get()
   }

   @After
   fun restoreDefaults() {
      RemoteConfig.config.setDefaultsAsync(mapOf("CONFIG_AD_STEP" to 0L))
   }

   @Test
   fun tappingARowCountsAnInteractionAndLogsItsRhs() {
      val activity = start()
      // Child 2 is "0 × 2 = 0". The interaction is counted at once, but ItemSelectTask is only
      // posted to the analytics handler, so the event appears after idle().
      activity.findViewById<RecyclerView>(R.id.table).getChildAt(2).performClick()
      assertEquals(1, activity.counter.prefs.getLong("INTERACTIONS", 0))
      assertEquals(emptyList<String>(), events())
      idle()
      assertEquals(listOf("select_content content_type=scroll item_id=2"), events())
   }

   @Test
   fun adsStandEveryAdStepRowsAndTheValuesStayConsecutive() {
      val defaults = start().findViewById<RecyclerView>(R.id.table).adapter!!
      // With step 0, every position near the middle is view type 1, a table row, so there are no
      // ads.
      assertEquals(setOf(1), (-10..10).map { defaults.getItemViewType(middle + it) }.toSet())
      val table = start(5).findViewById<RecyclerView>(R.id.table)
      val adapter = table.adapter as TableAdapter
      // With step 5, each fifth row counted out from offset 0 is an ad: offsets 0 to 3 are rows, 4
      // is an ad, 5 to 8 are rows, 9 is an ad, and the same holds below.
      assertEquals(listOf(-9, -4, 4, 9), (-10..10).filter { adapter.getItemViewType(middle + it) == 2 })
      val rhs = listOf(-10, -8, -5, -3, 3, 5, 8, 10).map { offset ->
         val holder = adapter.createViewHolder(table, 1) as TableHolder.Item
         adapter.bindViewHolder(holder, middle + offset)
         holder.item.rhs
      }
      // Ads do not use up values: offset 5 has one ad before it, so its rhs is 4, and offset 10
      // has two, so its rhs is 8. Negative offsets mirror this.
      assertEquals(listOf(-8L, -7L, -4L, -3L, 3L, 4L, 7L, 8L), rhs)
   }

   /**
    * Only isForMainFrame matters here; it lets the test tell errors on the page itself from errors
    * on the resources it loads.
    */
   private fun request(mainFrame: Boolean) = object : WebResourceRequest {
      override fun getUrl() = Uri.parse("https://example.com/")
      override fun isForMainFrame() = mainFrame
      override fun isRedirect() = false
      override fun hasGesture() = false
      override fun getMethod() = "GET"
      override fun getRequestHeaders() = emptyMap<String, String>()
   }

   @Test
   fun adShowsOnlyAfterALoadWithoutErrorsAndOpensWebLinksOutside() {
      val activity = start(5)
      val table = activity.findViewById<RecyclerView>(R.id.table)
      // Offset 4 is the first ad row below the middle.
      val holder = table.findViewHolderForAdapterPosition(middle + 4) as TableHolder.Ad
      val webView = holder.itemView.findViewById<WebView>(R.id.webview)
      val load = holder.itemView.findViewById<ProgressBar>(R.id.load)
      // Until a load finishes, the WebView stays INVISIBLE and the progress bar stays VISIBLE.
      assertEquals(holder.html, shadowOf(webView).lastLoadData.data)
      assertEquals(listOf(View.INVISIBLE, View.VISIBLE), listOf(webView.visibility, load.visibility))

      val client = shadowOf(webView).webViewClient
      client.onPageStarted(webView, null, null)
      // An error during a load keeps the page hidden after it finishes, while the bar goes GONE.
      client.onReceivedError(webView, 0, null, null)
      client.onPageFinished(webView, null)
      assertEquals(listOf(View.INVISIBLE, View.GONE), listOf(webView.visibility, load.visibility))
      // Each onPageStarted clears the earlier error and shows the bar again.
      client.onPageStarted(webView, null, null)
      assertEquals(listOf(View.INVISIBLE, View.VISIBLE), listOf(webView.visibility, load.visibility))
      client.onPageFinished(webView, null)
      assertEquals(listOf(View.VISIBLE, View.GONE), listOf(webView.visibility, load.visibility))
      val notFound = WebResourceResponse("text/html", null, 404, "Not Found", emptyMap(), null)
      client.onPageStarted(webView, null, null)
      // Errors on sub-resources leave the page visible; only an HTTP error on the main frame hides
      // it.
      client.onReceivedError(webView, request(false), null)
      client.onReceivedHttpError(webView, request(false), notFound)
      client.onPageFinished(webView, null)
      assertEquals(View.VISIBLE, webView.visibility)
      client.onPageStarted(webView, null, null)
      client.onReceivedHttpError(webView, request(true), notFound)
      client.onPageFinished(webView, null)
      assertEquals(View.INVISIBLE, webView.visibility)

      // A web link returns true and opens outside as an ACTION_VIEW intent, while about:blank
      // returns false and loads in the WebView.
      assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/"))
      val intent = shadowOf(activity).nextStartedActivity
      assertEquals(listOf(Intent.ACTION_VIEW, "https://example.com/"), listOf(intent.action, intent.dataString))
      assertFalse(client.shouldOverrideUrlLoading(webView, "about:blank"))
   }
}
