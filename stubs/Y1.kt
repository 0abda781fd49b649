// Stand-in: the scanner plug-in's preview owner (l) and receivers.
package Y1

class l

fun interface f_2 { fun i(value: Any?) }

fun interface g_2 { fun b(output: v.p0_2) }

fun interface p_2 { fun i(message: String) }
