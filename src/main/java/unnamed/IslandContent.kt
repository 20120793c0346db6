/*
 * Draws the island's content in Jetpack Compose: the collapsed pill for each category, the
 * expanded pager of item pages, and the body of each page type. It also carries out the Android
 * side effects that the pages' controls ask for. Each screen starts from a MusicInfo item and
 * AppSettings. colorOf picks the category colour, categoryIcon and fraction turn an item into an
 * icon and a 0..1 progress, and small building blocks (ItemIcon, ProgressRing, ShortText,
 * PillButton, PageColumn) combine them. ExpandedIslandContent gives ExpandedPagerContent callbacks
 * that first run performContentAction and then report the item's position in the caller's list.
 * Page heights come back through a shared map keyed by item key. Every launch adds
 * FLAG_ACTIVITY_NEW_TASK, so it can start from a context that is not an activity.
 */
package unnamed

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.Settings
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Apps
import androidx.compose.material.icons.rounded.BatteryChargingFull
import androidx.compose.material.icons.rounded.BatteryFull
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.CallEnd
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.Flag
import androidx.compose.material.icons.rounded.LocalShipping
import androidx.compose.material.icons.rounded.Navigation
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.RoundaboutRight
import androidx.compose.material.icons.rounded.Straight
import androidx.compose.material.icons.rounded.TurnLeft
import androidx.compose.material.icons.rounded.TurnRight
import androidx.compose.material.icons.rounded.UTurnLeft
import androidx.compose.material.icons.rounded.Upload
import androidx.compose.material.icons.rounded.WifiTethering
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap

/** One pinned app of the empty island's grid. */
data class PinnedApp(val packageName: String, val label: String, val icon: Bitmap?)

/** A control of an expanded page was used: [code] names the control, [item] the page's item. */
data class ContentAction(val code: Int, val item: MusicInfo) {
    /**
     * performContentAction branches on these codes; any other code takes its open-the-item branch.
     */
    companion object {
        /**
         * Fires the item's own answer or accept action; there is no fallback when the item has
         * none.
         */
        const val ANSWER = 0
        /**
         * Sends the item's content intent and falls back to the system wireless settings when that
         * cannot be delivered.
         */
        const val HOTSPOT_SETTINGS = 2
    }
}

/** A page control's click: reports [ContentAction] ([code], [item]) to [onItemAction]. */
class PageActionLambda(
    private val onItemAction: (ContentAction) -> Unit,
    private val item: MusicInfo,
    private val code: Int,
) : () -> Unit {
    /**
     * A new ContentAction is built on every click from the item captured at construction, so the
     * handler gets that page's item and not whichever page is shown later.
     */
    override fun invoke() = onItemAction(ContentAction(code, item))
}

/** A page's size report: stores its height under the item's key ([ComposeCallbackAdapter] kind 11). */
class SizeChangedLambda(density: Density, item: KeyedItem, heights: MutableState<Map<String, Dp>>, kind: Int) :
    (IntSize) -> Unit {
    /**
     * Built once per lambda, so the density, the item's key and the heights map are fixed for its
     * lifetime; invoke only forwards each reported size.
     */
    private val adapter = ComposeCallbackAdapter(density, item, heights, kind)

    override fun invoke(size: IntSize) {
        adapter.invoke(size)
    }
}

/** A page of the expanded island's pager. */
interface PagerPageContent {
    /**
     * The signature matches HorizontalPager's page lambda (a PagerScope receiver plus the page
     * index), so ExpandedIslandContent can call an implementation straight from inside the pager.
     */
    @Composable
    fun invoke(scope: PagerScope, page: Int)
}

/** The colour the settings give each category (ARGB). */
fun AppSettings.colorOf(category: NotificationCategory): Color = Color(
    when (category) {
        // The settings hold one packed colour per category; Notification and Empty both fall to
        // notificationColor through the else branch.
        NotificationCategory.Battery -> batteryColor
        NotificationCategory.LiveActivity -> liveActivityColor
        NotificationCategory.IncomingCall -> callColor
        NotificationCategory.Music -> musicColor
        NotificationCategory.Navigation -> navigationColor
        NotificationCategory.Hotspot -> hotspotColor
        NotificationCategory.DownloadUpload -> transferColor
        else -> notificationColor
    }
)

