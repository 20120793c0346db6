/*
 * Drives MainActivity's settings screen through its Compose semantics to check the Help & About
 * links, the app-shortcuts picker and its usage-access prompt. Each test reaches a screen with
 * open(), acts with click() or search(), and reads the result from the intents Robolectric
 * recorded, the latest toast or the node labels. Every action is followed by settle(), so
 * background work lands before the next lookup. The shortcuts test registers fake apps and their
 * usage with installUsedApp() before it opens the screen.
 */
package com.agupta07505.smartisland

import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Process
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

@RunWith(RobolectricTestRunner::class)
class HelpAboutShortcutsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created on first access, which open() forces; settle() after setup lets the first
     * composition and its loads finish before any lookup.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() } }
    private val repo = "https://github.com/example-dev/example-app"

    @Test
    fun aboutAndHelpEntriesOpenTheirLinks() {
        open("Help & About", "About")
        val about = listOf(
            "GitHub" to "https://github.com/example-dev", "in LinkedIn" to "https://linkedin.com/in/example-dev",
            "Instagram" to "https://instagram.com/example-dev", "Privacy Policy" to "$repo/blob/main/PRIVACY.md",
            "Terms of Use" to "$repo/blob/main/TERMS.md", "Open Source" to repo,
        )
        // Comparing action and data as one pair checks both for each entry in a single assert;
        // startedBy() taps the entry and takes the activity it started.
        for ((entry, url) in about) assertEquals(Intent.ACTION_VIEW to url, startedBy(entry).let { it.action to it.dataString })
        startedBy("Email").let {
            assertEquals(Intent.ACTION_SENDTO to "mailto:developer@mail.example", it.action to it.dataString)
            assertEquals("Smart Island App Feedback", it.getStringExtra(Intent.EXTRA_SUBJECT))
        }
        // Only the data is checked here: a package: URI naming this app.
        assertEquals("package:${app.packageName}", startedBy("Version 1.0").dataString)
        click("Back")
        click("Help & feedback")
        val help = listOf(
            "Star on GitHub" to repo, "Request a Feature" to "$repo/issues/new?template=feature_request.md",
            "Report a Bug" to "$repo/issues/new?template=bug_report.md", "App Review" to "$repo/issues/new?template=app_review.md",
            "Licence" to "$repo/blob/main/LICENSE", "Telegram Community" to "https://telegram.me/example_channel",
        )
        for ((entry, url) in help) assertEquals(Intent.ACTION_VIEW to url, startedBy(entry).let { it.action to it.dataString })
    }

    @Test
    fun linksToastWhenNothingCanOpenThem() {
        open("Help & About", "About")
        // With activity checking on, an intent that no installed activity resolves fails to start
        // instead of being recorded, so the app's fallback toasts run.
        shadowOf(app).checkActivities(true)
        click("GitHub")
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("Cannot open link", ShadowToast.getTextOfLatestToast())
        click("Email")
        assertEquals("Cannot open email app", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shortcutsListUsedAppsSearchAndKeepAtMostEight() {
        // Eleven apps in descending use: App 1 gets 100 minutes, App 10 gets 91 and Maps gets 90,
        // so the expected row order is the list order.
        val apps = (1..10).map { "App $it" to "com.example.app$it" } + ("Maps" to "com.example.maps")
        apps.forEachIndexed { i, (label, pkg) -> installUsedApp(label, pkg, minutes = 100L - i) }
        open("Interactions & Shortcuts", "App shortcuts")
        assertEquals(apps.map { "${it.first} ${it.second}" }, rows())
        search("map")
        assertEquals(listOf("Maps com.example.maps"), rows())
        search("")
        // Nine taps on unselected rows: the first eight are stored, which leaves the counter at
        // 8/8.
        for (i in 1..9) click("App $i com.example.app$i")
        assertEquals(1, count("8/8 selected"))
        // The ninth row is disabled and a tap on it stores nothing; a selected one can still be cleared.
        assertTrue(nodes().first { label(it).startsWith("App 9 ") }.config.contains(SemanticsProperties.Disabled))
        click("App 1 com.example.app1")
        assertEquals(1, count("7/8 selected"))
    }

    @Test
    fun shortcutsOfferUsageAccessWhenMissing() {
        // MODE_IGNORED for the usage-stats op denies usage access, so the screen shows its prompt
        // instead of the app list.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        open("Interactions & Shortcuts", "App shortcuts")
        assertEquals(1, count("Usage access is needed"))
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, startedBy("Grant usage access").action)
    }

    /** An installed app with a launcher entry that the usage statistics show used for [minutes] today. */
    private fun installUsedApp(label: String, pkg: String, minutes: Long) {
        // Registers the package with a label and a MAIN/LAUNCHER activity so that it counts as a
        // launchable app.
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        val main = ComponentName(pkg, "$pkg.Main")
        packages.addActivityIfNotPresent(main)
        packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // A daily usage record covering the last hour; foreground time is the minutes in
        // milliseconds, so 100 minutes gives 6,000,000 ms.
        val now = System.currentTimeMillis()
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(
            UsageStatsManager.INTERVAL_DAILY,
            UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now)
                .setTotalTimeInForeground(minutes * 60_000).build(),
        )
    }

    /** From the Settings tab, expands [card] and opens its [entry]. */
    private fun open(card: String, entry: String) {
        activity
        click("Settings")
        click(card)
        // Because of the trailing space, only a label that continues after the entry's name
        // matches, not one that is the bare name or a longer word starting with it.
        click("$entry ")
    }

    private fun startedBy(entry: String): Intent {
        click(entry)
        // Takes the oldest recorded activity start off the shadow's queue; the result is null if
        // the tap started none.
        return shadowOf(app).nextStartedActivity
    }

    private fun search(query: String) {
        // Sets the search field's text through its SetText action, the same path typing uses, then
        // settles so the filtered list recomposes.
        nodes().first { label(it).startsWith("Search apps") }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(query))
        settle()
    }

    /**
     * App rows are the labels that carry a package name after the app's label, as in "App 1
     * com.example.app1".
     */
    private fun rows() = nodes().map(::label).filter { it.contains(" com.example.") }

    private fun nodes() = semanticsNodes(activity.window.decorView)

    /**
     * A node's label is its text followed by its content description, each joined with spaces;
     * whichever is absent is skipped.
     */
    private fun label(n: SemanticsNode) = listOfNotNull(
        n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
        n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "),
    ).joinToString(" ")

    private fun count(text: String) = nodes().count { label(it).startsWith(text) }

    private fun click(text: String) {
        // Only clickable nodes count, so plain text that starts the same way is passed over;
        // first() throws if nothing matches.
        nodes().first { label(it).startsWith(text) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Lets the main thread and the background dispatchers finish what they were given. */
    private fun settle() = repeat(10) {
        // Ten rounds move the looper clock about 1 s in 100 ms steps, and the real sleeps give
        // other threads time to post back to it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}
