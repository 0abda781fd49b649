// Stand-in: the camera library's logging, direct executor and futures.
package u1

import android.util.Log
import java.util.concurrent.Executor

object B0_2 { fun a() {} }

object E6 {
    fun i(tag: String, message: String) = Log.w(tag, message)
    fun c(tag: String, message: String) = Log.e(tag, message)
}

object H0 { fun a() = Executor { it.run() } }

object S0_2 { fun a(resolver: S.j_2) = B1.a_2().also { resolver.A(S.i_2(it)) } }
