// Stand-in: Flutter's texture registry.
package io.flutter.view

interface TextureRegistry {
    interface SurfaceProducer {
        val surface: android.view.Surface
        fun setCallback(callback: Callback)
        fun setSize(width: Int, height: Int)

        interface Callback
    }
}
