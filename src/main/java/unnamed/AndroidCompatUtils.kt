/*
 * Gathers unrelated helpers in a companion object, with an abstract base whose subclasses supply
 * future-field swaps and typeface creation. The largest path is classifyNotification: it tries
 * navigation detection (only with a timer active), then live-activity detection (only when isPro),
 * then falls back to keyword and category checks on the notification itself. installProfile is the
 * other long path. It compares a stored update timestamp with the package's, reads and validates
 * the baseline profile assets, transcodes them into a byte buffer, and writes that buffer to the
 * profile file under a file lock. A successful install records a new timestamp. The casting
 * helpers all report failures through throwClassCastException, and resumeEmit drives a two-state
 * continuation that always ends by throwing AbortException.
 */
package unnamed

import android.app.Activity
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.service.notification.StatusBarNotification
import android.util.Log
import android.view.Display
import android.view.RoundedCorner
import android.widget.Toast
import androidx.compose.runtime.internal.ComposableLambda
import androidx.concurrent.futures.AbstractResolvableFuture
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry
import androidx.core.provider.FontsContractCompat.FontInfo
import androidx.profileinstaller.ProfileInstaller
import androidx.profileinstaller.ProfileInstallerAccess
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.StringWriter
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.regex.Matcher
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.functions.Function8
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.markers.KMappedMarker
import kotlin.jvm.internal.markers.KMutableCollection
import kotlin.jvm.internal.markers.KMutableMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel

/**
 * Subclasses fill in the abstract members. Everything else sits in the companion object and needs
 * no instance.
 */
abstract class AndroidCompatUtils {

    constructor()

    /**
     * Behaves the same as the no-argument constructor; the Int is not stored.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(variant: Int)

    /**
     * These abstract members take a future or waiter together with expected and new values. What
     * they do is left entirely to subclasses.
     */
    abstract fun casWaiters(future: AbstractResolvableFuture<*>, expect: FutureWaiter, update: FutureWaiter): Boolean
    abstract fun casValue(future: AbstractResolvableFuture<*>, expect: Any?, update: Any?): Boolean
    abstract fun putNext(waiter: FutureWaiter, newValue: FutureWaiter)
    abstract fun createFromFiles(context: Context, fonts: Array<FontInfo>): Typeface?
    abstract fun putThread(waiter: FutureWaiter, newValue: Thread)
    abstract fun createFromEntry(context: Context, entry: FontFamilyFilesResourceEntry, resources: Resources): Typeface?
    abstract fun createFromResource(context: Context, resources: Resources, id: Int, path: String): Typeface?
    abstract fun casListeners(future: AbstractResolvableFuture<*>, expect: FutureListener): Boolean

    /**
     * The default implementation always throws IllegalStateException through error(), so only
     * subclasses that override it can serve this call.
     */
    open fun createFallbackTypeface(context: Context, fonts: List<FontInfo>): Typeface? {
        error("createFromFontInfoWithFallback must only be called on API 29+")
    }

