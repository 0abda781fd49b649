/*
 * Funnels many unrelated callback interfaces through one class: the mode given at construction
 * picks the branch inside shared methods such as A, d and e, and target is cast to whatever type
 * that branch expects. Several methods ignore mode and always cast target to one fixed type, so an
 * instance only works for the callbacks matching how it was built, and any other call fails with
 * ClassCastException at the cast. The largest path, k, answers platform method-channel calls for
 * MainActivity by reading call arguments, using shared preferences, DownloadManager, the package
 * installer or the VPN controller, and replying through the result object once per call.
 */
package app.bridge

import A.d
import A.l

import B.N_2
import B.l0
import B.m0_2

import O2.y_2

import Y1.o_2
import Y1.p_2

import android.app.DownloadManager
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.net.Uri
import android.net.VpnService
import android.os.Environment
import android.util.Log

import androidx.core.content.FileProvider

import h.u_2

import io.flutter.view.TextureRegistry.SurfaceProducer

import java.io.File
import java.io.IOException
import java.util.concurrent.Executor

import org.json.JSONException
import org.json.JSONObject

import ru.vpn.vpn_client.MainActivity

import u1.B0_2
import u1.E6
import u1.H0
import u1.S0_2

import v.G_2
import v.h0_2
import v.k0_2
import v.p0_2
import v.u0
import v.w_2

import vpn.DisconnectTask

import x2.s_2

/**
 * Each instance stands for one callback; [mode] selects which one and [target] is the object it works on.
 */
