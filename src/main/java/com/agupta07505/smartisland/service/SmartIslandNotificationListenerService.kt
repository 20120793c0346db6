package com.agupta07505.smartisland.service

import android.app.KeyguardManager
import android.app.Notification
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import androidx.core.graphics.drawable.toBitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import unnamed.AndroidCompatUtils
import unnamed.AppSettings
import unnamed.CoroutineBlock
import unnamed.IslandPolicy
import unnamed.IslandStore
import unnamed.MusicInfo
import unnamed.NavigationInfo
import unnamed.NavigationPatterns
import unnamed.NotificationCategory
import unnamed.SmartIslandSettingsRepository
import unnamed.SmartIslandTask
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Reads the posted notifications, turns each into an island item in [IslandStore] (calls, music,
 * transfers, navigation, hotspot, plain notifications) and removes it when the notification goes.
 */
class SmartIslandNotificationListenerService : NotificationListenerService() {

    val repository by lazy { SmartIslandSettingsRepository(applicationContext) }

    /** The settings read when the listener connected. */
    var settings: AppSettings = AppSettings.defaults

    /** Keys whose removal is being debounced. */
    val removedKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** When each key was last posted (elapsed realtime, ms). */
    val postTimes: MutableMap<String, Long> = ConcurrentHashMap()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** The timed removals of plain notifications, by key. */
    private val timedRemovals = ConcurrentHashMap<String, Job>()

    /** The island store this listener fills. */
    fun islandStore(): IslandStore = IslandStore

    /** Drops what the listener keeps about [key] (post time, timed removal). */
    fun removeNotification(key: String) {
        postTimes.remove(key)
        timedRemovals.remove(key)
    }

    /** [removeNotification], as the removal task names it. */
    fun forgetKey(key: String) {
        timedRemovals.remove(key)?.cancel()
        postTimes.remove(key)
    }

    /**
     * Whether the island leaves [sbn] alone: this app's own notifications, the apps the settings
     * block, group summaries and notifications with neither text nor a media session.
     */
    fun isIgnored(sbn: StatusBarNotification): Boolean {
        if (sbn.packageName == packageName || sbn.packageName in settings.blockedApps) return true
        val notification = sbn.notification ?: return true
        if (notification.flags and Notification.FLAG_GROUP_SUMMARY != 0) return true
        val extras = notification.extras ?: return false
        val hasText = !extras.getCharSequence(Notification.EXTRA_TITLE).isNullOrBlank() ||
            !extras.getCharSequence(Notification.EXTRA_TEXT).isNullOrBlank()
        return !hasText && !extras.containsKey(Notification.EXTRA_MEDIA_SESSION)
    }

