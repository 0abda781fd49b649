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

class G_2(private val mode: Int, private val a: Any?, private val b: Any?) : Runnable {
    constructor(repository: N_2, camera: N_2.Camera) : this(0, repository, camera)

    override fun run() {
        when (mode) {
            26 -> (b as S.i_2).b((a as d2.e_2).value)
            29 -> (b as S.i_2).b(null)
            else -> synchronized((a as N_2).a) {
                a.c.remove(b)
                if (a.c.isEmpty()) {
                    a.e?.b(null)
                    a.d = null
                    a.e = null
                }
            }
        }
    }
}

interface l0 { fun e(imageReader: m0_2) }

fun interface m0_2 { fun acquireLatestImage(): AutoCloseable? }
