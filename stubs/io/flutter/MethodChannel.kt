// Stand-in: Flutter's messenger and method channel; send plays the Dart side.
package io.flutter.plugin.common

class BinaryMessenger {
    @JvmField val handlers = HashMap<String, n2.m_2>()

    fun send(channel: String, call: h.u_2, result: m2.m_2) = handlers.getValue(channel).k(call, result)
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: n2.m_2) = messenger.handlers.set(name, handler)
}
