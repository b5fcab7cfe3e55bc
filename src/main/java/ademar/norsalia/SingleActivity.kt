package ademar.norsalia

import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norsalia.InputAdapter
import app.norsalia.InputDialogListener
import app.norsalia.ItemClickListener
import app.norsalia.MainActivity
import app.norsalia.TableAdapter

/**
 * The main screen: the endless number list beside the multiplication table of the number shown now.
 */
internal class SingleActivity : MainActivity(), ItemClickListener {

   private lateinit var input: RecyclerView
   private lateinit var table: RecyclerView

   /**
    * The number whose table is shown.
    */
   private var number = 0

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      val now = System.currentTimeMillis()
      // FIRST_OPEN is rewritten with its stored value, so only the first start sets it;
      // CURRENT_OPEN takes the time of every start.
      counter.prefs.edit().putLong("FIRST_OPEN", counter.prefs.getLong("FIRST_OPEN", now))
         .putLong("CURRENT_OPEN", now).apply()
      setContentView(R.layout.single_activity)
      input = findViewById(R.id.input)
      input.layoutManager = LinearLayoutManager(this)
      input.adapter = InputAdapter(this)
      // The list starts at the middle position so it can scroll both ways; the row there shows 0,
      // and the row at middle + n shows n.
      input.scrollToPosition(Int.MAX_VALUE / 2)
      table = findViewById(R.id.table)
      table.layoutManager = LinearLayoutManager(this)
   }

   override fun onResume() {
      super.onResume()
      // The table's adapter takes the analytics that MainActivity.onResume makes, so it is made here.
      if (table.adapter == null) {
         selectItem(number, false)
      }
   }

   override fun onItemClick(number: Int) {
      selectItem(number, false)
   }

   /**
    * Shows the table of value from its middle row; with scroll, the number list goes to value too.
    */
   fun selectItem(value: Int, scroll: Boolean) {
      number = value
      // A new adapter is made for each selection and takes the value as a Long.
      table.adapter = TableAdapter(value.toLong(), analytics, this, counter)
      // The middle row of the table is "value × 0 = 0", so the table starts at rhs 0.
      table.scrollToPosition(Int.MAX_VALUE / 2)
      if (scroll) {
         (input.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(Int.MAX_VALUE / 2 + value, 0)
      }
   }

   override fun onCreateOptionsMenu(menu: Menu): Boolean {
      menu.add(R.string.type_number).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
      return true
   }

   override fun onOptionsItemSelected(item: MenuItem): Boolean {
      val editText = EditText(this)
      editText.id = android.R.id.edit
      // The signed flag lets negative numbers be typed.
      editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
      AlertDialog.Builder(this)
         .setTitle(R.string.type_number)
         .setView(editText)
         .setPositiveButton(android.R.string.ok, InputDialogListener(this, editText, number))
         .setNegativeButton(android.R.string.cancel, null)
         .show()
      return true
   }
}
