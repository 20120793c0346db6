package com.agupta07505.smartisland.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.SmartIslandSettingsRepository
import unnamed.SmartIslandTask

/**
 * Restarts the island after a boot or an app update, when the island is enabled
 * ([SmartIslandTask] kind 0 does the check off the main thread).
 */
class AutostartReceiver : BroadcastReceiver() {

    /** The settings the start-up check reads. */
    lateinit var settingsRepository: SmartIslandSettingsRepository

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action !in HANDLED_ACTIONS) return
        val appContext = context.applicationContext ?: context
        settingsRepository = SmartIslandSettingsRepository(appContext)
        val pending = goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
            .launch(block = SmartIslandTask(this, appContext, pending))
    }

    companion object {
        private val HANDLED_ACTIONS = setOf(
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED,
        )
    }
}
