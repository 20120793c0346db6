/*
 * Finds the navigation-event dispatcher owner for the current composable. An owner provided
 * through the composition local wins; otherwise the nearest one tagged on the hosting view or its
 * ancestors is used, and null means none was found.
 */
package unnamed

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalView
import androidx.core.viewtree.getParentOrViewTreeDisjointParent
import androidx.navigationevent.NavigationEventDispatcherOwner
import com.agupta07505.smartisland.R

/**
 * Defaults to null, so only an explicit provider overrides the view-tree lookup.
 */
val LocalNavigationEventOwner: ProvidableCompositionLocal<NavigationEventDispatcherOwner?> =
    compositionLocalOf { null }

@Composable
fun currentNavigationEventOwner(): NavigationEventDispatcherOwner? {

    val explicit = LocalNavigationEventOwner.current

    if (explicit != null) return explicit

    val view = LocalView.current

    var current: View? = view

    // Walk up the view hierarchy looking for an owner stored as a view tag.
    while (current != null) {

        val tag =
            current.getTag(
                R.id.view_tree_navigation_event_dispatcher_owner
            )

        if (tag is NavigationEventDispatcherOwner) {
            return tag
        }

        // A parent that is not a View ends the walk.
        current = current.getParentOrViewTreeDisjointParent() as? View
    }

    return null
}

