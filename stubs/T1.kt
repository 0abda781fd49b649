// Stand-in: the scanner plug-in's image.
package T1

fun interface d { fun close() }
