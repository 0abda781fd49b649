// Stand-in: Flutter's method-call result.
package m2

interface m_2 {
    fun c(result: Any?)
    fun a(code: String, message: String?, details: Any?)
    fun b()
}
