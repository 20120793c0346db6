/*
 * Turns each quick-test tap into a demo MusicInfo in IslandStore and then tries to start the
 * overlay. Every test method funnels into show, which fills the fields of one category, builds the
 * key from TEST_KEY_PREFIX and the category name, and marks the entry isTest. clearTest can
 * therefore remove all demos by that flag. perform reads the companion's hapticsEnabled and picks
 * the vibrator API by SDK level.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings

/**
 * The quick test controls: each action puts a demo island of its kind in [IslandStore] (and starts
 * the overlay if it is not running); [clearTest] removes them. [perform] is the tap feedback the
 * island's buttons give (off when the haptics setting is off).
 *
 * Button order ([run] index): 0 call, 1 music, 2 notification, 3 navigation, 4 battery,
 * 5 live activity, 6 transfer, 7 hotspot, 8 clear.
 */
class ButtonActions(context: Context) : TapFeedback {
    /**
     * Falls back to the given context when applicationContext is null.
     */
    private val context: Context = context.applicationContext ?: context

    /** Runs the action of quick-test button [index] (see the class comment). */
    fun run(index: Int) {
        // Index 8 and any unknown index both clear the demos.
        when (index) {
            0 -> testCall()
            1 -> testMusic()
            2 -> testNotification()
            3 -> testNavigation()
            4 -> testBattery()
            5 -> testLiveActivity()
            6 -> testTransfer()
            7 -> testHotspot()
            else -> clearTest()
        }
    }

    /** A short haptic tick, if the device has a vibrator. */
    override fun perform() {
        // Checked first, so with haptics off no vibrator service is looked up.
        if (!hapticsEnabled) return
        // Android 12 (S) and later reach the vibrator through VibratorManager; older versions use
        // the deprecated VIBRATOR_SERVICE lookup.
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(VibratorManager::class.java)?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }
        // No service or no vibrator hardware ends the call quietly.
        if (vibrator == null || !vibrator.hasVibrator()) return
        try {
            // From Android 10 (Q) a predefined tick is used; earlier versions get a 15 ms one-shot
            // at the default amplitude.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
            } else {
                vibrator.vibrate(VibrationEffect.createOneShot(15L, VibrationEffect.DEFAULT_AMPLITUDE))
            }
        } catch (e: SecurityException) {
            // Without the vibrate permission the tap stays silent.
        }
    }

    fun testCall() = show(
        NotificationCategory.IncomingCall,
        title = "Alex Morgan",
        text = "Incoming call",
    )

    /**
     * Position and duration go in twice, as Long milliseconds and as Int: 30 s into a 200 s track.
     */
    fun testMusic() = show(
        NotificationCategory.Music,
        title = "Test track",
        text = "Test artist",
        artist = "Test artist",
        album = "Test album",
        isPlaying = true,
        positionMs = 30_000L,
        durationMs = 200_000L,
        positionInt = 30_000,
        durationInt = 200_000,
    )

    fun testNotification() = show(
        NotificationCategory.Notification,
        title = "Test notification",
        text = "This is how a notification looks on the island",
    )

    fun testNavigation() = show(
        NotificationCategory.Navigation,
        title = "Turn right",
        text = "In 200 m onto Main Street",
        navigation = NavigationInfo(
            packageName = context.packageName,
            distance = "In 200 m",
            actionText = "Turn right",
            instruction = "onto Main Street",
            iconType = "right",
        ),
    )

    fun testBattery() {
        // A null receiver returns the current sticky battery broadcast without registering
        // anything.
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
        // Level over scale as a percent, e.g. level 45 of scale 50 gives 90; a missing or negative
        // level, or a zero scale, shows 80.
        val percent = if (level >= 0 && scale > 0) level * 100 / scale else 80
        val status = battery?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        // A full battery counts as charging, so it shows Charging.
        val charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        show(
            NotificationCategory.Battery,
            title = if (charging) "Charging" else "Battery",
            text = "$percent%",
            progress = percent,
            progressMax = 100,
            batteryLevel = percent,
            isCharging = charging,
        )
    }

    /**
     * The progress of 73 of 100 and the fraction 0.73 agree.
     */
    fun testLiveActivity() = show(
        NotificationCategory.LiveActivity,
        title = "Your order",
        text = "On the way",
        progress = 73,
        progressMax = 100,
        liveActivity = LiveActivityInfo(
            packageName = context.packageName,
            title = "Your order",
            etaText = "8 min",
            progressFraction = 0.73f,
            statusText = "On the way",
            statusCode = 2,
        ),
    )

    fun testTransfer() = show(
        NotificationCategory.DownloadUpload,
        title = "Downloading file.zip",
        text = "45% of 120 MB",
        progress = 45,
        progressMax = 100,
    )

    fun testHotspot() = show(
        NotificationCategory.Hotspot,
        title = "Hotspot on",
        text = "2 devices connected",
    )

    /** Removes every demo island. */
    fun clearTest() = IslandStore.removeIf { it.isTest }

    /**
     * Builds the demo entry with defaults for everything a category does not use: batteryLevel -1,
     * an empty album, zero progress and no navigation or live activity.
     */
    private fun show(
        category: NotificationCategory,
        title: String,
        text: String,
        artist: String? = null,
        album: String = "",
        isPlaying: Boolean = false,
        positionMs: Long? = null,
        durationMs: Long? = null,
        positionInt: Int = 0,
        durationInt: Int = 0,
        progress: Int = 0,
        progressMax: Int = 0,
        navigation: NavigationInfo? = null,
        liveActivity: LiveActivityInfo? = null,
        batteryLevel: Int = -1,
        isCharging: Boolean = false,
    ) {
        // The app's own label is shown as the source app of every demo.
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        // The key is TEST_KEY_PREFIX plus the category's name, one key per category; isTest = true
        // is what clearTest matches.
        IslandStore.put(
            MusicInfo(
                key = TEST_KEY_PREFIX + category.name,
                packageName = context.packageName,
                category = category,
                title = title,
                text = text,
                appName = appName,
                artist = artist,
                album = album,
                isPlaying = isPlaying,
                positionMs = positionMs,
                durationMs = durationMs,
                positionInt = positionInt,
                durationInt = durationInt,
                progress = progress,
                progressMax = progressMax,
                navigation = navigation,
                liveActivity = liveActivity,
                batteryLevel = batteryLevel,
                isCharging = isCharging,
                isTest = true,
            )
        )
        // The entry is stored even when the overlay cannot start.
        startOverlay()
    }

    /** Starts the overlay service when the overlay permission allows it. */
    private fun startOverlay() {
        // Needs both IslandPolicy.canStart() and the overlay permission; without either, the demo
        // stays stored but nothing is started.
        if (!IslandPolicy.canStart() || !Settings.canDrawOverlays(context)) return
        try {
            IslandPolicy.start(context)
        } catch (e: Exception) {
            // A background start may be refused; the island then shows when the service next runs.
        }
    }

    companion object {
        /** The key prefix of the demo islands. */
        const val TEST_KEY_PREFIX = "test:"

        /** The haptics setting, as the overlay service last applied it. */
        @Volatile
        @JvmStatic
        var hapticsEnabled = true
    }
}
