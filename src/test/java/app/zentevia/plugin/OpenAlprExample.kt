/*
 * Drives the plug-in the way the Flutter engine would: send builds a fresh messenger, lets
 * OpenAlprPlugin register its handler, delivers one call and returns the reply, which the example
 * prints.
 */
package app.zentevia.plugin

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Marks a notImplemented answer, so it differs from a success whose result is null.
 */
object NotImplemented

/** Does the Flutter engine's part: registers the plug-in as the app does and answers the reply to one call. */
fun send(method: String, arguments: Map<String, Any?>? = null): Any? {
  val messenger = BinaryMessenger()
  OpenAlprPlugin.registerWith(object : PluginRegistry.Registrar {
    override fun context(): Context = RuntimeEnvironment.getApplication()
    override fun messenger() = messenger
  })
  var reply: Any? = null
  // The stub messenger throws unless registration set a handler on this name.
  messenger.send("open_alpr", MethodCall(method, arguments), object : MethodChannel.Result {
    override fun success(result: Any?) { reply = result }
    override fun notImplemented() { reply = NotImplemented }
  })
  // Holds the answer only if the plug-in replied before send returned; otherwise this is null.
  return reply
}

/** The start: the app's calls, country from -Dcountry and imagePath from -Dimage; prints each reply. */
@RunWith(RobolectricTestRunner::class)
class OpenAlprExample {
  @Test
  fun run() {
    println(send("getPlatformVersion"))
    println(send("scan", mapOf("country" to System.getProperty("country"), "imagePath" to System.getProperty("image"))))
  }
}
