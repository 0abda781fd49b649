// Stand-in: the camera library's availability.
package d2

class e_2(@JvmField val g: java.util.concurrent.Executor, @JvmField var value: Any?)
