// Stand-in: the camera library's registry and image reader.
package B

class N_2 {
    @JvmField val a = Any()
    @JvmField val b = HashMap<String, Camera>()
    @JvmField val c = HashSet<Camera>()
    @JvmField var d: B1.a_2? = null
    @JvmField var e: S.i_2? = null

    fun interface Camera { fun release(): B1.a_2 }
}

class G_2(private val mode: Int, private val target: Any?, private val argument: Any?) : Runnable {
    constructor(repository: N_2, camera: N_2.Camera) : this(0, repository, camera)

    override fun run() {
        when (mode) {
            26 -> (argument as S.i_2).b((target as d2.e_2).value)
            29 -> (argument as S.i_2).b(null)
            else -> synchronized((target as N_2).a) {
                target.c.remove(argument)
                if (target.c.isEmpty()) {
                    target.e?.b(null)
                    target.d = null
                    target.e = null
                }
            }
        }
    }
}

interface l0 { fun e(imageReader: m0_2) }

fun interface m0_2 { fun acquireLatestImage(): AutoCloseable? }
