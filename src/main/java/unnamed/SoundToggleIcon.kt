/*
 * Composes a single icon that shows the sound state: VolumeUp tinted with the theme's primary
 * color when isSoundEnabled is true, otherwise VolumeOff tinted with onSurfaceVariant at 0.4
 * alpha, each with a matching content description. isSoundEnabled is a val, so showing a different
 * state needs a new instance. invoke reads the Composer from p1 and the change flags from p2, and
 * skips when the composer allows it.
 */
@file:OptIn(InternalComposeApi::class)

package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.VolumeOff
import androidx.compose.material.icons.automirrored.rounded.VolumeUp
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color

class SoundToggleIcon(@JvmField val isSoundEnabled: Boolean) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val changed = p2 as Int
        // Skipping is possible only when (changed and 3) == 2, for example changed 2; changed 0 or
        // 3 forces the icon to be composed.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -388626094, changed, -1,
                    "com.example.smartisland.ui.sections.NotificationsAndPrivacySection.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NotificationsAndPrivacySection.kt:451)"
                )
            }
            val rounded = Icons.AutoMirrored.Rounded
            val imageVector = if (isSoundEnabled) rounded.VolumeUp else rounded.VolumeOff
            val contentDescription = if (isSoundEnabled) "Sound enabled" else "Sound disabled"
            val tint: Long
            if (isSoundEnabled) {
                // Each branch opens a replace group with its own key, so the slots of one branch
                // are never matched against the other.
                composer.startReplaceGroup(192491033)
                tint = MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`)
                    .getPrimary_0d7_KjU()
            } else {
                composer.startReplaceGroup(192492836)
                // Dimmed variant color when sound is off
                tint = Color.`copy_wmQWz5c$default`(
                    MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`).getOnSurfaceVariant_0d7_KjU(),
                    0.4f, 0.0f, 0.0f, 0.0f, 14, null
                )
            }
            // Closes whichever replace group the branch above opened.
            composer.endReplaceGroup()
            // The icon is drawn with no modifier and the tint chosen above.
            IconKt.Icon_ww6aTOc_3(imageVector, contentDescription, null, tint, composer, 0, 4)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
