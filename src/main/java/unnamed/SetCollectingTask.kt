package unnamed

internal class SetCollectingTask(
    private val caseId: Int,
    private val source: SmartIslandSettingsRepository,
    private val collected: LinkedHashSet<Any?>,
) {
    suspend fun run() {
        when (caseId) {
            // Ids 0 and 1 share one action. Any id other than 0–2 stores the blocked apps.
            0, 1 -> source.saveSettings(ShortcutAppsUpdate(collected, null))
            2 -> source.saveSettings(PinnedAppsUpdate(collected, null))
            else -> source.saveSettings(BlockedAppsUpdate(collected, null))
        }
    }
}
