/*
 * Tests that SmartIslandSettingsRepository validates what it reads: values saved through the
 * repository and through the app's helper tasks are read back clamped or trimmed, invalid ones
 * fall back to AppSettings.defaults, and a broken file gives defaults plus a log line. Each test
 * starts and ends with resetSettingsDataStore, and readBack takes the first emission of a fresh
 * repository's flow.
 */
package com.agupta07505.smartisland

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.datastore.preferences.PreferenceDataStoreSingletonDelegate
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import unnamed.AppSettings
import unnamed.SettingToggleTask
import unnamed.SetCollectingTask
import unnamed.SettingsKeys
import unnamed.SmartIslandSettingsRepository
import unnamed.saveCategoryColor
import unnamed.switchActivity

/**
 * Drops the app's process-wide settings DataStore, so the next use opens the current test's file
 * (Robolectric keeps one class loader, and so one DataStore, for every test of the run).
 */
internal fun resetSettingsDataStore() {
    // Reads the delegate object of the top-level settingsDataStore from its file class
    // unnamed.SettingsKt.
    val field = Class.forName("unnamed.SettingsKt").getDeclaredField("settingsDataStore\$delegate")
    field.isAccessible = true
    val instance = PreferenceDataStoreSingletonDelegate::class.java.getDeclaredField("INSTANCE")
    instance.isAccessible = true
    // Clearing the delegate's cached INSTANCE makes the next access create a new DataStore.
    instance.set(field.get(null), null)
}

@RunWith(RobolectricTestRunner::class)
class SettingsStorageTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetSettingsDataStore()

    @After
    fun tearDown() = resetSettingsDataStore()

    private fun readBack(): AppSettings = runBlocking { SmartIslandSettingsRepository(context).settingsFlow.first() }

    @Test
    fun valuesSavedThroughEachKindOfCallAreReadBackValidated() {
        val repository = SmartIslandSettingsRepository(context)
        // linkedSetOf keeps this order, so the expected set is the first eight entries with the
        // spaces trimmed from the first; i and j are dropped.
        val apps = linkedSetOf<Any?>(" one.app ", "b", "c", "d", "e", "f", "g", "h", "i", "j")
        runBlocking {
            switchActivity(repository, 0xFF123456L, mutableStateOf("music"))
            repository.saveSettings { it[SettingsKeys.WIDTH] = 500f }
            SettingToggleTask(5, repository, false).run()
            repository.saveSettings { it[SettingsKeys.STYLE] = "AppIconOnly" }
            SetCollectingTask(0, repository, apps).run()
        }

        val settings = readBack()
        assertEquals(0xFF123456L, settings.musicColor)
        // The 500 saved for width reads back as 180.
        assertEquals(180f, settings.width)
        assertFalse(settings.enabled)
        assertEquals("AppIconOnly", settings.style)
        assertEquals(setOf("one.app", "b", "c", "d", "e", "f", "g", "h"), settings.shortcutApps)
    }

    @Test
    fun invalidStoredValuesFallBackToDefaults() {
        val repository = SmartIslandSettingsRepository(context)
        runBlocking {
            repository.saveSettings {
                it[SettingsKeys.HEIGHT] = Float.NaN
                it[SettingsKeys.OFFSET_X] = -500f
                it[SettingsKeys.STYLE] = "Sparkles"
            }
            saveCategoryColor(0, repository, 0x00FFFFFFL)
            saveCategoryColor(1, repository, 0x1FF000000L)
        }

        // Only the -500 offset survives, clamped to -140; the NaN height, the unknown style and
        // both colours read back as defaults.
        assertEquals(AppSettings.defaults.copy(offsetX = -140f), readBack())
    }

    @Test
    fun corruptedStorageYieldsDefaultsAndALogLine() {
        // Writes a few bytes in place of the file the DataStore reads.
        context.preferencesDataStoreFile("smart_island_settings").apply { parentFile!!.mkdirs() }
            .writeBytes(byteArrayOf(0x7f, 0x13, 0x00, 0x42, 0x66))

        assertEquals(AppSettings.defaults, readBack())
        assertTrue(ShadowLog.getLogsForTag("SmartIslandSettings").any { "corrupted" in it.msg })
    }

    @Test
    fun unreadableStorageYieldsDefaultsAndALogLine() {
        // A directory where the file should be makes the read fail rather than parse.
        context.preferencesDataStoreFile("smart_island_settings").mkdirs()

        assertEquals(AppSettings.defaults, readBack())
        assertTrue(ShadowLog.getLogsForTag("SmartIslandSettings").any { "Unable to read" in it.msg })
    }
}