class MultiChannelHandler(@JvmField val mode: Int, @JvmField val target: Any?) :
    l0, S.j_2, E.a_2, k0_2, z1.d, z1.c_2, z1.b_2, n2.m_2, n2.c_2, G_2 {

    /**
     * Fixes mode 5 and keeps only the surface producer as target; owner is not stored.
     */
    constructor(owner: Y1.l, surfaceProducer: SurfaceProducer) : this(5, surfaceProducer)

    /**
     * Per mode, either stores the completer on target so other code can finish it later, or
     * schedules work that finishes it; the returned string is only a label. Any mode not listed
     * here, including 0, 5, 6 and 16, takes the else branch and needs a w_2 target.
     */
    override fun A(completer: S.i_2): Any? {
        return when (mode) {
            1 -> {
                val repository = target as N_2
                // Written under repository.a, the same lock the else branch holds while it reads
                // and replaces repository.d.
                synchronized(repository.a) {
                    repository.e = completer
                }
                "CameraRepository-deinit"
            }
            2 -> {
                val future = target as J.k_2
                future.p = completer
                "SettableFuture hashCode: " + future.hashCode()
            }
            3 -> {
                (target as J.m_2).b0 = completer
                "SurfaceOutputImpl close future complete"
            }
            // The completer goes to a task run on availability.g, so it is completed on that
            // executor and not on the calling thread.
            15 -> {
                val availability = target as d2.e_2
                (availability.g as Executor).execute(B.G_2(26, availability, completer))
                "FetchData for CameraAvailability"
            }
            17 -> {
                val listener = target as o.m_2
                listener.c = completer
                "RequestCompleteListener[$listener]"
            }
            else -> {
                val cameraX = target as w_2
                cameraX.n.e()
                val repository = cameraX.a
                // Releases every camera and hands back the future that completes once all are closed.
                val deinitFuture: B1.a_2 = synchronized(repository.a) {
                    // With no cameras left, this reuses the pending future if one exists,
                    // otherwise the constant E.k_2.S, and releases nothing.
                    if (repository.b.isEmpty()) {
                        repository.d ?: E.k_2.S
                    } else {
                        var future = repository.d
                        // The future is created only once and cached in repository.d, so two
                        // shutdowns that overlap share it; its completer reaches a mode-1 handler,
                        // which stores it in repository.e.
                        if (future == null) {
                            future = S0_2.a(MultiChannelHandler(1, repository))
                            repository.d = future
                        }
                        // Cameras are copied into repository.c before release, then b is cleared,
                        // so a later call finds b empty and takes the branch above.
                        repository.c.addAll(repository.b.values)
                        for (camera in repository.b.values) {
                            camera.release().a(B.G_2(repository, camera), H0.a())
                        }
                        repository.b.clear()
                        future
                    }
                }
                // The completer is passed on and runs on cameraX.d only after the deinit future
                // completes, so the caller is not completed before the cameras are released.
                deinitFuture.a(B.G_2(29, cameraX, completer), cameraX.d)
                "CameraX shutdownInternal"
            }
        }
    }

    /**
     * Ignores mode and always treats target as a SurfaceProducer. The producer is resized to the
     * requested resolution before its surface is read and passed to request.a.
     */
    override fun a(request: u0) {
        val producer = target as SurfaceProducer
        producer.setCallback(M1.c_2(request))
        val resolution = request.b
        producer.setSize(resolution.width, resolution.height)
        val surface = producer.surface
        request.a(surface, H0.a(), d(3, surface))
    }

    override fun apply(value: Any?): B1.a_2 {
        return (target as C.f_2).i(value) as B1.a_2
    }

    override fun b(output: p0_2) {
        (target as Y1.g_2).b(output)
    }

    /**
     * The task argument is unused; every call closes target.
     */
    override fun c(task: z1.i_2) {
        (target as T1.d).close()
    }

    /**
     * Mode 6 sends the value to a Y1.f_2 target, and every other mode sends it to a C.f_2 target.
     */
    override fun d(value: Any?) {
        when (mode) {
            6 -> (target as Y1.f_2).i(value)
            else -> (target as C.f_2).i(value)
        }
    }

    override fun e(imageReader: m0_2) {
        when (mode) {
            // Any image acquired here is closed at once and dropped; an IllegalStateException from
            // acquiring is swallowed.
            0 -> {
                try {
                    val image = imageReader.acquireLatestImage()
                    if (image != null) {
                        B0_2.a()
                        E6.i("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: $image")
                        image.close()
                    }
                } catch (ignored: IllegalStateException) {
                }
            }
            16 -> {
                val zslControl = target as o.B0_2
                try {
                    val image = imageReader.acquireLatestImage()
                    if (image != null) {
                        // The latest image goes to zslControl.c; if acquiring fails, the error is
                        // logged and nothing is forwarded.
                        zslControl.c.x(image)
                    }
                } catch (e: IllegalStateException) {
                    E6.c("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.message)
                }
            }
            else -> {
                val processor = target as h0_2
                // The counter is raised under processor.Q, and processor.d runs after the lock is
                // released.
                synchronized(processor.Q) {
                    processor.S++
                }
                processor.d(imageReader)
            }
        }
    }

    override fun i(exception: Exception) {
        // Falls back to toString when the exception has no localized message.
        val message = exception.localizedMessage ?: exception.toString()
        (target as p_2).i(message)
    }

    @Throws(IOException::class)
    override fun k(call: u_2, result: m2.m_2) {
        // Every recognized method replies once and returns early. A null or unknown method name
        // skips them all and reaches result.b at the end.
        val method = call.R
        if (method != null) {
            val activity = target as MainActivity
            when (method) {
                "clearCredentials" -> {
                    // Clears the whole preferences file, so boot_enabled, token and server_id
                    // written by the other branches are all lost.
                    activity.getSharedPreferences("veterochek_autostart", MODE_PRIVATE).edit().clear().apply()
                    result.c(null)
                    return
                }
                "setBootEnabled" -> {
                    // A missing or null enabled argument is stored as false.
                    val enabled = call.E("enabled") as Boolean? ?: false
                    activity.getSharedPreferences("veterochek_autostart", MODE_PRIVATE).edit()
                        .putBoolean("boot_enabled", enabled).apply()
                    result.c(null)
                    return
                }
                "queryDownload" -> {
                    // Reading through Number accepts any numeric type from the channel, for
                    // example Int 42 becomes 42L.
                    val id = (call.E("id") as Number?)?.toLong()
                    if (id == null) {
                        result.a("BAD_ARGS", "id is required", null)
                        return
                    }
                    val downloadManager = activity.getSystemService("download") as DownloadManager
                    val cursor = downloadManager.query(DownloadManager.Query().setFilterById(id))
                    // use closes the cursor. A null cursor or no matching row gives a null reply,
                    // not an error.
                    val info = cursor?.use {
                        if (!it.moveToFirst()) {
                            null
                        } else {
                            val status = it.getInt(it.getColumnIndexOrThrow("status"))
                            // Only the five DownloadManager status constants get names; any other
                            // value is reported as unknown.
                            val statusName = when (status) {
                                DownloadManager.STATUS_PENDING -> "pending"
                                DownloadManager.STATUS_RUNNING -> "running"
                                DownloadManager.STATUS_PAUSED -> "paused"
                                DownloadManager.STATUS_SUCCESSFUL -> "complete"
                                DownloadManager.STATUS_FAILED -> "failed"
                                else -> "unknown"
                            }
                            // getColumnIndex returns -1 for an absent column, which turns localUri
                            // and reason into null. The status and size columns use
                            // getColumnIndexOrThrow, so if they are missing the call throws.
                            val localUriIndex = it.getColumnIndex("local_uri")
                            val reasonIndex = it.getColumnIndex("reason")
                            s_2.b(
                                w2.b_2("status", statusName),
                                w2.b_2("bytesDownloaded", it.getLong(it.getColumnIndexOrThrow("bytes_so_far"))),
                                w2.b_2("bytesTotal", it.getLong(it.getColumnIndexOrThrow("total_size"))),
                                w2.b_2("localUri", if (localUriIndex >= 0) it.getString(localUriIndex) else null),
                                w2.b_2("reason", if (reasonIndex >= 0) it.getInt(reasonIndex) else null)
                            )
                        }
                    }
                    result.c(info)
                    return
                }
                "cancelDownload" -> {
                    // A missing id removes nothing but still replies with success.
                    val id = (call.E("id") as Number?)?.toLong()
                    if (id != null) {
                        val downloadManager = activity.getSystemService("download") as DownloadManager
                        downloadManager.remove(id)
                    }
                    result.c(null)
                    return
                }
                "syncCredentials" -> {
                    val token = call.E("token") as String?
                    val serverId = call.E("serverId") as Int?
                    if (token != null && serverId != null) {
                        activity.getSharedPreferences("veterochek_autostart", MODE_PRIVATE).edit()
                            .putString("token", token)
                            .putInt("server_id", serverId).apply()
                    }
                    result.c(null)
                    return
                }
                "disconnect" -> {
                    val controller = activity.vpnController
                    // The disconnect task is only launched in the controller's scope, so the reply
                    // is sent before it finishes.
                    y_2.h(controller.scope, DisconnectTask(controller, null))
                    result.c(null)
                    return
                }
                "getStatus" -> {
                    result.c(activity.vpnController.status)
                    return
                }
                "installApk" -> {
                    val path = call.E("path") as String?
                    if (path == null) {
                        result.a("BAD_ARGS", "path is required", null)
                        return
                    }
                    try {
                        // FileProvider throws IllegalArgumentException for a file outside its
                        // configured roots; the catch below reports that as INSTALL_ERROR.
                        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(path))
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(uri, "application/vnd.android.package-archive")
                        // The read grant lets the installer open the content URI, and NEW_TASK is
                        // set on the launch intent.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        activity.startActivity(intent)
                        result.c(null)
                    } catch (e: Exception) {
                        result.a("INSTALL_ERROR", e.message, null)
                    }
                    return
                }
                "connect" -> {
                    // A missing config is passed on as an empty string.
                    val config = call.E("config") as String? ?: ""
                    val controller = activity.vpnController
                    // result is not answered in this branch; it goes into the callback handed to
                    // the controller.
                    val callback = o_2(result, 2)
                    // prepare returns null once VPN permission is already granted, and then the
                    // connection starts at once.
                    val prepareIntent = VpnService.prepare(controller.context)
                    if (prepareIntent != null) {
                        // Ask for VPN permission first; the connection continues once the activity gets the result.
                        controller.pendingConfig = config
                        controller.pendingCallback = callback
                        activity.startActivityForResult(prepareIntent, 100)
                        return
                    }
                    controller.connect(config, callback)
                    return
                }
                "startDownload" -> {
                    // On success the reply is the enqueue id, which queryDownload and
                    // cancelDownload take as id. The file is saved under fileName in the app's
                    // external Downloads directory.
                    val url = call.E("url") as String?
                    val fileName = call.E("fileName") as String?
                    if (url != null && fileName != null) {
                        val downloadManager = activity.getSystemService("download") as DownloadManager
                        result.c(
                            downloadManager.enqueue(
                                DownloadManager.Request(Uri.parse(url))
                                    .setTitle("Veterochek VPN — обновление")
                                    .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName)
                                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                    .setAllowedOverMetered(true)
                                    .setAllowedOverRoaming(true)
                            )
                        )
                        return
                    }
                    result.a("BAD_ARGS", "url and fileName are required", null)
                    return
                }
            }
        }
        // Reached only when no branch above handled the method name.
        result.b()
    }

    /**
     * Ignores mode; target must be another MultiChannelHandler whose own target is an l.
     */
    override fun o(reply: Any?) {
        var handled = false
        if (reply != null) {
            try {
                // A null reply, a missing key or a non-boolean value (getBoolean throws
                // JSONException) all leave handled false. A reply that is not a JSONObject is not
                // caught.
                handled = (reply as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        ((target as MultiChannelHandler).target as l).e(handled)
    }
}
