// Stand-in: Kotlin's Pair.
package w2

typealias b_2<A, B> = Pair<A, B>
