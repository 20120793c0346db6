/*
 * Keeps a Compose state updated with whole seconds since a start time until the calling coroutine
 * is cancelled.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun tickElapsedSeconds(
    elapsedSeconds: MutableState<Long>,
    startTime: Long
) {
    while (true) {

        val now = System.currentTimeMillis()

        val seconds =
            ((now - startTime) / 1000)
                .coerceAtLeast(0)

        elapsedSeconds.value = seconds

        delay(1000)
    }

}
