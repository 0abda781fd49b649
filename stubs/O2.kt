// Stand-in: kotlinx.coroutines' launch.
package O2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object y_2 {
    fun h(scope: CoroutineScope, task: suspend (CoroutineScope) -> Unit) = scope.launch { task(this) }
}
