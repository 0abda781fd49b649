/*
 * Tracks the VPN on/off state and drives TunnelService with plain start and stop intents. connect
 * reports success as soon as the start intent is sent, without waiting for the tunnel. Each start
 * command makes TunnelService rebuild its tunnel, and destroy closes it.
 */
package vpn

import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor

import java.net.InetAddress

import kotlin.coroutines.Continuation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Starts and stops [TunnelService]; [status] tells whether the VPN is connected. */
class VpnController(val context: Context) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Volatile var status = false

    var pendingConfig: String? = null
    /**
     * Set while a connect waits for VPN consent; MainActivity reads and clears it together with
     * pendingConfig.
     */
    var pendingCallback: ((String?) -> Unit)? = null

    fun connect(config: String, callback: (String?) -> Unit) {
        context.startService(Intent(context, TunnelService::class.java).putExtra("config", config))
        status = true
        callback(null)
    }

    fun disconnect() {
        context.stopService(Intent(context, TunnelService::class.java))
        status = false
    }
}

/**
 * Wraps disconnect as a suspend body that takes a scope, the shape O2.y_2.h launches.
 */
class DisconnectTask(private val controller: VpnController, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = controller.disconnect()
}

class TunnelService : VpnService() {
    private var tunnel: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Closes the tunnel from an earlier start before building another, so repeated connects
        // keep one descriptor open.
        tunnel?.close()
        tunnel = Builder()
            .addAddress(InetAddress.getByName("10.8.0.2"), 32)
            .addRoute(InetAddress.getByName("0.0.0.0"), 0)
            .establish()
        return START_STICKY
    }

    override fun onDestroy() {
        tunnel?.close()
        super.onDestroy()
    }
}
