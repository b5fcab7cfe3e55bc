package app.norsalia

import ademar.norsalia.R
import ademar.norsalia.SingleActivity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, not a test (the test command leaves it out): runs SingleActivity in Robolectric
 * as the launcher intent does, on a phone-sized screen, prints what the main screen shows and what
 * the app logged, and saves the screen as target/screen.png. -DadStep=N sets CONFIG_AD_STEP.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {

   @Test
   fun start() {
      // The value must be a whole number, or toLong throws. It is set before the activity is built
      // so that the first table adapter reads it.
      System.getProperty("adStep")?.let { RemoteConfig.config.setDefaultsAsync(mapOf("CONFIG_AD_STEP" to it.toLong())) }
      val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
      // setup() runs create, start and resume, so the table already has its adapter.
      val activity = Robolectric.buildActivity(SingleActivity::class.java, launch).setup().get()
      // Posted analytics events reach the log only after the loopers run.
      idle()
      println("Numbers: " + activity.findViewById<RecyclerView>(R.id.input).rows().joinToString(" | "))
      println("Table: " + activity.findViewById<RecyclerView>(R.id.table).rows().joinToString(" | "))
      println("Logged: " + events().ifEmpty { listOf("nothing") }.joinToString(" | "))
      val screen = activity.window.decorView
      // The decor view has the size of the screen qualifier. NATIVE graphics mode makes draw give
      // real pixels.
      val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
      screen.draw(Canvas(bitmap))
      // The target folder must already exist, or opening the file throws. PNG is lossless, so the
      // quality value of 100 is ignored.
      File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
      println("Screen: target/screen.png")
   }
}
