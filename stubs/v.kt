// Stand-in: the camera library's surface request and root object.
package v

import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor
import java.util.function.Consumer

interface G_2 { fun b(output: p0_2) }

interface k0_2 { fun a(request: u0) }

class p0_2

class h0_2 {
    @JvmField val Q = Any()
    @JvmField var S = 0
    @JvmField val images = ArrayList<AutoCloseable>()

    fun d(reader: B.m0_2) = reader.acquireLatestImage()?.let(images::add)
}

/** [c] tells that the camera is done with the surface. */
class u0(@JvmField val b: Size) {
    private var done: Runnable? = null

    fun a(surface: Surface, executor: Executor, consumer: Consumer<Any?>) {
        done = Runnable { executor.execute { consumer.accept(surface) } }
    }

    fun c() = done?.run()
}

class w_2(@JvmField val a: B.N_2, @JvmField val d: Executor, @JvmField val n: Shutdown) {
    fun interface Shutdown { fun e() }
}
