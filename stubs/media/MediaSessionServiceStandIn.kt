/*
 * Stand-in for the system's media session service (system_server's MediaSessionService), which
 * Robolectric does not run: without it a MediaController never reaches its MediaSession. Installed
 * on a context's MediaSessionManager, it keeps each session's state as the session sets it, answers
 * the controllers' reads with it, tells registered controller callbacks of each change, and hands
 * every transport command to the session's callback, as the platform service does. Tests that use
 * it also name [RealMediaController] in @Config(shadows = ...), so the framework's own
 * MediaController code (not Robolectric's canned shadow) talks to the session.
 */
package media

import android.content.Context
import android.media.session.ISession
import android.media.session.ISessionCallback
import android.media.session.ISessionController
import android.media.session.ISessionControllerCallback
import android.media.session.ISessionManager
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.os.Binder
import android.os.IInterface
import android.os.Process
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implements

/** Lets the framework's MediaController run unshadowed. */
@Implements(MediaController::class)
class RealMediaController

object MediaSessionServiceStandIn {
    /** Routes [context]'s media sessions through this stand-in. */
    fun install(context: Context) {
        val manager = context.getSystemService(MediaSessionManager::class.java)
        val field = MediaSessionManager::class.java.getDeclaredField("mService").apply { isAccessible = true }
        val original = field.get(manager)
        field.set(manager, proxy(ISessionManager::class.java) { method, args ->
            if (method.name == "createSession") {
                Session(args[0] as String, args[1] as ISessionCallback, args[2] as String).session
            } else {
                original?.let { method.invoke(it, *args) }
            }
        })
    }

    /** One session: what it set, its callback and the controllers listening to it. */
    private class Session(val packageName: String, val callback: ISessionCallback, val tag: String) {
        val values = HashMap<String, Any?>()
        val listeners = ArrayList<ISessionControllerCallback>()

        val controller: ISessionController = proxy(ISessionController::class.java) { method, args ->
            val name = method.name
            when {
                name == "getPackageName" -> packageName
                name == "getTag" -> tag
                name == "registerCallback" -> listeners.add(args[1] as ISessionControllerCallback)
                name == "unregisterCallback" -> listeners.removeAll { it.asBinder() == (args[0] as IInterface).asBinder() }
                // Here a getter whose value was never set gives null or zero. The platform service
                // builds some of these values from the session's state instead, such as
                // getVolumeAttributes, which it never leaves null.
                name.startsWith("get") -> values[name.removePrefix("get")] ?: default(method)
                else -> {
                    // A command from a controller: play(pkg) -> onPlay(pkg, pid, uid), and so on.
                    val target = "on" + (name.removePrefix("send").replaceFirstChar { it.uppercase() })
                    val rest = args.drop(1).toTypedArray()
                    ISessionCallback::class.java.methods.firstOrNull { it.name == target && it.parameterCount == rest.size + 3 }
                        ?.invoke(callback, args[0], Process.myPid(), Process.myUid(), *rest)
                    default(method)
                }
            }
        }

        val session: ISession = proxy(ISession::class.java) { method, args ->
            val name = method.name
            when {
                name == "getController" -> controller
                name == "destroySession" -> listeners.toList().forEach { it.onSessionDestroyed() }
                name.startsWith("set") && args.isNotEmpty() -> {
                    // setPlaybackState(s) is read back by getPlaybackState() and told as onPlaybackStateChanged(s).
                    val property = name.removePrefix("set")
                    values[property] = args[0]
                    // This stub calls each listener at once, on the thread that called the setter.
                    // The platform service instead posts these updates to a handler and delivers
                    // them later.
                    listeners.toList().forEach { listener ->
                        ISessionControllerCallback::class.java.methods
                            .firstOrNull { it.name == "on${property}Changed" && it.parameterCount == 1 }
                            ?.invoke(listener, args[0])
                    }
                    default(method)
                }
                else -> default(method)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> proxy(type: Class<T>, handler: (Method, Array<Any?>) -> Any?): T {
        val binder = Binder()
        return Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, method, args ->
            when (method.name) {
                "asBinder" -> binder
                "hashCode" -> System.identityHashCode(self)
                "equals" -> self === args?.get(0)
                "toString" -> "${type.simpleName} stand-in"
                else -> handler(method, args ?: emptyArray())
            }
        } as T
    }

    private fun default(method: Method): Any? = when (method.returnType) {
        java.lang.Boolean.TYPE -> false
        Integer.TYPE -> 0
        java.lang.Long.TYPE -> 0L
        java.lang.Float.TYPE -> 0f
        else -> null
    }
}
