// Stand-in: the scanner plug-in's surface-producer callback.
package M1

class c_2(@JvmField val request: v.u0) : io.flutter.view.TextureRegistry.SurfaceProducer.Callback
