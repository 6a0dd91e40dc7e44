// Stand-in for Flutter's embedding (io.flutter.plugin.common); the Flutter engine is the host.
package io.flutter.plugin.common

import android.content.Context

class MethodCall(val method: String, private val arguments: Map<String, Any?>?) {
  @Suppress("UNCHECKED_CAST")
  fun <T> argument(key: String): T? = arguments?.get(key) as T?
}

/** Delivers the host's calls to the handler set on each channel name. */
class BinaryMessenger {
  val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

  /**
   * An unregistered channel name throws here, whereas Flutter's engine answers such a message with
   * an empty reply.
   */
  fun send(name: String, call: MethodCall, result: MethodChannel.Result) = handlers.getValue(name).onMethodCall(call, result)
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
  interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: Result)
  }

  interface Result {
    fun success(result: Any?)
    fun notImplemented()
  }

  fun setMethodCallHandler(handler: MethodCallHandler) {
    messenger.handlers[name] = handler
  }
}

interface PluginRegistry {
  interface Registrar {
    fun context(): Context
    fun messenger(): BinaryMessenger
  }
}
