// Stand-in: Kotlin's mapOf.
package x2

object s_2 { fun <K, V> b(vararg pairs: Pair<K, V>) = mapOf(*pairs) }
