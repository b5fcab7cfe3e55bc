/*
 * Holds an optional MediaPlayer reference that starts as null.
 */
package app.norsalia

import android.content.Context
import android.media.MediaPlayer

internal class MediaHolder(private val context: Context) {
    var player: MediaPlayer? = null
}