    companion object {

        /**
         * findSegment returns this object when a segment's next link holds it, and callers must
         * compare the result against it by identity.
         */
        @JvmField
        val closedSentinel = Symbol("CLOSED", 1)

        /**
         * Carries no state; only its identity matters.
         */
        @JvmField
        val monitor = Any()

        /**
         * Like monitor, a stateless object whose identity is its only use.
         */
        @JvmField
        val lock = Any()

        /**
         * Compares two characters, optionally ignoring case.
         */
        @JvmStatic
        fun charsMatch(
            first: Char,
            second: Char,
            ignoreCase: Boolean,
        ): Boolean {
            if (first == second) return true
            if (!ignoreCase) return false
            // With ignoreCase, 'a' and 'A' both uppercase to 'A' and match. The lowercase
            // comparison also covers characters whose uppercase forms differ but whose lowercase
            // forms agree.
            val upper = first.uppercaseChar()
            val upper2 = second.uppercaseChar()
            return upper == upper2 || upper.lowercaseChar() == upper2.lowercaseChar()
        }

        // Walks the linked segments until one with id >= the requested id is reached,
        // creating missing segments on the way.
        @JvmStatic
        fun findSegment(
            start: Segment,
            id: Long,
            factory: (Long, Segment) -> Segment,
        ): Any {
            // The return type is Any because the result is either a Segment or closedSentinel.
            var current = start
            // The loop also keeps going past a removed segment, even if its id already
            // reaches the requested id, so the caller only gets such a segment when its link is
            // closed.
            while (current.id < id || current.isRemoved()) {
                // Reads the next link through the shared field updater, so another thread's append
                // or close is seen.
                val next = SegmentBase.nextUpdater.get(current)
                if (next === closedSentinel) {
                    return closedSentinel
                }
                // A null link means current is the last segment, so the next one has to be created
                // and appended here.
                var nextSegment = next as Segment?
                if (nextSegment == null) {
                    // The new segment gets the next id and current as its predecessor. For
                    // example, a current id of 3 yields a segment with id 4.
                    val newSeg = factory(current.id + 1L, current)
                    var installed = false
                    // The compare-and-set succeeds only if the link is still null. If another
                    // thread appends first, the retry loop ends because the link is no longer
                    // null.
                    do {
                        if (SegmentBase.nextUpdater.compareAndSet(current, null, newSeg)) {
                            // After a successful install, current is checked again for removal, because
                            // the loop condition may have changed while the new segment was being
                            // created.
                            if (current.isRemoved()) {
                                current.remove()
                            }
                            installed = true
                            break
                        }
                    } while (SegmentBase.nextUpdater.get(current) == null)
                    // Another thread won the race, so the outer loop reads the link again and
                    // follows that thread's segment instead of newSeg.
                    if (!installed) continue
                    nextSegment = newSeg
                }
                current = nextSegment
            }
            return current
        }

        // Writes two lookup-table bytes per source byte, from byte index startIndex down to endIndex.
        @JvmStatic
        fun writeHexDigits(
            value: Long,
            dest: ByteArray,
            destOffset: Int,
            startIndex: Int,
            endIndex: Int,
        ) {
            // Byte index 0 is the most significant byte, since it maps to a shift of 56 bits. With
            // startIndex 0 and endIndex 8, i runs 7..0 and all eight bytes produce 16 output
            // bytes.
            val size = 7 - startIndex
            val last = 8 - endIndex
            // When endIndex is not greater than startIndex, nothing is written. For example,
            // startIndex 3 with endIndex 3 gives size 4 and last 5.
            if (last > size) return
            var i = size
            var offset = destOffset
            while (true) {
                // Extracts byte i counting from the least significant end. With startIndex 6 and
                // endIndex 8, i runs 1 then 0, writing 4 bytes.
                val b = value shr (8 * i) and 255L

                // Each table entry packs two output bytes: the high byte is written first, then
                // the low byte.
                val word = HexDigitTable.hexDigitPairs[b.toInt()]

                dest[offset++] = (word shr 8).toByte()
                dest[offset++] = word.toByte()

                if (i == last) break
                i -= 1
            }
        }

        @JvmStatic
        fun loadEmojiConsistencySet(): Set<Any?> {
            // Looks the platform method up by reflection. Any failure, such as a missing class or
            // method, yields an empty set instead of an exception.
            return try {
                val set = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet")
                    .invoke(null) ?: return emptySet<Any?>()
                @Suppress("UNCHECKED_CAST")
                val result = set as Set<Any?>
                // One element that is not an IntArray makes the whole set unusable, so none of it
                // is returned.
                val invalid = result.any { it !is IntArray }
                if (invalid) emptySet<Any?>() else result
            } catch (t: Throwable) {
                emptySet<Any?>()
            }
        }

        @JvmStatic
        fun getRoundedCornerInfo(
            display: Display,
            cornerIndex: Int,
        ): RoundedCornerInfo? {
            // Display.getRoundedCorner exists only from API S, so older devices always get null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null
            // Null when the display has no rounded corner at that index.
            val corner = display.getRoundedCorner(cornerIndex) ?: return null
            // Maps the platform positions to 0–3, clockwise from top-left. Any other value throws
            // instead of guessing.
            val position = when (val p = corner.position) {
                RoundedCorner.POSITION_TOP_LEFT -> 0
                RoundedCorner.POSITION_TOP_RIGHT -> 1
                RoundedCorner.POSITION_BOTTOM_RIGHT -> 2
                RoundedCorner.POSITION_BOTTOM_LEFT -> 3
                else -> {
                    throw IllegalArgumentException("Invalid position: $p")
                }
            }
            return RoundedCornerInfo(
                position = position,
                radius = corner.radius,
                center = corner.center,
            )
        }

        @JvmStatic
        fun flagToIndex(type: Int): Int {
            // Converts a single-bit flag to its bit position, e.g. 64 gives 6. Zero, combined
            // flags like 3, and anything above 512 throw.
            return when (type) {
                1 -> 0
                2 -> 1
                4 -> 2
                8 -> 3
                16 -> 4
                32 -> 5
                64 -> 6
                128 -> 7
                256 -> 8
                512 -> 9
                else -> {
                    throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$type")
                }
            }
        }

        @JvmStatic
        fun isScopeActive(scope: CoroutineScope): Boolean {
            // A scope whose context holds no Job counts as active.
            val active = scope.coroutineContext[Job]?.let { job: Job ->
                job.isActive
            }
            return active ?: true
        }

        @JvmStatic
        fun hasArity(i: Int, obj: Any?): Boolean {
            // Anything that is not a Kotlin Function never matches, whatever i is.
            if (obj !is Function<*>) return false
            // Branch order matters. FunctionBase reports its declared arity first, and a value
            // that matches an earlier FunctionN interface gets that arity before the
            // ComposableLambda branch is reached. The -1 fallback never equals a valid arity.
            val arity = when (obj) {
                is FunctionBase<*> -> obj.arity
                is Function0<*> -> 0
                is Function1<*, *> -> 1
                is Function2<*, *, *> -> 2
                is Function3<*, *, *, *> -> 3
                is Function4<*, *, *, *, *> -> 4
                is Function5<*, *, *, *, *, *> -> 5
                is Function6<*, *, *, *, *, *, *> -> 6
                is Function7<*, *, *, *, *, *, *, *> -> 7
                is Function8<*, *, *, *, *, *, *, *, *> -> 8
                is ComposableLambda -> 9
                else -> -1
            }
            return arity == i
        }

        @JvmStatic
        fun isWhitespaceOrSpace(c: Char): Boolean {
            // Accepts a character if either check does. For example, the no-break space U+00A0
            // passes isSpaceChar but not isWhitespace, so it counts.
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        @JvmStatic
        fun writeProfileTimestamp(
            packageInfo: PackageInfo,
            filesDir: File,
        ) {
            // installProfile reads this same file name when it decides whether to skip. The time
            // is stored as an 8-byte long through DataOutputStream.
            val lastUpdatedFile = File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat")
            // A failed write is dropped. The next install then finds no matching stamp and
            // installs again.
            try {
                DataOutputStream(FileOutputStream(lastUpdatedFile)).use { outputStream ->
                    outputStream.writeLong(packageInfo.lastUpdateTime)
                }
            } catch (ignored: IOException) {
            }
        }

        @Throws(IOException::class)
        @JvmStatic
        fun readAllText(reader: BufferedReader): String {
            val buffer = StringWriter()
            // Copies until the reader is exhausted. copyTo does not close the reader; the caller
            // still owns it.
            reader.copyTo(buffer)
            return buffer.toString()
        }

        @JvmStatic
        fun startActivityOrFallback(
            context: Context,
            primary: Intent,
            fallbackError: String?,
            fallback: Intent?,
        ): Boolean {
            // Tries primary, then fallback if given. The toast appears only when neither starts
            // and a message was supplied. Returns whether either activity started.
            if (tryStartActivity(context, primary)) {
                return true
            }
            if (fallback != null && tryStartActivity(context, fallback)) {
                return true
            }
            if (fallbackError != null) {
                Toast.makeText(context, fallbackError, Toast.LENGTH_SHORT).show()
            }
            return false
        }

        @JvmStatic
        fun tryStartActivity(context: Context, intent: Intent): Boolean {
            // Works on a copy, so the caller's Intent never gains the extra flag.
            val launchIntent = Intent(intent).apply {
                // Non-Activity contexts cannot start without this flag.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            // Any exception from startActivity, such as a missing activity, is turned into false.
            return try {
                context.startActivity(launchIntent)
                true
            } catch (e: Exception) {
                false
            }
        }

        @JvmStatic
        fun throwClassCastException(obj: Any?, requiredType: String): Nothing {
            // Uses the runtime class name, so a boxed Integer is reported as java.lang.Integer.
            // The Nothing return type makes code after a call unreachable.
            val sourceType = if (obj == null) "null" else obj::class.java.name
            val e = ClassCastException("$sourceType cannot be cast to $requiredType")
            BundleValue.sanitizeStackTrace(e, AndroidCompatUtils::class.java.name)
            throw e
        }

        @JvmStatic
        fun classifyNotification(
            notification: Notification,
            sbn: StatusBarNotification?,
            isPro: Boolean,
            timerActive: Boolean,
        ): NotificationCategory {

            // Navigation needs both a running timer and a status-bar record. The navigation and
            // live-activity checks read sbn.notification, not the notification argument.
            if (timerActive && sbn != null) {
                // Only the nullness of the built NavigationInfo decides the result; its fields are
                // computed but not returned.
                val navInfo: NavigationInfo? = run {
                    val pkg = sbn.packageName
                    val notif = sbn.notification ?: return@run null
                    val isNav = notif.category == "navigation"
                    // Qualifies by the "navigation" category or by a listed package name; either
                    // one is enough.
                    if (!isNav && pkg !in NavigationPatterns.packages) {
                        return@run null
                    }
                    val extras = notif.extras ?: return@run null
                    val title = (extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()) ?: ""
                    val text = (extras.getCharSequence(Notification.EXTRA_TEXT)
                        ?: extras.getCharSequence(Notification.EXTRA_BIG_TEXT))?.toString() ?: ""
                    val subtext = extras.getCharSequence(Notification.EXTRA_SUB_TEXT)?.toString()
                    // Past this check the block always builds a NavigationInfo. Any listed or
                    // navigation-category notification with a non-blank title or text is therefore
                    // classified as Navigation.
                    if (title.isBlank() && text.isBlank()) {
                        return@run null
                    }

                    val combined = "$title $text".lowercase(Locale.ROOT)
                    val distMatchTitle = NavigationPatterns.titleDistance.matcher(title.trim())
                    val distMatchCombined = NavigationPatterns.distance.matcher("$title $text")
                    // The title is searched first, then title and text together. If neither
                    // matches, the fixed "In 200 m" is used, so extractedDist is never null.
                    val extractedDist = when {
                        distMatchTitle.find() -> distMatchTitle.group(0)
                        distMatchCombined.find() -> distMatchCombined.group(0)
                        else -> "In 200 m"
                    }

                    val inferredAction = NavigationPatterns.manoeuvre(combined)
                    // The title serves as the action unless it is blank or begins with the
                    // extracted distance, ignoring case. For example, title "In 200 m" with text
                    // "Turn left" gives action "Turn left". A blank text gives "Head straight".
                    val finalAction = if (title.isBlank()) {
                        if (text.isBlank()) "Head straight" else text
                    } else if (title.regionMatches(0, extractedDist, 0, extractedDist.length, ignoreCase = true)) {
                        if (text.isBlank()) "Head straight" else text
                    } else title

                    // A non-blank subtext wins. Otherwise text is used, unless it is blank or
                    // already used as the action, in which case a generic label is used.
                    val finalInstruction = subtext?.takeIf { it.isNotBlank() }
                        ?: if (text.isBlank() || text == finalAction) {
                            "Turn-by-turn navigation"
                        } else text

                    NavigationInfo(
                        packageName = pkg,
                        distance = extractedDist,
                        actionText = finalAction,
                        instruction = finalInstruction,
                        iconType = inferredAction,
                    )
                }

                if (navInfo != null) {
                    return NotificationCategory.Navigation
                }
            }

            // Live activity detection needs isPro, a present sbn, and a package in
            // DeliveryPatterns.packages.
            val liveInfo: LiveActivityInfo? = if (isPro && sbn != null) {
                run {
                    val pkg = sbn.packageName
                    // Only listed delivery or ride packages can become live activities.
                    if (pkg !in DeliveryPatterns.packages) {
                        return@run null
                    }
                    val notif = sbn.notification ?: return@run null
                    val extras = notif.extras ?: return@run null
                    val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString().orEmpty()
                    val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
                        ?: extras.getCharSequence(Notification.EXTRA_BIG_TEXT)?.toString().orEmpty()
                    val combined = "$title $text".lowercase(Locale.ROOT)
                    // Missing progress extras read as 0, which disables the progress-based
                    // branches below.
                    val progress = extras.getInt(Notification.EXTRA_PROGRESS, 0)
                    val progressMax = extras.getInt(Notification.EXTRA_PROGRESS_MAX, 0)
                    // ETA extraction, e.g. "8 min"
                    val etaMatcher = DeliveryPatterns.minutes.matcher("$title $text")
                    // Sources are tried in order: a minutes match, then arrival words, then
                    // progress. For example, progress 30 of 120 gives pct 25 (integer division)
                    // and etaText "75%", the share remaining.
                    val etaText = when {
                        etaMatcher.find() -> "${etaMatcher.group(1)} min"
                        combined.contains("arrived") || combined.contains("reaching") -> "Arriving"
                        progressMax > 0 -> {
                            val pct = (progress * 100) / progressMax
                            "${(100 - pct).coerceIn(0, 100)}%"
                        }
                        else -> null
                    }
                    // Promotional notifications are never tracked; others need an ETA, progress or a tracking keyword.
                    val isPromo = listOf(
                        "order now", "flat ", "% off", "off on", "discount",
                        "coupon", "code ", "cashback", "sale", "craving",
                    ).any { combined.contains(it) }
                    // Some of these keywords, like "arrived" and "arriving", also produce an ETA
                    // above, so either path can make a notification trackable.
                    val hasLiveKeyword = listOf(
                        "on the way", "en route", "out for delivery",
                        "preparing", "dispatched", "picked up", "driver", "captain", "arriving",
                        "arrived", "heading to", "your order", "order status", "order placed",
                        "order confirmed", "order in progress", "ride status", "cab arriving",
                        "auto arriving",
                    ).any { combined.contains(it) }
                    val hasActiveSignal = etaText != null || progressMax > 0
                    // A promotional phrase rules the notification out even when it has an ETA or
                    // progress.
                    val isTrackable = !isPromo && (hasActiveSignal || hasLiveKeyword)
                    if (!isTrackable) {
                        return@run null
                    }
                    // Status classification
                    val status = when {
                        // Final-stage words are checked before early-stage ones, so text matching both
                        // lists gets status 3. Text matching neither gets 2.
                        DeliveryPatterns.finalStageWords.any { combined.contains(it) } -> 3
                        DeliveryPatterns.earlyStageWords.any { combined.contains(it) } -> 1
                        else -> 2
                    }
                    // Progress fraction for the UI bar
                    val progressFrac = when {
                        progressMax > 0 -> (progress.toFloat() / progressMax.toFloat()).coerceIn(0f, 1f)
                        // Only the minutes branch produces "min", so etaMatcher still holds a
                        // successful match and group(1) is readable here.
                        etaText?.contains("min") == true -> {
                            val mins = etaMatcher.group(1)?.toFloatOrNull() ?: 15f
                            (1f - (mins / 30f)).coerceIn(0.15f, 0.95f)
                        }
                        else -> when (status) {
                            1 -> 0.3f
                            3 -> 0.9f
                            else -> 0.65f
                        }
                    }
                    // Matched against the original, unlowercased text, like the ETA pattern.
                    val distText = DeliveryPatterns.distance.matcher("$title $text").let {
                        if (it.find()) it.group(0) else null
                    }
                    // As with navigation, only non-null matters for the result. The fallback
                    // strings keep every field filled.
                    LiveActivityInfo(
                        packageName = pkg,
                        title = title.ifBlank { "Order / Ride in progress" },
                        etaText = etaText ?: "Active",
                        progressFraction = progressFrac,
                        statusText = if (distText != null) {
                            "Distance: $distText \u2022 $text"
                        } else if (text.isBlank()) {
                            "Tracking in real-time"
                        } else text,
                        statusCode = status,
                    )
                }
            } else null

            if (liveInfo != null) {
                return NotificationCategory.LiveActivity
            }

            // Reached only when neither navigation nor live-activity detection applied.
            val extras = notification.extras
            // CallStyle notifications are recognised by the template class name stored in the
            // extras.
            val isCallStyle = extras?.getString(Notification.EXTRA_TEMPLATE) == "android.app.Notification\$CallStyle"
            // A null actions array or a null action title becomes empty, so the keyword checks
            // below never see null.
            val actions = (notification.actions ?: emptyArray()).map { (it.title?.toString() ?: "").lowercase(Locale.ROOT) }
            val hasAnswer = actions.any { it.contains("answer") }
            // A decline-like action counts only when an answer action is also present.
            val hasDecline = hasAnswer && actions.any { it.contains("decline") || it.contains("reject") || it.contains("hang up") }
            val hasMediaSession = extras?.containsKey(Notification.EXTRA_MEDIA_SESSION) == true
            // A missing title, text or big text is inserted as the word "null". None of the
            // keywords below contain it.
            val combinedText = ("${notification.extras?.getCharSequence(Notification.EXTRA_TITLE)} " +
                    "${notification.extras?.getCharSequence(Notification.EXTRA_TEXT)} " +
                    "${notification.extras?.getCharSequence(Notification.EXTRA_BIG_TEXT)}").lowercase(Locale.ROOT)
            val hasHotspotKeyword = listOf("hotspot", "tethering", "portable hotspot", "mobile hotspot", "wifi hotspot").any { combinedText.contains(it) }
            val isProgressCategory = notification.category == Notification.CATEGORY_PROGRESS
            val maxProg = notification.extras?.getInt(Notification.EXTRA_PROGRESS_MAX, 0) ?: 0
            val isIndeterminate = notification.extras?.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE, false) == true
            // Short keywords like "file", "apk" or "zip" match anywhere in the text, including
            // inside longer words.
            val hasFileOpKeyword = listOf("download", "upload", "downloading", "uploading", "exporting",
                "saving", "transferring", "fetching", "file", "apk", "pdf", "mp4", "zip").any { combinedText.contains(it) }

            // Any one of progress category, a positive maximum, indeterminate progress or a file
            // keyword is enough.
            val isDownloadUpload = (isProgressCategory || maxProg > 0 || isIndeterminate || hasFileOpKeyword)

            // Order decides overlaps. For example, a hotspot notification with a progress bar is
            // Hotspot, and a call with a download keyword is IncomingCall.
            return when {
                hasHotspotKeyword -> NotificationCategory.Hotspot
                notification.category == Notification.CATEGORY_CALL || isCallStyle || hasDecline -> NotificationCategory.IncomingCall
                isDownloadUpload -> NotificationCategory.DownloadUpload
                notification.category == Notification.CATEGORY_TRANSPORT || hasMediaSession -> NotificationCategory.Music
                else -> NotificationCategory.Notification
            }
        }

        @JvmStatic
        fun throwUnexpectedChar(i: Int, json: String, expected: String): Nothing {
            // i must be a valid index into json; otherwise json[i] throws
            // StringIndexOutOfBoundsException instead of this message.
            throw IllegalArgumentException("Expected $expected at index $i, but was '${json[i]}'")
        }

        @JvmStatic
        fun installProfile(
            context: Context,
            executor: Executor,
            diagnostics: ProfileInstaller.DiagnosticsCallback,
            skipFileOperations: Boolean,
        ) {
            // Package name, assets and source directory come from the application context,
            // whichever context was passed.
            val applicationContext = context.applicationContext
            val packageName = applicationContext.packageName
            val applicationInfo = applicationContext.applicationInfo
            val assetManager = applicationContext.assets
            // Only the file name of the installed APK is kept; it goes to ProfileInstallJob.
            val sourceFileName = File(applicationInfo.sourceDir).name

            val packageManager = context.packageManager
            // Without package info there is no update time to compare or store, so the run stops
            // after reporting.
            val packageInfo = try {
                packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                diagnostics.onResultReceived(ProfileInstaller.RESULT_IO_EXCEPTION, e)
                ProfileInstallerAccess.writeProfileVerification(context, false)
                return
            }

            val filesDir = context.filesDir
            // When skipFileOperations is true, the timestamp check is skipped and the profile is
            // always rewritten.
            if (!skipFileOperations) {
                val lastUpdatedFile = File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat")
                var profileUpToDate = false
                if (lastUpdatedFile.exists()) {
                    // An unreadable or short stamp file reads as null and leads to a fresh
                    // install, not a skip.
                    val lastUpdateTime = try {
                        DataInputStream(FileInputStream(lastUpdatedFile)).use { it.readLong() }
                    } catch (e: IOException) {
                        null
                    }
                    if (lastUpdateTime != null) {
                        // A match means the profile was already written for this exact package
                        // update.
                        profileUpToDate = lastUpdateTime == packageInfo.lastUpdateTime
                        if (profileUpToDate) {
                            diagnostics.onResultReceived(ProfileInstaller.RESULT_ALREADY_INSTALLED, null)
                        }
                    }
                }
                if (profileUpToDate) {
                    Log.d("ProfileInstaller", "Skipping profile installation for ${context.packageName}")
                    ProfileInstallerAccess.writeProfileVerification(context, false)
                    return
                }
            }

            Log.d("ProfileInstaller", "Installing profile for ${context.packageName}")
            val profileMagic = ProfileInstallerAccess.magicProf()
            // The target path is fixed under /data/misc/profiles/cur/0, in a directory named after
            // the package.
            val profileFile = File(File("/data/misc/profiles/cur/0", packageName), "primary.prof")
            val writer = ProfileInstallJob(
                assetManager,
                executor,
                diagnostics,
                sourceFileName,
                profileFile,
            )
            // Null when ProfileInstallJob has no profile version for this device. The result is
            // then reported together with SDK_INT.
            val desiredVersion = writer.desiredVersion
            if (desiredVersion == null) {
                writer.report(ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION, Build.VERSION.SDK_INT)
                ProfileInstallerAccess.writeProfileVerification(context, false)
            } else {
                // An existing file must be writable, and a missing one must be creatable. Each
                // failure reports NOT_WRITABLE and stops.
                if (profileFile.exists()) {
                    if (!profileFile.canWrite()) {
                        writer.report(ProfileInstaller.RESULT_NOT_WRITABLE, null)
                        ProfileInstallerAccess.writeProfileVerification(context, false)
                        return
                    }
                } else {
                    try {
                        if (!profileFile.createNewFile()) {
                            writer.report(ProfileInstaller.RESULT_NOT_WRITABLE, null)
                            ProfileInstallerAccess.writeProfileVerification(context, false)
                            return
                        }
                    } catch (e: IOException) {
                        writer.report(ProfileInstaller.RESULT_NOT_WRITABLE, null)
                        ProfileInstallerAccess.writeProfileVerification(context, false)
                        return
                    }
                }

                // Set only after the file check passes. Both write stages below call error() if
                // this flag is false.
                writer.deviceAllowsWrites = true

                // A missing baseline asset gives code 6, and any other read failure gives code 7.
                // Either way the profile stays unset.
                val baselineStream: FileInputStream? = try {
                    writer.openAsset(assetManager, "dexopt/baseline.prof")
                } catch (e: FileNotFoundException) {
                    diagnostics.onResultReceived(ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND, e)
                    null
                } catch (e: IOException) {
                    diagnostics.onResultReceived(ProfileInstaller.RESULT_IO_EXCEPTION, e)
                    null
                }
                if (baselineStream != null) {
                    val profileDexVersion: Array<ProfileEntry>? = try {
                        // The first 4 bytes must equal ProfileInstallerAccess.magicProf(). A mismatch becomes an
                        // IllegalStateException and is reported with code 8, so no baseline
                        // entries are kept.
                        if (!Arrays.equals(profileMagic, ProfileInstallerAccess.read(baselineStream, 4))) {
                            throw IllegalStateException("Invalid magic")
                        }
                        // The next 4 bytes after the magic are the profile version; they are
                        // passed with the APK name so readProfile can parse the rest.
                        ProfileInstallerAccess.readProfile(baselineStream, ProfileInstallerAccess.read(baselineStream, 4), writer.apkName)
                    } catch (e: IOException) {
                        diagnostics.onResultReceived(ProfileInstaller.RESULT_IO_EXCEPTION, e)
                        null
                    } catch (e: IllegalStateException) {
                        diagnostics.onResultReceived(ProfileInstaller.RESULT_PARSE_EXCEPTION, e)
                        null
                    } finally {
                        try {
                            baselineStream.close()
                        } catch (e: IOException) {
                            diagnostics.onResultReceived(ProfileInstaller.RESULT_IO_EXCEPTION, e)
                        }
                    }
                    // Null after any read or parse failure, which skips the metadata and write
                    // stages.
                    writer.profile = profileDexVersion
                }

                val baselineProfiles = writer.profile
                // Metadata is merged only on API S and above, and only when the baseline parsed.
                if (baselineProfiles != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    var metadataWriter: ProfileInstallJob? = null
                    try {
                        // If openAsset returns null, metadataWriter stays null and the baseline
                        // entries are kept as they are.
                        val metaStream = writer.openAsset(assetManager, "dexopt/baseline.profm")
                        if (metaStream != null) {
                            metaStream.use { inputStream ->
                                if (!Arrays.equals(ProfileInstallerAccess.magicProfm(), ProfileInstallerAccess.read(inputStream, 4))) {
                                    throw IllegalStateException("Invalid magic")
                                }
                                // readMeta combines the metadata stream with the baseline entries
                                // for the desired version. Its result replaces the profile.
                                writer.profile = ProfileInstallerAccess.readMeta(
                                    inputStream, ProfileInstallerAccess.read(inputStream, 4), desiredVersion, baselineProfiles
                                )
                            }
                            metadataWriter = writer
                        }
                    } catch (e: FileNotFoundException) {
                        // A missing metadata asset is reported with code 9, but the profile keeps the
                        // baseline entries, so a profile can still be written.
                        diagnostics.onResultReceived(ProfileInstaller.RESULT_META_FILE_REQUIRED_BUT_NOT_FOUND, e)
                    } catch (e: IOException) {
                        diagnostics.onResultReceived(ProfileInstaller.RESULT_IO_EXCEPTION, e)
                    } catch (e: IllegalStateException) {
                        // Bad metadata clears the profile, so nothing is written at all for this run.
                        writer.profile = null
                        diagnostics.onResultReceived(ProfileInstaller.RESULT_PARSE_EXCEPTION, e)
                    }
                    if (metadataWriter != null) {
                        writer.profile = metadataWriter.profile
                    }
                }

                val writerCallback = writer.callback
                val profile: Array<ProfileEntry>? = writer.profile
                val writeVersion = writer.desiredVersion

                if (profile != null && writeVersion != null) {
                    if (!writer.deviceAllowsWrites) {
                        error("This device doesn't support aot. Did you call deviceSupportsAotProfile()?")
                        return
                    }

                    try {
                        // The buffer is laid out as magic, then version bytes, then the transcoded
                        // body.
                        ByteArrayOutputStream().use { diffOutput ->
                            diffOutput.write(profileMagic)
                            diffOutput.write(writeVersion)
                            val canCompress = ProfileInstallerAccess.transcodeAndWriteBody(
                                diffOutput, writeVersion, profile
                            )
                            // When transcoding fails, code 5 is reported and the transcoded bytes stay unset, so no
                            // file write is attempted.
                            if (!canCompress) {
                                writerCallback.onResultReceived(ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED, null)
                                writer.profile = null
                            } else {
                                writer.transcoded = diffOutput.toByteArray()
                            }
                        }
                        writer.profile = null
                    } catch (e: IOException) {
                        writerCallback.onResultReceived(ProfileInstaller.RESULT_IO_EXCEPTION, e)
                        writer.profile = null
                    } catch (e: IllegalStateException) {
                        writerCallback.onResultReceived(ProfileInstaller.RESULT_PARSE_EXCEPTION, e)
                        writer.profile = null
                    }
                }
                val transcoded = writer.transcoded

                val wasProfileInstalled: Boolean
                if (transcoded == null) {
                    wasProfileInstalled = false
                } else {

                    if (!writer.deviceAllowsWrites) {
                        error("This device doesn't support aot. Did you call deviceSupportsAotProfile()?")
                        return
                    }

                    // Success is reported only after every chunk has been written under the lock.
                    wasProfileInstalled = try {
                        ByteArrayInputStream(transcoded).use { diffedStream ->
                            FileOutputStream(writer.profileFile).use { fileOutput ->
                                fileOutput.channel.use { channel ->
                                    channel.tryLock().use { lock ->
                                        if (lock == null || !lock.isValid) {
                                            throw IOException("Unable to acquire a lock on the underlying file channel.")
                                        }
                                        // Copies in 512-byte chunks until read returns -1 at the
                                        // end of the buffer.
                                        val buf = ByteArray(512)
                                        while (true) {
                                            val len = diffedStream.read(buf)
                                            if (len <= 0) break
                                            fileOutput.write(buf, 0, len)
                                        }
                                        writer.report(ProfileInstaller.RESULT_INSTALL_SUCCESS, null)
                                    }
                                }
                            }
                        }
                        true
                    } catch (e: FileNotFoundException) {
                        writer.report(ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND, e)
                        false
                    } catch (e: IOException) {
                        writer.report(ProfileInstaller.RESULT_IO_EXCEPTION, e)
                        false
                    } finally {
                        // The transcoded bytes and the profile are cleared whether the write succeeded or failed, so the
                        // buffered profile is not kept.
                        writer.transcoded = null
                        writer.profile = null
                    }
                }

                // The stamp is written only after a successful install, so any failure leads to
                // another attempt next time.
                if (wasProfileInstalled) {
                    writeProfileTimestamp(packageInfo, filesDir)
                }
                // Verification is recorded as true only when the install succeeded and
                // skipFileOperations was set.
                ProfileInstallerAccess.writeProfileVerification(context, wasProfileInstalled && skipFileOperations)
            }
        }

        /**
         * Adds a parentless Job when the context lacks one. This keeps the scope cancellable,
         * which cancelScope requires.
         */
        @JvmStatic
        fun newScope(context: CoroutineContext): CoroutineScope =
            CoroutineScope(if (context[Job] != null) context else context + Job(null))

        @JvmStatic
        fun resumeEmit(collector: JvmFlowCollector<Any?>, value: Any?, owner: Any?, completion: ContinuationCallback<*>) {
            var owner = owner
            val continuation: ResumableContinuation = if (completion is ResumableContinuation) {
                completion
            } else {
                ResumableContinuation(completion)
            }
            val result: Any? = continuation.result
            // label holds the resume state. State 0 saves owner in the continuation before emit, so the value
            // survives a suspension and is restored in state 1.
            when (continuation.label) {
                // A failed earlier result is rethrown before anything is saved or emitted.
                0 -> {
                    ResultUtils.throwOnFailure(result)
                    continuation.owner = owner
                    continuation.label = 1
                    // If emit suspends, returning here leaves label at 1. The resume re-enters
                    // through the label 1 branch.
                    if (collector.emit(value, continuation) === COROUTINE_SUSPENDED) {
                        return
                    }
                }
                1 -> {
                    val savedOwner = continuation.owner
                    ResultUtils.throwOnFailure(result)
                    owner = savedOwner
                }
                else -> {
                    error("call to 'resume' before 'invoke' with coroutine")
                    return
                }
            }
            // Both paths end here. Whether emit finished at once or was resumed, the call never
            // returns normally and carries owner out in the exception.
            throw AbortException(owner)
        }

        @JvmStatic
        fun findMatchAt(
            matcher: Matcher,
            index: Int,
            source: CharSequence,
        ): MatchHolder? {
            // find(index) resets the matcher and searches from index. A negative or too-large
            // index throws IndexOutOfBoundsException.
            val matchFound = matcher.find(index)
            if (!matchFound) return null
            return MatchHolder(matcher, source)
        }

        @JvmStatic
        fun appendTypeDescriptor(sb: StringBuilder, clazz: Class<*>) {
            // Builds a JVM type descriptor. For example, int[][] gives "[[I", and String gives
            // "Ljava/lang/String;".
            var currentClazz = clazz
            // Each array dimension adds one '[' before the element type.
            while (currentClazz.isArray) {
                sb.append("[")
                currentClazz = currentClazz.componentType
            }

            val primitiveType = when (currentClazz) {
                Void.TYPE -> "V"
                Integer.TYPE -> "I"
                java.lang.Long.TYPE -> "J"
                java.lang.Short.TYPE -> "S"
                java.lang.Byte.TYPE -> "B"
                java.lang.Boolean.TYPE -> "Z"
                Character.TYPE -> "C"
                java.lang.Float.TYPE -> "F"
                java.lang.Double.TYPE -> "D"
                else -> null
            }

            if (primitiveType != null) {
                sb.append(primitiveType)
            } else {
                sb.append("L")
                // Only dots become slashes, so a nested class keeps its '$', e.g.
                // "Ljava/util/Map$Entry;".
                sb.append(currentClazz.name.replace('.', '/'))
                sb.append(";")
            }
        }

        @JvmStatic
        fun appendValue(sb: StringBuilder, o: Any?, transform: Function1<Any?, CharSequence>?) {
            // A transform, when given, handles every value, including null.
            if (transform != null) {
                sb.append(transform(o))
                return
            }
            when (o) {
                null -> {
                    sb.append("null")
                }
                is CharSequence -> {
                    sb.append(o)
                }
                is Char -> {
                    sb.append(o)
                }
                else -> {
                    sb.append(o.toString())
                }
            }
        }

        @JvmStatic
        fun asMutableCollection(obj: Any?): MutableCollection<Nothing>? {
            // A KMappedMarker that is not a KMutableCollection is rejected even though the
            // JVM cast would succeed. Null passes through as null.
            if (obj is KMappedMarker && obj !is KMutableCollection) {
                throwClassCastException(obj, "kotlin.collections.MutableCollection")
            }
            // A JVM cast failure is rethrown after sanitizeStackTrace is applied with this class's
            // name, matching the error from throwClassCastException.
            try {
                @Suppress("UNCHECKED_CAST")
                return obj as MutableCollection<Nothing>?
            } catch (e: ClassCastException) {
                BundleValue.sanitizeStackTrace(e, AndroidCompatUtils::class.java.name)
                throw e
            }
        }

        @JvmStatic
        fun asMutableMap(obj: Any?): MutableMap<Nothing, Nothing>? {
            // A KMappedMarker that is not a KMutableMap is rejected in the same way. Null
            // passes through as null.
            if (obj is KMappedMarker && obj !is KMutableMap) {
                throwClassCastException(obj, "kotlin.collections.MutableMap")
            }
            // Same handling as asMutableCollection: a failing cast is sanitized with this class's
            // name and rethrown.
            try {
                @Suppress("UNCHECKED_CAST")
                return obj as MutableMap<Nothing, Nothing>?
            } catch (e: ClassCastException) {
                BundleValue.sanitizeStackTrace(e, AndroidCompatUtils::class.java.name)
                throw e
            }
        }

        @JvmStatic
        fun wrapInoperableFile(dirFile: File, originalException: IOException): IOException {
            // The message names the canonical path and free space. The original exception stays
            // attached as the cause.
            val exceptionMessage = buildString {
                append("Inoperable file:")
                try {
                    val canonical = dirFile.canonicalPath
                    val space = dirFile.freeSpace
                    append(" canonical[$canonical] freeSpace[$space]")
                } catch (e: IOException) {
                    append(" failed to attach additional metadata")
                }
            }
            return IOException(exceptionMessage, originalException)
        }

        @JvmStatic
        fun diagnoseFileError(file: File, original: IOException): IOException {
            val parentFile = file.parentFile ?: return wrapInoperableFile(file, original)
            return wrapInoperableFile(file, original)
        }

        @JvmStatic
        fun checkFunctionArity(i: Int, obj: Any?) {
            // Null always passes. A function of the wrong arity, or a non-function, throws a
            // ClassCastException naming FunctionN.
            if (obj != null && !hasArity(i, obj)) {
                throwClassCastException(obj, "kotlin.jvm.functions.Function$i")
            }
        }

        @JvmStatic
        fun cancelScope(scope: CoroutineScope, e: CancellationException) {
            // A scope without a Job throws IllegalStateException; one with a Job is cancelled with
            // e as the cause.
            val job = scope.coroutineContext[Job]
            if (job != null) {
                job.cancel(e)
            } else {
                error("Scope cannot be cancelled because it does not have a job: $scope")
            }
        }

        @JvmStatic
        fun checkRadix(i: Int) {
            // Accepts 2 through 36 inclusive. For example, 36 passes and 37 throws.
            if (2 <= i && i < 37) {
                return
            }
            throw IllegalArgumentException("radix $i was not in valid range ${IntRange(2, 36)}")
        }

        @JvmStatic
        fun closeChannel(channel: SendChannel<Any?>) {
            // Closes without a cause.
            channel.close()
        }

        @JvmStatic
        fun closeResource(
            autoCloseable: AutoCloseable?,
            throwable: Throwable?,
        ) {
            // A null closeable is ignored. Without a prior throwable, a close failure propagates.
            // With one, the close failure is attached as suppressed and the caller still has to
            // throw the original.
            when (throwable) {
                null -> autoCloseable?.close()
                else -> {
                    try {
                        autoCloseable?.close()
                    } catch (closeException: Throwable) {
                        throwable.addSuppressed(closeException)
                    }
                }
            }
        }

        @JvmStatic
        fun describeDeserializeError(s: String, decoder: BundleValue): String {
            // simpleName comes from the decoder's runtime class.
            val viewClass = decoder::class
            return "Cannot deserialize $s with '${viewClass.simpleName}'. " + "This serializer can only be used with SavedStateDecoder. " + "Use 'decodeFromSavedState' instead."
        }

        @JvmStatic
        fun decimalDigitValue(c: Char): Int {
            // Character.digit accepts any Unicode decimal digit, not only '0'–'9'. For example,
            // '7' gives 7, and 'a' throws because the radix is 10.
            val digitValue = Character.digit(c.code, 10)
            if (digitValue < 0) {
                throw IllegalArgumentException("Char $c is not a decimal digit")
            }
            return digitValue
        }

        @JvmStatic
        fun describeSerializeError(s: String, encoder: BundleWriter): String {
            // Same message pattern as describeDeserializeError, but for encoding.
            val viewClass = encoder::class
            return "Cannot serialize $s with '${viewClass.simpleName}'. " + "This serializer can only be used with SavedStateEncoder. " + "Use 'encodeToSavedState' instead."
        }

    }
}
