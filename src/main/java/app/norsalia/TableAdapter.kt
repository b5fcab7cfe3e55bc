/*
 * Feeds a RecyclerView an effectively endless multiplication table for a fixed left operand,
 * centred on a right operand of 0. When CONFIG_AD_STEP is positive, an ad row is interleaved at
 * regular distances from the centre. Item rows skip over ad slots so their right operands stay
 * consecutive. Ad rows load the holder's HTML into a WebView whose AdWebViewClient reveals it only
 * after a clean load.
 */
package app.norsalia

import ademar.norsalia.R
import android.app.Activity
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class TableAdapter(
   private var lhs: Long,
   private val analytics: AnalyticsHolder,
   private val activity: Activity,
   private val counter: ActionCounter
) :
   RecyclerView.Adapter<TableHolder>() {

   /**
    * Read once per adapter. A value of zero or less means no ad rows.
    */
   private val adStep = RemoteConfig.config.getLong("CONFIG_AD_STEP").toInt()

   override fun getItemCount(): Int {
      return Int.MAX_VALUE
   }

   override fun getItemViewType(position: Int): Int {
      // With d the distance from the centre, a row is an ad when (d + 1) % adStep == 0. With
      // adStep 3, rows at d = 2, 5, 8 on both sides are ads.
      return if (adStep <= 0 || (Math.abs(position - Int.MAX_VALUE / 2) + 1) % adStep != 0) {
         1
      } else {
         2
      }
   }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TableHolder {
      val inflater = LayoutInflater.from(parent.context)
      return when (viewType) {
         1 -> {
            TableHolder.Item(
               inflater.inflate(R.layout.table_item, parent, false) as TextView,
               activity,
               analytics,
               counter
            )
         }
         else -> {
            TableHolder.Ad(
               inflater.inflate(R.layout.ad_item, parent, false),
               activity
            )
         }
      }

   }

   override fun onBindViewHolder(holder: TableHolder, position: Int) {
      when (holder) {
         is TableHolder.Item -> {
            var value = position - Int.MAX_VALUE / 2
            if (adStep > 0) {
               // Subtracts the ad rows between the centre and this row. With adStep 3, offset 3
               // gives 3 - 1 = 2 and offset -3 gives -3 - (-1) = -2, so values run 0, 1, 2, 3
               // around the ads at offsets 2 and 5.
               value -= value / adStep
            }

            // The product comes from TableItem's default parameter, lhs * rhs.
            holder.item = TableItem(lhs, value.toLong())
            holder.textView.text = holder.context.getString(
               R.string.table_item,
               lhs,
               holder.item.rhs,
               holder.item.mult
            )
         }
         is TableHolder.Ad -> {
            val adView = holder.itemView.findViewById<WebView>(R.id.webview)
            val loadView = holder.itemView.findViewById<ProgressBar>(R.id.load)
            // SRC_IN tints the spinner's drawable with the holder's colour while keeping its
            // shape.
            loadView.indeterminateDrawable.setColorFilter(holder.color, PorterDuff.Mode.SRC_IN)
            // Holders are recycled, so each bind restarts from hidden content with a visible
            // spinner until the new load finishes.
            adView.visibility = View.INVISIBLE
            loadView.visibility = View.VISIBLE
            adView.settings.javaScriptEnabled = true
            // A new client per bind ties the callbacks to this holder's views; it must be set
            // before loadData so the load's callbacks reach it.
            adView.webViewClient = AdWebViewClient(holder, adView, loadView)
            adView.loadData(holder.html, "text/html", "utf-8")
         }
      }
   }
}