/**
 * A null item and an Empty item both get the Apps glyph; an unknown manoeuvre string gets the
 * generic Navigation arrow, and Notification gets the bell through else.
 */
private fun categoryIcon(item: MusicInfo?): ImageVector = when (item?.category) {
    NotificationCategory.IncomingCall -> Icons.Rounded.Call
    // Safe calls are still needed here because the when only checked the category, not that item
    // is non-null.
    NotificationCategory.Navigation -> when (item?.navigation?.iconType) {
        "left" -> Icons.Rounded.TurnLeft
        "right" -> Icons.Rounded.TurnRight
        "uturn" -> Icons.Rounded.UTurnLeft
        "roundabout" -> Icons.Rounded.RoundaboutRight
        "arrive" -> Icons.Rounded.Flag
        "straight" -> Icons.Rounded.Straight
        else -> Icons.Rounded.Navigation
    }
    // `== true` makes a null item count as not charging.
    NotificationCategory.Battery -> if (item?.isCharging == true) Icons.Rounded.BatteryChargingFull else Icons.Rounded.BatteryFull
    NotificationCategory.Hotspot -> Icons.Rounded.WifiTethering
    NotificationCategory.LiveActivity -> Icons.Rounded.LocalShipping
    // The direction is guessed from the item's text (see isUpload), because transfers carry no
    // explicit direction field.
    NotificationCategory.DownloadUpload -> if (item?.isUpload() == true) Icons.Rounded.Upload else Icons.Rounded.Download
    // Listed apart from else so that the empty island shows the app grid glyph rather than the
    // bell.
    NotificationCategory.Empty, null -> Icons.Rounded.Apps
    else -> Icons.Rounded.Notifications
}

/**
 * Null fields are skipped by `== true`. For example, a title of "Uploading 3 photos" gives true,
 * while all-null or unrelated text gives false and the download arrow.
 */
private fun MusicInfo.isUpload(): Boolean =
    listOf(title, text, subText).any { it?.contains("upload", ignoreCase = true) == true }

/** Progress of a transfer, live activity or battery item, 0..1. */
private fun MusicInfo.fraction(): Float = when {
    // The default level of -1 clamps to 0; a level of 85 gives 0.85.
    category == NotificationCategory.Battery -> batteryLevel.coerceIn(0, 100) / 100f
    // Used as given, without clamping; a live activity with no liveActivity data falls through to
    // the progress/progressMax rule.
    category == NotificationCategory.LiveActivity && liveActivity != null -> liveActivity.progressFraction
    // The progressMax > 0 guard avoids dividing by zero. For example, 30 of 120 gives 0.25, and
    // progress above the maximum clamps to 1.
    progressMax > 0 -> (progress.toFloat() / progressMax).coerceIn(0f, 1f)
    else -> 0f
}

/** The item's picture (artwork, else app icon) in a rounded square, or its category icon on [color]. */
@Composable
private fun ItemIcon(item: MusicInfo?, color: Color, size: Dp, modifier: Modifier = Modifier) {
    // Artwork wins over the app icon; when both are null, the category icon is drawn instead.
    val bitmap = item?.artwork ?: item?.fallbackArtwork
    if (bitmap != null) {
        // The corner radius is a quarter of the side, so a 40dp picture gets 10f.
        Image(bitmap.asImageBitmap(), null, modifier.size(size).roundCorners(size.value / 4f))
    } else {
        // The glyph is padded by a sixth of its size so it sits inside the coloured circle; a 36dp
        // icon gets 6dp padding.
        Icon(
            imageVector = categoryIcon(item),
            contentDescription = null,
            modifier = modifier.size(size).background(color, CircleShape).padding(size / 6),
            tint = Color.White,
        )
    }
}

/** A ticking "m:ss" since [startTime] ([tickElapsedSeconds]). */
@Composable
private fun ElapsedText(startTime: Long, color: Color, fontSize: Int) {
    // Remembered so the count survives recomposition; it reads 0 until the ticker first writes to
    // it.
    val seconds = remember { mutableStateOf(0L) }
    // Keyed on startTime, so a new start time cancels the running ticker and starts one from the
    // new origin.
    LaunchedEffect(startTime) { tickElapsedSeconds(seconds, startTime) }
    // The count is in seconds, while formatTime takes milliseconds; 75 seconds is passed as 75000.
    Text((seconds.value * 1000L).formatTime(), color = color, fontSize = fontSize.sp, maxLines = 1)
}

