/*
 * Handles the dialog's confirm button. It parses the typed integer, logs it as a SELECT_CONTENT
 * event tagged "input/end", then hands it to the activity's selectItem.
 */
package app.norsalia

import ademar.norsalia.SingleActivity
import android.content.DialogInterface
import android.widget.EditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent

internal class InputDialogListener(private val activity: SingleActivity, private val editText: EditText, private val defaultValue: Int) :
        DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Any parse failure falls back to defaultValue. This covers empty text, non-digits, or a
        // number outside Int range such as 3000000000.
        val value = try {
            Integer.parseInt(editText.text.toString())
        } catch (e: Exception) {
            defaultValue
        }
        activity.analytics.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT) {
            param(FirebaseAnalytics.Param.CONTENT_TYPE, "input/end")
            param(FirebaseAnalytics.Param.ITEM_ID, value.toLong())
        }
        activity.selectItem(value, true)
    }

}
