/*
 * Tracks a usage session in a private SharedPreferences file. resetSession stores the current time
 * and sets the interaction count to zero, and incrementInteractions adds one to that count.
 * MainActivity reads the same keys to decide when to prompt.
 */
package app.norsalia

import android.content.Context
import android.content.SharedPreferences

internal class ActionCounter(private val context: Context) {

   internal val prefs: SharedPreferences get() = context.getSharedPreferences("example.norsalia.prefs", Context.MODE_PRIVATE)

   fun resetSession() {
      prefs.edit().putLong("LAST_ACTION_TIMESTAMP", System.currentTimeMillis()).apply()
      prefs.edit().putLong("INTERACTIONS", 0).apply()
   }

   fun incrementInteractions() {
      val interactions = prefs.getLong("INTERACTIONS", 0L)
      prefs.edit().putLong("INTERACTIONS", interactions + 1L).apply()
   }
}
