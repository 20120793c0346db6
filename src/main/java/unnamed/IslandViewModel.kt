/*
 * Holds the overlay's state as flows and keeps the selection and touch bounds in step with the
 * store's items. Settings and the selected index live in private mutable flows, while items come
 * straight from the shared store. Every selection change goes through select, which clamps the
 * index, remembers the item's key and recomputes the bounds from the snapshot. After the store's
 * list changes, onItemsChanged re-finds the remembered key.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * The overlay's model: the settings, the island store's items, the selected item and the expanded
 * flag, plus the touch bounds derived from them.
 */
class IslandViewModel(settings: AppSettings) {
    private val settingsFlow = MutableStateFlow(settings)
    private val selected = MutableStateFlow(0)
    /**
     * The key of the selected item, kept so onItemsChanged can find the same item after the list
     * shifts; it is null until the first select.
     */
    private var selectedKey: String? = null

    /** Whether the island is expanded (read by the touch region as a field). */
    @JvmField
    val isExpanded = MutableStateFlow(false)

    /** The island's touch bounds. */
    @JvmField
    val layout = IslandLayout(settings)

    /** The store's items, oldest first. */
    val items: StateFlow<List<MusicInfo>> = IslandStore.itemsFlow

    /** The index of the item the collapsed island shows. */
    val index: StateFlow<Int> = selected

    /** Everything the overlay draws, as one flow that also holds the settings. */
    @JvmField
    val state = IslandState(settingsFlow, items, selected, isExpanded)

    /** The category of the item the collapsed island shows ([CoroutineLambda] case 1). */
    @Suppress("UNCHECKED_CAST")
    val currentCategory: Flow<NotificationCategory> =
        combine(items, selected, CoroutineLambda(3, 1, null) as suspend (List<MusicInfo>, Int) -> NotificationCategory)

    /** The current snapshot, read without collecting. */
    val snapshot: IslandSnapshot
        get() = IslandSnapshot(settingsFlow.value, items.value, selected.value.coerceIn(0, maxOf(items.value.size - 1, 0)), isExpanded.value)

    fun updateSettings(settings: AppSettings) {
        settingsFlow.value = settings
        updateBounds()
    }

    /** Sets the touch bounds from the collapsed geometry of the current item. */
    fun updateBounds() {
        // The snapshot's index is clamped into the list, so a stale selected value cannot point
        // past the end.
        val decision = snapshot.decision
        layout.bounds.value = IslandBounds(decision.width, decision.height, decision.offsetX, decision.offsetY)
    }

    /** Shows the item at [position] (clamped to the items there are). */
    fun select(position: Int) {
        // maxOf keeps the upper bound at 0 for an empty list, so coerceIn never gets an inverted
        // range; with 3 items, 5 becomes 2 and -1 becomes 0.
        val clamped = position.coerceIn(0, maxOf(items.value.size - 1, 0))
        selected.value = clamped
        selectedKey = items.value.getOrNull(clamped)?.key
        updateBounds()
    }

    /** Keeps the shown item selected after the items changed, or the nearest one if it went. */
    fun onItemsChanged() {
        // If the remembered item is gone, this falls back to the old index, which select clamps:
        // with 4 items and index 3 selected, removing the last item moves the selection to 2.
        val at = selectedKey?.let { key -> items.value.indexOfFirst { it.key == key } } ?: -1
        select(if (at >= 0) at else selected.value)
    }

    /** Shows the item with [key], if the store holds it. */
    fun selectKey(key: String) {
        val position = items.value.indexOfFirst { it.key == key }
        if (position >= 0) select(position)
    }

    /** Steps to the next item (wrapping); returns false when there is only one or none. */
    fun next(): Boolean {
        val size = items.value.size
        if (size < 2) return false
        // With 3 items, index 2 wraps to 0.
        select((selected.value + 1) % size)
        return true
    }

    /** Steps to the previous item (wrapping); returns false when there is only one or none. */
    fun previous(): Boolean {
        val size = items.value.size
        if (size < 2) return false
        // Adding size before the modulo keeps the result non-negative: from 0 with 3 items it
        // gives 2.
        select((selected.value - 1 + size) % size)
        return true
    }

    fun expand() {
        isExpanded.value = true
    }

    fun collapse() {
        isExpanded.value = false
    }

    fun toggle() = isExpanded.update { !it }

    /** Removes the item at [position] from the island. */
    fun dismissAt(position: Int) {
        // The selection is not touched here; it is corrected only when onItemsChanged is called.
        val item = items.value.getOrNull(position) ?: return
        IslandStore.remove(item.key)
    }
}
