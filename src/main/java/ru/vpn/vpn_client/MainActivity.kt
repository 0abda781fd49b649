/*
 * Hosts the Flutter screen and registers a MultiChannelHandler on the ru.vpn.vpn_client/vpn
 * channel. It also finishes a connect that was parked on vpnController while the VPN consent
 * screen ran under request code 100. Both pending fields are cleared before connect or the
 * callback runs, so each parked request is answered once.
 */
package ru.vpn.vpn_client

import android.content.Intent

import app.bridge.MultiChannelHandler

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

import vpn.VpnController

class MainActivity : FlutterActivity() {
    val vpnController = VpnController(this)

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "ru.vpn.vpn_client/vpn").setMethodCallHandler(MultiChannelHandler(4, this))
    }

    /** Ends the connect that waits for the VPN permission. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val callback = vpnController.pendingCallback
        if (requestCode != 100 || callback == null) return
        // A missing config connects with an empty string instead of dropping the callback.
        val config = vpnController.pendingConfig ?: ""
        vpnController.pendingConfig = null
        vpnController.pendingCallback = null
        if (resultCode == RESULT_OK) {
            vpnController.connect(config, callback)
        } else {
            callback("VPN permission denied")
        }
    }
}
