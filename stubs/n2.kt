// Stand-in: Flutter's call handler and reply.
package n2

interface m_2 { fun k(call: h.u_2, result: m2.m_2) }

interface c_2 { fun o(reply: Any?) }
