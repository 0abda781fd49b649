// Stand-in: the camera library's request listener and zero-shutter-lag control.
package o

class m_2 { @JvmField var c: S.i_2? = null }

class B0_2 {
    @JvmField val c = RingBuffer()

    class RingBuffer {
        @JvmField val images = ArrayDeque<AutoCloseable>()

        fun x(image: AutoCloseable) {
            if (images.size == 3) images.removeFirst().close()
            images.addLast(image)
        }
    }
}
