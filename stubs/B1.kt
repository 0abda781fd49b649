// Stand-in: the camera library's future.
package B1

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

class a_2 : CompletableFuture<Any?>() {
    fun a(listener: Runnable, executor: Executor) {
        whenCompleteAsync({ _, _ -> listener.run() }, executor)
    }
}
