/*
 * Checks that the boot receiver starts the overlay service only when the island setting is on.
 * Each test resets the settings store and marks no overlay as running. It then broadcasts
 * BOOT_COMPLETED and waits on the receiver's pending result before reading which service, if any,
 * was started.
 */
package com.agupta07505.smartisland

import android.content.Intent
import android.os.Looper
import com.agupta07505.smartisland.receiver.AutostartReceiver
import com.agupta07505.smartisland.service.SmartIslandOverlayService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBroadcastPendingResult
import unnamed.IslandPolicy
import unnamed.SettingToggleTask
import unnamed.SmartIslandSettingsRepository

@RunWith(RobolectricTestRunner::class)
class AutostartReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetSettingsDataStore()
        // After a boot no overlay service runs yet.
        IslandPolicy.markRunning(false)
    }

    @After
    fun tearDown() = resetSettingsDataStore()

    /** Sends BOOT_COMPLETED as Android does and waits until the receiver finishes its pending result. */
    private fun boot() {
        val intent = Intent(Intent.ACTION_BOOT_COMPLETED)
        // The receiver is looked up before the broadcast so that its shadow's pending result can
        // be read afterwards; single() fails unless exactly one AutostartReceiver is registered
        // for the intent.
        val receiver = shadowOf(app).getReceiversForIntent(intent).single { it is AutostartReceiver }
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
        val pending = shadowOf(receiver).originalPendingResult
        // Blocks until the receiver finishes its pending result, throwing a TimeoutException after
        // 10 s, so the service check never runs before the receiver's work ends.
        Shadow.extract<ShadowBroadcastPendingResult>(pending).future.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun bootWithTheIslandEnabledStartsTheOverlayService() {
        boot()

        val started = shadowOf(app).nextStartedService
        assertEquals(SmartIslandOverlayService::class.java.name, started.component!!.className)
    }

    @Test
    fun bootWithTheIslandDisabledStartsNothing() {
        // Stores the toggle as off before the boot; run() suspends, so runBlocking waits for the
        // write to finish.
        runBlocking { SettingToggleTask(5, SmartIslandSettingsRepository(app), false).run() }

        boot()

        assertNull(shadowOf(app).nextStartedService)
    }
}
