// Stand-in: camera-library holders of completers.
package J

class k_2 { @JvmField var p: S.i_2? = null }

class m_2 { @JvmField var b0: S.i_2? = null }
