package unnamed

/** The collapsed island's touch bounds in dp: its size and its offset from the top centre. */
data class IslandBounds(
    @JvmField val width: Float,
    @JvmField val height: Float,
    @JvmField val offsetX: Float,
    @JvmField val offsetY: Float,
)
