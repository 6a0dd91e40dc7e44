/*
 * Runs the plug-in through send under Robolectric: a fixed platform version, notImplemented for
 * unknown methods, and scan answering the fixture's plate, or an empty string with no country or
 * no readable image.
 */
package app.zentevia.plugin

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpenAlprPluginTest {
  @Test
  fun answersVersionAndNotImplemented() {
    assertEquals("Android 15", send("getPlatformVersion"))
    assertEquals(NotImplemented, send("unknown"))
  }

  @Test
  fun scanTurnsImageUprightAndAnswersPlate() {
    // The fixture is stored turned, with EXIF orientation 6.
    val image = File.createTempFile("plate", ".jpg")
    // The resource is copied to a temporary file because scan takes a path.
    image.writeBytes(javaClass.getResource("/plate.jpg")!!.readBytes())
    assertEquals("KX4721", send("scan", mapOf("country" to "eu", "imagePath" to image.path)))
    assertEquals("", send("scan", mapOf("imagePath" to image.path)))
    // A path with no image answers no plate.
    assertEquals("", send("scan", mapOf("country" to "eu", "imagePath" to image.path + ".missing")))
  }
}
