/*
 * Stand-in for the Shizuku server: the privileged shell service (uid 2000) that runs on a device and that the app
 * reaches through Shizuku's client library. It cannot run here, so this binder plays its part on the Robolectric
 * device: it is handed to the app the way the server hands it in (the "sendBinder" call on the app's
 * ShizukuProvider), answers the client's attach, permission and process calls, and carries out the shell commands
 * the app sends by changing the state Robolectric's shadows hold (secure settings, notification-listener access,
 * app ops, the overlay permission, the battery exemption and granted permissions). Test class path only.
 */
package com.agupta07505.smartisland.stubs

import android.app.AppOpsManager
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.PowerManager
import android.provider.Settings
import moe.shizuku.api.BinderContainer
import moe.shizuku.server.IRemoteProcess
import moe.shizuku.server.IShizukuApplication
import moe.shizuku.server.IShizukuService
import moe.shizuku.server.IShizukuServiceConnection
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import rikka.shizuku.Shizuku
import java.io.File

/** [allowed]: whether the user has let the app use Shizuku; [answer]: what the user taps in Shizuku's prompt. */
class ShizukuServerStandIn(
    private val app: Application,
    var allowed: Boolean,
    private val answer: Boolean = true,
) : IShizukuService.Stub() {
    private var client: IShizukuApplication? = null

    /** Sends this binder to the app's ShizukuProvider, as the server does once it runs. */
    fun start() {
        val extras = Bundle().apply { putParcelable("moe.shizuku.privileged.api.intent.extra.BINDER", BinderContainer(this@ShizukuServerStandIn)) }
        app.contentResolver.call(Uri.parse("content://${app.packageName}.shizuku"), "sendBinder", null, extras)
    }

    /** The server stops: the client drops the binder, as on its death notice. */
    fun stop() = Shizuku.onBinderReceived(null, app.packageName)

    override fun getVersion() = 13
    override fun getUid() = SHELL_UID
    override fun getSELinuxContext() = "u:r:shell:s0"
    override fun checkSelfPermission() = allowed
    override fun shouldShowRequestPermissionRationale() = false

    override fun attachApplication(application: IShizukuApplication, args: Bundle?) {
        client = application
        application.bindApplication(Bundle().apply {
            putInt("shizuku:attach-reply-uid", SHELL_UID)
            putInt("shizuku:attach-reply-version", 13)
            putInt("shizuku:attach-reply-patch-version", 0)
            putString("shizuku:attach-reply-secontext", getSELinuxContext())
            putBoolean("shizuku:attach-reply-permission-granted", allowed)
            putBoolean("shizuku:attach-reply-should-show-request-permission-rationale", false)
        })
    }

    /** Shows the prompt; the user's [answer] is stored and sent back to the app. */
    override fun requestPermission(requestCode: Int) {
        allowed = answer
        client?.dispatchRequestPermissionResult(requestCode, Bundle().apply { putBoolean("shizuku:request-permission-reply-allowed", answer) })
    }

    /**
     * Runs the command within this call and returns a process that has already ended; the real
     * Shizuku server starts a shell process whose streams stay open while it runs.
     */
    override fun newProcess(cmd: Array<String>, env: Array<String>?, dir: String?): IRemoteProcess =
        try {
            FinishedProcess(0, run(cmd.toList()), "")
        } catch (e: IllegalArgumentException) {
            FinishedProcess(255, "", "Error: " + e.message + "\n")
        }

    /** Carries out one shell command on the device; an unknown command or argument throws. */
    private fun run(cmd: List<String>): String {
        val args = if (cmd.firstOrNull() == "cmd") cmd.drop(1) else cmd
        // Only the commands below are carried out, and only on Robolectric's shadow state;
        // anything else is answered with exit code 255, where the real server's shell would try to
        // run it.
        when {
            args.take(3) == listOf("settings", "put", "secure") -> Settings.Secure.putString(app.contentResolver, args[3], args[4])
            args.take(2) == listOf("settings", "get") && args[2] == "secure" -> return Settings.Secure.getString(app.contentResolver, args[3]) + "\n"
            args.take(2) == listOf("notification", "allow_listener") -> {
                val component = requireNotNull(ComponentName.unflattenFromString(args[2])) { "Invalid component: ${args[2]}" }
                app.getSystemService(NotificationManager::class.java)!!.setNotificationListenerAccessGranted(component, true)
            }
            args.take(2) == listOf("appops", "set") -> setAppOp(args[2], args[3], args[4])
            args.take(3) == listOf("dumpsys", "deviceidle", "whitelist") && args[3].startsWith("+") ->
                shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(args[3].substring(1), true)
            args.take(2) == listOf("pm", "grant") -> shadowOf(app).grantPermissions(args[3])
            else -> throw IllegalArgumentException("unknown command: " + cmd.joinToString(" "))
        }
        return ""
    }

    /** `appops set PKG OP MODE`: [op] by its name (SYSTEM_ALERT_WINDOW) or its string (android:system_alert_window). */
    private fun setAppOp(packageName: String, op: String, mode: String) {
        val name = if (op.startsWith("android:")) op else "android:" + op.lowercase()
        val code = (0 until AppOpsManager._NUM_OP).firstOrNull { AppOpsManager.opToPublicName(it) == name }
            ?: throw IllegalArgumentException("Unknown operation string: $op")
        val value = when (mode) {
            "allow" -> AppOpsManager.MODE_ALLOWED
            "ignore" -> AppOpsManager.MODE_IGNORED
            "deny" -> AppOpsManager.MODE_ERRORED
            "default" -> AppOpsManager.MODE_DEFAULT
            else -> throw IllegalArgumentException("Mode is not valid: $mode")
        }
        val uid = app.packageManager.getApplicationInfo(packageName, 0).uid
        app.getSystemService(AppOpsManager::class.java)!!.setMode(code, uid, packageName, value)
        if (code == AppOpsManager.OP_SYSTEM_ALERT_WINDOW) ShadowSettings.setCanDrawOverlays(value == AppOpsManager.MODE_ALLOWED)
    }

    /** A process that has run to its end: its exit code and what it wrote. */
    private class FinishedProcess(private val exit: Int, out: String, err: String) : IRemoteProcess.Stub() {
        private val stdout = written(out)
        private val stderr = written(err)

        /**
         * Whatever the app writes to the process goes to a temp file that nothing reads.
         */
        override fun getOutputStream(): ParcelFileDescriptor = ParcelFileDescriptor.open(File.createTempFile("shizuku-in", null), ParcelFileDescriptor.MODE_WRITE_ONLY)
        override fun getInputStream() = stdout
        override fun getErrorStream() = stderr
        override fun waitFor() = exit
        override fun exitValue() = exit
        override fun destroy() {}
        override fun alive() = false
        /**
         * Answers true at once for any timeout, as the process has already ended.
         */
        override fun waitForTimeout(timeout: Long, unit: String?) = true

        private fun written(text: String): ParcelFileDescriptor {
            val file = File.createTempFile("shizuku-out", null).apply { writeText(text); deleteOnExit() }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }
    }

    // Not used by the app.
    override fun checkPermission(permission: String?) = throw UnsupportedOperationException()
    override fun getSystemProperty(name: String?, defaultValue: String?) = throw UnsupportedOperationException()
    override fun setSystemProperty(name: String?, value: String?) = throw UnsupportedOperationException()
    override fun addUserService(conn: IShizukuServiceConnection?, args: Bundle?) = throw UnsupportedOperationException()
    override fun removeUserService(conn: IShizukuServiceConnection?, args: Bundle?) = throw UnsupportedOperationException()
    override fun exit() = throw UnsupportedOperationException()
    override fun attachUserService(binder: android.os.IBinder?, options: Bundle?) = throw UnsupportedOperationException()
    override fun dispatchPackageChanged(intent: android.content.Intent?) = throw UnsupportedOperationException()
    override fun isHidden(uid: Int) = throw UnsupportedOperationException()
    override fun dispatchPermissionConfirmationResult(requestUid: Int, requestPid: Int, requestCode: Int, data: Bundle?) = throw UnsupportedOperationException()
    override fun getFlagsForUid(uid: Int, mask: Int) = throw UnsupportedOperationException()
    override fun updateFlagsForUid(uid: Int, mask: Int, value: Int) = throw UnsupportedOperationException()

    private companion object {
        const val SHELL_UID = 2000
    }
}