    /** Removes the system copy of a notification the island shows instead. */
    fun hideSystemNotification(key: String) {
        try {
            cancelNotification(key)
        } catch (e: SecurityException) {
            Log.w(TAG, "Cannot hide $key", e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onListenerConnected() {
        super.onListenerConnected()
        scope.launch(block = CoroutineBlock(this, null, 13) as suspend CoroutineScope.() -> Unit)
        // Later changes (blocked apps, the enabled flag...) apply to the next notifications.
        scope.launch { repository.settingsFlow.drop(1).collect { settings = it } }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        sbn ?: return
        if (!settings.enabled || isIgnored(sbn)) return
        postTimes[sbn.key] = SystemClock.elapsedRealtime()
        val notification = sbn.notification
        val category = AndroidCompatUtils.classifyNotification(notification, sbn, false, true)
        processNotification(this, sbn, settings)
        if (settings.hideSystemNotifications && isHideable(notification, category)) {
            hideSystemNotification(sbn.key)
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        sbn ?: return
        onNotificationRemoved(sbn, null, REASON_CANCEL)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?, rankingMap: RankingMap?, reason: Int) {
        sbn ?: return
        // The removal is debounced: a listener cancel just after a post (the island hiding the
        // system copy) keeps the island.
        if (removedKeys.add(sbn.key)) {
            scope.launch(block = SmartIslandTask(reason, sbn, this))
        }
    }

    /** Removes a plain notification's island after a while (CoroutineBlock 12). */
    @Suppress("UNCHECKED_CAST")
    private fun scheduleTimedRemoval(sbn: StatusBarNotification) {
        timedRemovals.remove(sbn.key)?.cancel()
        timedRemovals[sbn.key] =
            scope.launch(block = CoroutineBlock(this, sbn, null, 12) as suspend CoroutineScope.() -> Unit)
    }

    /** The posting app's name and icon. */
    private fun appInfo(pkg: String): Pair<String?, Bitmap?> = try {
        val info = packageManager.getApplicationInfo(pkg, 0)
        packageManager.getApplicationLabel(info).toString() to packageManager.getApplicationIcon(info).toBitmapOrNull()
    } catch (e: PackageManager.NameNotFoundException) {
        null to null
    }

    /** Builds the island item for [sbn] in [category]. */
    private fun buildItem(sbn: StatusBarNotification, category: NotificationCategory): MusicInfo {
        val notification = sbn.notification
        val extras = notification.extras
        val title = extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        val text = (extras?.getCharSequence(Notification.EXTRA_TEXT)
            ?: extras?.getCharSequence(Notification.EXTRA_BIG_TEXT))?.toString()
        val subText = extras?.getCharSequence(Notification.EXTRA_SUB_TEXT)?.toString()
        val (appName, appIcon) = appInfo(sbn.packageName)
        val largeIcon = notification.getLargeIcon()?.let { icon ->
            try {
                icon.loadDrawable(this)?.toBitmapOrNull()
            } catch (e: Exception) {
                null
            }
        }
        val progressMax = extras?.getInt(Notification.EXTRA_PROGRESS_MAX, 0) ?: 0
        val progress = extras?.getInt(Notification.EXTRA_PROGRESS, 0) ?: 0
        val indeterminate = extras?.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE, false) == true
        val base = MusicInfo(
            key = sbn.key,
            packageName = sbn.packageName,
            category = category,
            title = title,
            text = text,
            subText = subText,
            appName = appName,
            fallbackArtwork = appIcon,
            artwork = largeIcon,
            progress = progress,
            progressMax = progressMax,
            indeterminate = indeterminate,
            postTime = if (notification.`when` > 0L) notification.`when` else sbn.postTime,
            contentIntent = notification.contentIntent,
            actions = notification.actions?.toList().orEmpty(),
            navigation = if (category == NotificationCategory.Navigation) navigationInfo(sbn.packageName, title, text, subText) else null,
        )
        if (category != NotificationCategory.Music) return base
        return musicItem(base, extras?.let { sessionToken(it) })
    }

    /** Turn-by-turn details from a navigation notification's texts. */
    private fun navigationInfo(pkg: String, title: String?, text: String?, subText: String?): NavigationInfo {
        val titleText = title.orEmpty()
        val bodyText = text.orEmpty()
        val distance = NavigationPatterns.titleDistance.matcher(titleText.trim()).let { if (it.find()) it.group(0) else null }
            ?: NavigationPatterns.distance.matcher("$titleText $bodyText").let { if (it.find()) it.group(0) else null }
            ?: ""
        return NavigationInfo(
            packageName = pkg,
            distance = distance,
            actionText = titleText.ifBlank { bodyText.ifBlank { "Head straight" } },
            instruction = subText?.takeIf { it.isNotBlank() } ?: bodyText.ifBlank { "Turn-by-turn navigation" },
            iconType = NavigationPatterns.manoeuvre("$titleText $bodyText".lowercase(Locale.ROOT)),
        )
    }

    @Suppress("DEPRECATION")
    private fun sessionToken(extras: android.os.Bundle): MediaSession.Token? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelable(Notification.EXTRA_MEDIA_SESSION, MediaSession.Token::class.java)
        } else {
            extras.getParcelable(Notification.EXTRA_MEDIA_SESSION) as? MediaSession.Token
        }

    /** Fills the music fields of [base] from the media session behind [token]. */
    private fun musicItem(base: MusicInfo, token: MediaSession.Token?): MusicInfo {
        val controller = token?.let {
            try {
                MediaController(this, it)
            } catch (e: Exception) {
                null
            }
        }
        val metadata = controller?.metadata
        val state = controller?.playbackState
        val durationMs = metadata?.getLong(MediaMetadata.METADATA_KEY_DURATION)?.takeIf { it > 0L }
        val positionMs = state?.position?.takeIf { it >= 0L }
        val art = metadata?.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
            ?: metadata?.getBitmap(MediaMetadata.METADATA_KEY_ART)
        return MusicInfo(
            key = base.key,
            packageName = base.packageName,
            category = base.category,
            title = metadata?.getString(MediaMetadata.METADATA_KEY_TITLE) ?: base.title,
            text = base.text,
            subText = base.subText,
            appName = base.appName,
            fallbackArtwork = base.fallbackArtwork,
            artwork = art ?: base.artwork,
            artist = metadata?.getString(MediaMetadata.METADATA_KEY_ARTIST) ?: base.text,
            album = metadata?.getString(MediaMetadata.METADATA_KEY_ALBUM) ?: base.subText.orEmpty(),
            isPlaying = state?.state == PlaybackState.STATE_PLAYING,
            sessionToken = token,
            positionMs = positionMs,
            durationMs = durationMs,
            positionInt = (positionMs ?: 0L).toInt(),
            durationInt = (durationMs ?: 0L).toInt(),
            postTime = base.postTime,
            contentIntent = base.contentIntent,
            actions = base.actions,
        )
    }

    companion object {
        private const val TAG = "SmartIslandNotificationListener"

        /** Whether the island can be shown: the overlay runs, or may be drawn. */
        @JvmStatic
        fun isOverlayReady(service: SmartIslandNotificationListenerService): Boolean =
            !IslandPolicy.canStart() || Settings.canDrawOverlays(service)

        /**
         * Whether the system copy of [notification] may be removed while the island shows it: a
         * plain notification the user could clear anyway.
         */
        @JvmStatic
        fun isHideable(notification: Notification, category: NotificationCategory): Boolean =
            category == NotificationCategory.Notification &&
                notification.flags and (Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR) == 0

        /**
         * Puts [sbn] on the island in the category [AndroidCompatUtils.classifyNotification]
         * gives. A plain notification is shown for a while, then removed; ongoing status
         * notifications and repeated quiet updates are not shown.
         */
        @JvmStatic
        fun processNotification(
            service: SmartIslandNotificationListenerService,
            sbn: StatusBarNotification,
            settings: AppSettings,
        ) {
            if (!settings.enabled || sbn.packageName in settings.blockedApps) return
            if (!settings.showOnLock) {
                val keyguard = service.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
                if (keyguard?.isKeyguardLocked == true) return
            }
            val notification = sbn.notification ?: return
            // The live-activity tier is locked (false): nothing in the app grants it.
            val category = AndroidCompatUtils.classifyNotification(notification, sbn, false, true)
            if (category == NotificationCategory.Notification) {
                val ongoing = notification.flags and Notification.FLAG_ONGOING_EVENT != 0
                val quietUpdate = IslandStore.contains(sbn.key) &&
                    notification.flags and Notification.FLAG_ONLY_ALERT_ONCE != 0
                if (ongoing || quietUpdate) return
            }
            val item = try {
                service.buildItem(sbn, category)
            } catch (e: Exception) {
                Log.w(TAG, "Cannot read ${sbn.key}", e)
                return
            }
            IslandStore.put(item)
            if (category == NotificationCategory.Notification) service.scheduleTimedRemoval(sbn)
        }
    }
}

/** The drawable as a bitmap, or null when it has no size. */
private fun Drawable.toBitmapOrNull(): Bitmap? =
    if (intrinsicWidth > 0 && intrinsicHeight > 0) toBitmap() else null
