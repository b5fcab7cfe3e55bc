/*
 * Callback through which list rows report the integer they represent.
 */
package app.norsalia

internal interface ItemClickListener {
   fun onItemClick(number: Int)
}
