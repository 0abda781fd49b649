/*
 * Robolectric tests that drive MultiChannelHandler in each role selected by its first constructor
 * argument, with stub targets and side effects recorded in got. direct runs executor work inline,
 * so listeners and completions fire before the next assertion. completer wraps a fresh future
 * whose isDone and value are checked.
 */
package app.bridge

import android.graphics.SurfaceTexture
import android.util.Size
import android.view.Surface
import io.flutter.view.TextureRegistry.SurfaceProducer
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog.getLogsForTag

@RunWith(RobolectricTestRunner::class)
class MultiChannelHandlerTest {
    private val direct = u1.H0.a()
    private val got = ArrayList<Any?>()
    /**
     * A fresh incomplete future behind a completer; tests read its a for completion and value.
     */
    private val completer = S.i_2(B1.a_2())

    @Test
    fun cameraShutdownWaitsForEveryRelease() {
        val repository = B.N_2()
        // Registers cameras under keys "0" and "1"; each release hands back its own pending
        // future, so the test decides when each release ends.
        val releases = List(2) { B1.a_2().also { release -> repository.b["$it"] = B.N_2.Camera { release } } }
        assertEquals("CameraX shutdownInternal", MultiChannelHandler(0, v.w_2(repository, direct) { got.add(0) }).A(completer))
        releases[0].complete(null)
        // After one of two releases the shutdown hook has run once and the camera map is already
        // empty, yet the completer stays pending.
        assertEquals(listOf(0, 0, false), listOf(got.single(), repository.b.size, completer.a.isDone))
        releases[1].complete(null)
        // Only the second release completes it.
        assertEquals(true, completer.a.isDone)
        val idle = S.i_2(B1.a_2())
        // With no cameras registered there is nothing to wait for, so the completer finishes at
        // once.
        MultiChannelHandler(0, v.w_2(B.N_2(), direct) {}).A(idle)
        assertEquals(true, idle.a.isDone)
    }

    @Test
    fun completerHandOver() {
        val repository = B.N_2()
        val future = J.k_2()
        val output = J.m_2()
        val listener = o.m_2()
        // Each target keeps the completer it is given in a public field, checked together below;
        // the strings are the labels A returns.
        assertEquals("CameraRepository-deinit", MultiChannelHandler(1, repository).A(completer))
        assertEquals("SettableFuture hashCode: " + future.hashCode(), MultiChannelHandler(2, future).A(completer))
        MultiChannelHandler(3, output).A(completer)
        assertEquals("RequestCompleteListener[$listener]", MultiChannelHandler(17, listener).A(completer))
        assertEquals(List(4) { completer }, listOf(repository.e, future.p, output.b0, listener.c))
        // Mode 15 answers the completer with the target's value.
        MultiChannelHandler(15, d2.e_2(direct, "available")).A(completer)
        assertEquals("available", completer.a.get())
    }

    @Test
    fun imageAvailable() {
        // Closing this image records "closed", so got shows which path closes the image instead of
        // keeping it.
        val image = AutoCloseable { got.add("closed") }
        MultiChannelHandler(0, null).e { image }
        val zsl = o.B0_2()
        MultiChannelHandler(16, zsl).e { image }
        MultiChannelHandler(16, zsl).e { throw IllegalStateException() }
        val processor = v.h0_2()
        MultiChannelHandler(9, processor).e { image }
        val logs = listOf(getLogsForTag("CaptureNode").size, getLogsForTag("ZslControlImpl").size)
        // Only the target-less call closes the image. The ring buffer keeps one image despite the
        // throwing acquire, the processor counts and keeps one, and one line is logged under each
        // tag.
        assertEquals(listOf("closed", image, 1, image, 1, 1), got + zsl.c.images + processor.S + processor.images + logs)
    }

    @Test
    fun previewSurface() {
        val surface = Surface(SurfaceTexture(0))
        val request = v.u0(Size(640, 480))
        // Taken before, to show that the release leaves no extra thread behind.
        val threads = Thread.activeCount()
        MultiChannelHandler(Y1.l(), object : SurfaceProducer {
            override val surface = surface
            override fun setCallback(callback: SurfaceProducer.Callback) { got.add((callback as M1.c_2).request) }
            override fun setSize(width: Int, height: Int) { got.add(Size(width, height)) }
        }).a(request)
        // The producer got a callback holding the request and the request's 640x480 size, and the
        // surface is still valid.
        assertEquals(listOf(request, request.b, true), got + surface.isValid)
        // Signalling that the camera is done runs the consumer the handler passed to u0.a, which
        // releases the surface without starting a thread.
        request.c()
        assertEquals(listOf(false, threads), listOf(surface.isValid, Thread.activeCount()))
    }

    @Test
    fun keyEventReply() {
        // The outer handler wraps an inner one around the A.l callback; o takes the JSON reply.
        val reply = MultiChannelHandler(0, MultiChannelHandler(0, A.l { got.add(it) }))
        reply.o(JSONObject("{\"handled\":true}"))
        reply.o(null)
        reply.o(JSONObject())
        // A handled:true reply passes true, while a null reply and one without the key pass false;
        // one KeyEventChannel line is logged across the three.
        assertEquals(listOf(true, false, false, 1), got + getLogsForTag("KeyEventChannel").size)
    }

    @Test
    fun scannerTaskListeners() {
        val output = v.p0_2()
        // Each handler passes one event on to its listener: the failure's message, a close, the
        // values for modes 6 and 0, and the output object.
        MultiChannelHandler(0, Y1.p_2 { got.add(it) }).i(Exception("no camera"))
        MultiChannelHandler(0, T1.d { got.add("closed") }).c(z1.i_2())
        MultiChannelHandler(6, Y1.f_2 { got.add(it) }).d("barcode")
        MultiChannelHandler(0, C.f_2 { got.add(it) }).d("other")
        MultiChannelHandler(0, Y1.g_2 { got.add(it) }).b(output)
        // apply returns whatever the C.f_2 gives back, here the completer's future.
        got.add(MultiChannelHandler(0, C.f_2 { completer.a }).apply(1))
        assertEquals(listOf("no camera", "closed", "barcode", "other", output, completer.a), got)
    }
}
