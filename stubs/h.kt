// Stand-in: Flutter's method call.
package h

class u_2(@JvmField val R: String?, private val arguments: Map<String, Any?>) {
    fun E(key: String) = arguments[key]
}
