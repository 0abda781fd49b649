// Stand-in: a camera-library consumer (d), Flutter's key-event handler (l).
package A

import android.view.Surface
import java.util.function.Consumer

class d(@JvmField val mode: Int, @JvmField val target: Any?) : Consumer<Any?> {
    override fun accept(result: Any?) = (target as Surface).release()
}

fun interface l { fun e(handled: Boolean) }
