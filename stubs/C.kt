// Stand-in: the scanner plug-in's function.
package C

fun interface f_2 { fun i(value: Any?): Any? }
