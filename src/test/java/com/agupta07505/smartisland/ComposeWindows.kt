/*
 * Test helpers that find what the app has put on screen. They return every window root held by
 * Robolectric's window manager, and the merged Compose semantics nodes under a view, found by
 * walking its view tree down to each Compose root.
 */
package com.agupta07505.smartisland

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getAllSemanticsNodes
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The root view of each window the app has added (activities, dialogs, the overlay), as the window manager holds them. */
internal fun windowViews(context: Context): List<View> =
    Shadow.extract<ShadowWindowManagerImpl>(context.getSystemService(WindowManager::class.java)).views

/** The merged semantics nodes of every Compose root under [view], as a user reads the screen. */
internal fun semanticsNodes(view: View): List<SemanticsNode> =
    composeRoots(view).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

/**
 * Recurses depth first: a Compose root ends the walk on its branch, a ViewGroup is searched child
 * by child in order, and any other view adds nothing.
 */
private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
    is ViewRootForTest -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
    else -> emptyList()
}
