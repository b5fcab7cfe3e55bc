/*
 * Row holder whose text view forwards clicks to the listener, passing the number last bound to it.
 */
package app.norsalia

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class InputViewHolder(
   private val listener: ItemClickListener,
   val textView: TextView,
   val context: Context = textView.context
) : RecyclerView.ViewHolder(textView), View.OnClickListener {

   /**
    * Rewritten by the adapter on every bind, because recycled holders move between positions; it
    * stays 0 until the first bind.
    */
   var number: Int = 0

   init {
      textView.setOnClickListener(this)
   }

   override fun onClick(view: View) {
      listener.onItemClick(number)
   }

}
