// Stand-in: the task library.
package z1

interface d { fun d(value: Any?) }

interface c_2 { fun i(exception: Exception) }

interface b_2 { fun c(task: i_2) }

class i_2