/** A small ring showing [fraction] in [color] ([RingDrawer] progress arc). */
@Composable
private fun ProgressRing(fraction: Float, color: Color, size: Dp) {
    // A new RingDrawer is built on each draw pass, so changes to fraction or colour show on the
    // next frame.
    Canvas(Modifier.size(size)) { RingDrawer(2.5f, fraction, color, 1).invoke(this) }
}

/**
 * The collapsed island's content for [category]: the item's icon on the left and its short state
 * (timer, distance, progress ring, level...) on the right. [alpha] is the layer's fade.
 */
@Composable
fun CollapsedIslandContent(
    category: NotificationCategory,
    item: MusicInfo?,
    alpha: Float,
    decision: IslandDecision,
    modifier: Modifier?,
) {
    val settings = decision.settings
    val color = settings.colorOf(category)
    // The icon is the pill's height minus 12, but never below 12: a height of 37 gives 25dp, and a
    // height of 20 gives 12dp.
    val iconSize = (decision.height - 12f).coerceAtLeast(12f).dp
    // Pops in with the layer: alpha follows the fade, scale goes 0.9 → 1 (AnimationLambda kind 6).
    val fade = rememberUpdatedState(alpha)
    // A null modifier is replaced by Modifier. The graphicsLayer block reads the fade through the
    // updated state, so an alpha change updates the layer without rebuilding the row's children.
    Row(
        modifier = (modifier ?: Modifier).fillMaxSize().padding(horizontal = 8.dp)
            .graphicsLayer { AnimationLambda(fade, 6).invoke(this) },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An empty island or a missing item leaves the row blank, but the padding and the pop-in
        // layer still apply.
        if (category == NotificationCategory.Empty || item == null) return@Row
        // Hotspot and transfer always draw their animated glyphs. Other categories obey showIcon,
        // and the Spacer keeps the icon's width so the right side does not shift.
        when (category) {
            NotificationCategory.Hotspot -> HotspotGlyph(color, iconSize)
            NotificationCategory.DownloadUpload -> TransferArrow(item.isUpload(), color, iconSize)
            else -> if (settings.showIcon) ItemIcon(item, color, iconSize) else Spacer(Modifier.size(iconSize))
        }
        // The "app icon only" style shows nothing beside the icon.
        if (settings.style == "AppIconOnly") return@Row
        when (category) {
            // A call's timer counts from postTime, the time the item started.
            NotificationCategory.IncomingCall -> ElapsedText(item.postTime, color, 12)
            // Falls back to the title when no navigation data was parsed.
            NotificationCategory.Navigation -> ShortText(item.navigation?.distance ?: item.title, color)
            NotificationCategory.LiveActivity -> ShortText(item.liveActivity?.etaText ?: item.title, color)
            NotificationCategory.Battery -> Row(verticalAlignment = Alignment.CenterVertically) {
                // An unknown level of -1 shows as "0%".
                ShortText("${item.batteryLevel.coerceAtLeast(0)}%", Color.White)
                Spacer(Modifier.width(4.dp))
                // The ring is green while charging and otherwise uses the category colour; it is
                // 80% of the icon's size.
                ProgressRing(item.fraction(), if (item.isCharging) Color(0xFF34C759) else color, iconSize * 0.8f)
            }
            NotificationCategory.Music -> {
                // The Long millisecond fields are preferred when present; otherwise the Int fields
                // are used.
                val duration = item.durationMs ?: item.durationInt.toLong()
                val position = item.positionMs ?: item.positionInt.toLong()
                // For example, position 30000 and duration 120000 give a quarter ring; a zero
                // duration gives an empty ring instead of dividing by zero.
                ProgressRing(if (duration > 0L) (position.toFloat() / duration).coerceIn(0f, 1f) else 0f, color, iconSize * 0.8f)
            }
            NotificationCategory.DownloadUpload -> ProgressRing(item.fraction(), color, iconSize * 0.8f)
            // "Hotspot" is shown when the item has no title.
            NotificationCategory.Hotspot -> ShortText(item.title ?: "Hotspot", color)
            else -> if (settings.showBadge) Box(Modifier.size(8.dp).background(color, CircleShape))
        }
    }
}

