/*
 * Immutable multiplication row holding two operands and their product. It can be written to and
 * read from a Parcel as three longs.
 */
package app.norsalia

import android.os.Parcel
import android.os.Parcelable

/**
 * mult defaults to lhs * rhs, which wraps silently on Long overflow. Passing mult explicitly, as
 * the Parcel constructor does, skips the multiplication.
 */
internal data class TableItem(val lhs: Long, val rhs: Long, val mult: Long = lhs * rhs) :
   Parcelable {
   /**
    * Reads must follow writeToParcel's order of lhs, rhs, mult, or the fields come back swapped.
    */
   constructor(parcel: Parcel) : this(
      parcel.readLong(),
      parcel.readLong(),
      parcel.readLong()
   )

   override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeLong(lhs)
      parcel.writeLong(rhs)
      parcel.writeLong(mult)
   }

   override fun describeContents(): Int {
      return 0
   }

   /**
    * Named CREATOR so the Parcelable machinery finds it as the class's static CREATOR field.
    */
   companion object CREATOR : Parcelable.Creator<TableItem> {
      override fun createFromParcel(parcel: Parcel): TableItem {
         return TableItem(parcel)
      }

      override fun newArray(size: Int): Array<TableItem?> {
         return arrayOfNulls(size)
      }
   }
}
