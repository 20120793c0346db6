/*
 * Decides whether the overlay service may start and starts it: the service reports its state
 * through markRunning, canStart reads that flag, and start requests a foreground start.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.agupta07505.smartisland.service.SmartIslandOverlayService

/** When the boot receiver may start the island, and how it starts it. */
object IslandPolicy {
    /**
     * Volatile so a value written on one thread is seen by canStart on another.
     */
    @Volatile
    private var running = false

    /** Records whether the overlay service is running (set by the service as it starts and stops). */
    @JvmStatic
    fun markRunning(isRunning: Boolean) {
        running = isRunning
    }

    /** Whether the island may be started now: it is not already running. */
    @JvmStatic
    fun canStart(): Boolean = !running

    /** Starts the overlay service in the foreground. */
    @JvmStatic
    fun start(context: Context) {
        ContextCompat.startForegroundService(context, Intent(context, SmartIslandOverlayService::class.java))
    }
}
