package app.norsalia

import ademar.norsalia.R
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

internal sealed class TableHolder(view: View) : RecyclerView.ViewHolder(view) {

   /**
    * A row "lhs × rhs = mult"; a tap counts an interaction and logs the row's rhs.
    */
   class Item(
      val textView: TextView,
      activity: Activity,
      analytics: AnalyticsHolder,
      counter: ActionCounter
   ) : TableHolder(textView) {

      val context: Context = activity

      /**
       * Set on every bind, so a reused holder reports its latest row.
       */
      lateinit var item: TableItem

      init {
         textView.setOnClickListener {
            counter.incrementInteractions()
            // The event is only posted to the analytics handler, so it is logged once that
            // handler's looper runs, after the interaction is counted.
            analytics.handler.post(ItemSelectTask(analytics, item.rhs))
         }
      }
   }

   class Ad(view: View, val activity: Activity) : TableHolder(view) {

      /**
       * The colour is resolved once, when the holder is made.
       */
      val color = ContextCompat.getColor(activity, R.color.ad_load)

      /**
       * A stand-in for the ad network's page, which is not rebuilt here: a plain local page with a link.
       */
      val html = "<html><body><p>Ad stand-in</p><a href=\"https://example.com/\">Visit</a></body></html>"
   }
}
