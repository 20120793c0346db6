/*
 * Grants the app's permissions by running shell commands through Shizuku. Every grant goes through
 * runShell, which checks readiness, switches to the IO dispatcher and turns any exception into a
 * Result. exec starts the process, reads its output and fails on a non-zero exit code.
 * ShizukuManager and ActionRunner expose grants to callers that pass a continuation;
 * ActionRunner.grantAll runs five grants in a fixed order and folds their failures into one
 * message. WidgetUpdater asks the app's placed widgets to redraw.
 */
package unnamed

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.agupta07505.smartisland.service.SmartIslandNotificationListenerService
import com.agupta07505.smartisland.service.SmartIslandOverlayService
import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rikka.shizuku.Shizuku

/**
 * Grants the app's permissions by running shell commands through Shizuku (the served client library).
 * Every grant fails with a readable message when no Shizuku server is reachable or it has not allowed
 * this app.
 */
object ShizukuHelper {
    /** The request code of the Shizuku permission prompt. */
    const val PERMISSION_REQUEST_CODE = 7105

    /** Grants accessibility access to the island's service. */
    suspend fun grantAccessibilityViaShizuku(context: Context): Result<Unit> = runShell {
        // flattenToString gives the package and class name joined by a slash, which is the form
        // the secure setting lists.
        val component = ComponentName(context, SmartIslandOverlayService::class.java).flattenToString()
        // A null setting, meaning no service is enabled, becomes an empty list. Blank pieces
        // produced by doubled or trailing colons are dropped.
        val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
            ?.split(':')?.filter { it.isNotBlank() }.orEmpty()
        // The service is appended only when it is absent, so repeated grants never list it twice:
        // a setting holding only A becomes A followed by a colon and this app's service.
        val services = if (component in enabled) enabled else enabled + component
        exec("settings", "put", "secure", Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, services.joinToString(":"))
        // The service list is written before the master switch is turned on. If the first exec
        // fails, the second never runs and that failure becomes the result.
        exec("settings", "put", "secure", Settings.Secure.ACCESSIBILITY_ENABLED, "1")
    }

    /** Grants notification access to the island's notification listener. */
    suspend fun grantNotificationViaShizuku(context: Context): Result<Unit> = runShell {
        val component = ComponentName(context, SmartIslandNotificationListenerService::class.java).flattenToString()
        // allow_listener takes the same flattened package/class form of the listener's component
        // name.
        exec("cmd", "notification", "allow_listener", component)
    }

    /** Allows drawing over other apps. */
    suspend fun grantOverlay(context: Context): Result<Unit> = runShell {
        // A rejected appops call exits non-zero, and exec's check turns that exit into the grant's
        // failure.
        exec("appops", "set", context.packageName, "SYSTEM_ALERT_WINDOW", "allow")
    }

    /** Exempts the app from battery optimisation. */
    suspend fun grantBatteryExemption(context: Context): Result<Unit> = runShell {
        // The plus prefix joined to the package name adds the app to the device-idle allow list.
        exec("dumpsys", "deviceidle", "whitelist", "+" + context.packageName)
    }

    /** Allows posting notifications (Android 13 and later). */
    suspend fun grantPostNotifications(context: Context): Result<Unit> = runShell {
        // Below Android 13 no command runs and the result is still success, because
        // POST_NOTIFICATIONS is a runtime permission only from that version on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) exec("pm", "grant", context.packageName, Manifest.permission.POST_NOTIFICATIONS)
    }

    /** Allows starting in the background after boot. */
    suspend fun grantAutostart(context: Context): Result<Unit> = runShell {
        // This command must succeed: if it fails, the block ends and its exception becomes the
        // grant's failure, so the optional step after it never runs.
        exec("cmd", "appops", "set", context.packageName, "RUN_ANY_IN_BACKGROUND", "allow")
        // The OEM autostart op exists only on some systems; where it is unknown the command fails
        // and the background allowance above stands.
        runCatching { exec("cmd", "appops", "set", context.packageName, "AUTO_START", "allow") }
    }

    /** Whether a Shizuku server answers. */
    fun isAvailable(): Boolean = runCatching { Shizuku.pingBinder() }.getOrDefault(false)

    /** Whether the Shizuku server has allowed this app. */
    fun hasPermission(): Boolean =
        runCatching { Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED }.getOrDefault(false)

    /** Why Shizuku cannot run commands now (asking for its permission where it is missing), or null when it can. */
    fun readinessError(): Throwable? {
        // Reachability is checked first, because asking for the permission without a running
        // server cannot succeed.
        if (!isAvailable()) return IllegalStateException("Shizuku is not running. Start Shizuku and try again.")
        // A null return means ready; runShell then runs its block.
        if (hasPermission()) return null
        // The request only shows Shizuku's prompt; its answer arrives later through Shizuku's
        // result listener. This call therefore still reports the permission as missing, and any
        // exception from the request is swallowed.
        runCatching { Shizuku.requestPermission(PERMISSION_REQUEST_CODE) }
        return IllegalStateException("Shizuku permission is not granted. Allow this app in Shizuku and try again.")
    }

