/*
 * Robolectric tests of the native side of the vpn channel. Each call goes through the stub
 * messenger to the activity's handler, and replies land in answers. They cover connect with and
 * without prior consent, status, disconnect, preferences in the veterochek_autostart file,
 * DownloadManager downloads and APK install intents.
 */
package ru.vpn.vpn_client

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.DownloadManager
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import vpn.TunnelService

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val shadow = shadowOf(activity)
    private val prefs = activity.getSharedPreferences("veterochek_autostart", 0)

    private val answers = ArrayList<Any?>()

    /** Plays the Dart side: sends the call and gives back its answer, or "none". */
    private fun call(method: String, vararg args: Pair<String, Any?>): Any? {
        // Only replies made before send returns are seen, because the answer is read right after
        // it.
        val before = answers.size
        activity.flutterEngine.dartExecutor.binaryMessenger.send("ru.vpn.vpn_client/vpn", h.u_2(method, mapOf(*args)), object : m2.m_2 {
            override fun c(result: Any?) { answers.add(result) }
            override fun a(code: String, message: String?, details: Any?) { answers.add(code) }
            override fun b() { answers.add("not implemented") }
        })
        return answers.getOrElse(before) { "none" }
    }

    /**
     * Pops the next started service, so each check consumes one start.
     */
    private fun startedConfig() = shadow.nextStartedService?.getStringExtra("config")

    @Test
    fun connectWithPermissionThenDisconnect() {
        // A null prepare result means consent is already granted, so connect starts the service
        // directly.
        ShadowVpnService.setPrepareResult(null)
        assertEquals(listOf(null, "cfg", true), listOf(call("connect", "config" to "cfg"), startedConfig(), call("getStatus")))
        // Runs the service's own start and destroy, so the tunnel is built and closed under
        // Robolectric.
        Robolectric.buildService(TunnelService::class.java).create().startCommand(0, 1).destroy()
        call("disconnect")
        // disconnect is awaited by joining the controller scope's children before the stop is
        // checked.
        runBlocking { activity.vpnController.scope.coroutineContext.job.children.toList().joinAll() }
        assertEquals("vpn.TunnelService", shadow.nextStoppedService.component!!.className)
        // reboot has no handler and answers "not implemented".
        assertEquals(listOf(false, "not implemented"), listOf(call("getStatus"), call("reboot")))
    }

    @Test
    fun connectWaitsForPermission() {
        call("connect", "config" to "a")
        val request = shadow.nextStartedActivityForResult
        // No reply yet: the connect stays parked until the consent activity returns with request
        // code 100.
        assertEquals(listOf(100), listOf(request.requestCode) + answers)
        // RESULT_OK finishes the parked connect with null success and starts the service with "a".
        shadow.receiveResult(request.intent, RESULT_OK, null)
        assertEquals(listOf(null, "a"), answers + startedConfig())
        call("connect", "config" to "b")
        // A cancelled consent answers CONNECT_ERROR and starts no service.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, RESULT_CANCELED, null)
        assertEquals(listOf(null, "CONNECT_ERROR", null), answers + startedConfig())
    }

    @Test
    fun preferences() {
        call("syncCredentials", "token" to "t")
        // Without serverId nothing is stored, not even the token.
        assertEquals(false, prefs.contains("token"))
        call("syncCredentials", "token" to "t", "serverId" to 7)
        assertEquals(mapOf("token" to "t", "server_id" to 7), prefs.all)
        // clearCredentials removes both keys, leaving only boot_enabled below.
        call("clearCredentials")
        call("setBootEnabled", "enabled" to true)
        assertEquals(mapOf("boot_enabled" to true), prefs.all)
        call("setBootEnabled")
        // A missing enabled argument stores false.
        assertEquals(false, prefs.getBoolean("boot_enabled", true))
    }

    @Test
    fun downloadAndInstall() {
        val id = call("startDownload", "url" to "https://x/a", "fileName" to "app.apk") as Long
        // Status 2 is DownloadManager.STATUS_RUNNING, reported as "running".
        shadowOf(shadowOf(activity.getSystemService(DownloadManager::class.java)).getRequest(id)).status = 2
        assertEquals("running", (call("queryDownload", "id" to id) as Map<*, *>)["status"])
        call("cancelDownload", "id" to id)
        // After cancel the id answers null; a missing id or fileName answers BAD_ARGS.
        assertEquals(listOf(null, "BAD_ARGS", "BAD_ARGS"), listOf(call("queryDownload", "id" to id), call("queryDownload"), call("startDownload", "url" to "https://x/a")))

        call("installApk", "path" to "${activity.getExternalFilesDir("Download")}/app.apk")
        val intent = shadow.nextStartedActivity
        // An APK under the app's external Download directory maps through the FileProvider to the
        // downloads root.
        assertEquals("content://ru.vpn.vpn_client.fileprovider/downloads/app.apk", intent.dataString)
        assertEquals(listOf("application/vnd.android.package-archive", 268435457), listOf(intent.type, intent.flags))
        // A path outside the provider's roots answers INSTALL_ERROR; a missing path answers
        // BAD_ARGS.
        assertEquals(listOf("INSTALL_ERROR", "BAD_ARGS"), listOf(call("installApk", "path" to "/etc/hosts"), call("installApk")))
    }
}
