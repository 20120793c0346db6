/*
 * Answers, through the Shizuku client, whether a server is reachable and whether it has allowed
 * this app. getService wraps the permission check in a PermissionService whose single call may
 * throw RemoteException. granted is plain shared state that callers read and write.
 */
package unnamed

import android.content.pm.PackageManager
import android.os.RemoteException
import rikka.shizuku.Shizuku

/** The Shizuku service as the grant label asks it: does this app hold the Shizuku permission. */
fun interface PermissionService {
    @Throws(RemoteException::class)
    fun hasPermission(): Boolean
}

/** Shizuku availability and a cached "permission granted" flag, read through the Shizuku client library. */
object ShellPermission {
    /** Set once the service has answered that the permission is held; a false answer is asked again. */
    @JvmField
    var granted: Boolean = false

    /** True when a Shizuku server binder has been received and answers a ping. */
    @JvmStatic
    fun isAvailable(): Boolean = Shizuku.pingBinder()

    /**
     * Each call builds a new lambda, and every hasPermission call asks the server again; no answer
     * is stored here.
     */
    @JvmStatic
    fun getService(): PermissionService =
        PermissionService { Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED }
}
