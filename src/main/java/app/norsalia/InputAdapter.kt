/*
 * Shows an effectively endless list of integers as clickable text rows centred on zero. Each row's
 * holder reports its bound number to the shared listener.
 */
package app.norsalia

import ademar.norsalia.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class InputAdapter(private val listener: ItemClickListener) : RecyclerView.Adapter<InputViewHolder>() {

    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InputViewHolder {
        return InputViewHolder(
            listener,
            LayoutInflater.from(parent.context).inflate(R.layout.input_item, parent, false) as TextView
        )
    }

    override fun onBindViewHolder(holder: InputViewHolder, position: Int) {
        // The middle position, Int.MAX_VALUE / 2 = 1073741823, binds 0. Earlier positions give
        // negatives, e.g. position 1073741820 binds -3.
        val value = position - Int.MAX_VALUE / 2
        holder.number = value
        holder.textView.text = holder.context.getString(R.string.input_item, value)
    }
}
