// Stand-in: the futures library's completer and resolver.
package S

class i_2(@JvmField val a: B1.a_2) { fun b(value: Any?) = a.complete(value) }

interface j_2 { fun A(completer: i_2): Any? }
