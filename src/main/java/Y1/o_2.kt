/*
 * Bridges the outcome of a connect to a method-call reply: a non-null error string becomes the
 * message of a CONNECT_ERROR failure with no details.
 */
package Y1

/** The connect callback: a null error answers [result] with success. */
class o_2(@JvmField val result: m2.m_2, @JvmField val mode: Int) : (String?) -> Unit {
    override fun invoke(error: String?) {
        if (error == null) {
            result.c(null)
        } else {
            result.a("CONNECT_ERROR", error, null)
        }
    }
}