@Composable
private fun ShortText(text: String?, color: Color) {
    // A null text shows as an empty string; long text is cut to one line with an ellipsis.
    Text(text.orEmpty(), color = color, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/** The tethering glyph "((•))": a dot on [color] whose brackets breathe (AnimationLambda kind 5). */
@Composable
private fun HotspotGlyph(color: Color, size: Dp) {
    // Swings between 0.6 and 1 over 900ms, then back again, without end.
    val breath = rememberInfiniteTransition(label = "hotspot").animateFloat(
        initialValue = 0.6f, targetValue = 1f, label = "hotspotBreath",
        animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
    )
    // The radius is a quarter of the glyph scaled by the breath: a 24dp glyph swings between 3.6dp
    // and 6dp. It is rebuilt only when the size changes.
    val radius = remember(size) { derivedStateOf { size / 4 * breath.value } }
    Canvas(Modifier.size(size).background(color, CircleShape)) {
        // The fixed 2dp centre dot is drawn first; the breathing part is drawn over it.
        drawCircle(Color.Black, 2.dp.toPx())
        AnimationLambda(radius, 5).invoke(this)
    }
}

/** A transfer arrow sliding out of the pill's icon slot ([IndicatorDrawer]). */
@Composable
private fun TransferArrow(isUpload: Boolean, color: Color, size: Dp) {
    // Runs from 0 to 1 over 1200ms and jumps back to 0 each cycle (the default restart mode).
    val slide = rememberInfiniteTransition(label = "transfer").animateFloat(
        initialValue = 0f, targetValue = 1f, label = "transferSlide",
        animationSpec = infiniteRepeatable(tween(1200)),
    )
    // The third argument falls from 1 to 0.4 as the slide advances; at slide 0.5 it is 0.7.
    Canvas(Modifier.size(size)) { IndicatorDrawer(isUpload, slide.value, 1f - slide.value * 0.6f, color).invoke(this) }
}

/** Sends [intent], reporting whether it was delivered. */
private fun sendIntent(intent: PendingIntent?): Boolean = try {
    // A null intent sends nothing.
    intent?.send()
    // Reports true only when an intent existed and send did not throw.
    intent != null
} catch (e: PendingIntent.CanceledException) {
    // A cancelled intent counts as not delivered, which lets callers run their fallback.
    false
}

/** Does what a page control asks for: answer a call, open the item's app or the hotspot settings. */
fun performContentAction(context: Context, action: ContentAction) {
    val item = action.item
    when (action.code) {
        // If no action title contains "answer" or "accept", nothing happens.
        ContentAction.ANSWER -> sendIntent(item.findAction("answer", "accept")?.actionIntent)
        ContentAction.HOTSPOT_SETTINGS -> if (!sendIntent(item.contentIntent)) {
            // NEW_TASK lets the settings screen start from a context that is not an activity.
            context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        else -> if (!sendIntent(item.contentIntent)) {
            // The default branch opens the item's app when its content intent fails or is missing;
            // nothing opens if the package has no launcher entry.
            context.packageManager.getLaunchIntentForPackage(item.packageName)
                ?.let { context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
    }
}

/** The pinned apps of [packages] that can be launched, with their labels and icons. */
fun loadPinnedApps(context: Context, packages: Set<String>): List<PinnedApp> {
    val pm = context.packageManager
    // The cap of 8 applies before filtering, so apps that cannot be launched among the first 8
    // shrink the result. Which 8 are taken follows the set's iteration order.
    return packages.take(8).mapNotNull { pkg ->
        pm.getLaunchIntentForPackage(pkg) ?: return@mapNotNull null
        val info = try {
            // A package that is not installed throws here and is skipped.
            pm.getApplicationInfo(pkg, 0)
        } catch (e: Exception) {
            return@mapNotNull null
        }
        val icon = try {
            // Icons are turned into 96x96 bitmaps. If that fails, the app is still listed with a
            // null icon, and the grid shows the Apps glyph for it.
            pm.getApplicationIcon(info).toBitmap(96, 96)
        } catch (e: Exception) {
            null
        }
        // The label is read from the ApplicationInfo, not taken from the package name.
        PinnedApp(pkg, pm.getApplicationLabel(info).toString(), icon)
    }
}

/**
 * The expanded island: a pager of [contentItems] (an empty page with the pinned apps when there
 * are none), starting at the item [index] of [items]. It reports the page it settles on
 * ([onPageSelected]), a page swiped up past 60dp ([onDismissPage], dismiss), a page control used ([onPageAction]) and
 * its height for the current page ([onHeightChanged]); [inset] is the space below the content.
 */
@Composable
fun ExpandedIslandContent(
    items: List<MusicInfo>,
    contentItems: List<MusicInfo>,
    index: Int,
    onPageSelected: (Int) -> Unit,
    onDismissPage: (Int) -> Unit,
    onPageAction: (Int) -> Unit,
    onCollapse: () -> Unit,
    inset: Dp,
    onHeightChanged: (Dp) -> Unit,
    decision: IslandDecision,
    modifier: Modifier?,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val settings = decision.settings
    // The placeholder is keyed "empty" and remembered per context, so its key stays stable across
    // recompositions.
    val emptyPage = remember(context) { MusicInfo("empty", context.packageName, NotificationCategory.Empty) }
    val pages = contentItems.ifEmpty { listOf(emptyPage) }
    val startKey = items.getOrNull(index)?.key
    // The start page is found by key, because pages can differ from items in order and content.
    // For example, with items [a, b, c], index 2 and pages [a, c], it starts on page 1; a key that
    // is missing gives page 0.
    val pagerState = rememberPagerState(initialPage = pages.indexOfFirst { it.key == startKey }.coerceAtLeast(0)) { pages.size }
    // Page heights keyed by item key. The pages write to it through their size reports, and the
    // current page's entry is read below.
    val heights = remember { mutableStateOf<Map<String, Dp>>(emptyMap()) }
    // Reloaded only when the shortcut set changes; the package lookups run during composition.
    val pinnedApps = remember(settings.shortcutApps) { loadPinnedApps(context, settings.shortcutApps) }
    // The callbacks below are remembered once. Reading through these updated states makes them use
    // the latest list and callbacks without being rebuilt.
    val latestItems by rememberUpdatedState(items)
    val latestOnPageAction by rememberUpdatedState(onPageAction)
    val latestOnCollapse by rememberUpdatedState(onCollapse)
    // Maps a page's item back to its position in items by key, or -1 when it is no longer there.
    fun itemIndex(item: MusicInfo) = latestItems.indexOfFirst { it.key == item.key }

    val pageContent = ExpandedPagerContent(
        pages = pages,
        density = density,
        heights = heights,
        bottomInset = inset.value,
        onItemAction = remember(context) {
            { action: ContentAction ->
                performContentAction(context, action)
                // Runs the action first, then reports the item's index in items; the index is -1
                // if the item has gone.
                latestOnPageAction(itemIndex(action.item))
            }
        },
        onHeaderClick = remember { { latestOnCollapse() } },
        settings = settings,
        pinnedApps = pinnedApps,
        onAppClick = remember(context) {
            { app: PinnedApp ->
                context.packageManager.getLaunchIntentForPackage(app.packageName)
                    ?.let { context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                // Collapses after the launch attempt, even when the app had no launch intent.
                latestOnCollapse()
            }
        },
    )

    val current = pages.getOrNull(pagerState.settledPage)
    // Uses settledPage, so a selection is reported only once a swipe has come to rest. Keying on
    // the item's key re-reports when a different item lands on the same page.
    LaunchedEffect(current?.key) {
        // Indexes below 0 (an item no longer in items) are not reported.
        current?.let { item -> itemIndex(item).takeIf { it >= 0 }?.let(onPageSelected) }
    }
    // The dots below the pages add their own height to the page's.
    val currentHeight = current?.let { heights.value[it.key] }?.let { if (pages.size > 1) it + 11.dp else it }
    // Fires only when the height is known and has changed. The extra 11dp is the 5dp dot plus its
    // 6dp bottom padding, so a 120dp page in a three-page pager reports 131dp.
    LaunchedEffect(currentHeight) { currentHeight?.let(onHeightChanged) }

    // Swipe-up dismiss of the shown page through GestureInputHandler kind 0: the drag offset, and
    // the direction flag its end handler sets past 60dp (false = up).
    val dragOffset = remember { mutableStateOf(0f) }
    // null means no swipe result is waiting to be handled.
    val swipedDown = remember { mutableStateOf<Boolean?>(null) }
    LaunchedEffect(swipedDown.value) {
        // Only an upward swipe (false) dismisses, and it targets the page shown when the effect
        // runs.
        if (swipedDown.value == false) current?.let { itemIndex(it).takeIf { i -> i >= 0 }?.let(onDismissPage) }
        // Resetting to null lets the next swipe in the same direction change the value again and
        // re-run the effect; the null run itself does nothing.
        swipedDown.value = null
    }

    // An unbounded wrapContentHeight lets the column measure taller than its incoming maximum,
    // pinned to the top. Only upward drags move the layer, by a third: a drag of -90px lifts it by
    // 30px.
    Column(
        modifier = (modifier ?: Modifier).fillMaxWidth().wrapContentHeight(Alignment.Top, unbounded = true)
            .pointerInput(density, remember(density) { GestureInputHandler(dragOffset, density, swipedDown) })
            .graphicsLayer { translationY = dragOffset.value.coerceAtMost(0f) / 3f },
    ) {
        // Top alignment keeps short pages at the top instead of centring them against the tallest
        // page.
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) { page ->
            pageContent.invoke(this, page)
        }
        // The dots appear only when there is more than one page, which is why the extra 11dp above
        // is added only in that case.
        if (pages.size > 1) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
                horizontalArrangement = Arrangement.Center,
            ) {
                // The dots follow currentPage, so they move during a swipe, while the selection
                // reported above waits for the swipe to settle.
                pages.indices.forEach { i ->
                    Box(
                        Modifier.padding(horizontal = 2.dp).size(5.dp)
                            .background(if (i == pagerState.currentPage) Color.White else Color(0x55FFFFFF), CircleShape)
                    )
                }
            }
        }
    }
}

/** Title, subtitle and picture of an expanded page; a tap on it calls [onClick] (collapse). */
@Composable
fun IslandPageHeader(item: MusicInfo, color: Color, subtitle: String?, onClick: (() -> Unit)?) {
    Row(
        modifier = Modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ItemIcon(item, color, 40.dp)
        Column(Modifier.weight(1f)) {
            // A blank title falls back to the app name, then to the package name.
            Text(
                item.title?.ifBlank { null } ?: item.appName ?: item.packageName,
                color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            // A blank or null subtitle takes no space at all.
            subtitle?.ifBlank { null }?.let {
                Text(it, color = Color(0xFFD5DAE0), fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

@Composable
private fun PageColumn(bottomInset: Float, content: @Composable () -> Unit) {
    // The bottom padding is bottomInset read as dp, so the caller's inset clears whatever sits
    // below; children are spaced 10dp apart.
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight()
            .padding(start = 18.dp, top = 18.dp, end = 18.dp, bottom = bottomInset.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) { content() }
}

/** A rounded pill button. */
@Composable
private fun PillButton(label: String, color: Color, modifier: Modifier = Modifier, icon: ImageVector? = null, onClick: () -> Unit) {
    Row(
        modifier = modifier.height(40.dp).roundCorners(20f).background(color).tappable(onClick).padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The optional icon gets 18dp and a 6dp gap before the label.
        icon?.let { Icon(it, null, Modifier.size(18.dp), tint = Color.White); Spacer(Modifier.width(6.dp)) }
        Text(label, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 1)
    }
}

/** A horizontal progress track ([DividerDotsDrawer]). */
@Composable
private fun ProgressTrack(fraction: Float, color: Color) {
    // Takes the full width and a fixed 16dp height; DividerDotsDrawer draws within that area.
    Canvas(Modifier.fillMaxWidth().height(16.dp)) { DividerDotsDrawer(fraction, color, 2).invoke(this) }
}

/** The empty island: the pinned apps (App shortcuts) as a grid; a tap opens one. */
@Composable
fun PageEmptyContent(settings: AppSettings, pinnedApps: List<PinnedApp>, onAppClick: (PinnedApp) -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The hint is shown only when no pinned app could be loaded.
        if (pinnedApps.isEmpty()) {
            Text(
                "Pick apps in App shortcuts to launch them from here",
                color = Color(0xFFD5DAE0), fontSize = 13.sp, textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // Four apps per row: 6 apps give one row of 4 and one row of 2, each spread evenly.
        pinnedApps.chunked(4).forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                row.forEach { app ->
                    Column(
                        modifier = Modifier.width(64.dp).tappable { onAppClick(app) },
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The Apps glyph stands in when the icon could not be made into a bitmap.
                        app.icon?.let { Image(it.asImageBitmap(), app.label, Modifier.size(44.dp).roundCorners(12f)) }
                            ?: Icon(Icons.Rounded.Apps, app.label, Modifier.size(44.dp), tint = Color.White)
                        Text(app.label, color = Color.White, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
    }
}

/** A notification: app, title and text, its own action buttons and an Open button. */
@Composable
fun NotificationExpanded(
    musicInfo: MusicInfo,
    bottomInset: Float,
    onOpen: () -> Unit,
    onHeaderClick: () -> Unit,
    color: Long,
    settings: AppSettings,
) {
    PageColumn(bottomInset) {
        IslandPageHeader(musicInfo, Color(color), musicInfo.appName, onHeaderClick)
        // Blank text is hidden; longer text is cut to four lines.
        musicInfo.text?.ifBlank { null }?.let {
            Text(it, color = Color.White, fontSize = 14.sp, maxLines = 4, overflow = TextOverflow.Ellipsis)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Only the first two of the notification's own actions get buttons; each one sends its
            // intent directly.
            musicInfo.actions.take(2).forEach { action ->
                PillButton(action.title?.toString().orEmpty(), Color(0xFF2C2C2E)) { sendIntent(action.actionIntent) }
            }
            // Open is always last and uses the category colour passed in.
            PillButton("Open", Color(color), onClick = onOpen)
        }
    }
}

/** Turn-by-turn navigation: the manoeuvre, the instruction and the distance. */
@Composable
fun NavigationExpanded(musicInfo: MusicInfo, bottomInset: Float, onHeaderClick: () -> Unit, settings: AppSettings) {
    val color = settings.colorOf(NotificationCategory.Navigation)
    val nav = musicInfo.navigation
    PageColumn(bottomInset) {
        // The whole manoeuvre row acts as the header, so a tap anywhere on it collapses the
        // island.
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onHeaderClick),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(categoryIcon(musicInfo), null, Modifier.size(48.dp).background(color, RoundedCornerShape(12.dp)).padding(8.dp), tint = Color.White)
            Column(Modifier.weight(1f)) {
                // Falls back to the title when the notification had no navigation data.
                Text(nav?.distance ?: musicInfo.title.orEmpty(), color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                // Falls back to the item's text when there is no instruction.
                Text(nav?.instruction ?: musicInfo.text.orEmpty(), color = Color(0xFFD5DAE0), fontSize = 14.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
        // A blank action text is hidden.
        nav?.actionText?.ifBlank { null }?.let { Text(it, color = color, fontSize = 12.sp, maxLines = 1) }
    }
}

/** The battery: level, ring and charging state. */
@Composable
fun BatteryExpanded(musicInfo: MusicInfo, bottomInset: Float, settings: AppSettings) {
    // Green while charging, the same as the collapsed ring.
    val color = if (musicInfo.isCharging) Color(0xFF34C759) else settings.colorOf(NotificationCategory.Battery)
    PageColumn(bottomInset) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(contentAlignment = Alignment.Center) {
                // The 24dp charging or full icon is layered over the centre of the 56dp ring.
                ProgressRing(musicInfo.fraction(), color, 56.dp)
                Icon(categoryIcon(musicInfo), null, Modifier.size(24.dp), tint = color)
            }
            Column {
                Text("${musicInfo.batteryLevel.coerceAtLeast(0)}%", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                // The elvis belongs to the else branch: charging always reads "Charging",
                // otherwise the title is shown, or "Battery" when there is none.
                Text(if (musicInfo.isCharging) "Charging" else musicInfo.title ?: "Battery", color = Color(0xFFD5DAE0), fontSize = 13.sp)
            }
        }
    }
}

/** The hotspot: its state and a button to its settings. */
@Composable
fun HotspotExpanded(musicInfo: MusicInfo, bottomInset: Float, onOpenSettings: () -> Unit, onHeaderClick: () -> Unit, settings: AppSettings) {
    val color = settings.colorOf(NotificationCategory.Hotspot)
    PageColumn(bottomInset) {
        // "Hotspot is on" is shown when the item has no text.
        IslandPageHeader(musicInfo, color, musicInfo.text ?: "Hotspot is on", onHeaderClick)
        // The button fills the width and calls onOpenSettings.
        PillButton("Hotspot settings", color, Modifier.fillMaxWidth(), Icons.Rounded.WifiTethering, onOpenSettings)
    }
}

/** A delivery or ride: status, arrival time and a progress track; a tap opens its app. */
@Composable
fun LiveActivityExpanded(musicInfo: MusicInfo, bottomInset: Float, onOpen: () -> Unit, onHeaderClick: () -> Unit, settings: AppSettings) {
    val color = settings.colorOf(NotificationCategory.LiveActivity)
    val live = musicInfo.liveActivity
    PageColumn(bottomInset) {
        // The parsed status is preferred, with the notification text as fallback.
        IslandPageHeader(musicInfo, color, live?.statusText ?: musicInfo.text, onHeaderClick)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(live?.etaText.orEmpty(), color = color, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            // The tracked title is preferred, with the app name as fallback.
            Text(live?.title ?: musicInfo.appName.orEmpty(), color = Color(0xFFD5DAE0), fontSize = 12.sp, maxLines = 1)
        }
        // The track follows fraction(), that is, the live activity's own progressFraction when
        // present.
        ProgressTrack(musicInfo.fraction(), color)
        PillButton("Open", color, Modifier.fillMaxWidth(), onClick = onOpen)
    }
}

/** A download or upload: name, percentage and progress; a tap opens it. */
@Composable
fun TransferExpanded(musicInfo: MusicInfo, bottomInset: Float, onOpen: () -> Unit, onHeaderClick: () -> Unit, settings: AppSettings) {
    val color = settings.colorOf(NotificationCategory.DownloadUpload)
    // Computed once and shared by the track and the percentage.
    val fraction = musicInfo.fraction()
    PageColumn(bottomInset) {
        IslandPageHeader(musicInfo, color, musicInfo.text, onHeaderClick)
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) { ProgressTrack(fraction, color) }
            Text(
                if (musicInfo.indeterminate || musicInfo.progressMax <= 0) "…" else "${(fraction * 100).toInt()}%",
                color = Color.White, fontSize = 13.sp, modifier = Modifier.padding(start = 8.dp),
            )
        }
        PillButton("Open", color, Modifier.fillMaxWidth(), onClick = onOpen)
    }
}

/** An incoming call: the caller, a running timer and Decline / Answer. */
@Composable
fun IncomingCallExpanded(musicInfo: MusicInfo, bottomInset: Float, onAnswer: () -> Unit, onHeaderClick: () -> Unit, settings: AppSettings) {
    val color = settings.colorOf(NotificationCategory.IncomingCall)
    PageColumn(bottomInset) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The header takes the remaining width so the timer stays at the right edge.
            Box(Modifier.weight(1f)) { IslandPageHeader(musicInfo, color, musicInfo.text ?: "Incoming call", onHeaderClick) }
            // The timer counts from postTime, the same as in the collapsed pill.
            ElapsedText(musicInfo.postTime, color, 13)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            PillButton("Decline", Color(0xFFFF3B30), Modifier.weight(1f), Icons.Rounded.CallEnd) {
                // Matches the first action whose title contains any of these words; with none, the
                // button does nothing.
                sendIntent(musicInfo.findAction("decline", "reject", "hang up", "end")?.actionIntent)
            }
            // Answering goes through onAnswer and not directly through an intent, unlike Decline.
            PillButton("Answer", color, Modifier.weight(1f), Icons.Rounded.Call, onAnswer)
        }
    }
}
