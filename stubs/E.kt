// Stand-in: the camera library's futures.
package E

interface a_2 { fun apply(value: Any?): B1.a_2 }

object k_2 { @JvmField val S = B1.a_2().apply { complete(null) } }