    /** Runs [block] off the main thread once Shizuku is reachable and allowed; any failure becomes the result. */
    private suspend fun runShell(block: () -> Unit): Result<Unit> = withContext(Dispatchers.IO) {
        // The readiness check also runs on the IO dispatcher. A non-null error becomes the failure
        // without running block, and anything block throws, including exec's check, becomes
        // Result.failure.
        readinessError()?.let { Result.failure(it) } ?: runCatching { block() }
    }

    /** Runs [command] as the Shizuku server's user and returns its output; a non-zero exit fails. */
    fun exec(vararg command: String): String {
        // The client library keeps newProcess private in 13.x.
        val newProcess = Shizuku::class.java.getDeclaredMethod(
            "newProcess", Array<String>::class.java, Array<String>::class.java, String::class.java,
        ).apply { isAccessible = true }
        // Reflection wraps whatever newProcess throws in InvocationTargetException. Rethrowing the
        // target exception lets callers see the server's own exception and message.
        val process = try {
            newProcess.invoke(null, arrayOf(*command), null, null) as Process
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        // Both streams are read to their end before waitFor, so the exit code is taken only after
        // all output has been collected.
        val output = process.inputStream.bufferedReader().use { it.readText() }
        val errors = process.errorStream.bufferedReader().use { it.readText() }
        val code = process.waitFor()
        // check throws IllegalStateException whose message is the trimmed error output. When that
        // output is empty, a generic message is used instead, such as "'appops set … allow' exited
        // with 1".
        check(code == 0) { errors.trim().ifEmpty { "'${command.joinToString(" ")}' exited with $code" } }
        // The output is returned untrimmed; the grant functions in this document ignore it.
        return output
    }
}

/** The OEM autostart grant, for callers that pass their continuation (the [ResultBox] protocol). */
class ShizukuManager {
    /** Grants autostart; returns the raw outcome or the suspended marker (then resumes with a [ResultBox]). */
    fun grantAutostart(context: Context, completion: Continuation<*>): Any? =
        ResultBox.callBoxed(completion) { ShizukuHelper.grantAutostart(context) }

    /**
     * One shared instance, which Java callers reach as a static field.
     */
    companion object {
        @JvmField val INSTANCE = ShizukuManager()
    }
}

/** The 1-Tap Grant: every permission through Shizuku, summed up in one message. */
class ActionRunner {
    /** Grants everything; the outcome is a summary String or a [ResultFailure] (the [ResultBox] protocol). */
    fun perform(context: Context, completion: Continuation<*>): Any? =
        ResultBox.callBoxed(completion) { grantAll(context) }

    /** Grants accessibility, notification access, overlay, battery exemption and notifications. */
    suspend fun grantAll(context: Context): Result<String> {
        // This order decides only the order of names in the final message, because every step runs
        // either way.
        val steps = listOf(
            "Accessibility" to ShizukuHelper::grantAccessibilityViaShizuku,
            "Notification access" to ShizukuHelper::grantNotificationViaShizuku,
            "Overlay" to ShizukuHelper::grantOverlay,
            "Battery optimisation" to ShizukuHelper::grantBatteryExemption,
            "Notifications" to ShizukuHelper::grantPostNotifications,
        )
        // Without a reachable, allowed server nothing can be granted.
        ShizukuHelper.readinessError()?.let { return Result.failure(it) }
        // Each failure is recorded as the step name followed by the exception message in
        // parentheses, for example "Overlay ('appops set … allow' exited with 1)".
        val failed = mutableListOf<String>()
        // A failed step does not stop the loop; each grant is tried on its own.
        for ((name, grant) in steps) {
            grant(context).exceptionOrNull()?.let { failed += "$name (${it.message})" }
        }
        // Only when all five steps fail is the result a failure. No failures gives the all-granted
        // text, and some failures give a success that names them, for example two failures produce
        // "Granted via Shizuku, except: A (…); B (…)".
        return if (failed.size == steps.size) {
            Result.failure(IllegalStateException("Nothing could be granted: " + failed.joinToString("; ")))
        } else if (failed.isEmpty()) {
            Result.success("All permissions granted via Shizuku!")
        } else {
            Result.success("Granted via Shizuku, except: " + failed.joinToString("; "))
        }
    }

    companion object {
        @JvmField val INSTANCE = ActionRunner()
    }
}

/** Asks the app's home-screen widgets, if it has any, to redraw. */
object WidgetUpdater {
    fun update(context: Context) {
        // A null manager means the device has no widget service, so there is nothing to redraw.
        val manager = AppWidgetManager.getInstance(context) ?: return
        for (provider in manager.getInstalledProvidersForPackage(context.packageName, null)) {
            val ids = manager.getAppWidgetIds(provider.provider)
            // Providers with no placed widgets are skipped and get no broadcast.
            if (ids.isEmpty()) continue
            // The broadcast is explicit to this provider and carries all of its widget ids, so the
            // provider's onUpdate runs for every one of its placed widgets.
            context.sendBroadcast(
                Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setComponent(provider.provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids),
            )
        }
    }
}
